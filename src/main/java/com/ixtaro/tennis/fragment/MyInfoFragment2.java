/*
 * Shows the signed-in user's profile tab (avatar, nickname, gender, level, follow, fan and
 * favourite counts, account balance and coach certification status), or a signed-out placeholder
 * when no user is logged in. updateInfo posts a signed "getMyselfPage" request, parses the reply
 * into myInfoSM, copies several fields into the application's shared UserBean, and then calls
 * updateUI to render them. A reload starts from pull-to-refresh, or from onResume and
 * onHiddenChanged when the isUpdate flag is set; a "com.ixtaro.login" broadcast sets that flag.
 * onClick routes every tap to a detail screen, but only once the login check passes, and most
 * targets also need myInfoSM to be loaded. onActivityCreated must run initView before the other
 * setup steps, because those steps use the view fields it fills.
 */
package com.ixtaro.tennis.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AppSetActivity2;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.CaptureActivity;
import com.ixtaro.tennis.activity.CertificationActivity;
import com.ixtaro.tennis.activity.IMBoxActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.MyAccountActivity2;
import com.ixtaro.tennis.activity.MyActivesActivity;
import com.ixtaro.tennis.activity.MyCoursesActivity;
import com.ixtaro.tennis.activity.MyFansActivity;
import com.ixtaro.tennis.activity.MyFocusActivity;
import com.ixtaro.tennis.activity.MyInterestedGroundActivity;
import com.ixtaro.tennis.activity.MyOrder2Activity;
import com.ixtaro.tennis.activity.MyPhotoActivity;
import com.ixtaro.tennis.activity.MyVideo2Activity;
import com.ixtaro.tennis.activity.MyYuyueActivity;
import com.ixtaro.tennis.activity.config.InfoEditActivity;
import com.ixtaro.tennis.controls.dialog.LoadingDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyInfoSM;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PermissionUtils;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.view.CustomTextView;
import com.ixtaro.tennis.vp.VerticalSwipeRefreshLayout;
import com.garrotor.api.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so that one onClick method handles every tappable view,
 * dispatching on the view id.
 */
public class MyInfoFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls, so all view fields keep pointing at the
     * same widgets; onDestroy sets it back to null.
     */
    private View rootView;

    private CircleImageView headImg;
    private TextView userNameTV;
    private TextView isCoachTV;
    private TextView levelTV;
    private TextView infoTV;
    private ImageView editIV;
    private ImageView wrightIV;
    private ImageView msgIconTV;
    private ImageView userSexIV;
    private TextView attentionTV;
    private TextView fansTV;
    private TextView collectIV;
    private CustomTextView ll_account, ll_coach, ll_coachtask;

    /**
     * Shared instance handed out by getInstance; onDestroy clears it only when it still refers to
     * the fragment being destroyed.
     */
    private static MyInfoFragment2 mMyInfoFragment;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Creates the fragment on the first call and returns that same object on later calls, until
     * onDestroy clears the static field.
     */
    public static MyInfoFragment2 getInstance() {
        if (mMyInfoFragment == null) {
            mMyInfoFragment = new MyInfoFragment2();
        }
        return mMyInfoFragment;
    }

    /**
     * Stays null until the first response with result_code "0"; while it is null, every click
     * target except the notification icon does nothing.
     */
    private MyInfoSM myInfoSM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, because the same view is handed back on later calls
            // instead of being inflated again.
            rootView = inflater.inflate(R.layout.ui_fragment_myinfo2, null);
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before being returned; otherwise adding it to the new container would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initView fills the fields that init and initRefresh read, and the
        // receiver is registered last.
        super.onActivityCreated(savedInstanceState);
        initView();
        init();
        initRefresh();
        registerReceiver();
    }

    private void initView() {
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        headImg = (CircleImageView) rootView.findViewById(R.id.headImg);
        userNameTV = (TextView) rootView.findViewById(R.id.userNameTV);
        editIV = (ImageView) rootView.findViewById(R.id.editIV);
        wrightIV = (ImageView) rootView.findViewById(R.id.wrightIV);
        msgIconTV = (ImageView) rootView.findViewById(R.id.msgIconTV);
        userSexIV = (ImageView) rootView.findViewById(R.id.userSexIV);
        isCoachTV = (TextView) rootView.findViewById(R.id.isCoachTV);
        levelTV = (TextView) rootView.findViewById(R.id.levelTV);
        infoTV = (TextView) rootView.findViewById(R.id.infoTV);
        attentionTV = (TextView) rootView.findViewById(R.id.attentionTV);
        fansTV = (TextView) rootView.findViewById(R.id.fansTV);
        collectIV = (TextView) rootView.findViewById(R.id.collectIV);
        ll_account = (CustomTextView) rootView.findViewById(R.id.ll_account);
        ll_coach = (CustomTextView) rootView.findViewById(R.id.ll_coach);
        ll_coachtask = (CustomTextView) rootView.findViewById(R.id.ll_coachtask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUpdate starts true, so the first visible resume loads the profile; resetting it keeps
        // later resumes from reloading until the broadcast receiver marks the data stale again.
        if (!isHidden() && isUpdate) {
            updateInfo();
            isUpdate = false;
        }
    }

    private void init() {
        rootView.findViewById(R.id.leftIV).setOnClickListener(this);
        rootView.findViewById(R.id.scanIV).setOnClickListener(this);
        rootView.findViewById(R.id.notifictionIV).setOnClickListener(this);
        rootView.findViewById(R.id.userinfoll).setOnClickListener(this);
        rootView.findViewById(R.id.ll_attention).setOnClickListener(this);
        rootView.findViewById(R.id.ll_fans).setOnClickListener(this);
        rootView.findViewById(R.id.ll_collect).setOnClickListener(this);
        rootView.findViewById(R.id.ll_order).setOnClickListener(this);
        rootView.findViewById(R.id.ll_course).setOnClickListener(this);
        rootView.findViewById(R.id.ll_activity).setOnClickListener(this);
        rootView.findViewById(R.id.ll_video).setOnClickListener(this);
        rootView.findViewById(R.id.ll_photos).setOnClickListener(this);
        editIV.setOnClickListener(this);
        headImg.setOnClickListener(this);
        ll_account.setOnClickListener(this);
        ll_coach.setOnClickListener(this);
        ll_coachtask.setOnClickListener(this);
    }

    /**
     * The spinner cycles through the four given colours; a pull calls updateInfo, which always
     * ends the spinner, either directly when logged out or in onAfter once the request ends.
     */
    public void initRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources()
                .getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap has no effect unless MyApplication's isLoad check returns true for the hosting
        // activity.
        if (MyApplication.getInstance().isLoad(getActivity(), true)) {
            switch (v.getId()) {
                case R.id.headImg:
                    if (myInfoSM != null) {
                        // With no avatar images there is nothing to show, so the tap is ignored.
                        if (myInfoSM.imgArray == null || myInfoSM.imgArray.size() == 0) {
                            return;
                        }
                        ArrayList<String> mImages = new ArrayList<>();

                        // Only the first source image is passed, as a one-item list opened at
                        // index 0.
                        mImages.add(myInfoSM.srcImgArray.get(0));
                        Intent headintent = new Intent(getActivity(), LookGalleryActivity.class);
                        headintent.putExtra("images", mImages);
                        headintent.putExtra("lookIndex", 0);
                        headintent.putExtra("whoseImage", "ta");
                        headintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(headintent);
                    }
                    break;
                case R.id.userinfoll:
                    if (myInfoSM != null) {

                    }
                    break;
                case R.id.editIV:
                    if (myInfoSM != null) {
                        Intent editIntent = new Intent(getActivity(), InfoEditActivity.class);
                        startActivity(editIntent);
                    }
                    break;
                case R.id.ll_attention:
                    if (myInfoSM != null) {
                        Intent focus_desIntent = new Intent(getActivity(), MyFocusActivity.class);
                        startActivity(focus_desIntent);
                    }
                    break;
                case R.id.ll_fans:
                    if (myInfoSM != null) {
                        Intent fans_desIntent = new Intent(getActivity(), MyFansActivity.class);
                        startActivity(fans_desIntent);
                    }
                    break;
                case R.id.ll_collect:
                    if (myInfoSM != null) {
                        Intent interest_desIntent = new Intent(getActivity(), MyInterestedGroundActivity.class);
                        startActivity(interest_desIntent);
                    }
                    break;
                case R.id.ll_account:
                    if (myInfoSM != null) {
                        Intent caaountintent = new Intent(getActivity(), MyAccountActivity2.class);
                        startActivity(caaountintent);
                    }
                    break;
                case R.id.ll_order:
                    if (myInfoSM != null) {
                        Intent order_desIntent = new Intent(getActivity(), MyOrder2Activity.class);
                        startActivity(order_desIntent);
                    }
                    break;
                case R.id.ll_course:
                    if (myInfoSM != null) {
                        Intent courIntent = new Intent(getActivity(), MyCoursesActivity.class);
                        startActivity(courIntent);
                    }
                    break;
                case R.id.ll_activity:
                    if (myInfoSM != null) {
                        Intent actIntent = new Intent(getActivity(), MyActivesActivity.class);
                        startActivity(actIntent);
                    }
                    break;
                case R.id.ll_video:
                    if (myInfoSM != null) {
                        Intent videoinintent = new Intent(getActivity(), MyVideo2Activity.class);
                        startActivity(videoinintent);
                    }
                    break;
                case R.id.ll_photos:
                    if (myInfoSM != null) {
                        Intent photointent = new Intent(getActivity(), MyPhotoActivity.class);
                        startActivity(photointent);
                    }
                    break;
                case R.id.ll_coach:
                    if (myInfoSM != null) {
                        Intent cintent = new Intent(getActivity(), CertificationActivity.class);
                        // Sends the current certification status to the certification screen so it
                        // can reflect it.
                        cintent.putExtra("coachCredential", myInfoSM.coachCredential);
                        startActivity(cintent);
                    }
                    break;
                case R.id.ll_coachtask:
                    if (myInfoSM != null) {
                        Intent yuyueIntent = new Intent(getActivity(), MyYuyueActivity.class);
                        startActivity(yuyueIntent);
                    }
                    break;
                case R.id.leftIV:
                    if (myInfoSM != null) {
                        Intent setIntent = new Intent(getActivity(), AppSetActivity2.class);
                        startActivity(setIntent);
                    }
                    break;
                case R.id.notifictionIV:
                    // Clears the global unread count and hides the badge before opening the
                    // message box; unlike the other targets, this one does not need myInfoSM.
                    AppContext.imMsgNum = 0;
                    msgIconTV.setVisibility(View.GONE);
                    Intent intent1 = new Intent(getActivity(), IMBoxActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.scanIV:
                    if (myInfoSM != null) {
                        // Uses request code 4; the capture screen opens only inside the grant
                        // callback, so nothing starts if the permission is refused.
                        PermissionUtils.requestPermission(getActivity(), 4, new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Intent captureIntent = new Intent(getActivity(), CaptureActivity.class);
                                startActivity(captureIntent);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Resets every profile widget to signed-out defaults: default avatar, placeholder name, all
     * counts "0", balance "¥0.00", the apply-for-certification label and a hidden coach task row.
     * It is called when the login check fails and when the server answers with any code other than
     * "0".
     */
    private void noLoginUI() {
        headImg.setImageResource(R.drawable.back_default_cicle);
        userNameTV.setText("未登录");
        userSexIV.setVisibility(View.GONE);
        infoTV.setVisibility(View.VISIBLE);
        levelTV.setVisibility(View.GONE);
        isCoachTV.setVisibility(View.GONE);
        editIV.setVisibility(View.GONE);
        wrightIV.setVisibility(View.VISIBLE);
        attentionTV.setText("0");
        fansTV.setText("0");
        collectIV.setText("0");

        ll_account.setRightTv("¥0.00", "");
        ll_coach.setBottomLine("#eeeeee");
        ll_coach.setRightTv("申请认证", "#999999");
        ll_coachtask.setVisibility(View.GONE);
    }

    /**
     * Dirty flag: true at start and after each broadcast, and set back to false by onResume or
     * onHiddenChanged once they call updateInfo. Pull-to-refresh does not read or change it.
     */
    private boolean isUpdate = true;

    /**
     * Renders myInfoSM into the widgets and does nothing while it is null.
     */
    private void updateUI() {
        if (myInfoSM != null) {
            // The avatar loads asynchronously from the first source image and falls back to the
            // default drawable on failure; with no images, the default is set at once.
            if (myInfoSM.imgArray != null && myInfoSM.imgArray.size() > 0) {

                ImageLoaderFactory.loadImage(myInfoSM.srcImgArray.get(0), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        headImg.setImageResource(R.drawable.back_default_cicle);

                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        headImg.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String url, View view) {
                    }
                });
            } else {
                headImg.setImageResource(R.drawable.back_default_cicle);
            }
            userNameTV.setText(myInfoSM.nickname);
            userSexIV.setVisibility(View.VISIBLE);
            // Gender "0" shows the female icon and "1" shows the male icon; any other value,
            // including null, hides the icon.
            if ("0".equals(myInfoSM.gender)) {
                userSexIV.setImageResource(R.drawable.icon_female);
            } else if ("1".equals(myInfoSM.gender)) {
                userSexIV.setImageResource(R.drawable.icon_male);
            } else {
                userSexIV.setVisibility(View.GONE);
            }
            infoTV.setVisibility(View.GONE);
            levelTV.setVisibility(View.VISIBLE);
            // The coach badge shows only when type is "1".
            isCoachTV.setVisibility("1".equals(myInfoSM.type) ? View.VISIBLE : View.GONE);
            // For example, a level of "3" displays as "Lv 3".
            levelTV.setText("Lv " + myInfoSM.level);
            editIV.setVisibility(View.VISIBLE);
            wrightIV.setVisibility(View.GONE);
            attentionTV.setText(myInfoSM.focused);
            fansTV.setText(myInfoSM.fans);
            collectIV.setText(myInfoSM.ground_love);

            // Stores the followed count in preferences so it can be read elsewhere.
            PreferenceUtils.saveFouceNum(getActivity(), myInfoSM.focused);

            // The balance string is shown after a currency sign, so "12.50" becomes "¥12.50".
            ll_account.setRightTv("¥" + myInfoSM.account_total, "");
            ll_coach.setBottomLine("#eeeeee");
            // Hidden by default and made visible again only in the certified branch below.
            ll_coachtask.setVisibility(View.GONE);

            // Credential "1" shows a red pending label and "2" shows a green certified label,
            // reveals the coach task row and changes the account row's divider colour; any other
            // value shows the grey apply label.
            if ("1".equals(myInfoSM.coachCredential)) {
                ll_coach.setRightTv("等待审核", "#ff5252");
            } else if ("2".equals(myInfoSM.coachCredential)) {
                ll_coach.setRightTv("已认证", "#45b649");
                ll_coachtask.setVisibility(View.VISIBLE);

                ll_account.setBottomLine("#dcdcdc");
            } else {
                ll_coach.setRightTv("申请认证", "#999999");
            }

            // Shows the message badge only while the global unread count is above zero.
            msgIconTV.setVisibility(AppContext.imMsgNum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When logged out, it shows the placeholder and stops the spinner without any network call;
     * otherwise it posts the profile request, and the callbacks below update the UI.
     */
    public void updateInfo() {
        if (!MyApplication.getInstance().isLoad(getActivity(), true)) {
            noLoginUI();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The payload holds the login name and an MD5 device id; sign is computed over exactly the
        // same datas string that is sent, together with the method name, so the two must change
        // together.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(getActivity()));
        Map<String, String> params = new HashMap<>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMyselfPage"));
        params.put("method", "getMyselfPage");
        // The loading dialog shown here is dismissed in onAfter, whatever the result.
        showDialog();
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // result_code "0" means success; "2" clears the stored user and shows the
                    // signed-out UI; any other code shows the signed-out UI and toasts the
                    // server's result_msg.
                    if ("0".equals(code)) {

                        myInfoSM = JSONUtil.parseObject(result.getString("result_data"), MyInfoSM.class);
                        UserBean userBean = MyApplication.getInstance().getUserBean();

                        // Copies the fresh profile fields into the shared UserBean and stores it
                        // back; the head URL is overwritten only when at least one source image
                        // exists.
                        userBean.isSign = myInfoSM.isSign;
                        userBean.coachCredential = myInfoSM.coachCredential;
                        if (myInfoSM.srcImgArray.size() > 0) {
                            userBean.mHeadUrl = myInfoSM.srcImgArray.get(0);
                        }
                        userBean.nickname = myInfoSM.nickname;
                        userBean.type = myInfoSM.type;
                        userBean.weixinflag = myInfoSM.weixinflag;
                        MyApplication.getInstance().setUserBean(userBean);

                        updateUI();

                    } else if ("2".equals(code)) {

                        MyApplication.getInstance().clearUser();
                        noLoginUI();
                    } else {
                        noLoginUI();
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the reply, such as malformed JSON or
                    // missing fields, ends here: a generic failure toast is shown and the current
                    // UI is left unchanged.
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs once the request has finished, so the spinner and the dialog are cleared on
                // both success and error.
                mSwipeRefreshLayout.setRefreshing(false);
                dismissDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only shows a toast; clearing the spinner and the dialog is left to onAfter.
                UI.showIToast(getActivity(), "服务器数据异常");
            }

        });
    }

    private void showDialog() {
        // Does nothing when the host activity is finishing, so no dialog is shown on a closing
        // window.
        if (getActivity().isFinishing())
            return;
        // Reuses the hosting activity's dialog, which requires the host to be a BaseActivity for
        // this cast to succeed.
        LoadingDialog loadDialog = ((BaseActivity) getActivity()).loadDialog;
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    private void dismissDialog() {
        // Also checks for a null activity, since the network callback can arrive after the
        // fragment has been detached.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        LoadingDialog loadDialog = ((BaseActivity) getActivity()).loadDialog;
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!MyApplication.getInstance().isLoad(getActivity(), true)) {
                noLoginUI();
                return;
            }
            // Reloads only when the data has been marked stale, matching the rule used in
            // onResume.
            if (isUpdate) {
                updateInfo();
                isUpdate = false;
            }
        }
    }

    /**
     * Reacts to "com.ixtaro.login" broadcasts by marking the profile stale; the reload itself
     * happens on the next resume or show, not here.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isUpdate = true;
            // When update_type is missing it defaults to 1, so only an explicit 0 also asks the
            // host MenuActivity to run updatePosition.
            int infoType = intent.getIntExtra("update_type", 1);
            if (infoType == 0) {
                ((MenuActivity) getActivity()).updatePosition();
            }

        }
    };

    /**
     * Registers with the hosting activity in onActivityCreated; UnRegisterReceiver removes the
     * same receiver object in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixtaro.login");
        getActivity().registerReceiver(myReceiver, filter);
    }

    private void UnRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixtaro.login");
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, drops the cached view so a new fragment inflates again, and
        // clears the shared instance so the next getInstance call creates a new fragment.
        super.onDestroy();
        UnRegisterReceiver();
        rootView = null;
        // The identity check keeps a destroyed old instance from clearing a newer shared one.
        if (mMyInfoFragment == this) {
            mMyInfoFragment = null;
        }
    }
}
