/*
 * Shows the users who have checked in to one target and lets the current user check in. onCreate
 * reads the target id, target type, source type and title from the Intent. init then sets up a
 * pull-to-refresh list whose rows expand to show each user's check-in times. addData posts a
 * signed "VU10012" request built from those extras plus the logged-in account, and replaces the
 * list with the parsed result. sign posts the same payload as "VU10011" after a confirmation
 * dialog, then reloads through addData when the result code is "0".
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.YuyueSignPersonSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.MyListView;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class YuyueSignActivity extends BaseActivity {

    private YuyueSignActivity ctx=null;
    private IListView mListView = null;

    /**
     * Outer row adapter; its list must stay the same object as mBeans, because convert reads each
     * row through mBeans.get(position) rather than through its own argument.
     */
    private CommonAdapter mAdapter=null;

    /**
     * Row data; addData replaces it with a whole new list and never appends to it.
     */
    private ArrayList<YuyueSignPersonSM>mBeans=null;

    private String activityId="";

    private TextView item_yuyue;

    private String targettype="";

    private String title;
    private String sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyuesign);
        ctx=this;
        // These extras go unchanged into every request payload; a missing extra makes
        // getStringExtra return null, which overwrites the empty-string default.
        activityId=getIntent().getStringExtra("activityId");
        title = getIntent().getStringExtra("title");
        targettype=getIntent().getStringExtra("targettype");
        this.sourceType = getIntent().getStringExtra("sourceType");
        initTitleBar();
        init();
    }

    private void init() {
        mListView = (IListView) findViewById(R.id.mListView);
        item_yuyue=(TextView)findViewById(R.id.item_yuyue);
        mBeans=new ArrayList<>();

        // Each row holds a nested list of check-in times, and the bean's own isExpan flag decides
        // whether that list is filled and shown or emptied and hidden.
        mAdapter = new CommonAdapter<YuyueSignPersonSM>(this, mBeans, R.layout.ui_item_yuyuesign) {
            @Override
            public void convert(final int position, final Holder holder, final YuyueSignPersonSM o) {
                MyListView itemLV=(MyListView) holder.getView(R.id.mItemListView);
                LinearLayout item_layout=(LinearLayout)holder.getView(R.id.item_layout);

                final ArrayList<String>yuyueSignPersonSMs=new ArrayList<>();
                // A fresh nested adapter is built on every bind, so a recycled row view carries no
                // times over from its previous row; this local mAdapter shadows the field of the
                // same name.
                CommonAdapter<String> mAdapter=new CommonAdapter<String>(ctx, yuyueSignPersonSMs, R.layout.ui_item_sign) {
                    @Override
                    public void convert(final int position, final Holder holder, final String o) {
                      // Nested rows are numbered from one: position 0 with time string o is shown
                      // as "第1次签到" next to o.
                      holder.setText(R.id.item_name,String.format("第%d次签到",position+1));
                      holder.setText(R.id.item_times,o);
                    }
                };
                itemLV.setAdapter(mAdapter);
                // Collapsed rows get an empty list instead of keeping the old one, so a recycled
                // nested view drops the times of its previous binding.
                if (o.isExpan){
                    mAdapter.setList(mBeans.get(position).createtimeList);
                    mAdapter.notifyDataSetChanged();
                }else {
                    mAdapter.setList(new ArrayList<String>());
                    mAdapter.notifyDataSetChanged();
                }
                ImageView item_img=(ImageView)holder.getView(R.id.item_img);
                ImageLoaderFactory.displayImage(ctx, mBeans.get(position).url, item_img);

                holder.setText(R.id.item_name,mBeans.get(position).username);
                TextView item_times=(TextView)holder.getView(R.id.item_times);
                // count arrives as a string: "3" converts to 3 and shows "已签到3次", while a count
                // that converts to 0 or less hides the label.
                if (CommonUtil.string2int(mBeans.get(position).count)>0){
                    item_times.setVisibility(View.VISIBLE);
                    item_times.setText(String.format("已签到%s次",mBeans.get(position).count));
                }else {
                    item_times.setVisibility(View.GONE);
                }

                ImageView item_bottom=(ImageView)holder.getView(R.id.item_bottom);
                // The arrow image and the nested list are always shown in opposite states.
                item_bottom.setVisibility(o.isExpan?View.GONE:View.VISIBLE);
                itemLV.setVisibility(o.isExpan?View.VISIBLE:View.GONE);

                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling changes the bean itself, so the state survives rebinding; the
                        // outer adapter is reached through YuyueSignActivity.this because the
                        // local mAdapter here refers to the nested one.
                        o.isExpan=!o.isExpan;
                        YuyueSignActivity.this.mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // Only top refresh is enabled, and onBottomRefresh is left empty.
        mListView.setAdapter(ToolsUtils.listViewAddAnimat(mAdapter, mListView));
        mListView.setTopRefresh(true);
        mListView.setBottomRefresh(false);

        View emptyView=findViewById(R.id.layout_empty);
        mListView.setEmptyView(emptyView);

        mListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // The reload runs 500 ms after the pull, through a Handler created on the calling
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addData();
                    }
                },500);
            }

            @Override
            public void onBottomRefresh() {

            }
        });

        // Tapping the empty view retries the load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });

        item_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check-in is sent only after the user confirms; cancel does nothing.
                UI.showOperateDialog(ctx, "温馨提示","您确定签到吗？", "取消", "确定", new OperateDialogListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void operate() {
                        sign();
                    }
                });
            }
        });

       // The first load runs once all listeners are in place.
       addData();
    }


    /**
     * The request body holds three parts: "datas" carries the JSON payload, "sign" is computed by
     * CommonUtil.sign from that same JSON text and the method code, and "method" repeats the code,
     * so datas and sign must come from identical strings.
     */
    private void addData(){
        JSONObject dataObject = new JSONObject();
        dataObject.put("targettype",targettype);
        dataObject.put("targetid",activityId);
        dataObject.put("sourceType",sourceType);
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10012"));
        params.put("method", "VU10012");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // Only result_code "0" updates the list; any other code toasts result_msg and
                    // keeps the old rows, and a parse exception shows a generic failure toast.
                    if ("0".equals(code)) {
                        ArrayList<YuyueSignPersonSM> dataBean = JSONUtil.parseArray(result.getString("result_data"), YuyueSignPersonSM.class);
                        // Assigning mBeans inside the same expression keeps the field and the
                        // adapter list pointing at one list, which convert relies on.
                        mAdapter.setList(mBeans=dataBean);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        UI.showIToast(ctx,result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                mListView.stopRefresh();
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Builds and signs the same payload as addData, under method "VU10011"; result_msg is toasted
     * for every result code, and only code "0" leads to a reload.
     */
    private void sign(){
        JSONObject dataObject = new JSONObject();
        dataObject.put("targettype",targettype);
        dataObject.put("targetid",activityId);
        dataObject.put("sourceType",sourceType);
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VU10011"));
        params.put("method", "VU10011");
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    UI.showIToast(ctx,result.getString("result_msg"));
                    if ("0".equals(code)) {
                        addData();
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Only the dialog is dismissed here; the list's refresh indicator is handled by
                // addData.
                loadDialog.dismiss();
            }
        });
    }


    /**
     * The title comes from the "title" extra; the left button closes the screen, and the right and
     * center actions do nothing.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        titleBar.setLeftText("返回");
        titleBar.setListener(new TitleBarListener() {
            public void right() {

            }

            public void left() {
               finish();
            }

            @Override
            public void center(boolean b) {

            }
        });
    }
}
