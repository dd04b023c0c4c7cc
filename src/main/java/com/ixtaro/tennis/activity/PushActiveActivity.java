/*
 * Collects the fields of a new activity and publishes it: title, start and end date-time, address,
 * participant limit, phone, per-person fee, payment method, privacy flag, a rich-text introduction
 * with inline images and links, and a photo gallery. A draft is written to the "active_push"
 * SharedPreferences in onDestroy and read back in initRichView about 100 ms after the views are
 * set up. The title bar's right action validates the form, asks whether the user joins, and then
 * pushActive sends all fields plus the concatenated photo bytes as one "3204" request. Replies are
 * parsed in onResponseSuccess and posted to mHandler, which opens the detail screen on success.
 * Ground selections come from the shared AppContext.selectGroundTM.myGroundAreas list, which
 * onRestart and pushActive read and which is cleared on success and in onDestroy.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.ColorPanel;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.EditWalkView;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.RichEditor.WalkViewUtils;
import com.ixtaro.tennis.adapter.GalleryAdapter;
import com.ixtaro.tennis.controls.dialog.LoadingDialog;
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
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.session.IoSession;

/**
 * Implements UI.CallBack so the address dialog, opened with this activity as its callback, can
 * hand back the chosen city and county ids through getId.
 */
public class PushActiveActivity extends BaseActivity implements View.OnClickListener, UI.CallBack {

    /**
     * Form inputs found in init; the title, fee and note values are read at publish time, and the
     * title and fee are also saved into the draft.
     */
    private EditText active_titleED, noteED, perMoneyED;
    /**
     * Label views whose text doubles as form state: the date labels hold "date time" strings, and
     * activelimitTV holds the chosen participant limit.
     */
    private TextView selectGroundTV,  activeAddressED, activeDateTV, activeDateTV1,activelimitTV;
    /**
     * Clickable rows that open the ground list, the two date-time wheels, the address dialog and
     * the limit wheel through onClick.
     */
    private RelativeLayout mRlSelectGround, activeDateLayout, activeDateLayout1, mRlActiveAddress, activeLimitLayout;

    /**
     * cb_public drives isPrivate and cb_pay drives isAA through the listeners registered in init.
     */
    private CheckBox cb_public, cb_pay;

    /**
     * Start and end times as "HH:mm", set by the date pickers, onRestart or the draft; the empty
     * default counts as unset for the preview and in backDialog.
     */
    private String activeStartTime = "";
    private String activeEndTime = "";

    /**
     * Date parts "yyyy-MM-dd" from the pickers or onRestart. The publish action overwrites them
     * with the full date-label text before pushActive formats them with getDate3.
     */
    private String activeStartDate, activeEndDate;
    /**
     * City name read from the "location" preferences in init and sent as "city".
     */
    private String nowCity;
    /**
     * Participant limit text, set by the limit wheel and re-read from activelimitTV when
     * publishing.
     */
    private String limit;


    /**
     * isPushing blocks a second publish until mHandler handles any message; isClearData stops
     * onDestroy from saving a draft after a publish or an explicit clear.
     */
    private boolean isPushing,isClearData;

    /**
     * Horizontal photo gallery; mviewLine is shown in its place while the gallery is hidden.
     */
    private RecyclerView recyclerView_active;
    private GalleryAdapter mGalleryAdapter;
    private View mviewLine;
    ImageButton takeActivePhoto;
    TextView mTvDefaultTextSize;
    TextView mBtnRichBarTextSizeIncrease;
    TextView mBtnRichBarTextSizeDecrease;
    LinearLayout mLinRichBarTextSize;
    View mLinRichBarTextSizeDivider;
    private RadioGroup rgPayMethod;


    private View uploadDialogView;

    /**
     * 0 means a per-person fee is charged (cb_pay checked, fee row shown) and 1 means none; sent
     * as "payflag" and stored in the draft as "isAA".
     */
    private int isAA;

    /**
     * "1" while cb_public is checked, otherwise "0"; sent unchanged as "isPrivate".
     */
    private String isPrivate = "1";
    /**
     * 0 when rb_pay_online is checked, otherwise 1; it is also used as the radio child index when
     * the draft is restored.
     */
    private int isOffLine;
    /**
     * Filled by getId from the address dialog and sent with the publish request.
     */
    private String cityId;
    private String countyId;
    private LinearLayout lay_pay_fee;
    /**
     * Routes the next picked image: true sends it to the editor through upload("0"), false adds it
     * to the gallery.
     */
    private boolean isUploadHeadPhoto;
    /**
     * Set when an upload starts and reset by every message mHandler handles.
     */
    private boolean isUploading;
    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view setup below runs inside the refresh callback. init must run first, because the
        // delayed draft restore in initRichView and the title bar actions use the views that init
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_active);
        UIRefreshUtil.getInstance().setOnRefreshUI(mHandler, new UIRefreshUtil.setOnRefreshUIListener() {
            public void setOnUI() {
                init();
                initTitleBar();
                initRichView();
            }
        });


    }

    private void initRichView() {
        // This loading dialog stays up until the delayed draft restore at the end of this method
        // dismisses it.
        final LoadingDialog dialog = UI.getLoadingDialog(this);
        dialog.show();
        mEtEditDiaryContent = findViewById(R.id.et_edit_diary_content);
        mBtnRichBarBold = findViewById(R.id.btn_rich_bar_bold);
        mBtnRichBarBold.setOnClickListener(this);
        mBtnRichBarStrikeThrough = findViewById(R.id.btn_rich_bar_strike_through);
        mBtnRichBarStrikeThrough.setOnClickListener(this);
        mBtnRichBarBullet = findViewById(R.id.btn_rich_bar_bullet);
        mBtnRichBarBullet.setOnClickListener(this);
        mBtnRichBarListNumber = findViewById(R.id.btn_rich_bar_list_number);
        mBtnRichBarListNumber.setOnClickListener(this);
        mBtnRichBarTextColor = findViewById(R.id.btn_rich_bar_text_color);
        mBtnRichBarTextColor.setOnClickListener(this);
        mBtnRichBarTextSize = findViewById(R.id.btn_rich_bar_text_size);
        mBtnRichBarTextSize.setOnClickListener(this);
        mLinRichBarTextSizeDivider = findViewById(R.id.lin_rich_bar_text_size_divider);
        mLinRichBarTextSizeDivider.setOnClickListener(this);
        mLinRichBarTextSize = findViewById(R.id.lin_rich_bar_text_size);
        mLinRichBarTextSize.setOnClickListener(this);
        mTvDefaultTextSize = findViewById(R.id.tv_default_text_size);
        mBtnRichBarTextSizeIncrease = findViewById(R.id.btn_rich_bar_text_size_increase);
        mBtnRichBarTextSizeIncrease.setOnClickListener(this);
        mBtnRichBarTextSizeDecrease = findViewById(R.id.btn_rich_bar_text_size_decrease);
        mBtnRichBarTextSizeDecrease.setOnClickListener(this);

        // These calls register the same listener again, which replaces the earlier registration;
        // mTvDefaultTextSize is the only view that first gets its listener here.
        mBtnRichBarBold.setOnClickListener(this);
        mBtnRichBarBullet.setOnClickListener(this);
        mBtnRichBarListNumber.setOnClickListener(this);
        mBtnRichBarStrikeThrough.setOnClickListener(this);
        mBtnRichBarTextColor.setOnClickListener(this);
        mBtnRichBarTextSize.setOnClickListener(this);
        mBtnRichBarTextSizeDecrease.setOnClickListener(this);
        mBtnRichBarTextSizeIncrease.setOnClickListener(this);
        mTvDefaultTextSize.setOnClickListener(this);
        mEtEditDiaryContent.setPlaceholder("请填写活动介绍...");
        // Size 4 is the default size; the default-size button in onClick switches back to it.
        mEtEditDiaryContent.setFontSize(4);
        mEtEditDiaryContent.setOnTextChangeListener(new EditWalkView.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {

                //输入框中的文本
                Log.d("Rich","[TextChange]"+text);

            }
        });
        mEtEditDiaryContent.setOnDecorationChangeListener(new EditWalkView.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<EditWalkView.Type> types) {

                // The decoration state is a comma-separated list. Removing ",JUSTIFYLEFT" turns
                // "BOLD,UNDERLINE,JUSTIFYLEFT" into "BOLD,UNDERLINE", which checks both buttons. A
                // plain "JUSTIFYLEFT" with no other style leaves the buttons as they are.
                currentType = text.replace(",JUSTIFYLEFT","");
                Log.d("Rich","[DecorationChange]"+currentType);
                if ("JUSTIFYLEFT".equals(currentType)){
                }else {
                    if (currentType.contains("BOLD")) {
                        mBtnRichBarBold.setChecked(true);
                    } else {
                        mBtnRichBarBold.setChecked(false);
                    }
                    // The strike-through button mirrors the underline state, because its click
                    // calls setUnderline in onClick.
                    if (currentType.contains("UNDERLINE")) {
                        mBtnRichBarStrikeThrough.setChecked(true);
                    } else {
                        mBtnRichBarStrikeThrough.setChecked(false);
                    }
                }
            }
        });
        // The worker thread only posts to mHandler, so the restore itself runs on the main thread
        // about 100 ms later and can touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in a field so the publish action, mHandler, backDialog and
                        // onDestroy can clear or rewrite the same draft; it stays null until this
                        // runs.
                        pushSharedPreferences = getSharedPreferences("active_push", Context.MODE_MULTI_PROCESS);
                        String title = pushSharedPreferences.getString("title", "");
                        String stime = pushSharedPreferences.getString("stime", "");
                        String etime = pushSharedPreferences.getString("etime", "");
                        String address = pushSharedPreferences.getString("address", "");
                        String start_date = pushSharedPreferences.getString("start_date", "");
                        String end_date = pushSharedPreferences.getString("end_date", "");
                        String max_people = pushSharedPreferences.getString("max_people", "");
                        String phone = pushSharedPreferences.getString("phone", "");
                        String introduce = pushSharedPreferences.getString("introduce", "");
                        // The defaults "1", 0 and 0 match the initial values of isPrivate, isAA
                        // and isOffLine, so an empty draft leaves them unchanged.
                        isPrivate = pushSharedPreferences.getString("isPrivate", "1");
                        isAA = pushSharedPreferences.getInt("isAA", 0);
                        String fee = pushSharedPreferences.getString("fee", "");
                        isOffLine = pushSharedPreferences.getInt("payType", 0);
                        if (!"".equals(title)) {
                            active_titleED.setText("" + title);
                        }
                        // The times are restored before the dates because each date label is built
                        // from getDate2 of the stored date, a space and the time restored here.
                        if (!"".equals(stime)) {
                            activeStartTime = stime;
                        }
                        if (!"".equals(etime)) {
                            activeEndTime = etime;
                        }
                        if (!"".equals(address)) {
                            activeAddressED.setText("" + address);
                        }
                        if (!"".equals(start_date)) {
                            activeDateTV.setText(getDate2(start_date) +" " + activeStartTime);
                            activeStartDate = start_date;
                        }
                        if (!"".equals(end_date)) {

                            activeDateTV1.setText(getDate2(end_date) + " " + activeEndTime);
                            activeEndDate = end_date;
                        }
                        if (!"".equals(max_people)) {
                            activelimitTV.setText("" + max_people);
                        }
                        // An editor that had no content may have been saved as the text "null", so
                        // that value is skipped like an empty one.
                        if (!"".equals(introduce) && !"null".equals(introduce)) {
                            mEtEditDiaryContent.setHtml(introduce);
                        }
                        if (!"".equals(fee) && !"null".equals(fee)) {
                            perMoneyED.setText("" + fee);
                        }
                        if (!"".equals(phone) && !"null".equals(phone)) {
                            mEtPhone.setText("" + phone);
                        }
                        // If setChecked changes the check state, the listeners from init fire and
                        // write the same isPrivate or isAA value back. For cb_pay they also show
                        // or hide the fee row.
                        if ("1".equals(isPrivate)) {
                            cb_public.setChecked(true);
                        } else {
                            cb_public.setChecked(false);
                        }
                        if (isAA == 0) {
                            cb_pay.setChecked(true);
                        } else {
                            cb_pay.setChecked(false);
                        }
                        ((RadioButton)rgPayMethod.getChildAt(isOffLine)).setChecked(true);
                        // The gallery is restored only when it is empty, so photos picked before
                        // the restore runs are not joined by draft copies.
                        if (photos.size() == 0) {
                            // The paths come back from a set, so the gallery order follows the
                            // set's iteration order rather than the order the photos were added.
                            // Each path is decoded again through createImageU.
                            Set<String> s1 = pushSharedPreferences.getStringSet("photos", new HashSet<String>());
                            if (s1.size() > 0) {
                                for (String p : s1) {
                                    photos.add(createImageU(p));
                                }
                                if (photos.size() > 0) {
                                    ShowecyclerView();
                                    if (mGalleryAdapter == null) {
                                        mGalleryAdapter = new GalleryAdapter(PushActiveActivity.this, photos);
                                        recyclerView_active.setAdapter(mGalleryAdapter);
                                    } else {
                                        mGalleryAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    HideRecyclerView();
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }, 100);
            }
        }).start();
    }

    EditWalkView mEtEditDiaryContent;
    CheckBox mBtnRichBarBold;
    CheckBox mBtnRichBarBullet;
    CheckBox mBtnRichBarListNumber;
    CheckBox mBtnRichBarStrikeThrough;
    CheckBox mBtnRichBarTextColor;
    CheckBox mBtnRichBarTextSize;

    private void init() {
        Intent intent = getIntent();
        // The stored location city becomes the "city" parameter in pushActive.
        nowCity = PreferenceUtils.getValue(this, "location", "city");
        // mHandler compares this with "1" after a successful publish to decide whether to set a
        // result for the caller.
        fromPush = intent.getStringExtra("fromPush");
        active_titleED = (EditText) findViewById(R.id.active_titleED);
        mRlSelectGround = findViewById(R.id.rl_select_ground);
        selectGroundTV = (TextView) findViewById(R.id.tv_select_ground_num);
        activeDateLayout = (RelativeLayout) findViewById(R.id.activeDateLayout);
        activeDateLayout1 = (RelativeLayout) findViewById(R.id.activeDateLayout1);
        activeDateTV = (TextView) findViewById(R.id.activeDateTV);
        activeDateTV1 = (TextView) findViewById(R.id.activeDateTV1);
        mRlActiveAddress = findViewById(R.id.rl_active_address);
        activeAddressED = (TextView) findViewById(R.id.active_addressED);
        activeLimitLayout = findViewById(R.id.activeLimitLayout);
        activelimitTV = (TextView) findViewById(R.id.activelimitTV);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        perMoneyED = (EditText) findViewById(R.id.perMoneyED);
        noteED = (EditText) findViewById(R.id.noteED);
        cb_public = (CheckBox) findViewById(R.id.isPublic);
        cb_pay = (CheckBox) findViewById(R.id.isPayFee);
        lay_pay_fee = (LinearLayout) findViewById(R.id.lay_pay_fee);
        rgPayMethod = (RadioGroup) findViewById(R.id.rg_pay_method);
        // A checked box means isPrivate "1", which pushActive sends as "isPrivate".
        cb_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isPrivate = "1";
                } else {
                    isPrivate = "0";
                }
            }
        });
        // A checked box selects a per-person fee (isAA 0) and shows the fee row. Unchecking sets
        // isAA 1, and publishing then sends price "0".
        cb_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isAA = 0;
                    lay_pay_fee.setVisibility(View.VISIBLE);
                } else {
                    isAA = 1;
                    lay_pay_fee.setVisibility(View.GONE);
                }
            }
        });
        // Any checked button other than rb_pay_online counts as offline, so isOffLine is 1 for it.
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
        mRlSelectGround.setOnClickListener(this);
        activeDateLayout.setOnClickListener(this);
        activeDateLayout1.setOnClickListener(this);
        mRlActiveAddress.setOnClickListener(this);
        activeLimitLayout.setOnClickListener(this);
        recyclerView_active = (RecyclerView) findViewById(R.id.active_recycle);
        mviewLine = findViewById(R.id.view_small_line);
        // The gallery scrolls horizontally; the divider passed in puts 10 units of white between
        // items.
        FullyLinearLayoutManager linearCoach = new FullyLinearLayoutManager(this);
        linearCoach.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView_active.setLayoutManager(linearCoach);
        recyclerView_active.setHasFixedSize(true);
        recyclerView_active.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, 10, getResources().getColor(android.R.color.white)));
        takeActivePhoto = (ImageButton) findViewById(R.id.take_active_photo);
        takeActivePhoto.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("发起活动");
        titleBar.setLeftText("返回");
        titleBar.setRightIconIsVisibile(false);
        titleBar.setRightText("发布");
        titleBar.setAlignRightText("预览");
        titleBar.setRightAlignRightVisibility(View.VISIBLE);
        titleBar.setRightAlignRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the preview with the current, unvalidated values; the dates go through
                // getDate2, and type 0 is passed as the first extra.
                Intent intent = new Intent(PushActiveActivity.this, ActivePriviewActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", "" + active_titleED.getText().toString().trim());
                intent.putExtra("stime", "" + activeStartTime);
                intent.putExtra("etime", "" + activeEndTime);
                intent.putExtra("address", "" + activeAddressED.getText().toString().trim());
                intent.putExtra("start_date", "" + getDate2(activeStartDate));
                intent.putExtra("end_date", "" + getDate2(activeEndDate));
                intent.putExtra("max_people", "" + activelimitTV.getText().toString().trim());
                intent.putExtra("phone", "" + mEtPhone.getText().toString().trim());
                intent.putExtra("fee", "" + perMoneyED.getText().toString().trim());
                intent.putExtra("introduce", "" + mEtEditDiaryContent.getHtml());
                ArrayList<String> p = new ArrayList<>();
                ArrayList<String> s = new ArrayList<>();
                // Only non-empty paths go into "photos", while "photo_state" gets one isOnline
                // entry per photo. The two lists line up only when every photo has a path.
                if(photos.size()>0){
                    for (UploadImg u:photos){
                        if (u.getFilePath()!=null && !"".equals(u.getFilePath())){
                            p.add(u.getFilePath());
                        }
                        s.add(""+u.isOnline());
                    }
                }
                intent.putStringArrayListExtra("photos", p);
                intent.putStringArrayListExtra("photo_state", s);
                startActivity(intent);
            }
        });
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void left() {
                backDialog();

            }

            @Override
            public void right() {
                // While a publish is in flight this action does nothing; any message handled by
                // mHandler clears isPushing again.
                if (!isPushing) {
                    if (pushSharedPreferences != null) {
                        // The stored draft is cleared before validation. The form fields stay in
                        // memory, and onDestroy writes them back unless isClearData has been set.
                        pushSharedPreferences.edit().clear().commit();
                    }
                    String activeName = active_titleED.getText().toString().trim();
                    String note = noteED.getText().toString().trim();
                    String address = activeAddressED.getText().toString().trim();
                    limit = activelimitTV.getText().toString().trim();
                    // Replaces the picked date parts with the full label text, date and time,
                    // which pushActive passes to getDate3.
                    activeStartDate = activeDateTV.getText().toString().trim();
                    activeEndDate = activeDateTV1.getText().toString().trim();
                    if (!TextUtils.isEmpty(activeName)) {
                        // With grounds selected, onRestart has already filled the dates and
                        // address, so this branch checks only the limit and fee. Without grounds,
                        // the dates and address must be filled in by hand.
                        boolean isSpread = (AppContext.selectGroundTM.myGroundAreas.size() != 0);
                        if (isSpread) {
                            if (AppContext.selectGroundTM.myGroundAreas.size() > 0) {
                                if (!TextUtils.isEmpty(limit)) {
                                    if (isAA == 0) {
                                        // Spaces are removed and the fee must be a positive
                                        // integer. For example, "5 0" becomes "50" and is
                                        // accepted, while "0" is rejected.
                                        String perMoney = perMoneyED.getText().toString().replaceAll(" ", "");
                                        if (!TextUtils.isEmpty(perMoney)) {
                                            if (Integer.valueOf(perMoney) > 0) {
                                                selectSelfJoin(activeName, address, perMoney, note);
                                            } else {
                                                UI.showPointDialog(PushActiveActivity.this, "AA制单人费用必须大于0");
                                            }

                                        } else {
                                            UI.showPointDialog(PushActiveActivity.this, "AA制单人费用不能为空");
                                        }
                                    } else {
                                        // Without a per-person fee, the price is sent as "0".
                                        selectSelfJoin(activeName, address, "0", note);
                                    }

                                } else {
                                    UI.showPointDialog(PushActiveActivity.this, "请选择限制人数");
                                }
                            } else {
                                UI.showPointDialog(PushActiveActivity.this, "请选择一个已预订的场地");
                            }

                        } else {
                            // Both date labels must be non-empty; the pickers in onClick have
                            // already made sure the start comes before the end.
                            if (!TextUtils.isEmpty(activeStartDate) && !TextUtils.isEmpty(activeEndDate)) {
                                if (!TextUtils.isEmpty(address)) {

                                    if (!TextUtils.isEmpty(limit)) {
                                        if (isAA == 0) {
                                            String perMoney = perMoneyED.getText().toString().replaceAll(" ", "");
                                            if (!TextUtils.isEmpty(perMoney)) {
                                                if (Integer.valueOf(perMoney) > 0) {
                                                    selectSelfJoin(activeName, address, perMoney, note);
                                                } else {
                                                    UI.showPointDialog(PushActiveActivity.this, "AA制单人费用必须大于0");
                                                }

                                            } else {
                                                UI.showPointDialog(PushActiveActivity.this, "AA制单人费用不能为空");
                                            }
                                        } else {
                                            selectSelfJoin(activeName, address, "0", note);
                                        }

                                    } else {
                                        UI.showPointDialog(PushActiveActivity.this, "请选择限制人数");
                                    }

                                } else {
                                    UI.showPointDialog(PushActiveActivity.this, "活动地点不能为空");

                                }

                            } else {
                                UI.showPointDialog(PushActiveActivity.this, "活动日期不能为空");
                            }

                        }
                    } else {
                        UI.showPointDialog(PushActiveActivity.this, "活动名称不能为空");
                    }

                }

            }

            @Override
            public void center(boolean cityOpen) {

            }
        });
    }


    private void pushActive(String activeName, String address, String perMoney, String note, String selfJoin) {
        if (NetWorkUtils.isConnected(this)) {
            // isPushing is set only when a request is actually sent; the no-network branch leaves
            // it false so the user can try again.
            isPushing = true;
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
            pMap.put("activityName", activeName);
            //timebucketids
            ArrayList<String> areaIds = new ArrayList<String>();
            if (AppContext.selectGroundTM.myGroundAreas.size() > 0) {
                int areaNum = AppContext.selectGroundTM.myGroundAreas.size();
                for (int i = 0; i < areaNum; i++) {
                    areaIds.add(AppContext.selectGroundTM.myGroundAreas.get(i).timebucketid);
                }
            }
            pMap.put("city", nowCity);
            pMap.put("timebucketids", areaIds);
            pMap.put("sDate", getDate3(activeStartDate));
            pMap.put("eDate", getDate3(activeEndDate));
            // The time range is sent as "start-end", for example "09:00" and "11:00" give
            // "09:00-11:00".
            pMap.put("time", activeStartTime + "-" + activeEndTime);
            pMap.put("address", address);
            pMap.put("limit", "" + limit);
            pMap.put("isPrivate", isPrivate);
            pMap.put("payflag", "" + isAA);
            pMap.put("price", perMoney);
            pMap.put("mPay", "" + isOffLine);
            pMap.put("description", "");
            pMap.put("detail", "" + mEtEditDiaryContent.getHtml());
            pMap.put("remarks", note);
            // Receives "0" when the user chooses to join and "1" when posting on someone else's
            // behalf; see selectSelfJoin.
            pMap.put("defaultJoin",selfJoin);
            pMap.put("cityId", cityId);
            pMap.put("countyId", countyId);
            // The photos travel as one byte array after the JSON. "IF" lists each photo's name,
            // size and type in the same order, so the receiver can split it by the "S" sizes. For
            // example, photos of 1200 and 800 bytes make a 2000-byte array, with the second photo
            // starting at offset 1200.
            int ifSize = 0;
            for (UploadImg uploadImg : photos) {
                ifSize += uploadImg.getSize();
            }
            byte[] imageData = new byte[ifSize];
            int position = 0;
            ArrayList<Object> files = new ArrayList<Object>();
            for (UploadImg uploadImg : photos) {
                Map<String, Object> ifMap = new HashMap<>();
                ifMap.put("N", uploadImg.getName());
                ifMap.put("S", uploadImg.getSize());
                ifMap.put("T", uploadImg.getType());
                files.add(ifMap);
                // Copies exactly getSize bytes from each photo's content, so a photo's content
                // must be at least as long as its recorded size.
                System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
                position += uploadImg.getSize();
            }
            String nowName = MyApplication.getInstance().getUserBean().login_name;
            pMap.put("username", nowName);
            pMap.put("type", "" + 0);

            map.put("IF", files);
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            // Sends the JSON and the image bytes as a "3204" request; the reply arrives in
            // onResponseSuccess, which posts the result to mHandler.
            publicWeakRequest(this, "0", "3204", jsonString, "", null, imageData, "0", mHandler, true);
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        super.onResponseSuccess(session, obj);
        isContinue = false;
        try {
            // Replies are skipped once isChaoshi is set, and each packet type is handled only when
            // its session id equals tempPackId.
            if (!isChaoshi && !TextUtils.isEmpty(obj)) {
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet != null && _packet.getType().equals("3204")) {
                    if (_packet.getSessionId().equals(tempPackId)) {
                        // The answer code is parsed and printed again, which drops leading zeros,
                        // so "0000" compares equal to "0". A non-numeric code throws and falls
                        // into the catch below.
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                        System.out.println("------_packet.answerCode------" + answerCode);
                        if (answerCode.equals("0")) {
                            JSONObject jsonObject = _packet.getRjsonObject();
                            String isSuccess = jsonObject.getString("isSuccess");
                            String activityId = jsonObject.getString("activityId");
                            Message msg = Message.obtain();
                            // An isSuccess of "0" posts 3204 with the new activityId. Any other
                            // value posts -3204 with the server's errormsg, which the handler
                            // shows in a dialog.
                            if (isSuccess.equals("0")) {
                                msg.what = 3204;
                                msg.obj = activityId;
                            } else {
                                String errormsg = jsonObject.getString("errormsg");
                                msg.what = -3204;
                                msg.obj = errormsg;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }
                } else if (_packet != null && _packet.getType().equals("9005")) {
                    if (_packet.getSessionId().equals(tempPackId)) {
                        // The upload reply posts 9005 with the image url on success, or -9005 with
                        // a fixed message, which the handler shows.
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
                                // The city list reply posts the "dataList" array as 3233, or -3233
                                // when isSuccess is not "0". The handler builds the address
                                // choices from it.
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

    @Override
    public void onResponseFail(String message) {
        super.onResponseFail(message);
        // Clears isContinue on failure just as the success path does; the failure message itself
        // is handled by the superclass.
        isContinue = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on return from screens such as the ground list started in onClick, and refills the
        // dates, times and address from the shared ground selection.
        if (AppContext.selectGroundTM.myGroundAreas.size() > 0) {
            int size = AppContext.selectGroundTM.myGroundAreas.size();
            String areaText = "";
            int[] areaTime = new int[size];
            String date = "";

            for (int i = 0; i < size; i++) {
                String areaName = AppContext.selectGroundTM.myGroundAreas.get(i).site;
                String time = AppContext.selectGroundTM.myGroundAreas.get(i).time;
                areaText += areaName + " " + time + ";";
                // Each area time is a date, a space and "HH:mm-HH:mm". For "<date> 09:00-10:00",
                // the hour is the text after the first space up to three characters before the
                // last "-", so "09" becomes 9.
                int startSpaceIndex = time.indexOf(" ");
                int startMHIndex = time.lastIndexOf("-");
                areaTime[i] = Integer.valueOf(time.substring(startSpaceIndex + 1, startMHIndex - 3));
                date = time.substring(0, startSpaceIndex);
            }

            // After sorting, the start is the earliest hour and the end is one hour after the
            // latest. Hours 9 and 11 give "9:00" and "12:00", and hours are not zero-padded.
            Arrays.sort(areaTime);
            if (size == 1) {
                activeStartTime = areaTime[0] + ":00";
                activeEndTime = (areaTime[0] + 1) + ":00";
            } else {
                if (areaTime[0] == areaTime[size - 1]) {
                    activeStartTime = areaTime[0] + ":00";
                    activeEndTime = (areaTime[0] + 1) + ":00";
                } else {
                    activeStartTime = areaTime[0] + ":00";
                    activeEndTime = (areaTime[size - 1] + 1) + ":00";
                }
            }
            // Both dates come from the last area in the list, and the address comes from the first
            // area.
            activeStartDate = date;
            activeEndDate = date;
            activeDateTV.setText(date + " " + activeStartTime);
            activeDateTV1.setText(date + " " + activeEndTime);
            activeAddressED.setText(AppContext.selectGroundTM.myGroundAreas.get(0).gAddress);
            selectGroundTV.setText(areaText);

        }
    }

    private void selectSelfJoin(final String activeName, final String address, final String perMoney, final String note) {
        // operate publishes with defaultJoin "0" and cancel publishes with "1", so either choice
        // sends the request.
        UI.showOperateDialog(this, "选择参加", "您本人是否参与该活动？", "不，我代发", "是，我参加", new OperateDialogListener() {
            @Override
            public void operate() {
                pushActive(activeName, address, perMoney, note, "0");
            }

            @Override
            public void cancel() {
                pushActive(activeName, address, perMoney, note, "1");
            }
        });
    }

    // 格式化为 yyyy-MM-dd HH:mm
    private String dateformat(int year, int month, int day, int time, int minute) {
        // Each of month, day, hour and minute is zero-padded to two digits. Month 3, day 7, hour 9
        // and minute 5 give "-03-07 09:05" after the year, which DateUtil.dateToStamp can compare.
        String strmonth;
        if (month < 10) {
            strmonth = "0" + month;
        } else {
            strmonth = month + "";
        }
        String strday;
        if (day < 10) {
            strday = "0" + day;
        } else {
            strday = day + "";
        }
        String strtime;
        if (time < 10) {
            strtime = "0" + time;
        } else {
            strtime = time + "";
        }

        String strminu = minute < 10 ? "0" + minute : minute + "";

        String datetime = year + "-" + strmonth + "-" + strday + " " + strtime + ":" + strminu;
        return datetime;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_select_ground:
                // The selected grounds are read back into the form in onRestart when this screen
                // returns.
                Intent havaGroundIntent = new Intent(this, MyHaveGroundActivity.class);
                startActivity(havaGroundIntent);
                break;
            case R.id.activeDateLayout:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {
                    @Override
                    public void selectText(int year, int month, int day, int hour, int minute) {
                        String timef = dateformat(year, month, day, hour, minute);
                        if (!activeDateTV1.getText().toString().trim().isEmpty()) {
                            // The start must be strictly earlier than the end. activeStartTime and
                            // activeStartDate change only when the pick is accepted.
                            if (DateUtil.dateToStamp(timef) < DateUtil.dateToStamp(activeDateTV1.getText().toString())) {
                                // The text before the space becomes the date field and the text
                                // after it the "HH:mm" time field.
                                activeStartTime = timef.split(" ")[1];
                                activeStartDate = timef.split(" ")[0];
                                activeDateTV.setText(timef);
                            } else {
                                UI.showIToast(PushActiveActivity.this, "开始时间不能超过结束时间");
                            }
                        } else {
                            activeStartTime = timef.split(" ")[1];
                            activeStartDate = timef.split(" ")[0];
                            activeDateTV.setText(timef);
                        }
                    }
                });
                break;
            case R.id.activeDateLayout1:
                UI.showTimeWheelDialog(this, "选择活动日期", new TimeSelectDialogCallback() {
                    @Override
                    public void selectText(int year, int month, int day, int hour, int minute) {
                        String timef = dateformat(year, month, day, hour, minute);
                        String startText = activeDateTV.getText().toString().trim();
                        // The end must be strictly later than the start, or the start must still
                        // be empty. As with the start picker, the fields change only when the pick
                        // is accepted.
                        if (startText.isEmpty() || DateUtil.dateToStamp(timef) > DateUtil.dateToStamp(startText)) {
                            activeEndTime = timef.split(" ")[1];
                            activeEndDate = timef.split(" ")[0];
                            activeDateTV1.setText(timef);
                        } else {
                            UI.showIToast(PushActiveActivity.this, "开始时间不能超过结束时间");
                        }
                    }
                });
                break;
            case R.id.rl_active_address:

                // When cities or areas are missing, the list is requested first; the 3233 handler
                // fills citys and areasMap and then opens the dialog itself.
                if (citys==null ||(citys!=null &&citys.length<1)|| areasMap == null ||(areasMap!=null &&areasMap.size()<1)) {
                    getCitys(mHandler);
                } else {
                    // Passes this activity as the callback, so the chosen city and county ids
                    // reach getId.
                    UI.activeAddressDialog(this, activeAddressED, citys, areasMap, this);
                }

                break;
            case R.id.activeLimitLayout:
                // Offers the choices in R.array.limit_people, with the current limit passed in;
                // the chosen text becomes both limit and the label.
                UI.showSingleWheelDialog(this, "人数限制", getResources().getStringArray(R.array.limit_people), limit, "6", new SingleSelectDialogCallback() {
                    @Override
                    public void selectText(String text) {
                        limit = text;
                        activelimitTV.setText(text);
                    }
                });
                break;
            // The three size buttons set sizes 4, 6 and 2, and each one closes the size bar again.
            case R.id.tv_default_text_size:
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
                // The keyboard is hidden before bold is toggled; the checked state then follows
                // the editor's decoration callback.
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
            // This button inserts an inline image rather than a bullet. It is refused while the
            // editor's HTML is null or "null". Otherwise isUploadHeadPhoto is set, so the picked
            // image is uploaded and placed in the editor.
            case R.id.btn_rich_bar_bullet:
                MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
                if (mEtEditDiaryContent.getHtml()==null || "null".equals(mEtEditDiaryContent.getHtml())){
                    UI.showIToast(this,"请先文字说明后再用贴图");
                }else{
                    isUploadHeadPhoto = true;
                    showSelectImgDialog();
                }
                break;
            case R.id.btn_rich_bar_list_number:
                // The number-list button opens the link dialog instead.
                initLinkUrlPOP();
                break;
            case R.id.take_active_photo:
                MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
                // Clearing the flag sends the picked image to the gallery through photoHandle
                // instead of the editor.
                isUploadHeadPhoto = false;
                showSelectImgDialog();
                break;
            default:
                break;
        }
    }

    /**
     * City names filled by the 3233 handler; null or empty means they must be fetched before the
     * address dialog can open.
     */
    private String[] citys = null;
    /**
     * Areas per city, built by ToolsUtils.getAreasList from citys.
     */
    private Map<String, String[]> areasMap = new HashMap<String, String[]>();
    private Dialog mDialog;
    private AlertDialog.Builder mDialogBuilder;
    /**
     * The color dialog is built from this context.
     */
    private Context mContext = this;

    private void showSelectImgDialog() {//操作dialog


        // Both choices pick a single uncropped image with request code 100; choice 0 also passes
        // "TAKE" so the picker opens the camera directly.
        new UploadPhoto2(this, new OnPhotoListener() {
            @Override
            public void onItemClick(int currentP) {
                if (currentP == 0) {
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);
                    ImagePicker.getInstance().setMultiMode(false);
                    Intent intent = new Intent(PushActiveActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, 100);
                } else {
                    ImagePicker.getInstance().setSelectLimit(1);
                    ImagePicker.getInstance().setCrop(false);
                    ImagePicker.getInstance().setMultiMode(false);
                    Intent intent = new Intent(PushActiveActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }

            }
        }).showPopup();


    }

    public void upload(String type, byte[] data) {
        if (NetWorkUtils.isConnected(this)) {
            // Marks an upload in progress; every message handled by mHandler clears it again.
            isUploading = true;
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> Ppmap = new HashMap<>();
            // Type "0" sends the one image in data, with its name and type taken from newFilePath,
            // which onActivityResult sets just before photoHandle runs.
            if (type.equals("0")) {
                Ppmap.put("username", MyApplication.getInstance().getUserBean().login_name);
                Ppmap.put("type", type);


                ArrayList<Object> files = new ArrayList<Object>();
                Map<String, Object> IFmap = new HashMap<>();
                IFmap.put("N", FileUtils.getFileName(newFilePath));
                IFmap.put("S", data.length);
                IFmap.put("T", FileUtils.getFileType(newFilePath));
                files.add(IFmap);

                map.put("P", Ppmap);
                map.put("IF", files);

                String jsonString = JSON.toJSONString(map);
                publicRequestNoDialog(this, "0", "9005", jsonString, "", null, data, "5", mHandler);
            } else {
                // Any other type ignores data and sends every gallery photo, concatenated in the
                // same layout that pushActive uses.
                int ifSize = 0;
                for (UploadImg uploadImg : photos) {
                    ifSize += uploadImg.getSize();
                }
                byte[] imageData = new byte[ifSize];
                int position = 0;
                ArrayList<Object> files = new ArrayList<Object>();
                for (UploadImg uploadImg : photos) {
                    Map<String, Object> ifMap = new HashMap<>();
                    ifMap.put("N", uploadImg.getName());
                    ifMap.put("S", uploadImg.getSize());
                    ifMap.put("T", uploadImg.getType());
                    files.add(ifMap);
                    System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
                    position += uploadImg.getSize();
                }

                String nowName = MyApplication.getInstance().getUserBean().login_name;
                Ppmap.put("username", nowName);
                Ppmap.put("type", type);

                map.put("P", Ppmap);
                map.put("IF", files);


                String jsonString = JSON.toJSONString(map);

                // This branch uses the request call with a dialog, while the "0" branch above uses
                // the one without; both send "9005" replies to mHandler.
                publicRequest(this, "0", "9005", jsonString, "", null, imageData, "5", mHandler);
            }
        } else {
            UI.showPointDialog(this, "无网络连接");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The clear key undoes the last editor change, and the back key goes through backDialog so
        // the draft question is asked; both are consumed.
        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            mEtEditDiaryContent.undo();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Last decoration state reported by the editor, with ",JUSTIFYLEFT" removed.
     */
    public String currentType = "";

    private void showChooseColorDialog() {

        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setCancelable(true);

        GridView selectPanel = (GridView) LayoutInflater.from(mContext).inflate(R.layout.dialog_color_select_panel, null, false);

        final List<ColorPanel> colorPanel = new ArrayList<>();
        // Ten opaque ARGB colors; the grid shows them in this order, and a tap sets the editor's
        // text color to the color at that position.
        colorPanel.add(new ColorPanel(0xffc10000));
        colorPanel.add(new ColorPanel(0xffff4c40));
        colorPanel.add(new ColorPanel(0xff920783));
        colorPanel.add(new ColorPanel(0xffff9c00));
        colorPanel.add(new ColorPanel(0xff407600));
        colorPanel.add(new ColorPanel(0xff408080));
        colorPanel.add(new ColorPanel(0xff0070c1));
        colorPanel.add(new ColorPanel(0xff004080));
        colorPanel.add(new ColorPanel(0xff807f80));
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
                // mDialog is assigned from show() below before any tap can reach this listener.
                mDialog.dismiss();
            }
        });


        mDialogBuilder.setView(selectPanel);
        mDialog = mDialogBuilder.show();
    }

    public void initLinkUrlPOP() {
        View viewGroup = LayoutInflater.from(this).inflate(R.layout.pop_video_link, null);
        final EditText edLinkURl = viewGroup.findViewById(R.id.ed_take_linkUrlAddress);
        new AlertDialog.Builder(this, R.style.MyDialog_light)
                .setTitle("获取连接地址")
                .setView(viewGroup)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Empty input is ignored; otherwise the trimmed text is passed as
                                // both arguments to insertLink.
                                String ur = edLinkURl.getText().toString().trim();
                                if (!ur.isEmpty()) {
                                    mEtEditDiaryContent.insertLink(ur, ur);

                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create()
                .show();
    }

    /**
     * Gallery photos shared with GalleryAdapter, which is built on this same list. Changes made
     * here only need notifyDataSetChanged, and the list is cleared after a successful publish.
     */
    private ArrayList<UploadImg> photos = new ArrayList<>();

    /**
     * 根据文件路径创建UploadImg对象
     */
    private UploadImg createImageU(String filePath) {
        // The bitmap is converted to bytes twice, once for the size and once for the content.
        // pushActive and upload copy exactly getSize bytes from the content.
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
     * 根据文件路径和Bitmap对象创建UploadImg对象
     */
    private UploadImg createImageU(String filePath, Bitmap bitmap) {
        UploadImg uploadImg = new UploadImg();
        // Used for freshly picked images, whose bitmap is already in memory and whose path comes
        // from FileUtils.saveBitmap.
        uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
        uploadImg.setName(FileUtils.getFileName(filePath));
        uploadImg.setType(FileUtils.getFileType(filePath));
        uploadImg.setBitmap(bitmap);
        uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));
        uploadImg.setFilePath(filePath);
        return uploadImg;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image arrives as RESULT_CODE_ITEMS for request 100 or RESULT_CODE_BACK for
        // request 101. In both cases the first item is resized through PhotoUtils and handed to
        // photoHandle.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // Saved so that upload("0") can name and type the file from the original path.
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
        // A 777 result carries the paths of photos to drop. Every gallery entry with one of those
        // paths is removed through the iterator, which avoids a concurrent modification, and the
        // gallery is then refreshed.
        if (requestCode == 777 && resultCode == 777 && data != null) {
            ArrayList<String> lists = data.getStringArrayListExtra("photos");
            if (lists.size() > 0) {
                for (Iterator<UploadImg> iterator = photos.iterator(); iterator.hasNext(); ) {
                    UploadImg u = iterator.next();
                    if (lists.contains(u.getFilePath())) {
                        iterator.remove();
                    }
                }
            }
            AddPhotos();
        }
    }


    private void photoHandle(Bitmap bitmap) {
        // With the editor flag set, the image bytes are uploaded and the returned url is inserted
        // by the 9005 handler. Otherwise the bitmap is saved to a file, so its path can go into
        // the draft, and it is added to the gallery.
        if (isUploadHeadPhoto) {
            if (bitmap != null) {
                upload("0", PhotoUtils.bitmapToByte(bitmap));
            }
        } else {
            if (bitmap != null) {
                String filePath = FileUtils.saveBitmap(this, bitmap);

                System.out.println("---------filePath-----    " + filePath);
                UploadImg uploadImg = createImageU(filePath, bitmap);
                photos.add(uploadImg);
                AddPhotos();
            }
        }

    }


    private String newFilePath;
    private String fromPush;


    public void AddPhotos() {
        // The adapter is created the first time there are photos. After that it is only notified,
        // because it holds this same list. An empty list hides the gallery and shows the divider
        // line.
        if (photos.size() > 0) {
            ShowecyclerView();
            if (mGalleryAdapter == null) {
                mGalleryAdapter = new GalleryAdapter(this, photos);
                recyclerView_active.setAdapter(mGalleryAdapter);
            } else {
                mGalleryAdapter.notifyDataSetChanged();
            }
        } else {
            HideRecyclerView();
        }
    }

    private void ShowecyclerView() {
        recyclerView_active.setVisibility(View.VISIBLE);
        mviewLine.setVisibility(View.GONE);
    }

    private void HideRecyclerView() {
        mviewLine.setVisibility(View.VISIBLE);
        recyclerView_active.setVisibility(View.GONE);
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Every message first closes the loading dialog and clears isPushing, so any reply or
            // error lets the user publish again.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            isPushing = false;
            switch (msg.what) {
                case -201://请求失败
                    UI.showIToast(PushActiveActivity.this, "网络断开，请检查网络设置");
                    break;
                case -200://请求失败
                    UI.showIToast(PushActiveActivity.this, "无法发送请求到服务器，请稍后重试");
                    break;
                case -202://请求超时
                    UI.showIToast(PushActiveActivity.this, "请求超时");
                    break;
                case -1://请求失败
                    UI.showPointDialog(PushActiveActivity.this, "与服务器断开连接");
                    break;
                // On success, isClearData stops onDestroy from saving a draft. The shared ground
                // selection, photos and stored draft are cleared, and the new activity's detail
                // screen opens with the returned id before this screen finishes.
                case 3204:
                    isClearData = true;
                    UI.showIToast(PushActiveActivity.this, "发布成功");
                    // Only a caller that passed fromPush "1" receives result code 3204 with
                    // pushResult "0".
                    if (fromPush.equals("1")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("pushResult", "0");
                        setResult(3204, resultIntent);
                    }
                    AppContext.selectGroundTM.groundName = "";
                    AppContext.selectGroundTM.myGroundAreas.clear();
                    photos.clear();
                    pushSharedPreferences.edit().clear().commit();

                    Intent activeDetailIntent = new Intent(PushActiveActivity.this, ActiveDetail_MyActivity.class);
                    Bundle bundle = new Bundle();
                    String nowName = MyApplication.getInstance().getUserBean().login_name;
                    bundle.putString("username", nowName);
                    bundle.putString("activityId", (String)msg.obj);
                    bundle.putInt("aType", 0);
                    bundle.putString("clubtype", "0");
                    bundle.putInt("active_detail_different",0);
                    activeDetailIntent.putExtra("activeDetail", bundle);
                    startActivity(activeDetailIntent);

                    finish();
                    break;
                case -3204:
                    UI.showPointDialog(PushActiveActivity.this, (String)msg.obj);
                    break;
                case 9005:
                    // The upload flags are cleared and the returned url is inserted into the
                    // editor as an image.
                    isUploadHeadPhoto = false;
                    isUploading = false;
                    String url = (String) msg.obj;
                    if (url != null && !"".equals(url) && mEtEditDiaryContent != null) {
                    }
                    mEtEditDiaryContent.insertImage(url + "", "FUWENBEN");
                    Log.d("Sys", "[edit-web]" + url);
                    break;
                case -9005:
                    UI.showPointDialog(PushActiveActivity.this, (String) msg.obj);
                    break;
                case 3233:
                    // The "cname" of each entry becomes a city name. With an empty array, citys
                    // keeps its previous value before the areas are built and the dialog opens.
                    JSONArray cityJsonArray = (JSONArray) msg.obj;
                    int cityJsonArraySize = cityJsonArray.size();
                    if (cityJsonArraySize > 0) {
                        citys = new String[cityJsonArraySize];
                        for (int i = 0; i < cityJsonArraySize; i++) {
                            JSONObject jsonObject = cityJsonArray.getJSONObject(i);
                            String city = jsonObject.getString("cname");
                            citys[i] = city;
                        }
                    }
                    areasMap = ToolsUtils.getAreasList(PushActiveActivity.this, citys);
                    UI.activeAddressDialog(PushActiveActivity.this, activeAddressED, citys, areasMap,PushActiveActivity.this);
                    break;
                case -3233:
                    // Resetting citys makes the next address tap request the list again.
                    citys = null;
                    UI.showIToast(PushActiveActivity.this, "热门城市获取失败，请稍后重试");
                    break;
                default:
                    break;


            }
            // Whatever the message, the upload flags end up cleared.
            isUploadHeadPhoto = false;
            isUploading = false;
        }
    };
    /**
     * Assigned in the delayed restore of initRichView and null before that, which is why the other
     * users check it.
     */
    SharedPreferences pushSharedPreferences;

    @Override
    protected void onDestroy() {
        // Unless the draft was just published or cleared, the current form is written back. The
        // photos are kept as the set of their non-empty file paths, and commit writes
        // synchronously before the activity goes away.
        if (!isClearData && pushSharedPreferences != null) {
            Set<String> s = new HashSet<>();
            if(photos.size()>0){
                for (UploadImg u:photos){
                    if (u.getFilePath()!=null&&!"".equals(u.getFilePath())) {
                        s.add(u.getFilePath());
                    }
                }
            }
            SharedPreferences.Editor editor = pushSharedPreferences.edit();
            editor.putString("title", active_titleED.getText().toString().trim())
                    .putString("stime", activeStartTime)
                    .putString("etime", activeEndTime)
                    .putString("address", activeAddressED.getText().toString().trim())
                    .putString("start_date", getDate2(activeStartDate))
                    .putString("end_date", getDate2(activeEndDate))
                    .putString("max_people", activelimitTV.getText().toString().trim())
                    .putString("phone", mEtPhone.getText().toString().trim())
                    .putString("introduce", mEtEditDiaryContent.getHtml())
                    .putString("isPrivate", isPrivate)
                    .putInt("isAA", isAA)
                    .putString("fee", perMoneyED.getText().toString().trim())
                    .putInt("payType", isOffLine)
                    .putStringSet("photos", s)
                    .commit();
        }
        // The shared ground selection is always cleared when the screen is destroyed, whether or
        // not a draft was saved.
        AppContext.selectGroundTM.myGroundAreas.clear();

        super.onDestroy();
    }

    public void backDialog() {
        // When getBooleanState is false for every tracked field and there are no photos, the
        // screen closes at once. Otherwise the user is asked whether to clear the draft.
        if (!getBooleanState(active_titleED.getText().toString().trim())
                && !getBooleanState(activeStartTime)
                && !getBooleanState(activeEndTime)
                && !getBooleanState(activeAddressED.getText().toString().trim())
                && !getBooleanState(activeDateTV.getText().toString().trim())
                && !getBooleanState(activeDateTV1.getText().toString().trim())
                && !getBooleanState(activelimitTV.getText().toString().trim())
                && !getBooleanState(mEtEditDiaryContent.getHtml())
                && photos.isEmpty()) {
            finish();
        } else {
            new AlertDialog.Builder(this, R.style.MyDialog_light)
                    .setTitle("是否清除草稿？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming clears the stored draft and sets isClearData so onDestroy
                            // does not rewrite it. Cancelling also closes the screen but leaves
                            // onDestroy to save the draft.
                            if (pushSharedPreferences != null) {
                                pushSharedPreferences.edit().clear().commit();
                                isClearData = true;
                            }
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).create()
                    .show();
        }
    }

    @Override
    public void getId(String cityId, String countyId) {
        // The ids from the address dialog are kept for the "cityId" and "countyId" request
        // parameters.
        this.cityId = cityId;
        this.countyId = countyId;
    }


    @Override
    public void onBackPressed() {
        // System back goes through the same draft check as the title bar's back button.
        backDialog();
    }
}
