/*
 * Shows a coach's training courses in a pull-to-refresh list. newInstance stores the coach user
 * name in the fragment arguments, and initData reads it back before wiring the list, adapter and
 * listeners, then requests getCoachTrainList. A successful response replaces mBeans, which the
 * adapter renders and the item click reads to open the course detail screen. Pulling down and
 * tapping the empty view both repeat the same request, and no paging is done.
 */
package com.ixtaro.tennis.fragment.yuyuetrain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.fragment.BaseFragment;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.CourseSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 训练班Fragment
 */
public class Train_CourseFragment extends BaseFragment {
    /**
     * Inflated in initView; findView and init look up the list and empty view inside it, so it
     * must be set before initData runs.
     */
    private View rootView;

    private IListView mListView = null;
    private CommonAdapter mAdapter = null;
    /**
     * Replaced wholesale on each successful load and handed to the adapter, so the item click and
     * the adapter read the same list.
     */
    private ArrayList<CourseSM> mBeans = null;

    /**
     * Comes from the "taUserName" argument and is sent to the server as coachId.
     */
    private String coachUserName;

    /**
     * Stores the name under "taUserName", the key initData reads; a fragment built without this
     * has no arguments, and getArguments() in initData would then return null.
     */
    public static Train_CourseFragment newInstance(String taUserName) {
        Train_CourseFragment fragmentCommon = new Train_CourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taUserName", taUserName);
        fragmentCommon.setArguments(bundle);
        return fragmentCommon;
    }

    /**
     * Inflates with attachToRoot false, so the view is returned for the fragment to attach rather
     * than being added to container here.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充各控件的视图
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        return rootView;
    }

    /**
     * The order matters: findView sets mListView, init dereferences it, and addData's callback
     * uses the adapter that init creates.
     */
    @Override
    protected void initData() {
        coachUserName = getArguments().getString("taUserName");

        // 获取子控件
        findView();
        // 初始化
        init();

        addData();
    }

    private void findView() {
        mListView = (IListView) rootView.findViewById(R.id.mListView);
    }

    private void init() {
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<CourseSM>(getActivity(), mBeans, R.layout.ui_item_traincourse) {
            // Fills one row from a CourseSM; the row layout must contain every id used here.
            @Override
            public void convert(int position, Holder holder, CourseSM o) {
                ImageView item_img = (ImageView) holder.getView(R.id.item_img);
                ImageLoaderFactory.displayImage(getActivity(), o.iconpath, item_img);

                // Only the exact string "0" shows 个人; any other value, null included, shows 俱乐部,
                // because "0".equals(null) is false.
                if ("0".equals(o.sourceType)) {
                    holder.setText(R.id.item_type, "个人");
                } else {
                    holder.setText(R.id.item_type, "俱乐部");
                }
                holder.setText(R.id.item_name, o.trainName);
                holder.setText(R.id.item_address, o.address);
                // Compares the parsed value but displays the raw string, so an expense of "50.00"
                // shows ¥50.00, while "0" shows 免费.
                if (CommonUtil.string2float(o.expense) > 0) {
                    holder.setText(R.id.item_price, "¥" + o.expense);
                } else {
                    holder.setText(R.id.item_price, "免费");
                }
            }
        };
        mListView.setAdapter(ToolsUtils.listViewAddAnimat(mAdapter, mListView));
        // Pull-down refresh is on and load-more is off, because the request always returns the
        // whole list.
        mListView.setTopRefresh(true);
        mListView.setBottomRefresh(false);

        View emptyView = rootView.findViewById(R.id.layout_empty);
        mListView.setEmptyView(emptyView);

        mListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Waits 300 ms, then reloads the full list; the Handler is created on the UI
                // thread, so addData also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addData();
                    }
                }, 300);
            }

            @Override
            public void onBottomRefresh() {
                // Load-more is disabled, so this only clears the indicator after 100 ms without
                // fetching anything.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.stopRefresh();
                    }
                }, 100);
            }
        });
        // A tap on the empty view retries the same request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Indexes mBeans by the row id, not by position, so each row's id must equal its
                // index in mBeans.
                bundle.putString("activityId", mBeans.get((int) id).trainId);
                bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                bundle.putInt("aType", 1);
                bundle.putString("clubtype", mBeans.get((int) id).sourceType);
                bundle.putInt("active_detail_different",0);
                Intent intent = new Intent(getActivity(), ActiveDetail_MyActivity.class);
                // The detail screen receives a nested Bundle under "activeDetail", not top-level
                // extras, and must read it from that key.
                intent.putExtra("activeDetail", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns early when the host activity is gone or finishing, because the request and its
     * toasts need a live activity.
     */
    private void addData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        JSONObject dataObject = new JSONObject();
        dataObject.put("coachId", coachUserName);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // The signature covers the same JSON text sent as datas, so a field added after signing
        // would make the two disagree.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getCoachTrainList"));
        params.put("method", "getCoachTrainList");

        HttpUtils.requestGetForOkGo(getActivity(), this, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // result_code "0" means success; the parsed result_data list then replaces
                    // mBeans and the adapter redraws.
                    if ("0".equals(code)) {
                        mBeans = JSONUtil.parseArray(result.getString("result_data"), CourseSM.class);
                        mAdapter.setList(mBeans);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Other codes show the server's result_msg text.
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // A malformed body or parse error lands here, and the old list stays shown.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs once the request finishes, so the refresh indicator stops whether the load
                // succeeded or failed.
                mListView.stopRefresh();
            }
        });
    }
}
