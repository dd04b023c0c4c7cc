/*
 * Lets a user write and publish a tennis course: a form of text fields, date and time pickers, a
 * city and county picker, a pay-method choice, a gallery of attached photos and a rich-text
 * introduce editor. The draft is restored from the "course_push" preferences after views are
 * bound, and onDestroy writes it back unless publishing succeeded or the user cleared it.
 * Publishing and image uploads pack JSON plus raw image bytes into a request. Replies arrive in
 * onResponseSuccess, are matched to tempPackId and forwarded as Messages to mHandler, which
 * updates the UI. isPushing, isUploadHeadPhoto and isClearData are flags shared by these paths.
 */
package com.ixtaro.tennis.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.session.IoSession;

public class PushCourseActivity extends BaseActivity implements View.OnClickListener,UI.CallBack {
    private EditText course_titleED, course_objectED, courseNumED, course_moneyED, course_telED, course_noteED;
    private TextView courseStartDateTV, courseEndDateTV, course_addressTV, courseLimitTV, course_TelTV;
    /**
     * Cached city names from the last successful city-list reply; null until fetched, and reset to
     * null when that fetch fails, which makes the next address tap fetch again.
     */
    private String[] citys = null;
    /**
     * Areas per city name from ToolsUtils.getAreasList; it starts as an empty map, so the first
     * address tap always requests the city list.
     */
    private Map<String, String[]> areasMap = new HashMap<>();
    /**
     * The date fields hold the "yyyy-MM-dd" part and the time fields the "HH:mm" part of a picked
     * value; the time fields start as "" so the preview and the "time" request field never carry
     * null.
     */
    private String courseStartDate, courseEndDate, courseStartTime = "", courseEndTime = "", cityId, countyId;
    private String limit;
    /**
     * True from the moment a publish request is sent until mHandler receives any message; while it
     * is set, taps on the publish button are ignored.
     */
    private boolean isPushing;
    private RadioGroup rgPayMethod;
    ImageButton takeActivePhoto;
    private LinearLayout courseStartDateLayout, courseEndDateLayout, courseAddressLayout, courseLimitLayout;
    /**
     * Path of the image picked last; upload("0") takes the file name and type from it, so it must
     * be set before upload runs.
     */
    private String newFilePath;
    /**
     * Chooses where a picked image goes: true uploads it for insertion into the rich-text editor,
     * false adds it to the photo gallery that is sent with the course.
     */
    private boolean isUploadHeadPhoto;
    private boolean isUploading;
    private GalleryAdapter mGalleryAdapter;
    private RecyclerView course_recycle;
    private View mviewLine;
    /**
     * Draft storage; it is assigned only inside the delayed restore, so both the draft save in
     * onDestroy and the clear in backDialog check it for null.
     */
    SharedPreferences pushSharedPreferences;
    private AlertDialog.Builder mDialogBuilder;
    /**
     * Set from the builder's show() in showChooseColorDialog, so it already refers to the visible
     * color dialog by the time a color click dismisses it.
     */
    private Dialog mDialog;
    /**
     * Created on the thread that builds the activity, so every message and posted Runnable,
     * including the draft restore, runs on that thread; replies from onResponseSuccess reach the
     * views only through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null != loadDialog) {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
            // Any message, whether success, failure or network error, re-enables publishing.
            isPushing = false;
            switch (msg.what) {
                // Upload reply: a non-empty URL is inserted into the editor as an image, and both
                // upload flags are cleared so the next pick defaults to the gallery.
                case 9005:
                    isUploadHeadPhoto = false;
                    isUploading = false;
                    String url = (String) msg.obj;
                    if (url != null && !"".equals(url)) {
                        if (mEtEditDiaryContent != null) {
                            mEtEditDiaryContent.insertImage("" + url, "FUWENBEN");
                        }
                    }
                    Log.d("Sys", "[edit-web]" + url);
                    break;
                case -9005:
                    UI.showPointDialog(PushCourseActivity.this, (String) msg.obj);
                    break;
                // Publish succeeded: isClearData stops onDestroy from saving the draft again, the
                // stored draft is wiped, and the detail screen opens with the returned course id
                // under "activityId" in a bundle stored as "activeDetail".
                case 3205:
                    isClearData = true;
                    pushSharedPreferences.edit().clear().commit();
                    UI.showIToast(PushCourseActivity.this, "发布成功");
                    Intent intent = new Intent(PushCourseActivity.this, ActiveDetail_MyActivity.class);
                    Bundle bundle = new Bundle();
                    String nowName = MyApplication.getInstance().getUserBean().login_name;
                    bundle.putString("username", nowName);
                    bundle.putString("activityId", (String) msg.obj);
                    bundle.putInt("aType", 1);
                    bundle.putString("clubtype", "0");
                    bundle.putInt("active_detail_different", 0);
                    intent.putExtra("activeDetail", bundle);
                    startActivity(intent);
                    finish();
                    break;
                case -3205:
                    UI.showPointDialog(PushCourseActivity.this, (String) msg.obj);
                    break;
                // City list reply: each object's "cname" becomes one entry of citys, in array
                // order; with an empty array citys keeps its previous value, and the address
                // dialog still opens.
                case 3233:
                    JSONArray cityJsonArray = (JSONArray) msg.obj;
                    if (cityJsonArray != null) {
                        int citySize = cityJsonArray.size();
                        if (citySize > 0) {
                            citys = new String[citySize];
                            for (int i = 0; i < citySize; i++) {
                                String city = cityJsonArray.getJSONObject(i).getString("cname");
                                citys[i] = city;
                            }
                        }
                        // The areas are recomputed from the new city names each time, so areasMap
                        // always matches the citys just built.
                        areasMap = ToolsUtils.getAreasList(PushCourseActivity.this, citys);
                        UI.activeAddressDialog(PushCourseActivity.this, course_addressTV, citys, areasMap,PushCourseActivity.this);
                    }
                    break;
                // Dropping the cache here makes the next tap on the address row call getCitys
                // again.
                case -3233:
                    citys = null;
                    UI.showIToast(PushCourseActivity.this, "热门城市获取失败，请稍后重试");
                    break;
                // The negative codes -200, -201 and -202 and -1 only tell the user that the
                // request could not be sent, the network is down, the request timed out or the
                // server connection was lost.
                case -200:
                    UI.showIToast(PushCourseActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -201:
                    UI.showIToast(PushCourseActivity.this, "网络断开，请检查网络设置");
                    break;
                case -202:
                    UI.showIToast(PushCourseActivity.this, "请求超时");
                    break;
                case -1:
                    UI.showPointDialog(PushCourseActivity.this, "与服务器断开连接");
                    break;
            }
        }
    };
    private Context mContext = this;
    EditWalkView mEtEditDiaryContent;
    LinearLayout mLinRichBarTextSize;
    TextView mTvDefaultTextSize, mBtnRichBarTextSizeIncrease, mBtnRichBarTextSizeDecrease;
    CheckBox mBtnRichBarBold, mBtnRichBarStrikeThrough, mBtnRichBarTextColor,
            mBtnRichBarBullet, mBtnRichBarListNumber, mBtnRichBarTextSize;
    private String nowCity;
    /**
     * Last decoration state reported by the editor, with the ",JUSTIFYLEFT" suffix removed; it
     * drives the bold and underline checkboxes.
     */
    public String currentType = "";
    View mLinRichBarTextSizeDivider;
    /**
     * Set once the draft must not be saved again, either after a successful publish or after the
     * user confirms clearing it; onDestroy reads it.
     */
    private boolean isClearData;
    /**
     * Pay method sent as "mPay" and saved as "payType": 0 when rb_pay_online is checked, 1
     * otherwise. It also serves as a child index of rgPayMethod when restoring.
     */
    private int isOffLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_course);
        // View binding happens in the callback registered with UIRefreshUtil together with
        // mHandler, in this order: the title bar, then the form, then the editor; initRichView's
        // delayed restore writes into views that init binds.
        UIRefreshUtil.getInstance().setOnRefreshUI(mHandler, new UIRefreshUtil.setOnRefreshUIListener() {
            @Override
            public void setOnUI() {
                initTitleBar();
                init();
                initRichView();
            }
        });
    }

    /**
     * Binds the form views and click targets, fills the fixed phone label with the user's own
     * mobile, and sets up the horizontal photo strip and the pay-method listener.
     */
    private void init() {
        // The city sent with the course comes from the "location" preferences, with the fallback
        // given here when nothing is stored.
        nowCity = PreferenceUtils.getValue(this, "location", "city", "上海");
        course_titleED = (EditText) findViewById(R.id.active_titleED);
        courseNumED = (EditText) findViewById(R.id.courseNumED);
        course_moneyED = (EditText) findViewById(R.id.course_moneyED);
        course_objectED = (EditText) findViewById(R.id.course_objectED);
        course_telED = (EditText) findViewById(R.id.course_telED);
        course_noteED = (EditText) findViewById(R.id.course_noteED);

        courseStartDateLayout = (LinearLayout) findViewById(R.id.courseStartDateLayout);
        courseEndDateLayout = (LinearLayout) findViewById(R.id.courseEndDateLayout);
        courseAddressLayout = (LinearLayout) findViewById(R.id.course_addressLayout);
        courseLimitLayout = (LinearLayout) findViewById(R.id.courseLimitLayout);

        courseStartDateTV = (TextView) findViewById(R.id.courseStartDateTV);
        courseEndDateTV = (TextView) findViewById(R.id.courseEndDateTV);
        course_addressTV = (TextView) findViewById(R.id.course_addressTV);
        courseLimitTV = (TextView) findViewById(R.id.courseLimitTV);
        course_TelTV = (TextView) findViewById(R.id.course_TelTV);

        courseStartDateLayout.setOnClickListener(this);
        courseEndDateLayout.setOnClickListener(this);
        courseAddressLayout.setOnClickListener(this);
        courseLimitLayout.setOnClickListener(this);

        course_TelTV.setText(MyApplication.getInstance().getUserBean().mobile);

        takeActivePhoto = (ImageButton) findViewById(R.id.take_active_photo);
        takeActivePhoto.setOnClickListener(this);

        course_recycle = (RecyclerView) findViewById(R.id.active_recycle);
        mviewLine = findViewById(R.id.view_small_line);

        //设置RecyclerView管理器
        FullyLinearLayoutManager linearCoach = new FullyLinearLayoutManager(this);
        linearCoach.setOrientation(LinearLayoutManager.HORIZONTAL);
        course_recycle.setLayoutManager(linearCoach);
        course_recycle.setHasFixedSize(true);
        course_recycle.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(this, android.R.color.white)));

        rgPayMethod = (RadioGroup) findViewById(R.id.rg_pay_method);
        // The listener reads the checked id rather than the index, so any radio button other than
        // rb_pay_online counts as offline (1).
        rgPayMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_online) {
                    isOffLine = 0;
                } else {
                    isOffLine = 1;
                }
            }
        });

        course_titleED.setHint("课程名称（不超过30字）");
    }

    /**
     * The photo strip and the thin divider take turns: a non-empty gallery shows the strip, and an
     * empty one shows the line.
     */
    private void ShowecyclerView() {
        course_recycle.setVisibility(View.VISIBLE);
        mviewLine.setVisibility(View.GONE);
    }

    private void HideRecyclerView() {
        mviewLine.setVisibility(View.VISIBLE);
        course_recycle.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("发起课程");
        titleBar.setLeftText("返回");

        titleBar.setRightIconIsVisibile(false);
        titleBar.setRightText("发布");

        titleBar.setRightIconIsVisibile(false);
        titleBar.setAlignRightText("预览");
        titleBar.setRightAlignRightVisibility(View.VISIBLE);
        // Preview sends the current form values as strings; "" + value turns a null field into the
        // text "null" instead of throwing.
        titleBar.setRightAlignRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PushCourseActivity.this, ActivePriviewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "" + course_titleED.getText().toString().trim());
                intent.putExtra("stime", "" + courseStartTime);
                intent.putExtra("etime", "" + courseEndTime);
                intent.putExtra("address", "" + course_addressTV.getText().toString().trim());
                intent.putExtra("start_date", "" + BaseActivity.getDate2(courseStartDate));
                intent.putExtra("end_date", "" + BaseActivity.getDate2(courseEndDate));
                intent.putExtra("max_people", "" + courseLimitTV.getText().toString().trim());
                intent.putExtra("course_unit", "" + courseNumED.getText().toString().trim());
                intent.putExtra("course_obj", "" + course_objectED.getText().toString().trim());
                String phone = course_telED.getText().toString().trim();
                if (phone!=null&&!"".equals(phone)){
                    intent.putExtra("phone", MyApplication.getInstance().getUserBean().mobile + ";" + course_telED.getText().toString().trim());
                }else {
                    intent.putExtra("phone", ""+MyApplication.getInstance().getUserBean().mobile);
                }
                intent.putExtra("fee", "" + course_moneyED.getText().toString().trim());
                intent.putExtra("introduce", "" + mEtEditDiaryContent.getHtml());

                // p skips photos without a file path, but s gets one entry per photo, so the two
                // lists line up index by index only when every photo has a path.
                ArrayList<String> p=new ArrayList<>();
                ArrayList<String>s=new ArrayList<>();
                if (photos.size()>0){
                    for (UploadImg u:photos){
                        if (u.getFilePath()!=null&&!"".equals(u.getFilePath())){
                            p.add(u.getFilePath());
                        }
                        s.add(""+u.isOnline());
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

            // Publish: spaces are stripped from most fields before checking, so a value made only
            // of spaces counts as empty; the note keeps its spaces.
            @Override
            public void right() {
                if (isPushing) return;
                String courseName = course_titleED.getText().toString().replaceAll(" ", "");
                String courseNum = courseNumED.getText().toString().replaceAll(" ", "");
                String courseAddress = course_addressTV.getText().toString().replaceAll(" ", "");
                String courseMoney = course_moneyED.getText().toString().replaceAll(" ", "");
                String courseObject = course_objectED.getText().toString().replaceAll(" ", "");
                String courseTel = course_telED.getText().toString().replaceAll(" ", "");
                String courseNote = course_noteED.getText().toString();
                // Dates are re-read from the text views, so what pushCourse sends is the displayed
                // text, date plus time, and not the split parts stored by the pickers.
                limit = courseLimitTV.getText().toString().trim();
                courseStartDate = courseStartDateTV.getText().toString().trim();
                courseEndDate = courseEndDateTV.getText().toString().trim();
                // Checks run in a fixed order and only the first failing one is reported: name,
                // both dates, address, limit, fee, training target.
                if (TextUtils.isEmpty(courseName)) {
                    UI.showPointDialog(PushCourseActivity.this, "课程名称不能为空");
                } else if (TextUtils.isEmpty(courseStartDate) || TextUtils.isEmpty(courseEndDate)) {
                    UI.showPointDialog(PushCourseActivity.this, "课程日期不能为空");
                } else if (TextUtils.isEmpty(courseAddress)) {
                    UI.showPointDialog(PushCourseActivity.this, "课程地址不能为空");
                } else if (TextUtils.isEmpty(limit)) {
                    UI.showPointDialog(PushCourseActivity.this, "人数限制不能为空");
                } else if (TextUtils.isEmpty(courseMoney)) {
                    UI.showPointDialog(PushCourseActivity.this, "请输入单次课程费用");
                } else if (TextUtils.isEmpty(courseObject)) {
                    UI.showPointDialog(PushCourseActivity.this, "培训对象不能为空");
                } else if (TextUtils.isEmpty(courseTel)) {
                    // With no backup phone, only the user's own mobile is sent.
                    pushCourse(courseName, courseNum, courseAddress, courseMoney, courseObject, MyApplication.getInstance().getUserBean().mobile, courseNote);
                } else {
                    // A backup phone that passes ValidateUtil.mobileValidate is appended after a
                    // semicolon, e.g. own mobile plus ";" plus the backup; an invalid one blocks
                    // publishing.
                    if (ValidateUtil.mobileValidate(courseTel)) {
                        pushCourse(courseName, courseNum, courseAddress, courseMoney, courseObject, MyApplication.getInstance().getUserBean().mobile + ";" + courseTel, courseNote);
                    } else {
                        UI.showPointDialog(PushCourseActivity.this, "教练备用电话格式不正确");
                    }
                }
            }

            @Override
            public void left() {
                backDialog();
            }

            @Override
            public void center(boolean cityOpen) {
            }
        });
    }

    /**
     * Binds the rich-text toolbar, starts the editor at font size 4, keeps the bold and underline
     * checkboxes in sync with the cursor's formatting, and schedules the draft restore.
     */
    private void initRichView() {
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

        mLinRichBarTextSizeDivider = findViewById(R.id.lin_rich_bar_text_size_divider);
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
        mTvDefaultTextSize.setOnClickListener(this);

        mEtEditDiaryContent.setPlaceholder("请填写课程介绍...");
        //设置字号
        mEtEditDiaryContent.setFontSize(4);
        mEtEditDiaryContent.setOnTextChangeListener(new EditWalkView.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.d("Rich", "[TextChange]" + text);
            }
        });
        // The editor reports its state as comma-separated names; e.g. "BOLD,JUSTIFYLEFT" becomes
        // "BOLD", which checks bold and unchecks the underline box, while a plain "JUSTIFYLEFT"
        // leaves both boxes unchanged.
        mEtEditDiaryContent.setOnDecorationChangeListener(new EditWalkView.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<EditWalkView.Type> types) {
                currentType = text.replace(",JUSTIFYLEFT", "");
                Log.d("Rich", "[DecorationChange]" + currentType);
                if (!"JUSTIFYLEFT".equals(currentType)) {
                    if (currentType.contains("BOLD")) {
                        mBtnRichBarBold.setChecked(true);
                    } else {
                        mBtnRichBarBold.setChecked(false);
                    }
                    if (currentType.contains("UNDERLINE")) {
                        mBtnRichBarStrikeThrough.setChecked(true);
                    } else {
                        mBtnRichBarStrikeThrough.setChecked(false);
                    }
                }
            }
        });
        // The thread does nothing but post to mHandler with a 100 ms delay, so the restore itself
        // runs on the handler's thread after the views have been bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Missing keys read as "" (or 0 for payType), so a first launch fills
                        // nothing.
                        pushSharedPreferences = getSharedPreferences("course_push", MODE_PRIVATE);
                        String title = pushSharedPreferences.getString("title", "");
                        String stime = pushSharedPreferences.getString("stime", "");
                        String etime = pushSharedPreferences.getString("etime", "");
                        String address = pushSharedPreferences.getString("address", "");
                        String start_date = pushSharedPreferences.getString("start_date", "");
                        String end_date = pushSharedPreferences.getString("end_date", "");
                        String max_people = pushSharedPreferences.getString("max_people", "");
                        String introduce = pushSharedPreferences.getString("introduce", "");
                        String courseNum = pushSharedPreferences.getString("courseNum", "");
                        String fee = pushSharedPreferences.getString("fee", "");
                        String obj = pushSharedPreferences.getString("obj", "");
                        String courseTel = pushSharedPreferences.getString("courseTel", "");

                        // Count and fee are skipped only when the stored value is "0"; an empty
                        // stored value just sets empty text.
                        if (!"0".equals(courseNum)) {
                            courseNumED.setText(courseNum + "");
                        }
                        if (!"0".equals(fee)) {
                            course_moneyED.setText("" + fee);
                        }
                        if (!"".equals(obj)) {
                            course_objectED.setText(obj + "");
                        }
                        if (!"".equals(courseTel)) {
                            course_telED.setText("" + courseTel);
                        }
                        // The restored pay type picks the radio button by child index, so the
                        // group's first child must be rb_pay_online for 0 to reselect it.
                        isOffLine = pushSharedPreferences.getInt("payType", 0);

                        if (!"".equals(title)) {
                            course_titleED.setText(title + "");
                        }
                        if (!"".equals(stime)) {
                            courseStartTime = stime;
                        }
                        if (!"".equals(etime)) {
                            courseEndTime = etime;
                        }
                        if (!"".equals(address)) {
                            course_addressTV.setText(address + "");
                        }
                        // A saved date of "" or the text "null" is skipped; otherwise the label is
                        // rebuilt from getDate2 of the saved date plus the saved time.
                        if (!"".equals(start_date) && !"null".equals(start_date)) {
                            courseStartDate = start_date;
                            courseStartDateTV.setText(BaseActivity.getDate2(start_date) + " " + courseStartTime);
                        }
                        if (!"".equals(end_date) && !"null".equals(end_date)) {
                            courseEndDate = end_date;
                            courseEndDateTV.setText(BaseActivity.getDate2(end_date) + " " + courseEndTime);
                        }
                        if (!"".equals(max_people)) {
                            courseLimitTV.setText(max_people + "");
                        }
                        if (!"".equals(introduce) && !"null".equals(introduce)) {
                            mEtEditDiaryContent.setHtml(introduce);
                        }
                        ((RadioButton) rgPayMethod.getChildAt(isOffLine)).setChecked(true);

                        // Photos come back only when the gallery is still empty, so a restore that
                        // runs after the user has already picked images adds nothing. The saved
                        // paths are a HashSet, so the restored order need not match the old
                        // gallery order.
                        if (photos.size() == 0) {
                            Set<String> s = pushSharedPreferences.getStringSet("photos", new HashSet<String>());
                            if (s.size() > 0) {
                                Iterator<String> iterator = s.iterator();
                                while (iterator.hasNext()) {
                                    photos.add(createImageU(iterator.next()));
                                }
                                if (photos.size() > 0) {
                                    ShowecyclerView();
                                    if (mGalleryAdapter == null) {
                                        mGalleryAdapter = new GalleryAdapter(PushCourseActivity.this, photos);
                                        course_recycle.setAdapter(mGalleryAdapter);
                                    } else {
                                        mGalleryAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    HideRecyclerView();
                                }
                            }
                        }
                    }
                }, 100);
            }
        }).start();
    }

    /**
     * Builds the request: "P" holds the course fields and "IF" lists each photo's name, size and
     * type, while every photo's bytes are joined into one array passed beside the JSON under type
     * "3205".
     */
    private void pushCourse(String courseName, String courseNum, String courseAddress, String courseMoney,
                            String courseObject, String courseTel, String courseNote) {
        if (NetWorkUtils.isConnected(this)) {
            isPushing = true;
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();

            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("courseName", courseName);
            pMap.put("sDate", getDate3(courseStartDate));
            pMap.put("eDate", getDate3(courseEndDate));
            // Sent as start time, dash, end time, e.g. "09:00" and "11:30" give "09:00-11:30".
            pMap.put("time", courseStartTime + "-" + courseEndTime);
            pMap.put("limit", limit);
            pMap.put("count", courseNum);
            pMap.put("address", courseAddress);
            pMap.put("city", nowCity);
            pMap.put("price", courseMoney);
            pMap.put("people", courseObject);
            pMap.put("mobile", courseTel);
            pMap.put("description", "");
            pMap.put("payflag", "0");
            pMap.put("mPay", "" + isOffLine);
            pMap.put("detail", "" + mEtEditDiaryContent.getHtml());
            pMap.put("remarks", "" + courseNote);
            pMap.put("cityId", cityId);
            pMap.put("countyId", countyId);

            // The total size gives the joined buffer, and each photo is copied at the running
            // offset. E.g. photos of 1200 and 800 bytes give 2000 bytes, the first at 0–1199 and
            // the second at 1200–1999; the IF entries list the sizes in the same order, so they
            // mark the boundaries.
            int ifSize = 0;
            for (UploadImg uploadImg : photos) {
                ifSize += uploadImg.getSize();
            }
            byte[] imageData = new byte[ifSize];
            int position = 0;
            ArrayList<Object> files = new ArrayList<>();
            for (UploadImg uploadImg : photos) {
                Map<String, Object> ifMap = new HashMap<>();
                ifMap.put("N", uploadImg.getName());
                ifMap.put("S", uploadImg.getSize());
                ifMap.put("T", uploadImg.getType());
                files.add(ifMap);
                System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
                position += uploadImg.getSize();
            }

            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("type", "0");
            map.put("IF", files);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);

            // The reply comes back through onResponseSuccess with type "3205" and is turned into
            // message 3205 or -3205 for mHandler.
            publicWeakRequest(this, "0", "3205", jsonString, "", null, imageData, "0", mHandler, true);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * Replies are dispatched by packet type, 3205 for publish, 9005 for upload and 3233 for
     * cities, and only when the session id equals tempPackId, so a reply to an older request is
     * dropped. Any exception, including a non-numeric answer code, is printed and swallowed, and
     * then no message is sent.
     */
    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            // Nothing is handled when isChaoshi is set or when the reply text is empty.
            if (isChaoshi) return;
            if (TextUtils.isEmpty(obj)) return;
            PacketContent _packet = PacketsUtils.parsePacket(obj);
            if (_packet != null && _packet.getType().equals("3205")) {
                if (_packet.getSessionId().equals(tempPackId)) {
                    // Parsing to int and back normalises the code, e.g. "00" becomes "0"; a
                    // non-numeric code throws into the catch below.
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------_packet.answerCode------" + answerCode);
                    if (answerCode.equals("0")) {
                        JSONObject jsonObject = _packet.getRjsonObject();
                        String isSuccess = jsonObject.getString("isSuccess");
                        String courseId = jsonObject.getString("courseId");
                        Message msg = Message.obtain();
                        if (isSuccess.equals("0")) {
                            msg.what = 3205;
                            msg.obj = courseId;
                        } else {
                            String errormsg = jsonObject.getString("errormsg");
                            msg.what = -3205;
                            msg.obj = errormsg;
                        }
                        // The result is posted instead of applied here, so the view changes run on
                        // mHandler's thread.
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (_packet != null && _packet.getType().equals("9005")) {
                if (_packet.getSessionId().equals(tempPackId)) {
                    if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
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
            } else if (_packet != null && _packet.getType().equals("3233")) {
                if (_packet.getSessionId().equals(tempPackId)) {
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------_packet.answerCode------" + answerCode);
                    if (answerCode.equals("0")) {
                        JSONObject rJsonObject = _packet.getRjsonObject();
                        if (rJsonObject.getString("isSuccess").equals("0")) {
                            JSONArray cityArray = rJsonObject.getJSONArray("dataList");
                            // The city array rides in msg.obj; the handler builds citys from it
                            // and opens the address dialog.
                            Message msg = Message.obtain(mHandler, 3233, cityArray);
                            msg.sendToTarget();
                        } else {
                            Message msg = Message.obtain(mHandler, -3233);
                            msg.sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        isContinue = false;
    }

    /**
     * Handles the form rows and the editor toolbar: pickers for dates, place and people limit;
     * font size, bold, underline, color; inline image; link; and the gallery photo button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.courseStartDateLayout:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {
                    @Override
                    public void selectText(int year, int month, int day, int hour, int minute) {
                        // dateformat pads each part to two digits; the result is split at the
                        // space into the date and time fields, while the label keeps both.
                        String timef = dateformat(year, month, day, hour, minute);
                        // When an end value is already set, the new start must be strictly earlier
                        // than it; otherwise the pick is refused with a toast and nothing changes.
                        if (!courseEndDateTV.getText().toString().trim().isEmpty()) {
                            if (DateUtil.dateToStamp(timef) < DateUtil.dateToStamp(courseEndDateTV.getText().toString())) {
                                courseStartTime = (timef.split(" ")[1]);
                                courseStartDate = timef.split(" ")[0];
                                courseStartDateTV.setText(timef);
                            } else {
                                UI.showIToast(PushCourseActivity.this, "开始时间不能超过结束时间");
                            }
                        } else {
                            courseStartTime = (timef.split(" ")[1]);
                            courseStartDate = timef.split(" ")[0];
                            courseStartDateTV.setText(timef);
                        }
                    }
                });
                break;
            case R.id.courseEndDateLayout:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {
                    @Override
                    public void selectText(int year, int month, int day, int hour, int minute) {
                        String timef = dateformat(year, month, day, hour, minute);
                        // The end must be strictly later than the start text now shown; an equal
                        // or earlier value is refused with the same toast.
                        if (DateUtil.dateToStamp(timef) > DateUtil.dateToStamp(courseStartDateTV.getText().toString().trim())) {
                            courseEndTime = (timef.split(" ")[1]);
                            courseEndDate = timef.split(" ")[0];
                            courseEndDateTV.setText(timef);
                        } else {
                            UI.showIToast(PushCourseActivity.this, "开始时间不能超过结束时间");
                        }
                    }
                });
                break;
            case R.id.course_addressLayout:
                // Cities are fetched only when either cache is empty; the reply then opens the
                // dialog through message 3233. Otherwise the cached lists are reused at once.
                if (citys == null || citys.length < 1 || areasMap == null || areasMap.size() < 1) {
                    getCitys(mHandler);
                } else {
                    UI.activeAddressDialog(this, course_addressTV, citys, areasMap,PushCourseActivity.this);
                }
                break;
            case R.id.courseLimitLayout:
                // The wheel starts at the current limit with "6" as the other argument; the picked
                // text becomes both limit and the label.
                UI.showSingleWheelDialog(this, "人数限制", getResources().getStringArray(R.array.limit_people), limit, "6", new SingleSelectDialogCallback() {
                    @Override
                    public void selectText(String text) {
                        limit = text;
                        courseLimitTV.setText(text);
                    }
                });
                break;
            // Each size button (4 default, 6 larger, 2 smaller) applies its size, clears the
            // editor focus and closes the size panel with its divider.
            case R.id.tv_default_text_size:
                mEtEditDiaryContent.setFontSize(4);
                mEtEditDiaryContent.clearFocusEditor();
                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            case R.id.btn_rich_bar_text_size_increase:
                //设置字号
                mEtEditDiaryContent.setFontSize(6);
                mEtEditDiaryContent.clearFocusEditor();
                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            case R.id.btn_rich_bar_text_size_decrease:
                //设置字号
                mEtEditDiaryContent.setFontSize(2);
                mEtEditDiaryContent.clearFocusEditor();
                mLinRichBarTextSize.setVisibility(View.GONE);
                mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                break;
            // The keyboard is hidden before toggling bold; the checkbox state itself is then set
            // by the decoration listener.
            case R.id.btn_rich_bar_bold:
                //加粗
                MyApplication.getInstance().hideKeyBoard(mEtEditDiaryContent);
                mEtEditDiaryContent.setBold();
                break;
            case R.id.btn_rich_bar_strike_through:
                //下划线
                MyApplication.getInstance().hideKeyBoard(mEtEditDiaryContent);
                mEtEditDiaryContent.setUnderline();
                break;
            case R.id.btn_rich_bar_text_color:
                //选择颜色
                showChooseColorDialog();
                break;
            case R.id.btn_rich_bar_text_size:
                //字号
                if (mLinRichBarTextSize.getVisibility() == View.VISIBLE) {
                    mLinRichBarTextSize.setVisibility(View.GONE);
                    mLinRichBarTextSizeDivider.setVisibility(View.GONE);
                } else {
                    mLinRichBarTextSize.setVisibility(View.VISIBLE);
                    mLinRichBarTextSizeDivider.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_rich_bar_bullet:
                MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
                // An inline image is refused while the editor's HTML is null or the text "null".
                if (mEtEditDiaryContent.getHtml() == null || "null".equals(mEtEditDiaryContent.getHtml())) {
                    UI.showIToast(this, "请先文字说明后再用贴图");
                } else {
                    // Routes the picked image to upload("0") and then into the editor instead of
                    // the gallery.
                    isUploadHeadPhoto = true;
                    showSelectImgDialog();
                }
                break;
            case R.id.btn_rich_bar_list_number:
                //插入链接
                initLinkUrlPOP();
                break;
            // Clearing isUploadHeadPhoto sends the next picked image to the gallery, even if an
            // earlier inline pick left it set.
            case R.id.take_active_photo:
                MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
                isUploadHeadPhoto = false;
                showSelectImgDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Offers the photo source choice; both options open the picker for a single image with no crop
     * under request code 100, and option 0 also sets the "TAKE" extra.
     */
    private void showSelectImgDialog() {
        new UploadPhoto2(this, new OnPhotoListener() {
            @Override
            public void onItemClick(int currentP) {
                if (currentP == 0) {
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);
                    ImagePicker.getInstance().setMultiMode(false);
                    Intent intent = new Intent(PushCourseActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, 100);
                } else {
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);
                    ImagePicker.getInstance().setMultiMode(false);
                    Intent intent1 = new Intent(PushCourseActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
                }
            }
        }).showPopup();
    }

    /**
     * Builds "yyyy-MM-dd HH:mm" by zero-padding values below 10, e.g. month 3, day 7, hour 9 and
     * minute 5 give "-03-07 09:05" after the year.
     */
    private String dateformat(int year, int month, int day, int time, int minute) {
        String strmonth, strday, strtime;
        strmonth = month < 10 ? "0" + month : "" + month;
        strday = day < 10 ? "0" + day : "" + day;
        strtime = time < 10 ? "0" + time : "" + time;
        return year + "-" + strmonth + "-" + strday + " " + strtime + ":" + (minute < 10 ? "0" + minute : "" + minute);
    }

    /**
     * With type "0" it sends the single image in data, named and typed from newFilePath, without a
     * loading dialog; any other type sends all gallery photos joined, as pushCourse does. Both use
     * request type "9005", and the reply becomes message 9005 or -9005.
     */
    public void upload(String type, byte[] data) {
        if (NetWorkUtils.isConnected(this)) {
            isUploading = true;
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            if (type.equals("0")) {
                pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
                pMap.put("type", type);
                ArrayList<Object> files = new ArrayList<>();
                Map<String, Object> ifMap = new HashMap<>();
                ifMap.put("N", FileUtils.getFileName(newFilePath));
                // The listed size is the byte length of data, so it always matches the bytes sent.
                ifMap.put("S", data.length);
                ifMap.put("T", FileUtils.getFileType(newFilePath));
                files.add(ifMap);
                map.put("P", pMap);
                map.put("IF", files);
                String jsonString = JSON.toJSONString(map);
                publicRequestNoDialog(this, "0", "9005", jsonString, "", null, data, "5", mHandler);
            } else {
                // Offsets are accumulated as in pushCourse; each photo's getSize() must equal its
                // content length or the copy throws.
                int ifSize = 0;
                for (UploadImg uploadImg : photos) {
                    ifSize += uploadImg.getSize();
                }
                byte[] imageData = new byte[ifSize];
                int position = 0;
                ArrayList<Object> files = new ArrayList<>();
                for (UploadImg uploadImg : photos) {
                    Map<String, Object> ifMap = new HashMap<>();
                    ifMap.put("N", uploadImg.getName());
                    ifMap.put("S", uploadImg.getSize());
                    ifMap.put("T", uploadImg.getType());
                    files.add(ifMap);
                    System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
                    position += uploadImg.getSize();
                }
                pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
                pMap.put("type", type);
                map.put("P", pMap);
                map.put("IF", files);
                String jsonString = JSON.toJSONString(map);
                publicRequest(this, "0", "9005", jsonString, "", null, imageData, "5", mHandler);
            }
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    /**
     * KEYCODE_CLEAR undoes the last editor change and is consumed; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            mEtEditDiaryContent.undo();
        } else if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            backDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 设置颜色
     */
    private void showChooseColorDialog() {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setCancelable(true);
        GridView selectPanel = (GridView) LayoutInflater.from(mContext).inflate(R.layout.dialog_color_select_panel, null, false);

        // Ten fixed ARGB colors, one grid cell each; a tap applies that color to the editor text
        // and closes the dialog.
        final List<ColorPanel> colorPanel = new ArrayList<ColorPanel>();
        colorPanel.add(new ColorPanel(0xffc10000));
        colorPanel.add(new ColorPanel(0xffff4c40));
        colorPanel.add(new ColorPanel(0xff920783));
        colorPanel.add(new ColorPanel(0xffff9c00));
        colorPanel.add(new ColorPanel(0xff407600));
        colorPanel.add(new ColorPanel(0xff408080));
        colorPanel.add(new ColorPanel(0xff0070c1));
        colorPanel.add(new ColorPanel(0xff004080));
        colorPanel.add(new ColorPanel(0xff808080));
        colorPanel.add(new ColorPanel(0xff000000));

        selectPanel.setAdapter(new CommonAdapter<ColorPanel>(mContext, colorPanel, R.layout.item_color_select_panel) {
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
     * 链接对话框
     */
    public void initLinkUrlPOP() {
        // Asks for a URL in a dialog; confirming with non-empty text inserts a link whose shown
        // text is the URL itself, and cancel does nothing.
        final View viewGroup = LayoutInflater.from(this).inflate(R.layout.pop_video_link,
                null);
        final EditText edLinkURl = (EditText) viewGroup.findViewById(R.id.ed_take_linkUrlAddress);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialog_light).setTitle("获取连接地址").setView(viewGroup)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String ur = edLinkURl.getText().toString().trim();
                        if (!TextUtils.isEmpty(ur)) {
                            mEtEditDiaryContent.insertLink(ur, ur);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Loads the image with WalkViewUtils.getimage; size and content each come from a call to
     * bitmapToByte, and pushCourse copies getSize() bytes out of getContent(), so the two must
     * agree.
     */
    private UploadImg createImageU(String filePath) {
        Bitmap bitmap = WalkViewUtils.getimage(filePath);
        UploadImg uploadImg = new UploadImg();
        uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
        uploadImg.setName(FileUtils.getFileName(filePath));
        uploadImg.setType(FileUtils.getFileType(filePath));
        uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));
        uploadImg.setBitmap(bitmap);
        uploadImg.setFilePath(filePath);
        return uploadImg;
    }

    /**
     * Used for freshly picked images: the bitmap is already in memory, and the photo is marked as
     * not online, which the preview forwards as "photo_state".
     */
    private UploadImg createImageU(String filePath, Bitmap bitmap) {
        UploadImg uploadImg = new UploadImg();
        uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
        uploadImg.setName(FileUtils.getFileName(filePath));
        uploadImg.setType(FileUtils.getFileType(filePath));
        uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));
        uploadImg.setBitmap(bitmap);
        uploadImg.setOnline(false);
        uploadImg.setFilePath(filePath);
        return uploadImg;
    }

    /**
     * The gallery list; the same instance is handed to GalleryAdapter and read by preview,
     * publish, upload and the draft save, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<UploadImg> photos = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results carry the chosen images; only the first one is used, and it is scaled
        // with resizeBitmap(path, 270, 480) before photoHandle.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    newFilePath = images.get(0).path;
                    photoHandle(PhotoUtils.resizeBitmap(images.get(0).path, 270, 480));
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    newFilePath = images.get(0).path;
                    photoHandle(PhotoUtils.resizeBitmap(images.get(0).path, 270, 480));
                }
            }
        }
        // Result 777 returns file paths to drop from the gallery; matching photos are removed
        // through the iterator so the loop stays valid, and the strip is refreshed even when
        // nothing matched.
        if (requestCode == 777 && resultCode == 777) {
            if (data != null) {
                ArrayList<String> lists = data.getStringArrayListExtra("photos");
                if (lists.size() > 0) {
                    Iterator<UploadImg> iterator = photos.iterator();
                    while (iterator.hasNext()) {
                        UploadImg u = iterator.next();
                        if (lists.contains(u.getFilePath())) {
                            iterator.remove();
                        }
                    }
                }
                AddPhotos();
            }
        }
    }

    /**
     * Branches on isUploadHeadPhoto: inline images are uploaded as bytes, and gallery images are
     * saved to a file first so the draft can keep their path.
     */
    private void photoHandle(Bitmap bitmap) {
        if (isUploadHeadPhoto) {
            upload("0", PhotoUtils.bitmapToByte(bitmap));
        } else {
            String filePath = FileUtils.saveBitmap(this, bitmap);
            final UploadImg uploadImg = createImageU(filePath, bitmap);
            photos.add(uploadImg);
            AddPhotos();
        }
    }

    /**
     * Shows the strip and attaches the adapter on first use, or refreshes the existing one; an
     * empty gallery hides the strip and shows the divider line.
     */
    public void AddPhotos() {
        if (photos.size() > 0) {
            ShowecyclerView();
            if (mGalleryAdapter == null) {
                mGalleryAdapter = new GalleryAdapter(PushCourseActivity.this, photos);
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
        // The draft is saved only when it was not cleared and the preferences were opened; if the
        // activity closes before the delayed restore has run, nothing is written.
        if (!isClearData){
        if (pushSharedPreferences != null) {

            // Only non-empty file paths are kept, and the set merges duplicates, so the same path
            // added twice comes back once.
            Set<String> s = new HashSet<>();
            if (photos.size() > 0) {
                for (UploadImg u : photos) {
                    if (u.getFilePath() != null && !"".equals(u.getFilePath())) {
                        s.add(u.getFilePath());
                    }
                }
            }
            // commit writes before returning, so the draft is stored before super.onDestroy runs.
            SharedPreferences.Editor editor = pushSharedPreferences.edit();
            editor.putString("title", course_titleED.getText().toString().trim())
                    .putString("stime", courseStartTime)
                    .putString("etime", courseEndTime)
                    .putString("address", course_addressTV.getText().toString().trim())
                    .putString("start_date", "" + getDate2(courseStartDate))
                    .putString("end_date", "" + getDate2(courseEndDate))
                    .putString("max_people", courseLimitTV.getText().toString().trim())
                    .putString("introduce", mEtEditDiaryContent.getHtml())
                    .putString("courseNum", courseNumED.getText().toString().trim())
                    .putString("fee", course_moneyED.getText().toString().trim())
                    .putString("obj", course_objectED.getText().toString().trim())
                    .putString("courseTel", course_telED.getText().toString().trim())
                    .putInt("payType", isOffLine)
                    .putStringSet("photos", s)
                    .commit();
        }
        }
        super.onDestroy();
    }

    /**
     * Leaves at once when getBooleanState is false for every field and there are no photos;
     * otherwise it asks whether to clear the draft.
     */
    public void backDialog() {
        if (!getBooleanState(course_titleED.getText().toString().trim()) && !getBooleanState(courseStartTime) && !getBooleanState(courseEndTime) && !getBooleanState(course_addressTV.getText().toString().trim()) && !getBooleanState(courseStartDateTV.getText().toString().trim()) && !getBooleanState(courseEndDateTV.getText().toString().trim()) && !getBooleanState(courseLimitTV.getText().toString().trim()) && !getBooleanState(mEtEditDiaryContent.getHtml()) && !getBooleanState(courseNumED.getText().toString().trim()) && !getBooleanState(course_moneyED.getText().toString().trim()) && !getBooleanState(course_objectED.getText().toString().trim()) && photos.isEmpty()) {
            finish();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialog_light).setTitle("是否清除草稿？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming wipes the preferences and sets isClearData, so onDestroy does not
                    // write the draft back.
                    if (pushSharedPreferences != null) {
                        pushSharedPreferences.edit().clear().commit();
                        isClearData=true;
                    }
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel still closes the screen, and onDestroy then saves the current form as
                    // the draft.
                    finish();
                }
            }).create();
            alertDialog.show();
        }
    }

    @Override
    public void getId(String cityId, String countyId) {
        this.cityId = cityId;
        this.countyId = countyId;
    }

    @Override
    public void onBackPressed() {
        backDialog();
    }
}
