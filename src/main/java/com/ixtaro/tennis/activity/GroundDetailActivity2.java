/*
 * Shows one tennis venue's details from a single signed server request and lets the user act on
 * them. onCreate binds the views, registers the WeChat API, builds three list adapters and then
 * calls repuestDetail. Its success callback stores the parsed response in detailSM and runs
 * updateUI, which fills every section and rebuilds the image strip and date strip. Click handlers,
 * the share button and the collect toggle all read detailSM and do nothing while it is still null.
 * The static AppContext.gTimeTag, shared with other screens, decides which date view is
 * highlighted when the date strip is rebuilt.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.VideoImage;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.GroundTimeListener;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.GCommentSM;
import com.ixtaro.tennis.sm.GroundCountSM;
import com.ixtaro.tennis.sm.GroundDetailSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.utils.ViewTag;
import com.ixtaro.tennis.view.GroundTimeView;
import com.ixtaro.tennis.view.MyListView;
import com.ixtaro.tennis.view.MyRatingBar;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Besides plain clicks, the activity receives gallery-image taps through IImageClickListener and
 * date taps through GroundTimeListener; updateUI registers it on each IImage and GroundTimeView it
 * creates.
 */
public class GroundDetailActivity2 extends BaseActivity  implements View.OnClickListener, IImageClickListener, GroundTimeListener {

    /**
     * Same object as this, kept so anonymous listeners and callbacks can pass the activity as a
     * Context without writing GroundDetailActivity2.this.
     */
    private GroundDetailActivity2 ctx;
    private LinearLayout imgLayout, timeLayout, ll_time_content, gTrainBigLayout;
    private TextView groundNameTV, groundRatingTV, gAddressTV, distanceTV;
    private TextView gDetal1TV, gDetal2TV, gDetal3TV, coachName, coachCount, coachPin, coachInfo;
    private FlowLayout groundFlowLayout;
    private MyRatingBar groundRatingBar;
    private ImageView coachImg;

    private MyListView mActListView,mCourListView,mCommListView;
    private LinearLayout lauout_ui_act,lauout_ui_cour,lauout_ui_comm;

    private CommonAdapter mActAdapter = null;
    private CommonAdapter mCourAdapter = null;
    private CommonAdapter mCommAdapter = null;

    /**
     * Null until the first detail request succeeds; every handler that reads it checks for null
     * first, except shareToWX, which is only reached from the share button after that check.
     */
    private GroundDetailSM detailSM;//场馆详情

    private LinearLayout groundvideo_ll;

    /**
     * Venue id read from the "gID" intent extra; it is sent with the detail, collect and share
     * requests and forwarded to the booking and comment screens.
     */
    private String groundId;

    private TextView commentCountTV;
    private ImageView collectIV;
    private TextView collectTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_detail2);
        ctx = this;
        groundId = getStringFromIntent("gID");
        // The WeChat API is set up before any views exist, so the share button can use YD8API.mWX
        // as soon as the details arrive.
        YD8API.mWX.setApi(this,0);
        YD8API.mWX.regToWX(0);
        initView();
        initTitleBar();
        init();
        // The request goes out last because its callback calls updateUI, which needs the views
        // from initView and the adapters from init.
        repuestDetail();
    }

    /**
     * Must run after initView, since it attaches adapters and click listeners to the three list
     * views that initView looks up.
     */
    private void init(){
        // Clears the shared date selection, so the first date strip built on this screen has no
        // highlighted day.
        AppContext.gTimeTag = -1;

        // Each adapter starts with an empty list; updateUI later swaps in the server lists, at
        // most three rows at first for activities and courses.
        mActAdapter = new CommonAdapter<GroundDetailSM.ActivityListBean>(ctx,new ArrayList<GroundDetailSM.ActivityListBean>(),R.layout.ui_item_act) {
            @Override
            public void convert(int position, Holder holder, GroundDetailSM.ActivityListBean modle) {
                ImageView item_img = holder.getView(R.id.item_img);
                ImageLoaderFactory.displayImage(ctx,modle.activityPhoto,item_img);
                holder.setText(R.id.item_name,modle.activityName);
                // Turns the server's yyyyMMdd start date into a Chinese-style date, for example
                // 20240305 becomes 2024年03月05日, followed by 开始.
                String date = DateUtil.dateToStamp(modle.startdate,"yyyyMMdd","yyyy年MM月dd日");
                holder.setText(R.id.item_start,date+"开始");
                String str = "<font color=\"#e93525\">%s</font>人已报名";
                TextView item_count = holder.getView(R.id.item_count);
                item_count.setText(Html.fromHtml(String.format(Locale.CHINA,str,modle.count)));
                // The red sign-up count is hidden when the count parses to zero or less, so an
                // activity nobody has joined shows no count line.
                item_count.setVisibility(CommonUtil.string2int(modle.count) <= 0 ? View.GONE : View.VISIBLE);
            }
        };
        // Course rows use their own layout and show a price and a sold count in place of a start
        // date.
        mCourAdapter = new CommonAdapter<GroundDetailSM.TrainListBean>(ctx,new ArrayList<GroundDetailSM.TrainListBean>(),R.layout.ui_item_actandcour) {
            @Override
            public void convert(int position, Holder holder, GroundDetailSM.TrainListBean modle) {
                ImageView item_img = holder.getView(R.id.item_img);
                ImageLoaderFactory.displayImage(ctx,modle.trainPhoto,item_img);
                holder.setText(R.id.item_name,modle.trainName);
                // An expense that parses to zero or less, such as "0.00", is shown as 免费 (free);
                // otherwise the raw string is prefixed with ¥, so "120" shows as ¥120.
                if(CommonUtil.string2float(modle.expense) > 0){
                    holder.setText(R.id.item_price,String.format("¥%s",modle.expense));
                }else{
                    holder.setText(R.id.item_price,"免费");
                }
                TextView item_count = holder.getView(R.id.item_count);
                item_count.setText("已售"+modle.count+"");
                item_count.setVisibility(CommonUtil.string2int(modle.count) <= 0 ? View.GONE : View.VISIBLE);
            }
        };

        // Comment rows show the avatar as a circle, the star level parsed from a string, and an
        // optional venue reply.
        mCommAdapter = new CommonAdapter<GCommentSM>(ctx,new ArrayList<GCommentSM>(),R.layout.item_comment) {
            @Override
            public void convert(int position, Holder holder, GCommentSM modle) {
                ImageView item_img = holder.getView(R.id.comUserIV);
                ImageLoaderFactory.displayCircleImage(modle.imgUrl,item_img);
                holder.setText(R.id.comUserNameTV, modle.nickname);
                MyRatingBar ratingBar = holder.getView(R.id.ratingBar);
                ratingBar.setRating(CommonUtil.string2float(modle.level));
                holder.setText(R.id.comTimeTV, modle.time);
                holder.setText(R.id.commentTV, modle.comment);
                LinearLayout replyll = holder.getView(R.id.replyll);
                // The reply block appears only when replyContent is non-empty; an empty or null
                // reply hides it, so recycled rows never keep a reply from an earlier comment.
                if(!TextUtils.isEmpty(modle.replyContent)){
                    replyll.setVisibility(View.VISIBLE);
                    holder.setText(R.id.replyTV, modle.replyContent);
                    holder.setText(R.id.replyTimeTV, modle.replyTime);
                }else{
                    replyll.setVisibility(View.GONE);
                }
            }
        };

        // The list views are made non-focusable so they do not take focus away from the rest of
        // the detail layout.
        mActListView.setFocusable(false);
        mCourListView.setFocusable(false);
        mCommListView.setFocusable(false);
        mActListView.setAdapter(mActAdapter);
        mCourListView.setAdapter(mCourAdapter);
        mCommListView.setAdapter(mCommAdapter);
        mActListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is cast to an index into the full activityList. Because the collapsed
                // list is subList(0,3), a prefix, the first three rows line up with the full list
                // both before and after it is expanded.
                GroundDetailSM.ActivityListBean actBean = detailSM.activityList.get((int) id);
                if(actBean != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId",actBean.activityId);
                    bundle.putString("username",MyApplication.getInstance().getUserBean().login_name);
                    bundle.putInt("aType", 0);
                    bundle.putString("clubtype", "1");
                    Intent intent = new Intent(ctx, ActiveDetail_MyActivity.class);
                    intent.putExtra("activeDetail", bundle);
                    GroundDetailActivity2.this.startActivity(intent);
                }
            }
        });
        mCourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Course rows open the same detail screen as activities but with aType 1, and they
                // pass the course's own sourcetype as clubtype, not the fixed "1" that activity
                // rows use.
                GroundDetailSM.TrainListBean actBean = detailSM.trainList.get((int)id);
                if(actBean != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId",actBean.trainId);
                    bundle.putString("username",MyApplication.getInstance().getUserBean().login_name);
                    bundle.putInt("aType", 1);
                    bundle.putString("clubtype", actBean.sourcetype);
                    Intent intent = new Intent(ctx, ActiveDetail_MyActivity.class);
                    intent.putExtra("activeDetail", bundle);
                    GroundDetailActivity2.this.startActivity(intent);
                }
            }
        });
        mCommListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment opens the commenter's profile, keyed by the comment's
                // username.
                GCommentSM commentSM = detailSM.commentList.get((int)id);
                if(commentSM != null){
                    Intent intentc = new Intent(ctx, OtherInfoActivity.class);
                    intentc.putExtra("username",commentSM.username);
                    GroundDetailActivity2.this.startActivity(intentc);
                }
            }
        });
    }

    /**
     * Finds every view the screen updates, then wires the tappable areas to onClick, which sorts
     * them out by view id.
     */
    private void initView(){
        groundNameTV = (TextView) findViewById(R.id.groundNameTV);
        groundRatingBar = (MyRatingBar) findViewById(R.id.groundRatingBar);
        groundRatingTV = (TextView) findViewById(R.id.groundRatingTV);
        groundFlowLayout = (FlowLayout) findViewById(R.id.groundFlowLayout);
        groundvideo_ll = (LinearLayout) findViewById(R.id.groundvideo_ll);
        imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
        gAddressTV = (TextView) findViewById(R.id.gAddressTV);
        distanceTV = (TextView) findViewById(R.id.distanceTV);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        ll_time_content = (LinearLayout) findViewById(R.id.ll_time_content);
        gDetal1TV = (TextView) findViewById(R.id.gDetal1TV);
        gDetal2TV = (TextView) findViewById(R.id.gDetal2TV);
        gDetal3TV = (TextView) findViewById(R.id.gDetal3TV);
        coachImg = (ImageView) findViewById(R.id.coachImg);
        coachName = (TextView) findViewById(R.id.coachName);
        coachCount = (TextView) findViewById(R.id.coachCount);
        coachPin = (TextView) findViewById(R.id.coachPin);
        coachInfo = (TextView) findViewById(R.id.coachInfo);
        gTrainBigLayout = (LinearLayout) findViewById(R.id.gTrainBigLayout);

        mCourListView = (MyListView) findViewById(R.id.mCourListView);
        lauout_ui_cour = (LinearLayout) findViewById(R.id.lauout_ui_cour);
        mActListView = (MyListView) findViewById(R.id.mActListView);
        lauout_ui_act = (LinearLayout) findViewById(R.id.lauout_ui_act);
        commentCountTV = (TextView) findViewById(R.id.commentCountTV);
        mCommListView = (MyListView) findViewById(R.id.mCommListView);
        lauout_ui_comm = (LinearLayout) findViewById(R.id.lauout_ui_comm);
        collectIV = (ImageView) findViewById(R.id.collectIV);
        collectTV = (TextView) findViewById(R.id.collectTV);

        // These listeners can fire before the details arrive, so each branch of onClick checks
        // detailSM first.
        groundvideo_ll.setOnClickListener(this);
        coachImg.setOnClickListener(this);
        findViewById(R.id.groundAddressll).setOnClickListener(this);
        findViewById(R.id.gTelLayout).setOnClickListener(this);
        findViewById(R.id.groundCollectBtn).setOnClickListener(this);

        findViewById(R.id.dingonline).setOnClickListener(this);
        findViewById(R.id.more_activell).setOnClickListener(this);
        findViewById(R.id.more_coursell).setOnClickListener(this);
        findViewById(R.id.moreCommIV).setOnClickListener(this);
    }

    /**
     * Sets up the title bar: the left action leaves the screen and the right icon opens the share
     * dialog.
     */
    private void initTitleBar(){
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("场馆详情");
        titleBar.setLeftText("返回");
        titleBar.setRightIconIsVisibile(true);
        titleBar.setRightIconIV(R.drawable.selector_top_share);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                // Sharing needs loaded details and a passing isLoad check; otherwise the tap is
                // ignored.
                if (detailSM != null && MyApplication.getInstance().isLoad(ctx,true)) {
                    UI.showShareDialog(ctx, new ShareListener() {
                        @Override
                        public void shareTo(int type) {
                            // Share type 2 sends to a WeChat chat and type 3 to the timeline; any
                            // other type does nothing. If WeChat is not installed, a notice dialog
                            // appears instead.
                            if(YD8API.mWX.isWXAppExits()){
                                if (type == 2) {// 分享到微信好友
                                    shareToWX(0);
                                } else if (type == 3) {// 分享到微信朋友圈
                                    shareToWX(1);
                                }

                            }else{
                                UI.showPointDialog(ctx,"您未安装微信客户端");
                            }
                        }
                    });
                }
            }

            @Override
            public void left() {
                // Clears the shared date selection before finishing, so the next screen that reads
                // gTimeTag finds no day still selected.
                AppContext.gTimeTag = -1;
                GroundDetailActivity2.this.finish();
            }

            @Override
            public void center(boolean cityOpen) {
            }

        });
    }

    /**
     * Fills every section from detailSM. Containers that get views added are emptied first, so
     * calling it again after a reload does not duplicate the images or dates.
     */
    private void updateUI() {
        if(detailSM != null){

            groundNameTV.setText(detailSM.gName);
            // detailSM.comment is read as a fraction and scaled to five stars, so "0.8" gives a
            // rating of 4.0.
            groundRatingBar.setRating(CommonUtil.string2float(detailSM.comment) * 5);
            groundRatingTV.setVisibility(detailSM.commentTotal > 0? View.VISIBLE:View.GONE);
            groundRatingTV.setText(detailSM.commentTotal+"条");
            // A video value of "0" means the venue offers video; the same "0" test is used below
            // for the 视频服务 feature.
            groundvideo_ll.setVisibility("0".equals(detailSM.video) ? View.VISIBLE:View.GONE);
            groundFlowLayout.setVisibility(detailSM.otherService.size() > 0? View.VISIBLE:View.GONE);
            if(detailSM.otherService.size() > 0){
                ViewTag.addTagView(getApplicationContext(), groundFlowLayout, false, false, detailSM.otherService);
            }

            // The strip always starts with a VideoImage for the venue, followed by one IImage per
            // gallery URL. Each IImage's index is its position in gImgList, so the leading video
            // view does not shift the index that galleryClick sends.
            imgLayout.removeAllViews();
            VideoImage videoImage = new VideoImage(ctx,groundId);
            imgLayout.addView(videoImage);

            for (int i = 0; i < detailSM.gImgList.size(); i++) {
                IImage img = new IImage(ctx, i, detailSM.gImgList.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                img.setListener(this);
                imgLayout.addView(img, params);
            }

            gAddressTV.setText(detailSM.address);
            distanceTV.setText(detailSM.distance);
            // The red-packet badge is shown only when redPackage is exactly "1".
            findViewById(R.id.groundRedType).setVisibility("1".equals(detailSM.redPackage) ? View.VISIBLE : View.GONE);
            timeLayout.removeAllViews();

            // Online booking is enabled only when isReserve is "0" and at least one bookable date
            // exists; otherwise the booking button is disabled and the date section is hidden.
            if(!detailSM.isReserve.equals("0") || detailSM.gLeftList.size() <= 0){
                findViewById(R.id.dingonline).setEnabled(false);
                ll_time_content.setVisibility(View.GONE);
            }else{
                ll_time_content.setVisibility(View.VISIBLE);
                findViewById(R.id.dingonline).setEnabled(true);
                for (int i = 0; i < detailSM.gLeftList.size(); i++) {
                    GroundCountSM timeViewSM = detailSM.gLeftList.get(i);
                    GroundTimeView timeView = new GroundTimeView(ctx, i, timeViewSM.date, timeViewSM.week, timeViewSM.count, timeViewSM.cheap, timeViewSM.discounttype);
                    timeView.setG_TimeListener(this);
                    // Highlights the date whose position equals the shared gTimeTag; with the -1
                    // set in init, no date matches, so none is highlighted.
                    if (i == AppContext.gTimeTag) {
                        timeView.setChildBackGround(true);
                    } else {
                        timeView.setChildBackGround(false);
                    }
                    timeLayout.addView(timeView);
                }
            }

            gDetal1TV.setText("营业时间："+detailSM.workTime);
            // The feature row is hidden only when none of the three flags is "0". Example:
            // isReserve "0", device "1", video "0" builds 特色服务：在线可订、视频服务, with one separator
            // because the lock feature is empty.
            if(!"0".equals(detailSM.isReserve) && !"0".equals(detailSM.device) && !"0".equals(detailSM.video)){
                findViewById(R.id.gDetal2ll).setVisibility(View.GONE);
            }else{
                findViewById(R.id.gDetal2ll).setVisibility(View.VISIBLE);
                String str = "特色服务：";
                String str1 = "";
                String str2 = "";
                String str3 = "";
                if("0".equals(detailSM.isReserve)){
                    str1 = "在线可订";
                }
                if("0".equals(detailSM.device)){
                    str2 = "智能灯锁";
                }
                if("0".equals(detailSM.video)){
                    str3 = "视频服务";
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(str1);
                // separators only between non-empty services
                if(str1.length() > 0 && (str2 + str3).length() > 0)
                    stringBuilder.append("、");
                stringBuilder.append(str2);
                if(str2.length() > 0 && str3.length() > 0)
                    stringBuilder.append("、");
                stringBuilder.append(str3);
                gDetal2TV.setText(stringBuilder.toString());
            }
            gDetal3TV.setText(detailSM.description.trim());

            // Only the first coach in gCoachList is shown; tapping the coach photo opens that same
            // coach's profile.
            if(detailSM.gCoachList.size() > 0){

                gTrainBigLayout.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayCircleImage(detailSM.gCoachList.get(0).imgUrl,coachImg);
                coachName.setText(detailSM.gCoachList.get(0).nickname);

                int teacherAge = CommonUtil.string2int(detailSM.gCoachList.get(0).ball_age);
                coachCount.setText(String.format(Locale.CHINA,"教学%d年",teacherAge));
                // praiserate is read as a fraction and shown as a whole percent, so "0.956"
                // becomes 好评率96%.
                coachPin.setText(String.format(Locale.CHINA,"好评率%.0f%%",CommonUtil.string2float(detailSM.gCoachList.get(0).praiserate) * 100));
                coachInfo.setText(detailSM.gCoachList.get(0).description);
            }else{
                gTrainBigLayout.setVisibility(View.GONE);
            }

            if(detailSM.trainList != null && detailSM.trainList.size() > 0){
                lauout_ui_cour.setVisibility(View.VISIBLE);
                // With more than three courses only the first three are listed and the more button
                // appears; the more handler in onClick later swaps in the full list.
                if(detailSM.trainList.size() > 3){
                    mCourAdapter.setList(detailSM.trainList.subList(0,3));
                    findViewById(R.id.more_coursell).setVisibility(View.VISIBLE);
                }else{
                    mCourAdapter.setList(detailSM.trainList);
                    findViewById(R.id.more_coursell).setVisibility(View.GONE);
                }
                mCourAdapter.notifyDataSetChanged();
            }else{
                lauout_ui_cour.setVisibility(View.GONE);
            }

            if(detailSM.activityList != null && detailSM.activityList.size() > 0){
                lauout_ui_act.setVisibility(View.VISIBLE);
                if(detailSM.activityList.size() > 3){
                    mActAdapter.setList(detailSM.activityList.subList(0,3));
                    findViewById(R.id.more_activell).setVisibility(View.VISIBLE);
                }else{
                    mActAdapter.setList(detailSM.activityList);
                    findViewById(R.id.more_activell).setVisibility(View.GONE);
                }
                mActAdapter.notifyDataSetChanged();
            }else{
                lauout_ui_act.setVisibility(View.GONE);
            }

            // The heading shows the server's commentTotal, which can be larger than the number of
            // comments in commentList.
            if(detailSM.commentList.size() > 0){
                lauout_ui_comm.setVisibility(View.VISIBLE);
                commentCountTV.setText(String.format(Locale.CHINA,"球友点评(%d)",detailSM.commentTotal));
                mCommAdapter.setList(detailSM.commentList);
                mCommAdapter.notifyDataSetChanged();
            }else{
                lauout_ui_comm.setVisibility(View.GONE);
            }
            // The collect button is refreshed last, so its label and icon always match the
            // isCollect value just received.
            updateCollectUI();
        }
    }

    /**
     * isCollect 0 means the venue is already collected (已收藏) and 1 means it is not; any other
     * value leaves the button as it was.
     */
    private void updateCollectUI(){
        if (detailSM != null) {
            if (detailSM.isCollect == 1) {
                collectTV.setText("收藏");
                collectIV.setImageResource(R.mipmap.collect_unselect);
            } else if (detailSM.isCollect == 0) {
                collectTV.setText("已收藏");
                collectIV.setImageResource(R.mipmap.collect_selectet);
            }
        }
    }

    /**
     * Opens the full-screen gallery at the tapped image, using the original-size URLs in
     * srcImgArray and not the thumbnails shown in the strip.
     */
    @Override
    public void galleryClick(View view) {
        if (detailSM != null) {
            IImage tempImageView = (IImage) view;
            // This index comes from the loop in updateUI, so it matches the image's position in
            // the gallery list.
            int lookIndex = tempImageView.getIndex();
            Intent intent = new Intent(ctx, LookGalleryActivity.class);
            intent.putExtra("images",detailSM.srcImgArray);
            intent.putExtra("lookIndex",lookIndex);
            intent.putExtra("whoseImage","ta");
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Moves the highlight to the tapped date and opens the court-booking screen for that date. The
     * cast inside the loop holds because updateUI adds only GroundTimeView children to timeLayout.
     */
    @Override
    public void selectGTime(View view) {
        if (detailSM != null) {
            GroundTimeView tempView = (GroundTimeView) view;
            for (int i = 0; i < timeLayout.getChildCount(); i++) {
                ((GroundTimeView) timeLayout.getChildAt(i)).setChildBackGround(false);
            }
            tempView.setChildBackGround(true);
            Intent intent = new Intent(ctx, GroundAreaActivity.class);
            intent.putExtra("selectTag",tempView.tag);
            intent.putExtra("stadiumId",groundId);
            intent.putExtra("groundName",detailSM.gName);
            intent.putExtra("tel",detailSM.mobile);
            intent.putExtra("date",tempView.getTime());
            startActivity(intent);
        }
    }

    /**
     * Posts a getStadiumDetail request with the user, venue, device and location. A result_code of
     * "0" stores result_data in detailSM and redraws the screen; any other code shows the server's
     * result_msg.
     */
    private void repuestDetail() {

        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("stadiumId", groundId);
        dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
        // If no location has been saved, fixed default coordinates are sent, so the server can
        // still work out distanceTV's value.
        dataObject.put("latitude",PreferenceUtils.getValue(ctx,"location","latitude","31.2334695443"));
        dataObject.put("longitude",PreferenceUtils.getValue(ctx,"location","longitude","121.4291216223"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        // The signature is computed over the same JSON string sent as datas, together with the
        // method name; changing one without the other would make them disagree.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getStadiumDetail"));
        params.put("method", "getStadiumDetail");
        // The loading dialog is dismissed in onAfter and again in onError, so it closes on both
        // the success path and the failure path.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {

                    JSONObject result = JSON.parseObject(s);

                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Any exception while parsing or while updateUI fills the views is caught
                        // below and shown as a 获取数据失败 toast.
                        detailSM = JSONUtil.parseObject(result.getString("result_data"), GroundDetailSM.class);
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
            public void onError(Call call, Response response, java.lang.Exception e) {
                super.onError(call, response, e);
                loadDialog.dismiss();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }


    /**
     * 分享到微信
     */
    private void shareToWX(int flag) {
        // Builds a web-page share message from the tennisShareUrl template and sends it to a chat
        // when flag is 0, or to the timeline otherwise.
        WXWebpageObject webpage = new WXWebpageObject();
        String nowName = MyApplication.getInstance().getUserBean().login_name;
        // The template's placeholders are filled in: TARGETTYPE with "0", TARGETID with the venue
        // id, and LOGINNAME with the current user's login name.
        webpage.webpageUrl = YD8API.tennisShareUrl
                .replace("TARGETTYPE", "0").replace("TARGETID", groundId)
                .replace("LOGINNAME", nowName);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "【场馆】"+detailSM.gName;
        msg.description = detailSM.address;
        // The thumbnail is the first gallery image, loaded synchronously. If the gallery is empty
        // an empty URI is passed, and when no bitmap comes back a fixed drawable resource is used
        // instead.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync((detailSM.gImgList.size() > 0 ? detailSM.gImgList.get(0):""));
        // Only a downloaded image is shrunk; the fallback drawable is used as it is.
        if(null == bitmap){
            bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130837918");
        }else{
            bitmap = CommonUtil.createBitmapThumbnail(bitmap);//压缩优化封面图
        }
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "101分享";
        req.message = msg;

        // flag 0 targets a chat and any other value targets the timeline. Timeline sharing first
        // compares the installed WeChat's reported API level against a fixed minimum.
        if(flag == 0){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            if(YD8API.mWX.getApi().getWXAppSupportAPI() >= 553779201){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }else{
                UI.showPointDialog(ctx,"您的微信版本过低，不能分享到朋友圈");
                return;
            }
        }
        YD8API.mWX.getApi().sendReq(req);
    }

    /**
     * Sorts every tap on this screen by view id; each branch depends on detailSM and does nothing
     * until it has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gTelLayout:
                if (detailSM != null && !TextUtils.isEmpty(detailSM.mobile)) {
                    // Asks before dialing. ACTION_DIAL only opens the dialer with the number
                    // filled in, and any failure to start it is caught and logged.
                    UI.showOperateDialog(this, "联系场馆", "您是否呼叫该场馆", "取消", "呼叫", new OperateDialogListener() {
                        @Override
                        public void operate() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                        .parse("tel:" + detailSM.mobile));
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
            // Toggles collection: a collected venue (isCollect 0) sends type "1" to remove it, and
            // anything else sends type "0" to add it.
            case R.id.groundCollectBtn:
                if (detailSM != null) {
                    if (detailSM.isCollect == 0) {
                        collectStadium("1");
                    } else {
                        collectStadium("0");
                    }
                }
                break;
            case R.id.dingonline:
                // Books from the first available date with selectTag 0, and clears the shared date
                // selection first.
                if(detailSM != null && detailSM.gLeftList.size() != 0){
                    AppContext.gTimeTag = -1;
                    String date = detailSM.gLeftList.get(0).date;
                    Intent intent = new Intent(ctx, GroundAreaActivity.class);
                    intent.putExtra("selectTag",0);
                    intent.putExtra("stadiumId", groundId);
                    intent.putExtra("groundName",detailSM.gName);
                    intent.putExtra("tel",detailSM.mobile);
                    intent.putExtra("date",date);
                    startActivity(intent);
                }
                break;
            // The video area hands the venue id to getStadiumFieldListByOrder.
            case R.id.groundvideo_ll:
                if(detailSM != null){
                    getStadiumFieldListByOrder(groundId);
                }
                break;
            case R.id.groundAddressll:
                if (detailSM != null) {
                    Intent addressIntent = new Intent(ctx, GroundPositionActivity.class);
                    addressIntent.putExtra("latitude",detailSM.latitude);
                    addressIntent.putExtra("longitude",detailSM.longitude);
                    addressIntent.putExtra("groundName",detailSM.gName);
                    addressIntent.putExtra("gAddress",detailSM.address);
                    startActivity(addressIntent);
                }
                break;
            case R.id.coachImg:
                if(detailSM != null && detailSM.gCoachList.size() != 0){
                    Intent intentc = new Intent(ctx, OtherInfoActivity.class);
                    intentc.putExtra("username",detailSM.gCoachList.get(0).username);
                    startActivity(intentc);
                }
                break;
            // Expands the course list to every entry and hides the more button; there is no way
            // back to the three-row view except a new updateUI.
            case R.id.more_coursell:
                if(detailSM != null && detailSM.trainList != null){
                    mCourAdapter.setList(detailSM.trainList);
                    mCourAdapter.notifyDataSetChanged();
                    findViewById(R.id.more_coursell).setVisibility(View.GONE);
                }
                break;
            case R.id.more_activell:
                if(detailSM != null && detailSM.activityList != null){
                    mActAdapter.setList(detailSM.activityList);
                    mActAdapter.notifyDataSetChanged();
                    findViewById(R.id.more_activell).setVisibility(View.GONE);
                }
                break;
            // Opens the full comment list for this venue, passing fromTab "1".
            case R.id.moreCommIV:
                if (detailSM != null) {
                    Intent gMoreIntent = new Intent(ctx, GroundMoreCommentActivity.class);
                    gMoreIntent.putExtra("groundId", groundId);
                    gMoreIntent.putExtra("fromTab", "1");
                    startActivity(gMoreIntent);
                }
                break;
        }
    }

    /**
     * 收藏
     *
     * @param type 0:收藏 1:取消收藏
     */
    private void collectStadium(final String type) {
        // Sends the collect or remove request for the venue. On success it updates
        // detailSM.isCollect directly and redraws only the collect button, without reloading the
        // details.
        JSONObject dataObject = new JSONObject();
        dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
        dataObject.put("stadiumId", groundId);
        // The type string is sent as given; only "0" and "1" change the local state after a
        // successful reply.
        dataObject.put("type", type);

        Map<String, String> params = new HashMap<String, String>();
        params.put("datas", dataObject.toJSONString());
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "collectStadium"));
        params.put("method", "collectStadium");
        // Uses the same envelope as the detail request: datas, a signature over datas and the
        // method name, and the method name itself.
        loadDialog.show();
        HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {

                    JSONObject result = JSON.parseObject(s);

                    String code = result.getString("result_code");
                    if ("0".equals(code)) {
                        // Type "0" (add) sets isCollect to 0, the collected state, and type "1"
                        // sets it back to 1, matching what updateCollectUI reads.
                        if ("0".equals(type)) {
                            UI.showIToast(ctx, "收藏成功");
                            detailSM.isCollect = 0;
                        } else if ("1".equals(type)) {
                            detailSM.isCollect = 1;
                            UI.showIToast(ctx, "取消收藏成功");
                        }
                        // Any other type still gets a success reply but leaves isCollect
                        // unchanged, so this redraw changes nothing.
                        updateCollectUI();
                    } else {
                        UI.showIToast(ctx, result.getString("result_msg"));
                    }

                } catch (Exception e) {
                    UI.showIToast(ctx, "获取数据失败");
                    e.printStackTrace();
                }
            }

            // Closes the loading dialog once the request finishes.
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, java.lang.Exception e) {
                super.onError(call, response, e);
                loadDialog.dismiss();
                UI.showIToast(ctx, "服务器数据异常");
            }
        });
    }
}
