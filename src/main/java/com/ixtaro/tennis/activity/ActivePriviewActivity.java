/*
 * Previews an activity or course detail page built only from Intent extras plus the current user's
 * nickname and avatar. init binds the views, then copies each extra into its TextView with null
 * mapped to empty text, and the "type" extra decides whether the course rows are filled or hidden.
 * The description HTML reaches a local asset page in a WebView through JsInterface. The "photos"
 * list becomes a sliding banner that onPause stops and onResume restarts.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.JsInterface;
import com.ixtaro.tennis.RichEditor.WalkViewUtils;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.AbSlidingPlayView;

import java.util.ArrayList;

public class ActivePriviewActivity extends BaseActivity {

    private TextView isUserTV;
    private TextView userNameTV;
    private ImageView userImgIV;
    private TextView tvActiveTitle;
    private TextView tvActiveTime;
    private TextView tvActiveAddress;
    private TextView tvActiveCount;
    private TextView tvActiveObject;
    private TextView tvActiveFree;
    private TextView tvActivePhone;
    private TextView tvActiveMaxPeople;
    private ImageView ivLocationMap;
    private WebView mXWalkView;
    private LinearLayout detailCountLayout,detailObjectLayout;
    private AbSlidingPlayView mAbSlidingPlayView;
    // 广告图片
    private ArrayList<View> adsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_priview);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("预览");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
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
            public void center(boolean isShow) {
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void init() {
        mAbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.banner);

        mXWalkView = (WebView) findViewById(R.id.xWalk_view);

        // JavaScript is enabled so the loaded page can run scripts and use the NativeInterface
        // object registered below; zoom and wide viewport let the content be scaled.
        mXWalkView.getSettings().setJavaScriptEnabled(true);
        mXWalkView.getSettings().setSupportZoom(true);
        mXWalkView.getSettings().setBuiltInZoomControls(true);
        mXWalkView.getSettings().setUseWideViewPort(true);
        detailCountLayout = (LinearLayout) findViewById(R.id.detail_countLayout);
        detailObjectLayout= (LinearLayout) findViewById(R.id.detail_ObjectLayout);
        ivLocationMap = (ImageView) findViewById(R.id.iv_location_map);
        userImgIV = (ImageView) findViewById(R.id.userImgIV);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        isUserTV = (TextView) findViewById(R.id.tv_isuser);
        tvActiveTitle = (TextView) findViewById(R.id.tv_title);
        tvActiveTime = (TextView) findViewById(R.id.timeTV);
        tvActiveAddress = (TextView) findViewById(R.id.addressTV);
        tvActiveCount = (TextView) findViewById(R.id.countTV);
        tvActiveObject = (TextView) findViewById(R.id.objectTV);
        tvActiveFree = (TextView) findViewById(R.id.moneyTV);
        tvActiveMaxPeople = (TextView) findViewById(R.id.limitTV);
        tvActivePhone = (TextView) findViewById(R.id.telTV);
        //废弃的地图显示
        ivLocationMap.setVisibility(View.GONE);
        findViewById(R.id.tv_organization).setVisibility(View.GONE);
        // The current user is shown as the organizer, so getUserBean must return a non-null bean
        // here because its fields are read directly.
        UserBean userBean = MyApplication.getInstance().getUserBean();
        // 设置用户名
        userNameTV.setText(userBean.nickname);
        // 设置头像
        ImageLoaderFactory.displayCircleImage(this, userBean.mHeadUrl, userImgIV);
        // 获取传值数据
        Intent intent = getIntent();
        // type 0, also the default when the extra is absent, means an activity and hides the count
        // and object rows. Any other value means a course and fills those rows from course_unit
        // and course_obj.
        int type = intent.getIntExtra("type", 0);
        isUserTV.setText("发起人");
        if (type == 0) {
            // 活动
            detailCountLayout.setVisibility(View.GONE);
            detailObjectLayout.setVisibility(View.GONE);
        } else {
            //课程
            String courseUnit = intent.getStringExtra("course_unit");
            tvActiveCount.setText(courseUnit == null ? "" : courseUnit);

            String courseObj = intent.getStringExtra("course_obj");
            tvActiveObject.setText(courseObj == null ? "" : courseObj);
        }

        //标题
        String title=intent.getStringExtra("title");
        tvActiveTitle.setText(title==null?"":title);

        //时间段
        String startDate=intent.getStringExtra("start_date");
        String startTime=intent.getStringExtra("stime");
        // The literal string "null" is treated like a missing date. Each side becomes date + tab +
        // time, so with no start date or time startDate is just "\t".
        startDate = (startDate==null||startDate.equals("null")) ? "" : startDate;
        startTime = startTime==null?"":startTime;
        startDate=startDate+"\t"+startTime;

        String endDate=intent.getStringExtra("end_date");
        String endTime=intent.getStringExtra("etime");
        endDate = (endDate==null||endDate.equals("null")) ?  "" : endDate;
        endTime = endTime==null?"":endTime;
        endDate=endDate+"\t"+endTime;



        // trim strips the tabs, so the range is shown if any of the four parts is non-empty; for
        // example, only stime "09:00" gives "\t09:00 至 \t".
        if(startDate.trim().equals("") && endDate.trim().equals("")) {
            tvActiveTime.setText("");
        }else {
            tvActiveTime.setText((startDate + " 至 " + endDate));
        }

        // 地址
        String address=intent.getStringExtra("address");
        tvActiveAddress.setText(address==null?"":address);

        //费用
        String fee=intent.getStringExtra("fee");
        // A missing, empty or "0" fee shows 免费, and any other value gets a per-person suffix, so
        // "50" becomes "50/人".
        tvActiveFree.setText((fee == null || "".equals(fee) || "0".equals(fee)) ? "免费":(intent.getStringExtra("fee") + "/人"));

        // 人数限制
        String maxPeople = intent.getStringExtra("max_people");
        tvActiveMaxPeople.setText(maxPeople==null?"":maxPeople);

        //电话
        String phone = intent.getStringExtra("phone");
        tvActivePhone.setText(phone==null?"":phone);

        //详情
        String introduce = intent.getStringExtra("introduce");
        mXWalkView.loadUrl("file:///android_asset/index.html", null);
        // An empty, missing or literal "null" description is replaced by a grey 暂无介绍 paragraph
        // before being exposed to the page as NativeInterface.
        mXWalkView.addJavascriptInterface(new JsInterface((introduce==null ||"".equals(introduce))||"null".equals(introduce) ? "<p><font color='#d4d4d4'>暂无介绍</font></p>" : introduce), "NativeInterface");

        //url图片列表
        ArrayList<String> lists=intent.getStringArrayListExtra("photos");
        // photo_state runs parallel to photos: entry i is parsed as a boolean that decides how
        // photo i is loaded, and anything other than "true" (ignoring case) counts as false.
        ArrayList<String> photo_state=intent.getStringArrayListExtra("photo_state");
        // Any exception in this block is caught and printed, for example photos being absent
        // (null) or photo_state being shorter than photos. Views built so far are then never
        // added, and the banner is left without views.
        try{
        if (lists.size()>0){
            for (int i=0;i<lists.size();i++){
                String list=lists.get(i);
                boolean str=Boolean.parseBoolean(photo_state.get(i));
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // True entries are loaded through ImageLoaderFactory with the string as source.
                // Other entries go to WalkViewUtils.getimage, and the returned bitmap is set
                // directly.
                if(str){
                    ImageLoaderFactory.displayNoRoundedImage(this, list, imageView);
                }else{
                    Bitmap bitmap=WalkViewUtils.getimage(list);
                    imageView.setImageBitmap(bitmap);
                }
                adsList.add(imageView);
            }
            // Views are added and playback is started only when at least one photo exists.
            mAbSlidingPlayView.addViews(adsList);
            mAbSlidingPlayView.startPlay();
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner only if it is running, so pausing twice is harmless.
        if(mAbSlidingPlayView.isStart()){
            mAbSlidingPlayView.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner whenever it is not running. After init has added photos it is
        // already running on the first resume, so nothing happens then.
        if(!mAbSlidingPlayView.isStart()){
            mAbSlidingPlayView.startPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
