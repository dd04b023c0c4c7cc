/*
 * Shows the signed-in user's profile page: head photo, gallery strip, level badge, counters and a
 * WeChat binding label, all filled from one MyInfoSM that updateInfo fetches and updateUI draws. A
 * reload starts on pull-to-refresh, or from onResume and onHiddenChanged while the isUpdate flag
 * is set; a login broadcast sets that flag again. Taps on the rows open other activities. Picked
 * or photographed images go through onActivityResult, optional cropping, updateFile and updateImg,
 * which ends by calling updateInfo. WeChat binding runs toWXShouquan, then WXLogin on a later
 * resume once AppContext.isWX is set, then WXUserInfo and bindTId, passing the token through
 * WxAccessTokenKeeper slot 0.
 */
package com.ixtaro.tennis.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AlertSelfDescriptionActivity;
import com.ixtaro.tennis.activity.AppSetActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.CaptureActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.MyFansActivity;
import com.ixtaro.tennis.activity.MyFocusActivity;
import com.ixtaro.tennis.activity.MyInterestedGroundActivity;
import com.ixtaro.tennis.activity.MyMenuActivity;
import com.ixtaro.tennis.activity.MyOrder2Activity;
import com.ixtaro.tennis.activity.MyPushActivesActivity;
import com.ixtaro.tennis.activity.MyVideo2Activity;
import com.ixtaro.tennis.activity.MyYuyueActivity;
import com.ixtaro.tennis.activity.TaCommentActivity;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.dialog.LoadingDialog;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.MyInfoSM;
import com.ixtaro.tennis.sm.UpdateImgSM;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.AppUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PermissionUtils;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.VerticalSwipeRefreshLayout;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinInfoSM;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.PhotoUtils;
import com.garrotor.api.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 已停用
 * */
@Deprecated
public class MyInfoFragment extends Fragment implements View.OnClickListener, IImageClickListener {

    /**
     * Shared instance handed out by getInstance; it is created on the first call and reused
     * afterwards.
     */
    private static MyInfoFragment mMyInfoFragment;

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view tree and the fields bound in init keep pointing at the views on screen.
     */
    private View rootView;

    private RelativeLayout myBaseInfoLayout;/* 我的基本资料 */

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts true so the first visible onResume loads the profile. It is cleared after each load
     * and set again only by myReceiver, so ordinary resumes do not refetch.
     */
    private boolean isUpdate = true;

    /**
     * Pull-to-refresh always refetches, whatever isUpdate holds. updateInfo turns the spinner off
     * when its request finishes, or at once when no user is logged in.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            updateInfo();
        }
    };

    private LinearLayout MyFocusLayout;/* 我关注的 */

    private LinearLayout MyFansLayout;/* 粉丝圈 */

    private LinearLayout MyInterestGroundsLayout;/* 兴趣场地 */

    /**
     * imgLayout holds the gallery thumbnails that updateUI rebuilds. ageLayout is passed with the
     * gender to ToolsUtils.setSex.
     */
    private LinearLayout imgLayout, ageLayout;

    /**
     * A tap here marks the next picked image as a gallery image rather than a head photo.
     */
    private RelativeLayout addImgLayout;

    private RelativeLayout selfNoteLayout;/* 自我描述 */

    private LinearLayout MyYuyueLayout;/* 我的预约 */

    private RelativeLayout MyOrderLayout;/* 我的订单 */

    private RelativeLayout MyPublishLayout;/* 我的发布 */

    private RelativeLayout bindLayout;/* 第3方绑定 */

    private RelativeLayout mRlSetting;/* 设置 */

    private TextView NickNameTV;

    private TextView userTypeIV; /* 球友-教练 */

    private TextView qianyueIV, renzhengIV;

    private ImageView myHeadPhotoIV, ageIV, abilityIV, qq_iconIV, weibo_iconIV; /* 我的头像 */
    private TextView weixin_iconIV; /* 微信绑定 */

    private TextView ageTV, MyAccountTV, // 我的账户
            TiXianTV, // 提现
            selfNoteTV, // 自我描述
            YuyueUntrearedTV, InterestGroundNumTV, // 兴趣场地数量
            MyFocusNumTV, // 关注数量
            MyFansNumTV, // 粉丝数量
            OrderNumTV, // 订单数
            goodTV; // 好评度

    /**
     * Last profile from a successful getMyselfPage call. It stays null until then, and most cases
     * in onClick do nothing while it is null.
     */
    private MyInfoSM myInfoSM;

    /**
     * Set true by a tap on the head photo and false by a tap on the add-image row.
     * onActivityResult uses it to choose between cropping and direct upload, and updateImg sends
     * it as type "0" or "1".
     */
    private boolean isUploadHeadPhoto;


    /**
     * Returns the instance cached in mMyInfoFragment, creating it on first use.
     */
    public static MyInfoFragment getInstance() {
        if (mMyInfoFragment == null) {
            mMyInfoFragment = new MyInfoFragment();
        }
        return mMyInfoFragment;
    }

    /**
     * Bound in initTitleBar; its left action opens the share-and-scan popup.
     */
    public TitleBarView titleBar;

    /**
     * Root of the share-and-scan popup. showInfoMorePop builds it and infoMorePop once, and both
     * are reused on later calls.
     */
    private View infoMoreView;
    /**
     * Created in showInfoMorePop and shown by the title bar's left action. Its own key and touch
     * listeners dismiss it, as do the share and scan cases in onClick.
     */
    public PopupWindow infoMorePop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_fragment_my_info, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init binds every view and listener before initTitleBar configures the
        // bar. The receiver registered last is removed again in onDestroy.
        init();
        initTitleBar();
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment refreshes here. A hidden one waits for onHiddenChanged(false),
        // which runs the same isUpdate check.
        if (!isHidden()) {
            if (isUpdate) {
                // isUpdate is cleared as soon as the request starts, not when it succeeds. After a
                // failed load, only pull-to-refresh or a new login broadcast starts another fetch.
                updateInfo();
                isUpdate = false;
            }
            // AppContext.isWX is consumed here. It is cleared before WXLogin runs, so each time it
            // is set the code exchange runs once, even if the fragment resumes again before the
            // request returns.
            if (AppContext.isWX) {
                AppContext.isWX = false;
                WXLogin();
            }
        }
    }

    private void init() {
        // Looks up every view that updateUI, noLoginUI and onClick use later, so it must run
        // before any of them; onActivityCreated calls it first.
        myBaseInfoLayout = (RelativeLayout) rootView.findViewById(R.id.myBaseInfoLayout);
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.myinfofragment);
        ageLayout = (LinearLayout) rootView.findViewById(R.id.ageLayout);
        MyFocusLayout = (LinearLayout) rootView.findViewById(R.id.MyFocusLayout);
        MyFansLayout = (LinearLayout) rootView.findViewById(R.id.MyFansLayout);
        MyInterestGroundsLayout = (LinearLayout) rootView
                .findViewById(R.id.MyInterestGroundsLayout);
        imgLayout = (LinearLayout) rootView.findViewById(R.id.imgLayout);
        addImgLayout = (RelativeLayout) rootView.findViewById(R.id.addImgLayout);
        selfNoteLayout = (RelativeLayout) rootView.findViewById(R.id.selfNoteLayout);
        MyYuyueLayout = (LinearLayout) rootView.findViewById(R.id.MyYuyueLayout);
        MyOrderLayout = (RelativeLayout) rootView.findViewById(R.id.MyOrderLayout);
        MyPublishLayout = (RelativeLayout) rootView.findViewById(R.id.MyPublishLayout);
        bindLayout = (RelativeLayout) rootView.findViewById(R.id.bindLayout);
        mRlSetting = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        NickNameTV = (TextView) rootView.findViewById(R.id.NickNameTV);
        userTypeIV = (TextView) rootView.findViewById(R.id.tv_userType);
        myHeadPhotoIV = (ImageView) rootView.findViewById(R.id.myHeadPhotoIV);
        abilityIV = (ImageView) rootView.findViewById(R.id.abilityIV);
        ageIV = (ImageView) rootView.findViewById(R.id.ageIV);
        renzhengIV = (TextView) rootView.findViewById(R.id.tv_rz);
        qianyueIV = (TextView) rootView.findViewById(R.id.tv_qy);
        ageTV = (TextView) rootView.findViewById(R.id.ageTV);
        MyAccountTV = (TextView) rootView.findViewById(R.id.MyAccountTV);
        TiXianTV = (TextView) rootView.findViewById(R.id.TiXianTV);
        selfNoteTV = (TextView) rootView.findViewById(R.id.selfNoteTV);
        YuyueUntrearedTV = (TextView) rootView.findViewById(R.id.YuyueUntrearedTV);
        OrderNumTV = (TextView) rootView.findViewById(R.id.OrderNumTV);
        goodTV = (TextView) rootView.findViewById(R.id.goodTV);
        InterestGroundNumTV = (TextView) rootView.findViewById(R.id.InterestGroundNumTV);
        MyFocusNumTV = (TextView) rootView.findViewById(R.id.MyFocusNumTV);
        MyFansNumTV = (TextView) rootView.findViewById(R.id.MyFansNumTV);
        weibo_iconIV = (ImageView) rootView.findViewById(R.id.weibo_iconIV);
        qq_iconIV = (ImageView) rootView.findViewById(R.id.qq_iconIV);
        weixin_iconIV = (TextView) rootView.findViewById(R.id.weixin_iconIV);
        // Every view registered here routes to onClick, which dispatches on the view id. The two
        // popup items are registered separately in showInfoMorePop.
        myHeadPhotoIV.setOnClickListener(this);
        myBaseInfoLayout.setOnClickListener(this);
        MyFocusLayout.setOnClickListener(this);
        MyFansLayout.setOnClickListener(this);
        MyInterestGroundsLayout.setOnClickListener(this);
        addImgLayout.setOnClickListener(this);
        selfNoteLayout.setOnClickListener(this);
        MyYuyueLayout.setOnClickListener(this);
        MyOrderLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        MyPublishLayout.setOnClickListener(this);
        rootView.findViewById(R.id.MyVideoLayout).setOnClickListener(this);
        mRlSetting.setOnClickListener(this);

        // Four colours that the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );
        // initRefresh needs mSwipeRefreshLayout to be bound already, so it stays after the lookups
        // above.
        initRefresh();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) rootView.findViewById(R.id.titleBar);
        titleBar.setTitle("我的");
        titleBar.setLeftIconIsVisibile(true);
        titleBar.setLeftIconIV(R.drawable.selector_top_navigation_news);
        titleBar.setCenterCityVisibility(View.GONE);
        titleBar.setRightVisibility(View.GONE);
        titleBar.setIMBoxVisibility(View.VISIBLE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                // showInfoMorePop must run before showAsDropDown, because the popup only exists
                // after its first call; later taps reuse the same popup under the bar's left area.
                showInfoMorePop();
                infoMorePop.showAsDropDown(titleBar.leftLayout);
            }

            @Override
            public void center(boolean cityOpen) {
            }
        });
    }


    /**
     * 下拉刷新
     */
    public void initRefresh() {
        // The pull gesture goes to onRefreshListener, which calls updateInfo.
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // 设置进度条的偏移位置
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
    }

    /**
     * Resets the profile area for a logged-out state. The gallery strip is emptied, the text
     * fields are blanked and the description label keeps only its prefix. The level badge, the
     * type label and the order and rating counters are left as they were.
     */
    private void noLoginUI() {
        imgLayout.removeAllViews();
        ImageLoaderFactory.displayCircleImage(getActivity(), "", myHeadPhotoIV);
        selfNoteTV.setText("自我描述：");
        NickNameTV.setText("");
        MyAccountTV.setText("");
        MyFansNumTV.setText("");
        weixin_iconIV.setText("");
        MyFocusNumTV.setText("");
        InterestGroundNumTV.setText("");
    }

    private void updateUI() {
        // Does nothing until updateInfo has stored a profile. The user type is read from the
        // UserBean in MyApplication, which updateInfo refreshes from the same response just before
        // calling here.
        if (myInfoSM != null) {

            // Coach-only elements are hidden first, so a reload for a non-coach never keeps them
            // visible from an earlier coach profile.
            MyYuyueLayout.setVisibility(View.GONE);
            renzhengIV.setVisibility(View.GONE);
            qianyueIV.setVisibility(View.GONE);
            // Type "0" shows the player label and "1" shows the coach label plus the appointments
            // row. Type "2" sets only a background image with empty text, and any other value
            // leaves the label as it was.
            if (MyApplication.getInstance().getUserBean().type.equals("0")) {
                userTypeIV.setBackgroundResource(R.drawable.shape_orange_simple_stroke);
                userTypeIV.setText(R.string.ball_friend);
                userTypeIV.setSelected(false);
            } else if (MyApplication.getInstance().getUserBean().type.equals("1")) {
                userTypeIV.setBackgroundResource(R.drawable.shape_green_simple_stroke);
                userTypeIV.setText(R.string.coach);
                userTypeIV.setSelected(true);
                MyYuyueLayout.setVisibility(View.VISIBLE);
            } else if (MyApplication.getInstance().getUserBean().type.equals("2")) {
                userTypeIV.setBackgroundResource(R.drawable.user_weixin_icon);
                userTypeIV.setText("");
            }

            // Index 0 of imgArray is the head photo; the remaining entries fill the gallery strip
            // below.
            if (myInfoSM.imgArray != null && myInfoSM.imgArray.size() > 0) {
                ImageLoaderFactory.displayCircleImage(myInfoSM.imgArray.get(0), myHeadPhotoIV);
            }
            // The strip is rebuilt from scratch on every update, so thumbnails from a previous
            // load do not pile up.
            imgLayout.removeAllViews();
            for (int i = 1; i < myInfoSM.imgArray.size(); i++) {
                // Each IImage keeps its 1-based position i, and galleryClick subtracts 1 from it
                // to find the full-size image. All items get weight 1, so they share the strip's
                // width evenly.
                IImage img = new IImage(getActivity(), i, myInfoSM.imgArray.get(i));
                img.setListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.gravity = Gravity.CENTER_VERTICAL;
                img.setLayoutParams(params);
                imgLayout.addView(img);
            }
            ageTV.setText(myInfoSM.age);
            ToolsUtils.setSex(myInfoSM.gender, ageLayout, ageIV);
            // For coaches only, each badge shows when its flag is exactly "0" and hides for any
            // other value.
            if (MyApplication.getInstance().getUserBean().type.equals("1")) {
                if (myInfoSM.isAuth.equals("0")) {
                    renzhengIV.setVisibility(View.VISIBLE);
                } else {
                    renzhengIV.setVisibility(View.GONE);
                }
                if (myInfoSM.isSign.equals("0")) {
                    qianyueIV.setVisibility(View.VISIBLE);
                } else {
                    qianyueIV.setVisibility(View.GONE);
                }
            }

            // Once-per-version prompt: the version code that last showed the prompt is stored
            // under "isShowLeve". For example, stored 12 with version 13 installed shows the popup
            // and stores 13. Later checks compare 13 < 13 and stay quiet until version 14.
            int code = PreferenceUtils.getIntValue(getActivity(), "isShowLeve");

            if (code < AppUtils.getVersionCode(getActivity())) {// 每个新版本只提示一次
                showNotifyRzPop();
                PreferenceUtils.saveIntValue(getActivity(), "isShowLeve", AppUtils.getVersionCode(getActivity()));
            }

            // The badge is bright only when levelConfirm is exactly "1"; null or any other value
            // gives the grey set.
            setLevel("1".equals(myInfoSM.levelConfirm), myInfoSM.level);

            selfNoteTV.setText("自我描述：" + myInfoSM.description);
            NickNameTV.setText(myInfoSM.nickname);

            // The red span starts at index 5, the "¥" after the five-character prefix. For
            // example, account_total "12.50" gives an 11-character string, and the span from 5 to
            // 11 colours "¥12.50".
            String accountString = "账户金额：¥" + myInfoSM.account_total;
            SpannableString msp = new SpannableString(accountString);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, accountString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyAccountTV.setText(msp);
            OrderNumTV.setText(myInfoSM.order);
            // A null or empty appointment count hides the badge. Otherwise "0" hides it, 1 to 99
            // show the number as sent, and larger counts show "99+", so "150" displays "99+". A
            // non-numeric value makes Integer.valueOf throw, and the exception lands in the catch
            // of updateInfo's onSuccess.
            if (!TextUtils.isEmpty(myInfoSM.appointment)) {
                int appointNum = Integer.valueOf(myInfoSM.appointment);
                if (appointNum == 0) {
                    YuyueUntrearedTV.setVisibility(View.GONE);
                } else if (appointNum > 0 && appointNum <= 99) {
                    YuyueUntrearedTV.setVisibility(View.VISIBLE);
                    YuyueUntrearedTV.setText(myInfoSM.appointment);
                } else {
                    YuyueUntrearedTV.setVisibility(View.VISIBLE);
                    YuyueUntrearedTV.setText("99+");
                }
            } else {
                YuyueUntrearedTV.setVisibility(View.GONE);
            }
            // The rating ratio becomes a whole percent by truncation. For example, "0.956" gives
            // 95.6, the int cast makes 95, and "95%" is shown. A null or non-numeric value throws
            // and is caught in updateInfo's onSuccess.
            goodTV.setText((int) (Double.valueOf(myInfoSM.comment) * 100) + "%");
            InterestGroundNumTV.setText(myInfoSM.ground_love);
            MyFocusNumTV.setText(myInfoSM.focused);
            PreferenceUtils.saveFouceNum(getActivity(), myInfoSM.focused);
            MyFansNumTV.setText(myInfoSM.fans);
            // weixinflag "1" blanks the WeChat label. Any other value, including the "0" that
            // bindTId stores after a successful bind, shows the WeChat string.
            if (myInfoSM.weixinflag.equals("1")) {
                weixin_iconIV.setText("");
            } else {
                weixin_iconIV.setText(R.string.weixin);
            }
        }
    }

    /**
     * Maps the level text to one of seven badge images in each set. "5.0" down to "2.5" in half
     * steps give images 07 to 02, and anything else, such as "2.0", falls through to 01. The match
     * is exact text, so "4" does not match "4.0". isBright chooses the bright set or the grey set.
     */
    private void setLevel(boolean isBright, String level) {

        if (isBright) {

            if (level.equals("5.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_07);
            } else if (level.equals("4.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_06);
            } else if (level.equals("4.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_05);
            } else if (level.equals("3.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_04);
            } else if (level.equals("3.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_03);
            } else if (level.equals("2.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_02);
            } else {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_bright_01);
            }
        } else {
            if (level.equals("5.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_07);
            } else if (level.equals("4.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_06);
            } else if (level.equals("4.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_05);
            } else if (level.equals("3.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_04);
            } else if (level.equals("3.0")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_03);
            } else if (level.equals("2.5")) {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_02);
            } else {
                abilityIV.setBackgroundResource(R.drawable.my_ability_level_set_ash_01);
            }
        }
    }

    /**
     * 获取球友信息
     */
    public void updateInfo() {
        // When MyApplication.isLoad returns false, the else branch blanks the page and stops the
        // spinner without sending any request.
        if (MyApplication.getInstance().isLoad(getActivity(), true)) {
            // The request format is shared with updateImg and bindTId. The JSON payload goes under
            // "datas", "sign" is computed by CommonUtil.sign from the same payload text and the
            // method name, and "method" names the server operation.
            JSONObject dataObject = new JSONObject();
            dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
            dataObject.put("deviceId", Utils.getDeviceIdMd5(getActivity()));

            Map<String, String> params = new HashMap<String, String>();
            params.put("datas", dataObject.toJSONString());
            params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMyselfPage"));
            params.put("method", "getMyselfPage");

            // showDialog pairs with dismissDialog in onAfter. OkGo runs onAfter once the request
            // ends, whether it succeeded or failed, and onAfter also stops the pull-to-refresh
            // spinner.
            showDialog();
            HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject result = JSON.parseObject(s);
                        String code = result.getString("result_code");
                        // result_code "0" stores and shows the profile. "2" clears the stored user
                        // and shows the logged-out page. Any other code shows the logged-out page
                        // along with the server's result_msg.
                        if ("0".equals(code)) {
                            myInfoSM = JSONUtil.parseObject(result.getString("result_data"), MyInfoSM.class);
                            // The UserBean is updated before updateUI, because updateUI, shareToWX
                            // and the bind case in onClick read the type, nickname or weixinflag
                            // from MyApplication, not from myInfoSM. The head URL is taken from
                            // srcImgArray, while the page's circle image comes from imgArray.
                            UserBean userBean = MyApplication.getInstance().getUserBean();
                            userBean.isSign = myInfoSM.isSign;
                            // Only a non-empty list replaces mHeadUrl; an empty list keeps the
                            // previous URL.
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
                        UI.showIToast(getActivity(), "获取数据失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);
                    mSwipeRefreshLayout.setRefreshing(false);
                    dismissDialog();
                }
            });
        } else {
            noLoginUI();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("******resultCode******" + resultCode);
        // Only RESULT_OK results are handled; a cancelled editor, picker or camera changes
        // nothing.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                // Result of AlertSelfDescriptionActivity, which onClick starts with code 10. The
                // new text replaces myInfoSM.description and the label locally; no request is sent
                // from here.
                case 10:
                    if (data.hasExtra("content")) {
                        myInfoSM.description = data.getStringExtra("content");
                        selfNoteTV.setText("自我描述：" + myInfoSM.description);
                    }
                    break;
                // For a head photo, the picked file goes to the intent from
                // PhotoUtils.createPhotoPick with 250 and 250, and that result returns under code
                // 102. For a gallery image, the file goes through PhotoUtils.resizeBitmap with 270
                // and 480, is saved, and is uploaded at once.
                case 100: // 相册
                    Uri uri = data.getData();
                    if (uri != null) {
                        String newFilePath = PhotoUtils.getFilePath(uri, getActivity());
                        String path;
                        if (isUploadHeadPhoto) {
                            // 启动裁剪
                            Intent albumIntent = PhotoUtils.createPhotoPick(getActivity(), newFilePath, 250, 250);
                            startActivityForResult(albumIntent, 102);
                        } else {
                            path = FileUtils.saveBitmap(getActivity(),
                                    PhotoUtils.resizeBitmap(newFilePath, 270, 480));
                            updateFile(path); // 上传图片
                        }
                    }
                    break;
                case 101: // 拍照
                    // This branch does not read data. The camera's file path comes from
                    // YD8API.PaizhaoPath, which is cleared right after reading, so a later result
                    // cannot pick up the same path.
                    String newFilePath = YD8API.PaizhaoPath;
                    YD8API.PaizhaoPath = null;
                    if (isUploadHeadPhoto) {
                        // 启动裁剪
                        Intent cameraIntent = PhotoUtils.createPhotoPick(getActivity(), newFilePath, 250, 250);
                        startActivityForResult(cameraIntent, 102);
                    } else {
                        String path = FileUtils.saveBitmap(getActivity(),
                                PhotoUtils.resizeBitmap(newFilePath, 270, 480));
                        updateFile(path); // 上传图片
                    }
                    break;

                // The crop result carries the image as a Bitmap under the "data" extra. It is
                // saved to a file and uploaded like the others, and isUploadHeadPhoto is still
                // true, so updateImg sends it as a head photo.
                case 102: // 裁剪完成
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            String path = FileUtils.saveBitmap(getActivity(), photo);
                            updateFile(path); // 上传头像
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (MyApplication.getInstance().isLoad(getActivity(), true)) {
            Intent intent;
            switch (v.getId()) {
                // Opens the received-comments list for the logged-in user's login name, with
                // "fromTab" set to "0".
                case R.id.TaCommentLayout:// 球友收到的评价
                    if (myInfoSM != null) {
                        intent = new Intent(getActivity(), TaCommentActivity.class);
                        intent.putExtra("username", MyApplication.getInstance().getUserBean().login_name);
                        intent.putExtra("fromTab", "0");
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.myBaseInfoLayout:// 个人资料
                    if (myInfoSM != null) {
                        // Passes the nickname, the auth flag and four counters from the loaded
                        // profile to MyMenuActivity as extras.
                        intent = new Intent(getActivity(), MyMenuActivity.class);
                        intent.putExtra("nickname", myInfoSM.nickname);
                        intent.putExtra("isRz", myInfoSM.isAuth);

                        intent.putExtra("mypushNum", myInfoSM.activities);
                        intent.putExtra("myjoinNum", myInfoSM.courses);
                        intent.putExtra("blackNum", myInfoSM.black_list);
                        intent.putExtra("taCommentNum", myInfoSM.commentNum);

                        getActivity().startActivity(intent);
                    }
                    break;

                case R.id.selfNoteLayout:// 自我描述
                    if (myInfoSM != null) {
                        Intent self_desIntent = new Intent(getActivity(), AlertSelfDescriptionActivity.class);
                        self_desIntent.putExtra("des", myInfoSM.description);
                        // Started for a result so that case 10 in onActivityResult can pick up the
                        // edited text.
                        startActivityForResult(self_desIntent, 10);
                    }
                    break;

                case R.id.bindLayout:// 点击微信弹出绑定界面
                    if (myInfoSM != null) {
                        // Here "0" means already bound, the same value bindTId stores after a
                        // successful bind. Otherwise, a token cached in WxAccessTokenKeeper slot 0
                        // is bound directly, and without one the WeChat authorization flow starts.
                        if ("0".equals(MyApplication.getInstance().getUserBean().weixinflag)) {
                            UI.showIToast(getActivity(), "已绑定微信");
                        } else {
                            if (YD8API.mWX.isWXAppExits()) {
                                WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(getActivity(), 0);
                                if (weixinSM == null) {
                                    toWXShouquan();
                                } else {
                                    bindTId("2", weixinSM.openid, weixinSM.unionid);
                                }
                            } else {
                                UI.showPointDialog(getActivity(), "您未安装微信客户端");
                            }
                        }
                    }
                    break;
                case R.id.myHeadPhotoIV: // 修改头像
                    if (myInfoSM != null) {
                        // Only records which kind of image comes next; onActivityResult and
                        // updateImg read the flag later.
                        isUploadHeadPhoto = true;
                    }
                    break;

                case R.id.MyFocusLayout: // 我关注的
                    if (myInfoSM != null) {
                        Intent focus_desIntent = new Intent(getActivity(), MyFocusActivity.class);
                        getActivity().startActivity(focus_desIntent);
                    }
                    break;

                case R.id.MyFansLayout: // 粉丝圈
                    if (myInfoSM != null) {
                        Intent fans_desIntent = new Intent(getActivity(), MyFansActivity.class);
                        getActivity().startActivity(fans_desIntent);
                    }
                    break;

                case R.id.MyInterestGroundsLayout: { // 我的兴趣场地
                    if (myInfoSM != null) {
                        Intent interest_desIntent = new Intent(getActivity(), MyInterestedGroundActivity.class);
                        getActivity().startActivity(interest_desIntent);
                    }
                }
                break;

                case R.id.addImgLayout: // 添加相册
                    if (myInfoSM != null) {
                        // Marks the next picked image as a gallery image, so onActivityResult
                        // skips cropping and updateImg sends type "1".
                        isUploadHeadPhoto = false;
                    }
                    break;

                case R.id.MyYuyueLayout: // 我的预约
                    if (myInfoSM != null) {
                        Intent yuyueIntent = new Intent(getActivity(), MyYuyueActivity.class);
                        getActivity().startActivity(yuyueIntent);
                    }
                    break;

                case R.id.MyOrderLayout: // 我的订单
                    if (myInfoSM != null) {
                        Intent order_desIntent = new Intent(getActivity(), MyOrder2Activity.class);
                        getActivity().startActivity(order_desIntent);
                    }
                    break;

                case R.id.MyPublishLayout:// 我的发布
                    if (myInfoSM != null) {
                        Intent pushActives_desIntent = new Intent(getActivity(), MyPushActivesActivity.class);
                        pushActives_desIntent.putExtra("username", MyApplication.getInstance().getUserBean().login_name);
                        pushActives_desIntent.putExtra("usertype", MyApplication.getInstance().getUserBean().type);
                        // MyPushActivesActivity receives the user's login name and type, with
                        // "push_activty_type" set to 0.
                        pushActives_desIntent.putExtra("push_activty_type", 0);

                        startActivity(pushActives_desIntent);
                    }
                    break;
                case R.id.MyVideoLayout:// 我的录像
                    if (myInfoSM != null) {
                        Intent videoinintent = new Intent(getActivity(), MyVideo2Activity.class);
                        startActivity(videoinintent);
                    }
                    break;
                case R.id.rl_setting:
                    if (myInfoSM != null) {
                        Intent setIntent = new Intent(getActivity(), AppSetActivity.class);
                        startActivity(setIntent);
                    }
                    break;
                case R.id.toShareTV: // 分享
                    if (myInfoSM != null) {
                        // The popup is closed before the share dialog opens. Status 2 calls
                        // shareToWX(0) and status 3 calls shareToWX(1); other statuses do nothing.
                        // The callback checks myInfoSM again because shareToWX reads it.
                        if (infoMorePop != null && infoMorePop.isShowing()) {
                            infoMorePop.dismiss();
                        }
                        UI.showShareDialog(getActivity(), new ShareListener() {
                            @Override
                            public void shareTo(int _status) {
                                if (myInfoSM != null) {
                                    if (YD8API.mWX.isWXAppExits()) {
                                        if (_status == 2) { // 微信好友
                                            shareToWX(0);
                                        } else if (_status == 3) { // 微信朋友圈
                                            shareToWX(1);
                                        }
                                    } else {
                                        UI.showPointDialog(getActivity(), "您未安装微信客户端");
                                    }

                                }
                            }
                        });
                    }
                    break;
                case R.id.toCaptureTV: // 扫一扫
                    // Unlike the other cases, scanning does not need a loaded profile. The scanner
                    // activity starts only from the grant callback of
                    // PermissionUtils.requestPermission.
                    if (infoMorePop != null && infoMorePop.isShowing()) {
                        infoMorePop.dismiss();
                    }
                    PermissionUtils.requestPermission(getActivity(), 4, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Intent captureIntent = new Intent(getActivity(), CaptureActivity.class);
                            getActivity().startActivity(captureIntent);
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 查看图库
     */
    @Override
    public void galleryClick(View view) {
        // Expects the clicked view to be an IImage built in updateUI, with myInfoSM loaded. For
        // example, the third thumbnail has index 3, so lookIndex is 2. srcImgs holds srcImgArray
        // without its first entry, so that position is srcImgArray.get(3).
        IImage tempImageView = (IImage) view;
        int lookIndex = tempImageView.getIndex() - 1;
        Intent intent = new Intent(getActivity(), LookGalleryActivity.class);
        ArrayList<String> srcImgs = new ArrayList<String>();
        for (int i = 1; i < myInfoSM.srcImgArray.size(); i++) {
            srcImgs.add(myInfoSM.srcImgArray.get(i));
        }
        intent.putExtra("images", srcImgs);
        intent.putExtra("lookIndex", lookIndex);
        intent.putExtra("whoseImage", "my");
        getActivity().startActivity(intent);
        // Passing 0 and 0 turns off the transition animation for this launch.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 上传图片
     */
    private void updateFile(String path) {
        // The file is sent as a one-element list. If the file does not exist, the method stops
        // here without sending a request.
        File file = new File(path);
        List<File> files = new ArrayList<File>();
        files.add(file);
        if (!file.exists()) {
            UI.showIToast(getActivity(), "图片路径错误");
        } else {
            showDialog();
            // Uploads to AppContext.UPDATEIMG with the "CUST" argument. On result_code "0", the
            // returned UpdateImgSM list goes to updateImg, which sends it with the uploadImage
            // method.
            HttpUtils.UpdateFileForOkGo(getActivity(), getActivity(), AppContext.UPDATEIMG, null, "CUST", files,
                    new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject result = JSON.parseObject(s);
                                String code = result.getString("result_code");
                                if ("0".equals(code)) {
                                    ArrayList<UpdateImgSM> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"),
                                            UpdateImgSM.class);
                                    updateImg(updateImgSMS);
                                } else {
                                    UI.showIToast(getActivity(), result.getString("result_msg"));
                                }
                            } catch (Exception e) {
                                UI.showIToast(getActivity(), "获取数据失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            super.onAfter(s, e);
                            dismissDialog();
                        }

                        // Runs on transport failure. onAfter still dismisses the dialog
                        // afterwards.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            UI.showIToast(getActivity(), "服务器数据异常");
                        }
                    });
        }
    }

    /**
     * 上传图像信息
     */
    private void updateImg(ArrayList<UpdateImgSM> updateImgSMS) {
        // Second step after updateFile. isUploadHeadPhoto must still hold the value set before
        // picking, because it decides "type". photoArray is the list turned into JSON text and
        // stored as a string value, so the payload carries it as nested JSON text.
        JSONObject dataObject = new JSONObject();
        dataObject.put("type", isUploadHeadPhoto ? "0" : "1"); // 0头像，1轮播
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("photoArray", JSON.toJSONString(updateImgSMS));

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "uploadImage"));
        params.put("method", "uploadImage");

        showDialog();
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    // Success calls updateInfo, so the new picture shows once the profile has been
                    // fetched again.
                    if ("0".equals(code)) {
                        UI.showIToast(getActivity(), "上传成功");
                        updateInfo();
                    } else {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                UI.showIToast(getActivity(), "服务器数据异常");
            }
        });
    }

    /**
     * 通知用户进行认证
     */
    private void showNotifyRzPop() {
        // Full-screen, focusable popup placed over rootView at 0,0. Any touch on it or the back
        // key dismisses it, and updateUI shows it at most once per version code.
        View notifyRzView = LayoutInflater.from(getActivity()).inflate(R.layout.ui_pop_notify_rz, null);
        final PopupWindow notifyRzPop = new PopupWindow(notifyRzView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        notifyRzView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                // The back key is consumed whether or not the popup was showing; other keys are
                // not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (notifyRzPop != null && notifyRzPop.isShowing()) {
                        notifyRzPop.dismiss();
                    }
                    isBack = true;
                }
                return isBack;
            }
        });

        // Returning true consumes the touch that closes the popup.
        notifyRzView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (notifyRzPop != null && notifyRzPop.isShowing()) {
                    notifyRzPop.dismiss();
                }
                return true;
            }
        });
        notifyRzPop.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Builds the popup only on the first call; later calls change nothing, and the caller shows
     * the same popup. Its width is one third of the BaseActivity's screen width and its height
     * wraps the content. Both items route to onClick, which dismisses the popup before acting.
     */
    public void showInfoMorePop() {
        if (infoMoreView == null) {
            infoMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.ui_pop_myinfo_more, null);
            infoMoreView.findViewById(R.id.toShareTV).setOnClickListener(this);
            infoMoreView.findViewById(R.id.toCaptureTV).setOnClickListener(this);
            infoMorePop = new PopupWindow(infoMoreView, ((BaseActivity) getActivity()).getScreenWidth() / 3,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            infoMoreView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isBack = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (infoMorePop != null && infoMorePop.isShowing()) {
                            infoMorePop.dismiss();
                        }
                        isBack = true;
                    }
                    return isBack;
                }
            });
            infoMoreView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (infoMorePop != null && infoMorePop.isShowing()) {
                        infoMorePop.dismiss();
                    }
                    return true;
                }
            });
        }
    }

    /*
     * 微信授权登录
     */
    private void toWXShouquan() {
        // The authorization request is sent from a new background thread. It uses scope
        // "snsapi_userinfo" and a state from YD8API.mWX.getState(0), slot 0 like the token cache.
        // Its answer does not come back here; WXLogin runs later from onResume once
        // AppContext.isWX is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = YD8API.mWX.getState(0);
                req.transaction = "100" + "登录";
                YD8API.mWX.getApi().sendReq(req);
            }
        }).start();
    }

    /*
     * 微信登录后， 使用code 获取 access_token
     */
    private void WXLogin() {
        // Exchanges the code held by YD8API.mWX for an access token. Only a response containing
        // "openid" is used. Any other response is ignored, apart from the dialog being dismissed.
        String WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", YD8API.mWX.getAppID(0));
        params.put("secret", YD8API.mWX.getSecret(0));
        params.put("code", YD8API.mWX.getCODE());
        params.put("grant_type", YD8API.mWX.getGRANT_TYPE());

        showDialog();
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), WXLoginURL, params, new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    if (result.contains("openid")) {
                        // The token is stamped with the current time in milliseconds and saved
                        // before WXUserInfo runs, because WXUserInfo reads it back from slot 0 to
                        // add the unionid.
                        WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
                        weixinSM.update_time = "" + System.currentTimeMillis();
                        WxAccessTokenKeeper.saveAccessToken(getActivity(), 0, weixinSM);
                        YD8API.mWX.setOpenid(weixinSM.openid);

                        WXUserInfo(weixinSM.access_token, weixinSM.openid);
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "微信登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissDialog();
            }
        });
    }

    /*
     * 微信登录后， 使用access_token获取微信用户的个人资料
     */
    private void WXUserInfo(final String access_token, final String openid) {
        String WXLoginURL = "https://api.weixin.qq.com/sns/userinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("openid", openid);

        showDialog();
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), WXLoginURL, params, new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    // Only a response containing "unionid" goes on. The token saved by WXLogin is
                    // reloaded, given the unionid, saved again, and then bound to the account with
                    // type "2".
                    if (result.contains("unionid")) {
                        WeixinInfoSM weixinInfoSM = JSONUtil.parseObject(result, WeixinInfoSM.class);
                        WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(getActivity(), 0);
                        weixinSM.unionid = weixinInfoSM.unionid;
                        WxAccessTokenKeeper.saveAccessToken(getActivity(), 0, weixinSM);
                        bindTId("2", openid, weixinSM.unionid);
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "微信登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissDialog();
            }
        });
    }

    /**
     * 分享到微信
     */
    private void shareToWX(int flag) {
        // The share link is YD8API.tennisShareUrl with TARGETTYPE replaced by "1", and both
        // TARGETID and LOGINNAME replaced by the user's login name.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = YD8API.tennisShareUrl.replace("TARGETTYPE", "1").replace("TARGETID", MyApplication.getInstance().getUserBean().login_name)
                .replace("LOGINNAME", MyApplication.getInstance().getUserBean().login_name);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // nextInt(2) gives 0 or 1 and picks one of two descriptions. When levelConfirm is "0", a
        // rating-request text replaces either one. User type "0" gets the player-card title, and
        // every other type gets the coach-card title.
        final Random random = new Random();
        final int randomInt = random.nextInt(2);
        if (MyApplication.getInstance().getUserBean().type.equals("0")) {
            msg.title = "【球友名片】";
            if (randomInt == 0) {
                msg.description = "这是" + MyApplication.getInstance().getUserBean().nickname + "的名片，关注我，让我们一起韵动吧";
            } else {
                msg.description = "球友" + MyApplication.getInstance().getUserBean().nickname + "求关注，喜欢Ta就约起来吧";
            }
            if (myInfoSM.levelConfirm.equals("0")) {
                msg.description = MyApplication.getInstance().getUserBean().nickname + "的水平由你来打分，戳一戳，帮他点亮能力徽章吧";
            }
        } else {
            msg.title = "【教练名片】";
            if (randomInt == 0) {
                msg.description = "我是教练" + MyApplication.getInstance().getUserBean().nickname + "来参加我们的团队，让我们一起韵动吧";
            } else {
                msg.description = "这是教练" + MyApplication.getInstance().getUserBean().nickname + "的名片，与您共同进步是我的追求";
            }
            if (myInfoSM.levelConfirm.equals("0")) {
                msg.description = MyApplication.getInstance().getUserBean().nickname + "的水平由你来打分，戳一戳，帮他点亮能力徽章吧";
            }

        }

        // loadImageSync blocks until the image loads. If imgArray is empty or loading fails, a
        // fixed drawable URI is used instead. Only a successfully loaded image is shrunk to a
        // thumbnail.
        Bitmap b = myInfoSM.imgArray != null && myInfoSM.imgArray.size() > 0
                ? ImageLoader.getInstance().loadImageSync(myInfoSM.imgArray.get(0)) : null;
        if (b == null) {
            b = ImageLoader.getInstance().loadImageSync("drawable://2130837918");
        } else {
            b = CommonUtil.createBitmapThumbnail(b);
        }
        msg.setThumbImage(b);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "101" + "分享";
        req.message = msg;

        // flag 0 sends to a chat session; any other flag targets the timeline.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            // If this check fails, the dialog is shown and no request is sent.
            if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001) {// 微信客户端支持分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                UI.showPointDialog(getActivity(), "您的微信版本过低，不能分享到朋友圈");
                return;
            }
        }
        YD8API.mWX.getApi().sendReq(req);
    }

    /*
     * 第3方平台绑定
     */
    private void bindTId(String ttype, final String tId, final String unionid) {
        // Binds a third-party account to the logged-in user with appUserBindThird; both callers
        // pass ttype "2" with the WeChat openid and unionid. On result_code "0", the local
        // UserBean is marked bound with "0" and the label is updated, so a later tap on bindLayout
        // reports it as already bound.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("ttype", ttype);
        dataObject.put("tId", tId);
        dataObject.put("unionid", unionid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "appUserBindThird"));
        params.put("method", "appUserBindThird");


        showDialog();
        HttpUtils.requestPostForOkGo(getActivity(), getActivity(), AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject result = JSON.parseObject(s);
                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                        UserBean userBean = MyApplication.getInstance().getUserBean();
                        userBean.weixinflag = "0";
                        MyApplication.getInstance().setUserBean(userBean);
                        weixin_iconIV.setText(R.string.weixin);
                    } else {
                        UI.showIToast(getActivity(), result.getString("result_msg"));
                    }
                } catch (Exception e) {
                    UI.showIToast(getActivity(), "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissDialog();
            }
        });
    }


    /**
     * 用于注册更新用户信息的广播
     */
    private void registerReceiver() {
        // Same action string as in UnRegisterReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixtaro.login");
        // The "com.ixtaro.login" broadcast only sets isUpdate. The refresh waits for the next
        // onResume or onHiddenChanged.
        getActivity().registerReceiver(myReceiver, filter);
    }

    /**
     * Removes myReceiver from the host activity; pairs with registerReceiver, called from
     * onActivityCreated.
     */
    private void UnRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixtaro.login");
        getActivity().unregisterReceiver(myReceiver);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the profile as stale; no request runs from the receiver.
            isUpdate = true;
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, a logged-out state blanks the page. A logged-in state refetches
        // only when isUpdate is set, and then clears the flag.
        if (!hidden) {
            if (!MyApplication.getInstance().isLoad(getActivity(), true)) {
                noLoginUI();
            } else {
                if (isUpdate) {
                    updateInfo();
                    isUpdate = false;
                }
            }
        }
    }

    /**
     * Shows the host BaseActivity's shared loading dialog if it exists and is not already showing;
     * a dialog already on screen is left as it is.
     */
    private void showDialog() {
        if (!getActivity().isFinishing()) {
            LoadingDialog loadDialog = ((BaseActivity) getActivity()).loadDialog;
            if (loadDialog != null && !loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    private void dismissDialog() {
        // getActivity() is checked for null because request callbacks can arrive after the
        // fragment has been detached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadingDialog loadDialog = ((BaseActivity) getActivity()).loadDialog;
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration made in onActivityCreated.
        UnRegisterReceiver();
    }
}
