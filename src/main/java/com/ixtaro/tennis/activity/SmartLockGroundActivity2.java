/*
 * Shows one court's smart-lock page and lets the user unlock it. onCreate reads "fieldid" from the
 * intent, init binds the views, and reRequest posts getOrderInfoByDevice, whose parsed
 * SmartLockDataSM goes into dataSM and is rendered by updateUI into the stadium header, booking,
 * coach and comment sections. dataSM stays null until that request succeeds, so most click
 * handlers check it first. Tapping the lock row posts openDeviceByOrder, and entering a code in
 * SmartCodeDialog posts openDeviceByOrderCode. A Handler runs a once-a-second countdown that
 * disables the lock row, and the scroll callback fades the title bar in as the page scrolls.
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.controls.dialog.SmartCodeDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.SmartLockDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ViewTag;
import com.ixtaro.tennis.view.MyListView;
import com.ixtaro.tennis.view.MyRatingBar;
import com.ixtaro.tennis.vp.DensityUtil;
import com.ixtaro.tennis.vp.PasswordView;
import com.ixtaro.tennis.vp.TranslucentScrollView;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.listener.OperateDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity itself is the click listener for every view registered in init and the scroll
 * listener of tScrollView, so both callbacks dispatch on view identity.
 */
public class SmartLockGroundActivity2 extends BaseActivity implements View.OnClickListener,
        TranslucentScrollView.OnScrollChangedListener {

    /**
     * Holds this activity so the anonymous callbacks and adapters can pass it as a Context.
     */
    private SmartLockGroundActivity2 ctx;
    private TranslucentScrollView tScrollView;

    private View rootbackground;
    private ImageView leftIV;
    private ImageView stadium_img;
    private ImageView lock_img;
    private ImageView coachImg;
    private FlowLayout groundFlowLayout;
    private TextView centerTV;
    private TextView stadium_name;
    private TextView item_address;
    private TextView coachName;
    private TextView lock_tv;
    private TextView order_date;
    private TextView order_field;
    private TextView order_code;
    private TextView coachCount;
    private TextView coachPin;
    private TextView coachInfo;
    private LinearLayout orderll;
    private LinearLayout gTrainBigLayout;
    private LinearLayout commll;

    private LinearLayout lockll;

    private MyListView mCommListView;
    /**
     * Created in init with an empty list; updateUI swaps in dataSM.commentJson once data arrives.
     */
    private CommonAdapter<SmartLockDataSM.CommentJsonBean> mCommAdapter = null;

    /**
     * Both heights are in pixels; onScrollChanged fades the bar over their difference.
     */
    private float headerHeight;
    private float minHeaderHeight;

    /**
     * Court id from the launching intent, sent in the datas payload of all three requests.
     */
    private String fieldid;

    /**
     * Null until the first successful getOrderInfoByDevice response, then replaced as a whole on
     * each successful load.
     */
    private SmartLockDataSM dataSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartlockground2);
        ctx = this;

        // Read before init and reRequest because reRequest sends it straight away.
        fieldid = getStringFromIntent("fieldid");

        init();
        reRequest();
    }

    private void init() {
        // Converted from dp so the fade distance scales with screen density.
        headerHeight = DensityUtil.dip2px(ctx, 100);
        minHeaderHeight = DensityUtil.dip2px(ctx, 48);

        tScrollView = (TranslucentScrollView) findViewById(R.id.tScrollView);
        rootbackground = findViewById(R.id.rootbackground);
        leftIV = (ImageView) findViewById(R.id.leftIV);
        stadium_img = (ImageView) findViewById(R.id.stadium_img);
        lock_img = (ImageView) findViewById(R.id.lock_img);
        coachImg = (ImageView) findViewById(R.id.coachImg);
        groundFlowLayout = (FlowLayout) findViewById(R.id.groundFlowLayout);

        centerTV = (TextView) findViewById(R.id.centerTV);
        stadium_name = (TextView) findViewById(R.id.stadium_name);
        item_address = (TextView) findViewById(R.id.item_address);
        coachName = (TextView) findViewById(R.id.coachName);

        lock_tv = (TextView) findViewById(R.id.lock_tv);
        order_date = (TextView) findViewById(R.id.order_date);
        order_field = (TextView) findViewById(R.id.order_field);
        order_code = (TextView) findViewById(R.id.order_code);
        coachCount = (TextView) findViewById(R.id.coachCount);
        coachPin = (TextView) findViewById(R.id.coachPin);
        coachInfo = (TextView) findViewById(R.id.coachInfo);

        orderll = (LinearLayout) findViewById(R.id.orderll);
        gTrainBigLayout = (LinearLayout) findViewById(R.id.gTrainBigLayout);
        commll = (LinearLayout) findViewById(R.id.commll);
        lockll = (LinearLayout) findViewById(R.id.lockll);

        mCommListView = (MyListView) findViewById(R.id.mCommListView);

        stadium_img.setOnClickListener(this);
        coachImg.setOnClickListener(this);
        leftIV.setOnClickListener(this);
        lockll.setOnClickListener(this);
        // These views are only needed for their clicks, so they are looked up inline instead of
        // being kept in fields.
        findViewById(R.id.openByCode).setOnClickListener(this);
        findViewById(R.id.rightIV).setOnClickListener(this);
        findViewById(R.id.item_map).setOnClickListener(this);
        findViewById(R.id.videoll).setOnClickListener(this);
        findViewById(R.id.lightll).setOnClickListener(this);
        findViewById(R.id.orderinfo).setOnClickListener(this);

        /*----要滚动控件需要添加控制----*/
        tScrollView.setOnScrollChangedListener(this);

        // convert fills one comment row; the star rating arrives as a string and is turned into a
        // float by CommonUtil.string2float before it reaches the rating bar.
        mCommAdapter = new CommonAdapter<SmartLockDataSM.CommentJsonBean>(ctx,
                new ArrayList<SmartLockDataSM.CommentJsonBean>(), R.layout.item_comment) {
            @Override
            public void convert(int position, Holder holder, SmartLockDataSM.CommentJsonBean modle) {

                ImageView item_img = (ImageView) holder.getView(R.id.comUserIV);
                ImageLoaderFactory.displayCircleImage(modle.commentUserPhoto, item_img);
                holder.setText(R.id.comUserNameTV, modle.commentUserNickName);

                MyRatingBar ratingBar = (MyRatingBar) holder.getView(R.id.ratingBar);
                ratingBar.setRating(CommonUtil.string2float(modle.commentStar));
                holder.setText(R.id.comTimeTV, modle.commentTime);
                holder.setText(R.id.commentTV, modle.commentContext);
            }
        };
        // Keeps the list inside the scroll view from taking focus.
        mCommListView.setFocusable(false);
        mCommListView.setAdapter(mCommAdapter);
        mCommListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Looks up the tapped comment in dataSM.commentJson by the row id and opens that
                // commenter's profile by login name.
                SmartLockDataSM.CommentJsonBean commentSM = dataSM.commentJson.get((int) id);
                if (commentSM != null) {
                    Intent intentc = new Intent(ctx, OtherInfoActivity.class);
                    intentc.putExtra("username", commentSM.commentUserLoginName);
                    startActivity(intentc);
                }
            }
        });
    }


    /**
     * Renders dataSM into the page; it does nothing while dataSM is null, so calling it before
     * data arrives is harmless.
     */
    private void updateUI() {
        if (dataSM != null) {
            centerTV.setText(dataSM.stadiumName);
            ImageLoaderFactory.displayNoRoundedImage(dataSM.stadiumPhoto, stadium_img,
                    R.drawable.default_longbg);
            stadium_name.setText(dataSM.stadiumName + ">");
            ViewTag.addTagView(getApplicationContext(), groundFlowLayout, dataSM.otherService);

            item_address.setText(dataSM.stadiumAddress);

            // A bookId of "-1" hides the booking section; any other value, null included, shows
            // it.
            if (!"-1".equals(dataSM.bookId)) {
                orderll.setVisibility(View.VISIBLE);
                order_date.setText(dataSM.fieldBookDate);

                // Joins each booking's filedInfo with newlines and no trailing one: entries "A"
                // and "B" give "A\nB", and an empty list gives "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < dataSM.fieldBookJson.size(); i++) {
                    builder.append(dataSM.fieldBookJson.get(i).filedInfo);
                    if (i != dataSM.fieldBookJson.size() - 1) {
                        builder.append("\n");
                    }
                }

                order_field.setText(builder.toString());
            } else {
                orderll.setVisibility(View.GONE);
            }

            // Only the first coach in coachJson is shown; the others are ignored.
            if (dataSM.coachJson.size() > 0) {
                gTrainBigLayout.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayCircleImage(dataSM.coachJson.get(0).coachPhoto, coachImg);
                coachName.setText(dataSM.coachJson.get(0).coachName);
                coachCount.setText(String.format(Locale.CHINA, "教学%s年", dataSM.coachJson.get(0).ball_age));
                // praiserate is treated as a fraction: "0.956" becomes 95.6, and %.0f rounds it to
                // "96"; the doubled %% prints one literal percent sign.
                coachPin.setText(String.format(Locale.CHINA, "好评率%.0f%%", CommonUtil.string2float(dataSM.coachJson.get(0).praiserate) * 100));
                coachInfo.setText(dataSM.coachJson.get(0).description);
            } else {
                gTrainBigLayout.setVisibility(View.GONE);
            }

            // With no comments the section is hidden but the adapter keeps whatever list it had
            // before.
            if (dataSM.commentJson.size() > 0) {
                commll.setVisibility(View.VISIBLE);
                mCommAdapter.setList(dataSM.commentJson);
                mCommAdapter.notifyDataSetChanged();
            } else {
                commll.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        float scrollY = who.getScrollY();//有效的滚动,注意与t的区别.
        // The fade runs over the distance between the full and minimum header heights.
        float headerBarOffsetY = headerHeight - minHeaderHeight;

        // Maps scroll to opacity: with a 150 px fade distance, scrollY 0 gives 0, scrollY 75 gives
        // (150-75)/150 = 0.5 so 1-0.5 = 0.5, and at 150 or more the max clamps to 0 so the opacity
        // is 1.
        float offset = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0f);

        rootbackground.setAlpha(offset);
        centerTV.setAlpha(offset);

        // Once the bar is more than 70% opaque, the back icon switches to the variant for the
        // solid bar.
        if (offset > 0.7f) {
            leftIV.setImageResource(R.drawable.selector_top_return);
        } else {
            leftIV.setImageResource(R.drawable.detail_back);
        }

    }


    @Override
    public void onClick(View v) {
        Intent addressIntent;
        // Each case matches one view registered in init.
        switch (v.getId()) {

            case R.id.stadium_img:
                if (dataSM != null) {
                    Intent dIntent = new Intent(ctx, GroundDetailActivity2.class);
                    dIntent.putExtra("gID", dataSM.stadiumId);
                    startActivity(dIntent);
                }
                break;

            case R.id.coachImg:
                // Opens the profile of the first coach, the same one updateUI displays.
                if (dataSM != null && dataSM.coachJson.size() != 0) {
                    Intent intentc = new Intent(ctx, OtherInfoActivity.class);
                    intentc.putExtra("username", dataSM.coachJson.get(0).coachLoginName);
                    startActivity(intentc);
                }
                break;

            case R.id.item_map:
                if (dataSM != null) {
                    // Both coordinates must be non-empty before the map screen opens; otherwise
                    // only a toast is shown.
                    if (!TextUtils.isEmpty(dataSM.latitude) && !TextUtils.isEmpty(dataSM.longitude)) {
                        addressIntent = new Intent(ctx, GroundPositionActivity.class);
                        addressIntent.putExtra("latitude", dataSM.latitude);
                        addressIntent.putExtra("longitude", dataSM.longitude);
                        addressIntent.putExtra("groundName", dataSM.stadiumName);
                        addressIntent.putExtra("gAddress", dataSM.stadiumAddress);
                        startActivity(addressIntent);
                    } else {
                        UI.showIToast(ctx, "经纬度获取失败");
                    }
                }
                break;

            case R.id.lockll:
                if (dataSM != null) {
                    // While the countdown runs, lockll is disabled, so this cannot fire again
                    // until the handler re-enables it.
                    requestLock();
                }
                break;

            case R.id.openByCode:
                if (dataSM != null) {
                    final SmartCodeDialog smartCodeDialog = new SmartCodeDialog(ctx);
                    // Only passwordComplete acts; the change and enter callbacks are left empty.
                    smartCodeDialog.show(new PasswordView.PasswordListener() {
                        @Override
                        public void passwordChange(String changeText) {

                        }

                        @Override
                        public void passwordComplete(String password) {
                            // Unlike the order button, this starts the countdown before the
                            // request and regardless of its result, unless one is already running.
                            if (!handler.hasMessages(0)) {
                                handler.sendEmptyMessage(0);
                            }
                            // The dialog is closed before the request goes out, so a failed code
                            // has to be entered again from a fresh dialog.
                            smartCodeDialog.getDialog().dismiss();
                            requestLockByCode(password);
                        }

                        @Override
                        public void keyEnterPress(String password, boolean isComplete) {

                        }
                    });
                }
                break;

            case R.id.videoll:
                if (dataSM != null) {
                    Intent intent1 = new Intent(ctx, SmartGroundInfoActivity2.class);
                    intent1.putExtra("stadiumId", dataSM.stadiumId);
                    intent1.putExtra("video", dataSM.video);
                    startActivity(intent1);
                }
                break;
            case R.id.lightll:
                // Only shows a toast; it sends no request and does not need dataSM.
                UI.showIToast(ctx, "智慧场馆将在夜间自动启用");
                break;
            case R.id.rightIV:
                // The call dialog appears only when the stadium has a phone number.
                if (dataSM != null && !TextUtils.isEmpty(dataSM.stadiumMobile)) {
                    UI.showOperateDialog(ctx, "联系场馆", "您是否呼叫该场馆", "取消", "呼叫", new OperateDialogListener() {
                        @Override
                        public void operate() {
                            try {
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call, and the catch covers a device with no app
                                // to handle it.
                                Intent intent = new Intent("android.intent.action.DIAL",
                                        Uri.parse("tel:" + dataSM.stadiumMobile));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.leftIV:
                // Closes the page; it works even before the data has loaded.
                finish();
                break;

        }

    }


    /**
     * Loads the court's lock and booking data and passes it to updateUI; a result_code of "0"
     * means success, anything else shows the server's result_msg.
     */
    private void reRequest() {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldId", fieldid);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        // datas and sign are both built from dataObject.toJSONString(), and the method name is
        // part of the sign input, so the payload, method and sign must stay in step.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getOrderInfoByDevice"));
        params.put("method", "getOrderInfoByDevice");

        // The loading dialog is dismissed from both onAfter and onError.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params,
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject result = JSON.parseObject(s);
                            String code = result.getString("result_code");
                            if ("0".equals(code)) {
                                // The whole model is replaced before rendering, so fields missing
                                // from the new response do not keep old values.
                                dataSM = JSONUtil.parseObject(result.getString("result_data"), SmartLockDataSM.class);
                                updateUI();
                            } else {
                                UI.showIToast(ctx, result.getString("result_msg"));
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "获取数据失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadDialog.dismiss();
                        UI.showIToast(ctx, "服务器数据异常");
                    }
                });
    }

    /**
     * Seconds left in the lock-button countdown; it is reset to 30 whenever the countdown ends.
     */
    private int watting = 30;

    // Counts down the lock button once a second, re-enabling it after 30 seconds
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Traced from 30: the first, immediate tick shows "29s" and disables the row;
                    // each later tick comes 1000 ms apart, so the 30th tick, 29 seconds after the
                    // first, reaches 0, resets the counter and re-enables the row.
                    watting--;

                    lock_tv.setText(watting + "s");

                    if (watting <= 0) {
                        watting = 30;
                        lock_tv.setVisibility(View.GONE);
                        lock_img.setVisibility(View.VISIBLE);
                        lockll.setEnabled(true);
                    } else {
                        lock_tv.setVisibility(View.VISIBLE);
                        lock_img.setVisibility(View.GONE);
                        lockll.setEnabled(false);
                        // The next tick is queued only while counting, so nothing stays pending at
                        // 0, which lets the hasMessages(0) check in the code dialog start a new
                        // countdown.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * Asks the server to open the lock for the user's booking on this field, and starts the
     * countdown only when it answers with code "0".
     */
    private void requestLock() {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldId", fieldid);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "openDeviceByOrder"));
        params.put("method", "openDeviceByOrder");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params,
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject result = JSON.parseObject(s);
                            String code = result.getString("result_code");
                            if ("0".equals(code)) {
                                // The countdown starts only on success, so a refused or failed
                                // request leaves the lock row enabled.
                                handler.sendEmptyMessage(0);
                                UI.showIToast(ctx, "开锁成功，请及时开门");
                            } else {
                                UI.showIToast(ctx, result.getString("result_msg"));
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "获取数据失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadDialog.dismiss();
                        UI.showIToast(ctx, "服务器数据异常");
                    }
                });
    }


    /**
     * Same request shape as requestLock plus the entered orderCode; it starts no countdown itself,
     * because the dialog callback has already started one.
     */
    private void requestLockByCode(String orderCode) {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldId", fieldid);
        dataObject.put("orderCode", orderCode);

        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "openDeviceByOrderCode"));
        params.put("method", "openDeviceByOrderCode");

        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params,
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject result = JSON.parseObject(s);
                            String code = result.getString("result_code");
                            if ("0".equals(code)) {
                                UI.showIToast(ctx, "开锁成功，请及时开门");
                            } else {
                                UI.showIToast(ctx, result.getString("result_msg"));
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "获取数据失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadDialog.dismiss();
                        UI.showIToast(ctx, "服务器数据异常");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the handler does not update views after the activity is
        // destroyed.
        handler.removeMessages(0);
        handler = null;
    }

}
