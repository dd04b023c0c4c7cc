/*
 * Shows the details of one booked court and offers four court controls in a scrolling gallery:
 * unlock, light, live view and recording. onCreate reads the field order id and stadium id from
 * the intent, builds the views and the gallery, then sends an "a002" packet through publicRequest.
 * onResponseSuccess parses the reply into mSmartLockGroundSM and posts a result code to
 * responseHandler. On success the handler asks an HTTP endpoint for video devices and fills the
 * page. Tapping unlock sends an "a001" packet, whose reply goes back through the same callback and
 * handler. mSmartLockGroundSM, errmsg and controlSMs are the state these steps share.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.ixtaro.tennis.adapter.GrellyRCAdapter;
import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.cellview.SmartPersonView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.ControlSM;
import com.ixtaro.tennis.sm.FildeVideoSM;
import com.ixtaro.tennis.sm.SmartLockGroundSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.view.GalleryRecyclerView;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

/*
 * 智能锁 场地门锁打开（直播/回播）
 * 此类已经废弃
 */
@Deprecated
public class SmartLockGroundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, kept so anonymous callbacks can use it as a Context.
     */
    private SmartLockGroundActivity ctx;
    private ImageView stadiumImg;
    private TextView groundInfo;
    private TextView stadiunName;
    private TextView stadiunDate;
    private TextView stadiunField;
    private LinearLayout commListLayout;
    private LinearLayout item_tennisPal;
    private LinearLayout itemCoachlayout;
    private GalleryRecyclerView mGalleryRecyclerView;
    private GrellyRCAdapter grellyRCAdapter;
    private TextView item_gralleryinfo;
    /**
     * List shared with grellyRCAdapter, so rebuilding it changes what the gallery shows; entries
     * are added in the order unlock, light, live, recording.
     */
    private ArrayList<ControlSM> controlSMs;
    /**
     * Stays null until an a002 reply parses; the click handlers and updateUI check it before
     * reading data.
     */
    private SmartLockGroundSM mSmartLockGroundSM = null;

    private String fieldid = ""; //场地订单id
    /**
     * updateUI replaces this with the stadium id from the a002 reply, so the intents started later
     * carry the server's value.
     */
    private String stadiumId = ""; //场馆id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartlockground);
        ctx = this;
        // getStringExtra returns null for a missing extra, so these fields can end up null rather
        // than their "" defaults.
        fieldid = getIntent().getStringExtra("fieldid");
        stadiumId = getIntent().getStringExtra("stadiumId");
        initTitleBar();
        init();
        initGalleryRecyclerView();
        // Runs last because the reply is rendered into the views and the gallery set up above.
        reRequest();
    }


    private void init() {
        stadiumImg = (ImageView) findViewById(R.id.stadium_img);
        groundInfo = (TextView) findViewById(R.id.ground_info);
        stadiunName = (TextView) findViewById(R.id.stadiun_name);
        stadiunDate = (TextView) findViewById(R.id.stadiun_date);
        stadiunField = (TextView) findViewById(R.id.stadiun_field);
        commListLayout = (LinearLayout) findViewById(R.id.comm_ListLayout);
        item_tennisPal = (LinearLayout) findViewById(R.id.item_tennisPal);
        itemCoachlayout = (LinearLayout) findViewById(R.id.item_coachlayout);
    }


    /**
     * The list is filled before the adapter is created because the adapter is given this same
     * list; live and recording start disabled until devices are found.
     */
    private void initGalleryRecyclerView() {
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        item_gralleryinfo = (TextView) findViewById(R.id.item_gralleryinfo);
        controlSMs = new ArrayList<ControlSM>();
        initControl(false);
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        grellyRCAdapter = new GrellyRCAdapter(this, controlSMs);
        mGalleryRecyclerView.setAdapter(grellyRCAdapter);
        // off set select Position to scroll right for center
        mGalleryRecyclerView.setSelectPosition(controlSMs.size() * 50 + 1);
        // The gallery starts at size*50+1, so positions run past the list length; with four
        // controls that is 201.
        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                // The modulo maps a gallery position back to a list index, e.g. 201 % 4 = 1, the
                // light entry.
                item_gralleryinfo.setText(controlSMs.get(position % controlSMs.size()).tagname);
            }
        });
        grellyRCAdapter.setOnItemClickListener(new OnItemClickListener<ControlSM>() {
            @Override
            public void onItemClick(int currentP, ControlSM controlSM) {
                // Light has no action beyond a toast.
                if (controlSM.type == 0) {//开灯
                    UI.showIToast(ctx, "暂时不支持开灯");
                } else if (controlSM.type == 1) {//开锁
                    // Unlock needs the a002 data first; with it loaded, a new a001 request is
                    // sent.
                    if (mSmartLockGroundSM != null) {
                        reRequestLock();
                    } else {
                        UI.showPointDialog(ctx, "数据请求失败");
                    }
                } else if (controlSM.type == 3) {//录播
                    if (mSmartLockGroundSM == null) {
                        UI.showPointDialog(ctx, "数据异常");
                    } else {
                        // useable is false until getVideoDeviced finds at least one device and
                        // rebuilds the list.
                        if (!controlSM.useable) {
                            UI.showPointDialog(ctx, "该片次没有摄像头");
                        } else {
                            // Only the exact string "0" blocks recording; any other hasOrder
                            // value, null included, counts as booked.
                            if ("0".equals(mSmartLockGroundSM.getData().getHasOrder())) {//未订场地
                                UI.showPointDialog(ctx, "只能在订购场地时间范围内录播");
                            } else {//已订场地
                                // Recording and live open the same screen and differ only in the
                                // "type" extra, "lubo" here and "zhibo" below.
                                Intent mIntent = new Intent(ctx, SmartGroundInfoActivity.class);
                                mIntent.putExtra("type", "lubo");
                                mIntent.putExtra("fieldid", fieldid);
                                mIntent.putExtra("stadiumId", stadiumId);
                                startActivity(mIntent);
                            }
                        }
                    }
                } else {//直播
                    // This branch takes type 2 and any type the branches above do not match.
                    if (mSmartLockGroundSM == null) {
                        UI.showPointDialog(ctx, "数据异常");
                    } else {
                        if (!controlSM.useable) {
                            UI.showPointDialog(ctx, "该片次没有摄像头");
                        } else {
                            if ("0".equals(mSmartLockGroundSM.getData().getHasOrder())) {//未订场地
                                UI.showPointDialog(ctx, "只能在订购场地时间范围内直播");
                            } else {//已订场地
                                Intent mIntent = new Intent(ctx, SmartGroundInfoActivity.class);
                                mIntent.putExtra("type", "zhibo");
                                mIntent.putExtra("stadiumId", stadiumId);
                                mIntent.putExtra("fieldid", fieldid);
                                startActivity(mIntent);
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Appends without clearing, so callers clear controlSMs before rebuilding; only live and
     * recording take the videoUseable flag, while unlock and light stay usable.
     */
    private void initControl(boolean videoUseable) {
        controlSMs.add(new ControlSM(1, "开锁", true));
        controlSMs.add(new ControlSM(0, "开灯", true));
        controlSMs.add(new ControlSM(2, "直播", videoUseable));
        controlSMs.add(new ControlSM(3, "录像", videoUseable));
    }

    /**
     * Written by onResponseSuccess before it posts code 1 and read by the handler.
     */
    private String errmsg = "";
    /**
     * Maps result codes to UI work: 0 means data parsed, 1 means a002 was refused or failed to
     * parse, 2 means a bad or unmatched reply, 3 and 4 are unlock success and failure, and
     * negative codes map network states to messages. A Handler built without a Looper binds to the
     * creating thread, here the one constructing the activity.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first closes the loading dialog, whatever its code.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The video request body is built synchronously here, so it still carries the
                    // intent's stadiumId; updateUI replaces it only afterwards.
                    getVideoDeviced();//获取视频设备
                    updateUI();
                    break;
                case 1:
                    if (TextUtils.isEmpty(errmsg)) {
                        // A null or empty server message falls back to this prompt; errmsg is
                        // never cleared, so a text set earlier is shown again.
                        errmsg = "您尚未定场地(或者还没到预定时间)快去定场地吧";
                    }
                    UI.showPointDialog(ctx, errmsg);
                    break;
                case 2:
                    UI.showPointDialog(SmartLockGroundActivity.this, "数据请求失败");
                    break;
                case 3:
                    UI.showPointDialog(ctx, "开锁成功");
                    break;
                case 4:
                    String tempError = "开锁失败";
                    // Without a usable message in obj, the generic unlock failure text is shown.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        tempError = msg.obj.toString();
                    }
                    UI.showPointDialog(ctx, tempError);
                    break;
                case -1:
                    UI.showPointDialog(SmartLockGroundActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(SmartLockGroundActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(SmartLockGroundActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(SmartLockGroundActivity.this, "请求超时");
                    break;
            }
        }

        ;
    };


    /*
     * 获取视频设备
     */
    private void getVideoDeviced() {
        // Builds the request body for method "VR10009", signs it, and sends it as a GET through
        // HttpUtils; the reply decides whether live and recording become usable.
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("fieldid", fieldid);
        dataObject.put("stadiumid", stadiumId);
        dataObject.put("deviceType", "1");
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        // The sign is computed over the same serialized text that is sent in "datas".
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "VR10009"));
        params.put("method", "VR10009");
        // Shown here and dismissed in onAfter, OkGo's final callback.
        loadDialog.show();
        HttpUtils.requestGetForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    org.json.JSONObject result = new org.json.JSONObject(s);
                    String code = result.optString("result_code");
                    // result_code "0" means success; any other code shows result_msg as a toast.
                    if ("0".equals(code)) {
                        ArrayList<FildeVideoSM> deviceids = JSONUtil.parseArray(result.getJSONObject("result_data").getString("devices"), FildeVideoSM.class);
                        // Only a non-empty device list rebuilds the controls with video enabled;
                        // an empty list leaves live and recording disabled.
                        if (deviceids.size() > 0) {
                            controlSMs.clear();
                            initControl(true);
                            grellyRCAdapter.setData(controlSMs);
                            // The gallery is reset to its starting position because the adapter
                            // data was replaced.
                            mGalleryRecyclerView.setSelectPosition(controlSMs.size() * 50 + 1);
                        }
                    } else {
                        String ss = result.optString("result_msg");
                        UI.showIToast(ctx, ss);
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
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * The left button closes the screen; updateUI later replaces this title with the stadium name.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("场馆详情");
        titleBar.setLeftText("返回");
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean betterTV) {
            }
        });
    }

    /**
     * Sends an "a002" packet whose body has the form {"P":{"custId":…,"fieldId":…}}; when offline,
     * no request goes out and only a dialog is shown.
     */
    private void reRequest() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("custId", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("fieldId", fieldid);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "a002", jsonString, "", null, null, "0", responseHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }


    /**
     * Same body as reRequest; only the packet type "a001" differs, and onResponseSuccess picks its
     * branch by that type.
     */
    private void reRequestLock() {
        if (NetWorkUtils.isConnected(this)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("custId", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("fieldId", fieldid);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            publicRequest(this, "0", "a001", jsonString, "", null, null, "0", responseHandler);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }


    /**
     * Does nothing while mSmartLockGroundSM is null; otherwise it rewrites every section from the
     * parsed reply.
     */
    private void updateUI() {
        if (mSmartLockGroundSM != null) {
            // String concatenation turns the id into text whatever its type.
            stadiumId = mSmartLockGroundSM.getData().getStadiumId() + "";
            ImageLoaderFactory.displayNoRoundedImage(mSmartLockGroundSM.getData().getStadiumPhoto(), stadiumImg, R.drawable.default_longbg);
            groundInfo.setText("地址：" + mSmartLockGroundSM.getData().getStadiumAddress() + "\n电话：" + mSmartLockGroundSM.getData().getStadiumMobile());
            stadiunName.setText(mSmartLockGroundSM.getData().getStadiumName());
            stadiunDate.setText(mSmartLockGroundSM.getData().getFieldBookDate());
            titleBar.setTitle(mSmartLockGroundSM.getData().getStadiumName());
            StringBuilder builder = new StringBuilder();
            // Joins the booked field entries with newlines between them and none after the last,
            // so three entries give two newlines; a null list leaves the text empty.
            if (mSmartLockGroundSM.getData().getFieldBookJson() != null) {
                for (int i = 0; i < mSmartLockGroundSM.getData().getFieldBookJson().size(); i++) {
                    builder.append(mSmartLockGroundSM.getData().getFieldBookJson().get(i).getFiledInfo());
                    if (i != mSmartLockGroundSM.getData().getFieldBookJson().size() - 1) {
                        builder.append("\n");
                    }
                }
            }
            stadiunField.setText(builder.toString());
            // Each list container is emptied before it is filled, so repeated updates do not stack
            // duplicate rows.
            itemCoachlayout.removeAllViews();
            for (SmartLockGroundSM.DataBean.CoachJsonBean coachJsonBean : mSmartLockGroundSM.getData().getCoachJson()) {
                SmartPersonView coachView = new SmartPersonView(this);
                coachView.bind(coachJsonBean.getCoachLoginName(), coachJsonBean.getCoachPhoto(), coachJsonBean.getCoachName(), true);
                itemCoachlayout.addView(coachView);
            }
            commListLayout.removeAllViews();
            for (int i = 0; i < mSmartLockGroundSM.getData().getCommentJson().size(); i++) {
                SmartLockGroundSM.DataBean.CommentJsonBean comSM = mSmartLockGroundSM.getData().getCommentJson().get(i);
                CommonCommentView commentView = new CommonCommentView(this);
                commentView.setData(comSM.getCommentUserPhoto(), comSM.getCommentUserNickName(), comSM.getCommentUserNickName(), comSM.getCommentStar(), comSM.getCommentContext(), comSM.getCommentTime());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each comment spans the full
                // width and wraps its height.
                commentView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                commentView.setLineVisibility(i != mSmartLockGroundSM.getData().getCommentJson().size() - 1);//如果是最后一个不显示分隔线
                commListLayout.addView(commentView);
            }
            item_tennisPal.removeAllViews();
            // Tennis partners are shown with the same person view used for coaches.
            for (SmartLockGroundSM.DataBean.TennisPalJsonBean palJsonBean : mSmartLockGroundSM.getData().getTennisPalJson()) {
                SmartPersonView coachView = new SmartPersonView(this);
                coachView.bind(palJsonBean.getCustLoginName(), palJsonBean.getCustPhoto(), palJsonBean.getCustNickName(), true);
                item_tennisPal.addView(coachView);
            }
        }
    }


    /* 请求响应成功的代码回调 */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        this.isContinue = false;
        try {
            if (!TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null && _packet.getType().equals("a002")) {
                    if (_packet.getSessionId().equals(tempPackId)) {
                        // Round-tripping through Integer normalizes the code, e.g. "000" becomes
                        // "0"; a non-numeric code throws and ends as code 2.
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------" + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject jsonObject = _packet.getRjsonObject();
                            String changeResult = jsonObject.getString("result");
                            String message = jsonObject.getString("errmsg");
                            if (changeResult.equals("1")) {
                                // The whole reply object is parsed into the screen's model; a
                                // parse failure is reported through errmsg and code 1.
                                if (parseBean(jsonObject.toJSONString())) {
                                    responseHandler.sendEmptyMessage(0);
                                } else {
                                    errmsg = "数据解析失败";
                                    responseHandler.sendEmptyMessage(1);
                                }
                            } else {
                                errmsg = message;
                                responseHandler.sendEmptyMessage(1);
                            }
                        }
                    } else {
                        // A reply whose session id does not match is treated like a failed
                        // request.
                        responseHandler.sendEmptyMessage(2);
                    }
                } else if (_packet != null && _packet.getType().equals("a001")) {
                    if (_packet.getSessionId().equals(tempPackId)) {
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------" + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject jsonObject = _packet.getRjsonObject();
                            String changeResult = jsonObject.getString("result");
                            String message = jsonObject.getString("errmsg");
                            if (changeResult.equals("1")) {
                                responseHandler.sendEmptyMessage(3);
                            } else {
                                // Message.obtain takes a message from the pool; obj carries the
                                // server's error text to case 4.
                                Message mm = Message.obtain();
                                mm.what = 4;
                                mm.obj = message;
                                responseHandler.sendMessage(mm);
                            }
                        }

                    } else {
                        responseHandler.sendEmptyMessage(2);
                    }
                } else {
                    responseHandler.sendEmptyMessage(2);
                }
            } else {
                responseHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.sendEmptyMessage(2);
        }
    }

    /* 请求响应失败的代码回调 */
    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        this.isContinue = false;
    }


    /**
     * Returns false only when fastjson throws; mSmartLockGroundSM is then not assigned and keeps
     * its earlier value.
     */
    private boolean parseBean(String json) {
        boolean z = true;
        try {
            mSmartLockGroundSM = JSON.parseObject(json, SmartLockGroundSM.class);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

}
