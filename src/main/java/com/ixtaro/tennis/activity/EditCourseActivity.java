/*
 * Lets the user edit an existing tennis course and publish it again, with a rich-text introduction
 * and a horizontal gallery of course photos. Form views are bound inside the UIRefreshUtil
 * callback in onCreate. initRichView then posts a delayed task that fills the form from the
 * launching intent and starts loading the course's existing photos. Publishing sends one request
 * typed "3247", made of a JSON body with "P" parameters and "IF" file entries plus the raw bytes
 * of locally added photos. Replies are parsed in onResponseSuccess and handed to mHandler as
 * messages, and all view updates happen in mHandler, which also handles image uploads ("9005") and
 * the city list ("3233").
 */
package com.ixtaro.tennis.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.ColorPanel;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.EditWalkView;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.RichEditor.WalkViewUtils;
import com.ixtaro.tennis.adapter.GalleryAdapter;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.listener.OnPhotoListener;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.sm.PhotoSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.utils.UIRefreshUtil;
import com.ixtaro.tennis.utils.UploadPhoto2;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.vp.FullyLinearLayoutManager;
import com.ixtaro.tennis.vp.RecycleViewDivider;
import com.garrotor.api.entity.UploadImg;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;
import com.garrotor.api.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Acts as the click listener for the form rows and the rich-text toolbar, and as the UI.CallBack
 * whose getId receives the chosen city and county ids.
 */
public class EditCourseActivity extends BaseActivity implements
        View.OnClickListener, UI.CallBack {
    /**
     * Last decoration state reported by the editor, with ",JUSTIFYLEFT" removed; it decides
     * whether the bold and underline checkboxes are synced.
     */
    public String currentType = "";
    private RecyclerView course_recycle;
    /**
     * Set in pushCourse and cleared by every mHandler message; while it is true, taps on the
     * publish button do nothing.
     */
    private boolean isPushing;
    private boolean isClearData;
    private RadioGroup rgPayMethod;
    /**
     * 0 when the online-pay radio button is checked and 1 otherwise. It is sent as "paytype", and
     * during the intent fill it is also used as the index of the radio child to check.
     */
    private int       isOffLine;

    /**
     * Taken from the "activityId" extra and sent as "courseId", so publishing updates this course
     * instead of creating a new one.
     */
    private String  activityId;
    private EditText        course_titleED;
    private EditText        courseNumED;
    private EditText        course_moneyED;
    private EditText        course_objectED;
    /**
     * Shows the account's mobile number; that number always leads the phone value sent and
     * previewed.
     */
    private TextView        course_TelTV;
    /**
     * Optional backup number. When it is filled in, it is appended to the account number after a
     * semicolon.
     */
    private EditText        course_telED;
    private EditText        course_noteED;
    ImageButton     takeActivePhoto;
    private TextView        courseStartDateTV, courseEndDateTV;
    private LinearLayout    courseStartDateLayout, courseEndDateLayout, course_addressLayout, courseLimitLayout;
    /**
     * Despite its name this is a TextView; it is passed to UI.activeAddressDialog, and its trimmed
     * text is the address that is checked and sent.
     */
    private TextView        course_addressED;
    private TextView courseLimitTV;

    /**
     * Unpadded "H:m" strings. Initialising them to "" keeps "null" out of the preview extras and
     * the "time" parameter before anything is picked or loaded.
     */
    private String courseStartTime = "", courseEndTime = "";
    /**
     * Hold either the raw intent date or the "yMd" string built by dateDialogDeal. right()
     * overwrites both with the date TextView text just before publishing, so pushCourse formats
     * the displayed text.
     */
    private String                  courseStartDate, courseEndDate;
    /**
     * isUploadHeadPhoto routes picked images to the editor (true) or the gallery (false).
     */
    private boolean isUploadHeadPhoto, isUploading;
    /**
     * Set by the limit wheel dialog, and re-read from courseLimitTV when publishing.
     */
    private String limit;
    /**
     * Filled only by getId from the address dialog; until then the publish request carries them as
     * null.
     */
    private String cityId;
    private String countyId;


    /**
     * Path of the last image picked for the editor; upload derives the file name and type sent in
     * "IF" from it.
     */
    private String newFilePath;
    /**
     * Created the first time AddPhotos finds photos, wrapping the photos list itself, so later
     * additions and removals only need notifyDataSetChanged.
     */
    private GalleryAdapter mGalleryAdapter;
    private View mviewLine;

    private Context mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound inside the refresh callback registered with mHandler. The order
        // initTitleBar, init, initRichView matters because the delayed fill scheduled by
        // initRichView writes into views found by the other two.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_course);
        UIRefreshUtil
                .getInstance()
                .setOnRefreshUI(mHandler,
                        new UIRefreshUtil.setOnRefreshUIListener() {

                            @Override
                            public void setOnUI() {
                                initTitleBar();
                                init();
                                initRichView();

                            }
                        });

    }

    /**
     * Binds the form fields, makes the date, address and limit rows and the photo button
     * clickable, sets up the horizontal gallery, and tracks the pay-method radio group.
     */
    private void init(){
        course_titleED = (EditText) findViewById(R.id.active_titleED);
        courseNumED = (EditText) findViewById(R.id.courseNumED);
        course_moneyED = (EditText) findViewById(R.id.course_moneyED);
        course_objectED = (EditText) findViewById(R.id.course_objectED);
        course_TelTV = (TextView) findViewById(R.id.course_TelTV);
        course_telED = (EditText) findViewById(R.id.course_telED);
        course_noteED = (EditText) findViewById(R.id.course_noteED);
        courseStartDateLayout = (LinearLayout) findViewById(R.id.courseStartDateLayout);
        courseEndDateLayout = (LinearLayout) findViewById(R.id.courseEndDateLayout);
        course_addressLayout = (LinearLayout) findViewById(R.id.course_addressLayout);
        courseLimitLayout = (LinearLayout) findViewById(R.id.courseLimitLayout);
        courseStartDateTV = (TextView) findViewById(R.id.courseStartDateTV);
        courseEndDateTV = (TextView) findViewById(R.id.courseEndDateTV);
        course_addressED = (TextView) findViewById(R.id.course_addressTV);
        courseLimitTV = (TextView) findViewById(R.id.courseLimitTV);
        courseStartDateLayout.setOnClickListener(this);
        courseEndDateLayout.setOnClickListener(this);
        course_addressLayout.setOnClickListener(this);
        courseLimitLayout.setOnClickListener(this);
        // The account mobile is shown here once; later code compares against and reuses this text
        // instead of reading the user bean again.
        course_TelTV.setText(MyApplication.getInstance().getUserBean().mobile);
        takeActivePhoto = (ImageButton) findViewById(R.id.take_active_photo);
        takeActivePhoto.setOnClickListener(this);
        course_recycle = (RecyclerView) findViewById(R.id.active_recycle);
        mviewLine = findViewById(R.id.view_small_line);
        // Horizontal linear layout for the photo strip, with a 10-unit white divider between
        // items.
        FullyLinearLayoutManager linearCoach = new FullyLinearLayoutManager(this);
        linearCoach.setOrientation(LinearLayoutManager.HORIZONTAL);
        course_recycle.setLayoutManager(linearCoach);
        course_recycle.setHasFixedSize(true);
        course_recycle.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 10, getResources()
                .getColor(android.R.color.white)));

        rgPayMethod = (RadioGroup) findViewById(R.id.rg_pay_method);
        // Any checked id other than the online-pay button counts as offline, so the radio group
        // needs no further branches.
        rgPayMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId()==R.id.rb_pay_online){
                    isOffLine=0;
                }else {
                    isOffLine=1;
                }
            }
        });
    }
    /**
     * Shows the photo strip and hides the thin placeholder line; AddPhotos calls it when at least
     * one photo exists.
     */
    private void ShowecyclerView() {
        course_recycle.setVisibility(View.VISIBLE);
        mviewLine.setVisibility(View.GONE);
    }

    /**
     * Reverse of ShowecyclerView, used when the photo list becomes empty.
     */
    private void HideRecyclerView() {
        mviewLine.setVisibility(View.VISIBLE);
        course_recycle.setVisibility(View.GONE);
    }
    /**
     * title设置
     */
    private void initTitleBar() {
        // Left text closes the screen, right text publishes, and the extra right-aligned text
        // opens a preview built from the current form.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("编辑课程");
        titleBar.setLeftText("返回");
        titleBar.setRightIconIsVisibile(false);
        titleBar.setRightText("发布");
        titleBar.setAlignRightText("预览");
        titleBar.setRightAlignRightVisibility(View.VISIBLE);
        titleBar.setRightAlignRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview receives the current form without any validation. Dates come from
                // the stored courseStartDate and courseEndDate, not re-read from the TextViews as
                // in right().
                Intent intent = new Intent(EditCourseActivity.this,
                        ActivePriviewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "" + course_titleED.getText().toString().trim());
                intent.putExtra("stime", "" + courseStartTime);
                intent.putExtra("etime", "" + courseEndTime);
                intent.putExtra("address", "" + course_addressED.getText().toString().trim());
                intent.putExtra("start_date", "" + getDate2(courseStartDate));
                intent.putExtra("end_date", "" + getDate2(courseEndDate));
                intent.putExtra("max_people", "" + courseLimitTV.getText().toString().trim());
                intent.putExtra("course_unit", "" + courseNumED.getText().toString().trim());
                intent.putExtra("course_obj", "" + course_objectED.getText().toString().trim());
                // With a backup number the phone extra becomes the account mobile, a semicolon and
                // the backup, for example "111;222". Without one it is the account mobile alone,
                // which is the same joining rule right() uses for publishing.
                String phone = course_telED.getText().toString().trim();
                if (phone!=null&&!"".equals(phone)){
                    intent.putExtra("phone", "" + MyApplication.getInstance().getUserBean().mobile+";"+course_telED.getText().toString().trim());
                }else {

                    intent.putExtra("phone", "" + MyApplication.getInstance().getUserBean().mobile);
                }
                intent.putExtra("fee", "" + course_moneyED.getText().toString().trim());
                intent.putExtra("introduce", "" + mEtEditDiaryContent.getHtml());
                // p gets the path of each photo that has a non-empty path, while s gets the online
                // flag of every photo. When every photo has a path, index i in both lists refers
                // to the same photo.
                ArrayList<String> p = new ArrayList<String>();
                ArrayList<String> s = new ArrayList<String>();
                if (photos.size() > 0){
                    for(UploadImg u :photos){
                        if (u.getFilePath()!=null&&!"".equals(u.getFilePath()))
                            p.add(u.getFilePath());
                        s.add(u.isOnline()+"");
                    }

                }
                intent.putStringArrayListExtra("photos",p);
                intent.putStringArrayListExtra("photo_state",s);
                startActivity(intent);
            }
        });
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {

            @Override
            public void right() {
                // Checks run in a fixed order and stop at the first failure: name, both dates,
                // address, limit, fee, trainee group. The backup phone decides the variant: empty
                // sends the account mobile alone, valid sends "mobile;backup", anything else is
                // rejected.
                if (!isPushing) {
                    // replaceAll strips every space, not only the ends, so a name typed as "Kids
                    // Class" is checked and sent as "KidsClass"; the other text fields are treated
                    // the same way.
                    String courseName = course_titleED.getText().toString()
                            .replaceAll(" ", "");
                    String courseNum = courseNumED.getText().toString().replaceAll(" ", "");
                    String courseAddress = course_addressED.getText().toString().replaceAll(" ", "");
                    String courseMoney = course_moneyED.getText().toString().replaceAll(" ", "");
                    String courseObject = course_objectED.getText().toString().replaceAll(" ", "");
                    String courseTel = course_telED.getText().toString().replaceAll(" ", "");
                    // The limit and both dates are taken from their TextViews here. After a pick
                    // such as 2017/3/5 9:5, courseStartDate becomes "2017-3-5 9:5" before
                    // pushCourse runs.
                    limit = courseLimitTV.getText().toString().trim();
                    courseStartDate = courseStartDateTV.getText().toString().trim();
                    courseEndDate = courseEndDateTV.getText().toString().trim();
                    if (TextUtils.isEmpty(courseName)) {
                        UI.showPointDialog(EditCourseActivity.this, "课程名称不能为空");
                    } else if (TextUtils.isEmpty(courseStartDate) || TextUtils.isEmpty(courseEndDate)) {
                        UI.showPointDialog(EditCourseActivity.this, "课程日期不能为空");
                    } else if (TextUtils.isEmpty(courseAddress)) {
                        UI.showPointDialog(EditCourseActivity.this, "课程地址不能为空");
                    } else if (TextUtils.isEmpty(limit)) {
                        UI.showPointDialog(EditCourseActivity.this, "人数限制不能为空");
                    } else if (TextUtils.isEmpty(courseMoney)) {
                        UI.showPointDialog(EditCourseActivity.this, "请输入单次课程费用");
                    } else if (TextUtils.isEmpty(courseObject)) {
                        UI.showPointDialog(EditCourseActivity.this, "培训对象不能为空");
                    } else if (TextUtils.isEmpty(courseTel)) {
                        // With no backup number, only the account mobile is sent as the contact
                        // phone.
                        pushCourse(courseName,courseNum,courseAddress,courseMoney,courseObject, MyApplication.getInstance().getUserBean().mobile,activityId);
                    } else if (ValidateUtil.mobileValidate(courseTel)) {
                        // A backup number accepted by ValidateUtil.mobileValidate is joined after
                        // the account mobile with ";".
                        pushCourse(courseName,courseNum,courseAddress,courseMoney,courseObject, MyApplication.getInstance().getUserBean().mobile+";"+courseTel,activityId);
                    } else {
                        UI.showPointDialog(EditCourseActivity.this, "教练备用电话格式不正确");
                    }
                }
            }

            @Override
            public void left() {
                // Closes the screen without sending anything; edits are not kept.
                EditCourseActivity.this.finish();

            }

            @Override
            public void center(boolean isOpen) {

            }

        });
    }
    /**
     * Rich-text editor holding the course introduction; its HTML feeds the preview, the "detail"
     * parameter and the precondition for inserting images.
     */
    EditWalkView        mEtEditDiaryContent;
    CheckBox            mBtnRichBarBullet;
    CheckBox            mBtnRichBarListNumber;
    /**
     * Toggles the size panel (mLinRichBarTextSize and its divider) rather than changing the size
     * itself.
     */
    CheckBox            mBtnRichBarTextSize;
    CheckBox mBtnRichBarTextColor;
    CheckBox mBtnRichBarBold;
    TextView       mBtnRichBarTextSizeIncrease;
    TextView       mBtnRichBarTextSizeDecrease;
    CheckBox            mBtnRichBarStrikeThrough;
    TextView            mTvDefaultTextSize;
    LinearLayout        mLinRichBarTextSize;
    View       mLinRichBarTextSizeDivider;
    /**
     * Holds the launching intent once the delayed fill runs; the fill reads every course extra
     * from it.
     */
    Intent pushSharedPreferences;
    /**
     * Binds the rich-text toolbar, gives the editor its placeholder and default font size, syncs
     * the bold and underline checkboxes with the editor state, then schedules the form fill from
     * the intent.
     */
    private void initRichView(){
        mEtEditDiaryContent = (EditWalkView) findViewById(R.id.et_edit_diary_content);

        mBtnRichBarBold = (CheckBox) findViewById(R.id.btn_rich_bar_bold);
        mBtnRichBarBold.setOnClickListener(this);

        mBtnRichBarStrikeThrough = (CheckBox) findViewById(R.id.btn_rich_bar_strike_through);
        mBtnRichBarStrikeThrough.setOnClickListener(this);

        mBtnRichBarBullet = (CheckBox) findViewById(R.id.btn_rich_bar_bullet);
        mBtnRichBarBullet.setOnClickListener(this);

        mBtnRichBarListNumber = (CheckBox) findViewById(R.id.btn_rich_bar_list_number);
        mBtnRichBarListNumber.setOnClickListener(this);

        mBtnRichBarTextColor = (CheckBox) findViewById(R.id.btn_rich_bar_text_color);
        mBtnRichBarTextColor.setOnClickListener(this);

        mBtnRichBarTextSize = (CheckBox) findViewById(R.id.btn_rich_bar_text_size);
        mBtnRichBarTextSize.setOnClickListener(this);

        mLinRichBarTextSizeDivider = (View) findViewById(R.id.lin_rich_bar_text_size_divider);
        mLinRichBarTextSizeDivider.setOnClickListener(this);

        mLinRichBarTextSize = (LinearLayout) findViewById(R.id.lin_rich_bar_text_size);
        mLinRichBarTextSize.setOnClickListener(this);

        mTvDefaultTextSize = (TextView) findViewById(R.id.tv_default_text_size);
        mBtnRichBarTextSizeIncrease = (TextView) findViewById(R.id.btn_rich_bar_text_size_increase);
        mBtnRichBarTextSizeIncrease.setOnClickListener(this);
        mBtnRichBarTextSizeDecrease = (TextView) findViewById(R.id.btn_rich_bar_text_size_decrease);
        mBtnRichBarTextSizeDecrease.setOnClickListener(this);


        mBtnRichBarBold.setOnClickListener(this);
        mBtnRichBarBullet.setOnClickListener(this);
        mBtnRichBarListNumber.setOnClickListener(this);
        mBtnRichBarStrikeThrough.setOnClickListener(this);
        mBtnRichBarTextColor.setOnClickListener(this);
        mBtnRichBarTextSize.setOnClickListener(this);
        mBtnRichBarTextSizeDecrease.setOnClickListener(this);
        mBtnRichBarTextSizeIncrease.setOnClickListener(this);
        // The default-size label is clickable too; it resets the font size to 4 and closes the
        // size panel.
        mTvDefaultTextSize.setOnClickListener(this);

        mEtEditDiaryContent.setPlaceholder("请填写课程介绍...");
        // 4 is the default size; the toolbar switches between 2, 4 and 6.
        mEtEditDiaryContent.setFontSize(4);
        mEtEditDiaryContent.setOnTextChangeListener(new EditWalkView.OnTextChangeListener() {

            @Override
            public void onTextChange(String s) {
                // Text changes are only logged; the HTML is read from the editor on demand
                // instead.
                Log.d("Rich","[TextChange]"+s);

            }
        });

        mEtEditDiaryContent.setOnDecorationChangeListener(new EditWalkView.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String s, List<EditWalkView.Type> types) {
                // For a state of "BOLD,UNDERLINE,JUSTIFYLEFT" this yields "BOLD,UNDERLINE", so
                // both checkboxes get checked. A state of just "JUSTIFYLEFT" has no leading comma
                // and is left as is; the equals check then skips the update and the checkboxes
                // keep their last values.
                currentType = s.replace(",JUSTIFYLEFT","");
                if(!("JUSTIFYLEFT").equals(currentType)){
                    if (currentType.contains("BOLD")){
                        mBtnRichBarBold.setChecked(true);
                    }else {
                        mBtnRichBarBold.setChecked(false);
                    }
                    if (currentType.contains("UNDERLINE")){
                        // The underline state drives the strike-through checkbox, because that
                        // button calls setUnderline.
                        mBtnRichBarStrikeThrough.setChecked(true);
                    }else {
                        mBtnRichBarStrikeThrough.setChecked(false);
                    }
                }
            }
        });

        // fill the form from the intent shortly after the views are set up
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only posts to mHandler, so the fill itself runs on the main thread
                // 100 ms later, where it may touch views.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pushSharedPreferences = getIntent();
                        activityId       = pushSharedPreferences.getStringExtra("activityId");
                        String title             = pushSharedPreferences.getStringExtra("title");
                        String stime             = pushSharedPreferences.getStringExtra("stime");
                        String etime             = pushSharedPreferences.getStringExtra("etime");
                        String address           = pushSharedPreferences.getStringExtra("address");
                        String start_date        = pushSharedPreferences.getStringExtra("start_date");
                        String end_date          = pushSharedPreferences.getStringExtra("end_date");
                        String max_people        = pushSharedPreferences.getStringExtra("max_people");
                        String introduce         = pushSharedPreferences.getStringExtra("introduce");
                        String courseNum         = pushSharedPreferences.getStringExtra("courseNum");
                        String fee               = pushSharedPreferences.getStringExtra("fee");
                        String obj               = pushSharedPreferences.getStringExtra("people");
                        String payT               = pushSharedPreferences.getStringExtra("payType");
                        String phone               = pushSharedPreferences.getStringExtra("courseTel");
                        String phoneTV            = course_TelTV.getText().toString().trim();
                        // A count or fee of "0" is treated as unset and leaves the field empty, so
                        // the user sees the hint instead of 0.
                        if (courseNum!=null&&!"0".equals(courseNum)){
                            courseNumED.setText(courseNum+"");
                        }
                        if (fee!=null&&!"0".equals(fee)){
                            course_moneyED.setText(""+fee);
                        }
                        if (obj!=null&&!"".equals(obj)){
                            course_objectED.setText(obj+"");
                        }
                        // The stored phone has the "account;backup" form built when publishing. If
                        // it differs from the shown account number, the account number and its
                        // separator are cut off: with phoneTV "111" and phone "111;222",
                        // substring(4) gives "222".
                        if (phone!=null&&!"".equals(phone)&&!phone.equals(phoneTV)){
                            phone = phone.substring((phoneTV.length()+1));
                            course_telED.setText(""+phone);
                        }
                        if (payT!=null&&!"".equals(payT)){
                            // The parsed pay type later selects the radio child by index: "0"
                            // checks the first child and "1" the second. Without the extra,
                            // isOffLine stays 0.
                            isOffLine = Integer.parseInt(payT);
                        }
                        if (title!=null&&!"".equals(title)){
                            course_titleED.setText(title+"");
                        }
                        if (stime!=null&&!"".equals(stime)){
                            // The times are stored before the dates so that the date text built
                            // below can append them.
                            courseStartTime = stime;
                        }
                        if (etime!=null&&!"".equals(etime)){
                            courseEndTime = etime;
                        }
                        if (address!=null&&!"".equals(address)){
                            course_addressED.setText(address+"");
                        }
                        // A literal "null" string counts as missing. The displayed text is parsed
                        // back by getDatePick into start fields and currentYear, so later picks
                        // are validated against the loaded dates and the end can be chosen without
                        // first picking a start.
                        if (start_date!=null&&!"".equals(start_date)&&!"null".equals(start_date)){
                            courseStartDate = start_date;
                            courseStartDateTV.setText(BaseActivity.getDate2(start_date)+ " "+courseStartTime);
                            int[] pick = BaseActivity.getDatePick(courseStartDateTV.getText().toString());
                            currentYear = startYear = pick[0]; startMonth = pick[1]; startDay = pick[2]; startTime = pick[3]; startMinute = pick[4];
                        }
                        if (end_date!=null&&!"".equals(end_date)&&!"null".equals(end_date)){
                            courseEndDate = end_date;
                            courseEndDateTV.setText(BaseActivity.getDate2(end_date) + " "+courseEndTime);
                            int[] pick = BaseActivity.getDatePick(courseEndDateTV.getText().toString());
                            currentYear = endYear = pick[0]; endMonth = pick[1]; endDay = pick[2]; endTime = pick[3]; endMinute = pick[4];
                        }
                        // Any value other than the empty string is shown as the limit, unchanged.
                        if (!"".equals(max_people) ){
                            courseLimitTV.setText(max_people+"");
                        }
                        if (!"".equals(introduce)&&!"null".equals(introduce) ){
                            // The stored introduction is loaded as HTML, so its formatting and
                            // images reappear in the editor.
                            mEtEditDiaryContent.setHtml(introduce);
                        }
                        ((RadioButton)rgPayMethod.getChildAt(isOffLine)).setChecked(true);
                        // Existing photos are only requested while the list is empty. Each PhotoSM
                        // is loaded asynchronously by setImageU and added as an online photo
                        // carrying its server id.
                        if (photos.size()==0){
                            ActiveSM activeSM = (ActiveSM) pushSharedPreferences.getSerializableExtra("activeSM");
                            for(PhotoSM photoSM:activeSM.srcImgArray){
                                setImageU(photoSM.url,photoSM.id);
                            }
                        }
                    }
                }, 100);
            }
        }).start();
    }

    /**
     * Sends the edited course as request "3247". String fields go into "P", one "IF" entry with
     * name, size and type is added per local photo, and those photos' bytes are concatenated into
     * the binary part. Photos already online contribute no entry and no bytes.
     */
    private void pushCourse(String courseName, String courseNum, String courseAddress,
                  String courseMoney, String courseObject, String courseTel, String courseId) {
        if (NetWorkUtils.isConnected(this)) {
            isPushing = true;

            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("courseName", courseName);
            pMap.put("courseId", courseId);
            // The dates passed here are the TextView texts stored by right(), for example
            // "2017-3-5 9:5".
            pMap.put("sDate", getDate3(courseStartDate));
            pMap.put("eDate", getDate3(courseEndDate));
            // Times are joined with a dash, for example "9:5-18:0". Either side is empty if it was
            // never picked or loaded.
            pMap.put("time", courseStartTime + "-" + courseEndTime);
            pMap.put("limit", limit);
            pMap.put("count", courseNum);
            pMap.put("address", courseAddress);
            pMap.put("price", courseMoney);
            pMap.put("people", courseObject);
            pMap.put("mobile", courseTel);
            // "description" and "remarks" are always empty, and "payflag" is always "0"; the pay
            // choice travels in "paytype".
            pMap.put("description","");
            pMap.put("payflag","0");
            pMap.put("paytype",""+isOffLine);
            pMap.put("detail",""+mEtEditDiaryContent.getHtml());
            // Comma-separated server ids of online photos the user removed, for example "12,15",
            // built in onActivityResult.
            pMap.put("delPhotosIds",delPhotosUrls.toString());
            pMap.put("remarks","");
            pMap.put("cityId",cityId);
            pMap.put("countyId",countyId);
            // The buffer length adds up every photo, but only local photos are copied, each at the
            // running offset. With local A of 100 bytes, online B of 50 and local C of 30, the
            // buffer has 180 bytes, A fills 0–99 and C fills 100–129, and "IF" lists A then C.
            int ifSize = 0;
            for (UploadImg uploadImg : photos) {
                ifSize += uploadImg.getSize();
            }
            byte[] imageData = new byte[ifSize];
            int position = 0;
            ArrayList<Object> files = new ArrayList<Object>();
            for (UploadImg uploadImg : photos) {
                if (!uploadImg.isOnline()) {
                    Map<String, Object> ifMap = new HashMap<String, Object>();
                    ifMap.put("N", uploadImg.getName());
                    ifMap.put("S", uploadImg.getSize());
                    ifMap.put("T", uploadImg.getType());
                    files.add(ifMap);
                    System.arraycopy(uploadImg.getContent(), 0, imageData,
                            position, uploadImg.getSize());
                    position += uploadImg.getSize();
                }
            }

            pMap.put("type", "0");
            // The body serialises as {"IF":[{"N":…,"S":…,"T":…}],"P":{…}}; the server relies on
            // the "S" sizes to split imageData into files.
            map.put("IF", files);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            // The matching reply is recognised in onResponseSuccess by the packet type "3247".
            publicWeakRequest(this, "0", "3247", jsonString,
                    "", null, imageData,
                    "0", mHandler, true);
        } else {
            // Without a connection nothing is sent and isPushing stays false, so the user can tap
            // publish again.
            UI.showPointDialog(this, "无网络连接");
        }
    }
    /**
     * Parses the reply packet and handles only types 3247, 9005 and 3233 whose session id equals
     * tempPackId. Each outcome is turned into an mHandler message, which does all the view work.
     * Any exception during parsing is printed and dropped, so no message is sent.
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            if (!isChaoshi) {
                if (TextUtils.isEmpty(obj)) {
                    return;
                }
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null
                        && _packet.getType()
                        .equals("3247")) {
                    if (_packet.getSessionId().equals(tempPackId)) {
                        // Parsing to int and back normalises the code, so "0000" becomes "0". A
                        // non-numeric code throws and ends in the catch block.
                        String answerCode = String.valueOf(Integer
                                .parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------"
                                + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject jsonObject = _packet.getRjsonObject();
                            String isSuccess = jsonObject.getString("isSuccess");
                            String courseId = jsonObject.getString("courseId");
                            Message msg = Message.obtain();
                            // isSuccess "0" sends 3247 with the course id; any other value sends
                            // -3247 carrying the server's errormsg text.
                            if (isSuccess.equals("0")) {

                                msg.what = 3247;
                                msg.obj = courseId;
                            } else {
                                String errormsg = jsonObject.getString("errormsg");
                                msg.what = -3247;
                                msg.obj = errormsg;
                            }
                            mHandler.sendMessage(msg);
                        } else {
                            // A non-zero answer code sends -3247 with a generic failure text
                            // instead of the server's message.
                            mHandler.sendMessage(Message.obtain(mHandler, -3247, "发布失败"));
                        }
                    }
                } else if (_packet != null
                        && _packet.getType()
                        .equals("9005")) {

                    // Upload reply: on success the returned url goes to the editor through message
                    // 9005. A non-zero answer code sends no message at all.
                    if (_packet.getSessionId().equals(tempPackId)) {
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        if (answerCode.equals("0")) {
                            JSONObject _jsonObject = _packet.getRjsonObject();
                            System.out.println("---result--" + _jsonObject.toJSONString());
                            String isSuccess = _jsonObject.getString("isSuccess");
                            Message msg = Message.obtain();
                            if ("0".equals(isSuccess)) {
                                String url = _jsonObject.getString("url");
                                msg.what = 9005;
                                msg.obj = url;
                            } else {
                                msg.what = -9005;
                                msg.obj = "上传图片失败";
                            }
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                else if (_packet != null
                        && _packet.getType().equals("3233")) {
                    // City list reply: on success the "dataList" array is passed as message 3233;
                    // otherwise -3233 with no payload is sent.
                    if (_packet.getSessionId().equals(tempPackId)) {
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------" + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            if (rJsonObject.getString("isSuccess").equals("0")) {
                                JSONArray cityArray = rJsonObject.getJSONArray("dataList");
                                Message msg = Message.obtain(mHandler, 3233, cityArray);
                                msg.sendToTarget();
                            } else {
                                Message msg = Message.obtain(mHandler, -3233);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No handler message is sent here, and isPushing is cleared only in mHandler.
     */
    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        isContinue = false;
    }

    /**
     * Every message first closes loadDialog and clears isPushing, whatever its code. Positive
     * codes carry results and negative codes carry failures.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            isPushing = false;
            switch (msg.what) {

                // The uploaded image URL is inserted into the editor at the cursor with the fixed
                // second argument shown; an empty URL inserts nothing.
                case 9005:
                    isUploadHeadPhoto = false;
                    isUploading = false;
                    String url = (String) msg.obj;
                    if (url!=null&&!"".equals(url)&&mEtEditDiaryContent!=null){
                        mEtEditDiaryContent.insertImage(""+url, "FUWENBEN");
                    }
                    Log.d("Sys","[edit-web]"+url);
                    break;
                case -9005:
                    UI.showPointDialog(EditCourseActivity.this, (String) msg.obj);
                    break;
                case 3247:
                    // On success the screen closes right after the toast; the new course id in
                    // msg.obj is not used here.
                    isClearData = true;
                    UI.showIToast(EditCourseActivity.this, "发布成功");
                    finish();
                    break;
                case -3247:
                    UI.showPointDialog(EditCourseActivity.this, (String) msg.obj);
                    break;
                // These connection-level codes are not sent by this class; their only handling
                // here is a fixed message for each.
                case -1:
                    UI.showPointDialog(EditCourseActivity.this, "与服务器断开连接");
                    break;
                case -200:
                    UI.showIToast(EditCourseActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(EditCourseActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(EditCourseActivity.this, "请求超时");
                    break;
                case 3233:
                    // City names are taken from each "cname". If the array is empty, citys keeps
                    // its earlier value. The dialog receives this activity as its callback, and
                    // the chosen ids come back through getId.
                    JSONArray cityJsonArray = (JSONArray) msg.obj;
                    int citySize = cityJsonArray.size();
                    if (citySize > 0) {
                        citys = new String[citySize];
                        for (int i = 0; i < citySize; i++) {
                            String city = cityJsonArray.getJSONObject(i).getString("cname");
                            citys[i] = city;
                        }
                    }
                    areasMap = ToolsUtils.getAreasList(EditCourseActivity.this, citys);
                    UI.activeAddressDialog(EditCourseActivity.this, course_addressED,
                            citys, areasMap, EditCourseActivity.this);


                    break;


                case -3233:
                    // Resetting citys makes the next tap on the address row request the list
                    // again.
                    citys = null;
                    UI.showIToast(EditCourseActivity.this, "热门城市获取失败，请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Checks the newly picked date against the last accepted pick, or loaded date, of the other side. Picking 2017/3/5 9:5 stores courseStartTime
     * "9:5" and courseStartDate "201735", with no zero padding.
     */
    private void dateDialogDeal(TextView activeDateTV, int year, int month, int date, int hour, int minute) {
        if (activeDateTV.getId() == R.id.courseStartDateTV) {
            // The start is compared with the last accepted end, once an end has been picked or loaded.
            if (endYear != 0) {
                if (year > endYear) {
                    UI.showIToast(this, "开始年份不能大于结束年份");
                    return;
                } else if (endYear == year && month > endMonth) {
                    UI.showIToast(this, "开始月份不能大于结束月份");
                    return;
                } else if (endYear == year && month == endMonth && date > endDay) {
                    UI.showIToast(this, "开始日期不能大于结束日期");
                    return;
                } else if (endYear == year && month == endMonth && date == endDay && (hour > endTime || (hour == endTime && minute > endMinute))) {
                    UI.showIToast(this, "开始时间不能大于结束时间");
                    return;
                }
            }
            courseStartTime = hour + ":" + minute;
            courseStartDate = year + "" + month + "" + date;
            startYear = year;
            startMonth = month;
            startDay = date;
            startTime = hour;
            startMinute = minute;
        } else {
            // An end can only be chosen after some date has been picked or loaded, since
            // currentYear is still 0 before that.
            if (currentYear == 0) {
                UI.showIToast(this, "请先选择开始时间");
                return;
            } else if (startYear != 0) {
                // With a loaded or picked start of 2017/3/5 9:0, an end of 2017/3/4 is rejected at
                // the day check, and 2017/3/5 8:59 at the time check.
                if (year < startYear) {
                    UI.showIToast(this, "结束年份不能小于开始年份");
                    return;
                } else if (startYear == year && month < startMonth) {
                    UI.showIToast(this, "结束月份不能小于开始月份");
                    return;
                } else if (startYear == year && month == startMonth && date < startDay) {
                    UI.showIToast(this, "结束日期不能小于开始日期");
                    return;
                } else if (startYear == year && month == startMonth && date == startDay && (hour < startTime || (hour == startTime && minute < startMinute))) {
                    UI.showIToast(this, "结束时间不能小于开始时间");
                    return;
                }
            }
            courseEndTime = hour + ":" + minute;
            courseEndDate = year + "" + month + "" + date;
            endYear = year;
            endMonth = month;
            endDay = date;
            endTime = hour;
            endMinute = minute;
        }
        // The text has no padding, for example "2017-3-5 9:5". Its format matters because right()
        // re-reads it and the intent fill parses it with getDatePick.
        activeDateTV.setText(year + "-" + month + "-" + date + " " + hour + ":" + minute);
        currentYear = year;
        currentMonth = month;
        currentDay = date;
        currentTime = hour;
        currentMinute = minute;
    }

    /**
     * current* holds the last accepted pick from either side, and currentYear 0 means nothing has
     * been picked or loaded. start* and end* stay 0 until that side is set, which is why a zero
     * year skips the order check.
     */
    private int currentYear, currentMonth, currentDay, currentTime, currentMinute;
    private int startYear, startMonth, startDay, startTime, startMinute;
    private int endYear, endMonth, endDay, endTime, endMinute;
    @Override
    public void onClick(View v) {
        // Handles both the course form rows and the rich-text toolbar; only the ids handled below
        // react.
        switch (v.getId()) {
            case R.id.courseStartDateLayout:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {

                    @Override
                    public void selectText(int year, int month, int day,
                                           int hour, int minute) {
                        dateDialogDeal(courseStartDateTV, year, month, day, hour, minute);
                    }
                });
                break;
            case R.id.courseEndDateLayout:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {

                    @Override
                    public void selectText(int year, int month, int day,
                                           int hour, int minute) {
                        dateDialogDeal(courseEndDateTV, year, month, day, hour, minute);
                    }
                });
                break;
            case R.id.course_addressLayout:
                // The city list is fetched only when it or the area map is missing. The reply
                // arrives as message 3233, which opens the same address dialog.
                if (citys == null || citys.length < 1 || areasMap == null || areasMap.size() < 1) {
                    getCitys(mHandler);
                } else {
                    UI.activeAddressDialog(this, course_addressED, citys, areasMap, this);
                }
                break;
            case R.id.courseLimitLayout:
                // The current limit is passed to the wheel so the earlier choice can be
                // preselected; the chosen text updates both the field and the label.
                UI.showSingleWheelDialog(this, "人数限制", getResources()
                                .getStringArray(R.array.limit_people), limit,
                        "6", new SingleSelectDialogCallback() {
                            @Override
                            public void selectText(String text) {
                                limit = text;
                                courseLimitTV.setText(text);
                            }
                        });
                break;



            case R.id.tv_default_text_size:
                // Each size button applies its size, clears editor focus and closes the size
                // panel.
                mEtEditDiaryContent.setFontSize(4);
                mEtEditDiaryContent.clearFocusEditor();
                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            case R.id.btn_rich_bar_text_size_increase:
                mEtEditDiaryContent.setFontSize(6);
                mEtEditDiaryContent.clearFocusEditor();

                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            case R.id.btn_rich_bar_text_size_decrease:
                mEtEditDiaryContent.setFontSize(2);
                mEtEditDiaryContent.clearFocusEditor();

                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            case R.id.btn_rich_bar_bold:
                // The keyboard is hidden before applying the style to the editor.
                MyApplication.getInstance().hideKeyBoard(mEtEditDiaryContent);
                mEtEditDiaryContent.setBold();
                break;
            case R.id.btn_rich_bar_strike_through:
                MyApplication.getInstance().hideKeyBoard(mEtEditDiaryContent);
                mEtEditDiaryContent.setUnderline();
                break;
            case R.id.btn_rich_bar_text_color:
                showChooseColorDialog();
                break;
            case R.id.btn_rich_bar_text_size:
                if (mLinRichBarTextSize.getVisibility() == View.VISIBLE) {
                    mLinRichBarTextSize.setVisibility(View.GONE);
                    mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                } else {
                    mLinRichBarTextSize.setVisibility(View.VISIBLE);
                    mLinRichBarTextSizeDivider.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_rich_bar_bullet:
                // Despite its name, the bullet button inserts an image. It needs editor HTML
                // first, and it sets isUploadHeadPhoto so that the picked image is uploaded and
                // placed in the editor instead of the gallery.
                if (mEtEditDiaryContent.getHtml()==null||"null".equals(mEtEditDiaryContent.getHtml())){
                    UI.showIToast(EditCourseActivity.this,"请先文字说明后再用贴图");
                }else {
                    isUploadHeadPhoto = true;
                    showSelectImgDialog();}
                break;
            case R.id.btn_rich_bar_list_number:
                // Despite its name, the list-number button opens the link dialog.
                initLinkUrlPOP();
                break;



            case R.id.take_active_photo:
                MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
                 // A gallery photo is added locally and only sent when publishing, so the flag
                 // routes the pick away from the editor upload.
                 isUploadHeadPhoto = false;
                 showSelectImgDialog();
                break;
        }
    }

    /**
     * Shows the photo source popup. Item 0 opens the picker in camera mode through the "TAKE"
     * extra, and any other item opens the album. Both allow one image without cropping and use
     * request code 100, which onActivityResult handles.
     */
    private void showSelectImgDialog() {
        UploadPhoto2 uploadPhoto2 = new UploadPhoto2(this,
                new OnPhotoListener() {
                    @Override
                    public void onItemClick(int currentP) {
                        if (currentP == 0) {// 拍摄
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(EditCourseActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true);
                            startActivityForResult(intent, 100);
                        } else {//从相册选取
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(EditCourseActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
        uploadPhoto2.showPopup();
    }
    /**
     * Type "0" uploads the single editor image, described by newFilePath, without a dialog. Any
     * other type uploads all local gallery photos, packed as in pushCourse. Only type "0" is used
     * in this class, and both replies come back as "9005".
     */
    public void upload(String type, byte[] data) {
        if (NetWorkUtils.isConnected(this)) {
            isUploading = true;
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> pMap = new HashMap<String, Object>();
            if (type.equals("0")) {
                pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
                pMap.put("type", type);
                ArrayList<Object> files = new ArrayList<Object>();
                Map<String, Object> ifMap = new HashMap<String, Object>();
                ifMap.put("N", FileUtils.getFileName(newFilePath));
                ifMap.put("S", data.length);
                ifMap.put("T", FileUtils.getFileType(newFilePath));
                files.add(ifMap);
                map.put("P", pMap);
                map.put("IF", files);
                String jsonString = JSON.toJSONString(map);
                publicRequestNoDialog(this, "0",
                        "9005", jsonString, "", null,
                        data, "5", mHandler);
            } else {
                int ifSize = 0;
                for (UploadImg uploadImg : photos) {
                    ifSize += uploadImg.getSize();
                }
                byte[] imageData = new byte[ifSize];
                int position = 0;
                ArrayList<Object> files = new ArrayList<Object>();
                for (UploadImg uploadImg : photos) {
                    if (!uploadImg.isOnline()) {
                        Map<String, Object> ifMap = new HashMap<String, Object>();
                        ifMap.put("N", uploadImg.getName());
                        ifMap.put("S", uploadImg.getSize());
                        ifMap.put("T", uploadImg.getType());
                        files.add(ifMap);
                        System.arraycopy(uploadImg.getContent(), 0, imageData,
                                position, uploadImg.getSize());
                        position += uploadImg.getSize();
                    }
                }

                String nowName = MyApplication.getInstance().getUserBean().login_name;
                pMap.put("username", nowName);
                pMap.put("type", type);
                map.put("P", pMap);
                map.put("IF", files);
                String jsonString = JSON.toJSONString(map);
                publicRequest(this, "0", "9005",
                        jsonString, "", null, imageData, "5", mHandler);
            }
        } else {
            UI.showPointDialog(EditCourseActivity.this, "无网络连接");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 28 = KEYCODE_CLEAR: undo in the rich editor
        if(keyCode==28){
            // Undo is applied to the editor and the key is consumed, so the default handling never
            // sees it.
            mEtEditDiaryContent.undo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AlertDialog.Builder mDialogBuilder;
    private Dialog              mDialog;
    /**
     * Builds a dialog with a grid of ten fixed colour values. Tapping a swatch sets the editor's
     * text colour and closes the dialog, which is why the shown dialog is kept in mDialog.
     */
    private void showChooseColorDialog() {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setCancelable(true);
        GridView selectPanel = (GridView) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_color_select_panel, null, false);
        final List<ColorPanel> colorPanel = new ArrayList<>();
        colorPanel.add(new ColorPanel(-4128768));
        colorPanel.add(new ColorPanel(-46016));
        colorPanel.add(new ColorPanel(-7207037));
        colorPanel.add(new ColorPanel(-25600));
        colorPanel.add(new ColorPanel(-12552704));
        colorPanel.add(new ColorPanel(-12550016));
        colorPanel.add(new ColorPanel(-16748351));
        colorPanel.add(new ColorPanel(-16760704));
        colorPanel.add(new ColorPanel(-8355712));
        colorPanel.add(new ColorPanel(-16777216));
        selectPanel.setAdapter(new CommonAdapter<ColorPanel>(mContext, colorPanel,
                R.layout.item_color_select_panel) {
            @Override
            public void convert(int position, Holder holder, ColorPanel color) {
                LinearLayout panel = (LinearLayout) holder.getView(R.id.card_color_panel);
                panel.setBackgroundColor(color.getColor());
            }
        });
        selectPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEtEditDiaryContent.setTextColor(colorPanel.get(position).getColor());
                mDialog.dismiss();
            }
        });
        mDialogBuilder.setView(selectPanel);
        mDialog = mDialogBuilder.show();
    }



    /**
     * Asks for a URL and inserts it into the editor as a link. Blank input inserts nothing, and
     * cancel does nothing.
     */
    public void initLinkUrlPOP() {
        final View viewGroup = LayoutInflater.from(this).inflate(R.layout.pop_video_link, null);
        final EditText edLinkURl = (EditText) viewGroup.findViewById(R.id.ed_take_linkUrlAddress);
        new AlertDialog.Builder(this, R.style.MyDialog_light)
                .setTitle("获取连接地址")
                .setView(viewGroup)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The trimmed text is used as both link target and link text.
                        final String ur = edLinkURl.getText().toString().trim();
                        if (!TextUtils.isEmpty(ur)){
                            mEtEditDiaryContent.insertLink(""+ur,""+ur);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    /**
     * Wraps a picked file as a local, not-yet-uploaded photo. Size and content come from two
     * separate byte conversions of the same bitmap, and no server id is set.
     */
    private UploadImg createImageU(String filePath) {
        Bitmap bitmap = WalkViewUtils.getimage(filePath);
        UploadImg uploadImg = new UploadImg();
        uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
        uploadImg.setName(FileUtils.getFileName(filePath));
        uploadImg.setType(FileUtils.getFileType(filePath));
        uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));
        uploadImg.setFilePath(filePath);
        return uploadImg;
    }

    /**
     * Downloads an existing course photo and adds it as an online photo with its server id and URL
     * as path. Failed or cancelled loads add nothing, and photos enter the list in the order their
     * loads complete.
     */
    private void setImageU(final String url, final String id) {
        ImageLoaderFactory.loadImage(EditCourseActivity.this, url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                UploadImg uploadImg = new UploadImg();
                uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
                uploadImg.setName(FileUtils.getFileName(url));
                uploadImg.setType(FileUtils.getFileType(url));
                uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));
                uploadImg.setFilePath(url);
                uploadImg.setId(id);
                uploadImg.setOnline(true);
                photos.add(uploadImg);
                AddPhotos();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

        });

    }


    /**
     * Shared by the gallery adapter, the preview, publishing and upload. Online entries carry a
     * server id; local entries carry picked bytes.
     */
    private ArrayList<UploadImg> photos = new ArrayList<UploadImg>();
    /**
     * Both picker result codes route the first image the same way: to the editor upload when
     * isUploadHeadPhoto is set, otherwise into the gallery. RESULT_CODE_ITEMS is accepted only
     * with request 100 and RESULT_CODE_BACK only with request 101. Result 777 removes photos whose
     * paths appear in the returned "photos" list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    if (isUploadHeadPhoto) {
                        newFilePath = images.get(0).path;
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
                        if (bitmap != null) {
                            upload("0", PhotoUtils.bitmapToByte(bitmap));
                        }
                    } else {
                        UploadImg uploadImg = createImageU(images.get(0).path);
                        photos.add(uploadImg);
                        AddPhotos();
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    if (isUploadHeadPhoto) {
                        newFilePath = images.get(0).path;
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
                        if (bitmap != null) {
                            upload("0", PhotoUtils.bitmapToByte(bitmap));
                        }
                    } else {
                        UploadImg uploadImg = createImageU(images.get(0).path);
                        photos.add(uploadImg);
                        AddPhotos();
                    }
                }
            }
        }
        if(requestCode==777&&resultCode==777){
            if (data!=null){
                ArrayList<String> lists= data.getStringArrayListExtra("photos");
                if (lists.size()>0){
                    Iterator<UploadImg> iterator = photos.iterator();
                    while (iterator.hasNext()){
                        UploadImg u = iterator.next();
                        if (lists.contains(u.getFilePath())){
                            if (u.isOnline()){
                                // Only online photos need the server told about the removal; local
                                // ones are just dropped from the list.
                                delPhotosUrls.append(u.getId()+",");
                            }
                            iterator.remove();
                        }
                    }
                    // Removes the trailing comma, so removing photos 12 and 15 in one return gives
                    // "12,15".
                    if (delPhotosUrls.toString().endsWith(",")){
                        delPhotosUrls.deleteCharAt(delPhotosUrls.length()-1);
                    }
                }
                AddPhotos();
            }
        }
    }
    private StringBuffer delPhotosUrls = new StringBuffer();

    /**
     * Refreshes the gallery after any change to photos, showing it when the list is non-empty and
     * the placeholder line otherwise.
     */
    public void AddPhotos() {
        if (photos.size() > 0) {
            ShowecyclerView();
            if (mGalleryAdapter == null) {
                mGalleryAdapter = new GalleryAdapter(this,
                        photos);
                course_recycle.setAdapter(mGalleryAdapter);
            } else {
                mGalleryAdapter.notifyDataSetChanged();
            }
        } else {
            HideRecyclerView();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called by the address dialog with the chosen ids, which pushCourse sends as "cityId" and
     * "countyId".
     */
    @Override
    public void getId(String cityId, String countyId) {
        this.cityId = cityId;
        this.countyId = countyId;
    }
    /**
     * City names from the last successful "3233" reply, with areasMap built from them; the address
     * row reuses both until a failed reply resets citys.
     */
    private String[] citys = null;
    private Map<String, String[]> areasMap = new HashMap<String, String[]>();
}
