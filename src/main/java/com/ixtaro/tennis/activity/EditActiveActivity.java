/*
 * Edits an existing event and sends it back to the server. onCreate defers setup through
 * UIRefreshUtil: view binding, the title bar, and then the rich-text editor. The editor setup
 * fills the form from the launching intent's extras after a short delay, and loads the event's
 * existing photos. The user changes dates, place, people limit, fee, the rich-text body and the
 * photo strip. Publishing validates the form, asks whether the user joins, and then sends a 3246
 * request built from the form and every new local photo. Server replies come through
 * onResponseSuccess and are turned into Messages for mHandler, which updates the screen. The
 * photos list, delPhotosUrls, the isAA/isOffLine/isPrivate flags and the date fields are shared by
 * all these steps.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 编辑活动
 */

public class EditActiveActivity extends BaseActivity implements View.OnClickListener, UI.CallBack {
	/**
	 * activeDateTV shows the start and activeDateTV1 the end, each as a date plus a time; on
	 * publish their text is read back as the start and end dates.
	 */
	private TextView activeDateTV,activeDateTV1,activelimitTV;
	private TextView active_addressED;
	private EditText  active_titleED,perMoneyED, noteED,mEtPhone;
	EditWalkView mEtEditDiaryContent;
	/**
	 * Set to true only when publishing succeeds; nothing in this class reads it.
	 */
	private boolean isClearData;
	private CheckBox cb_public,cb_pay;
	private LinearLayout lay_pay_fee;
	private RelativeLayout activeDateLayout,activeDateLayout1, activeLimitLayout, activeAdressLayout;
	private TextView selectGroundTV; // 已选场地
	private RelativeLayout mRlSelectGround; // 场地布局
	private RecyclerView recyclerView_active;
	private GalleryAdapter mGalleryAdapter;
	private String defaultJoin;
	/**
	 * Blocks a second publish while one is in flight. pushActive sets it, and mHandler clears it
	 * on every message it handles, errors included.
	 */
	private boolean isPushing;
	/**
	 * Hold the event dates taken from the intent at first; right() replaces them with the full
	 * text of the two date views, and pushActive converts that text with getDate3.
	 */
	private String activeEndDate ;
	private String activeStartDate;
	private String activeStartTime="";
	private String activeEndTime="";
	/**
	 * "1" means public and "0" means not public; cb_pay's sibling cb_public keeps it in step
	 * through its listener.
	 */
	private String isPrivate="1";
	/**
	 * isAA 0 means a per-person AA fee (fee layout shown) and 1 means free. isOffLine 0 means pay
	 * online and 1 pay on site, and it doubles as the child index of rgPayMethod.
	 */
	private int isAA,isOffLine;
	private String limit;
	/**
	 * City names filled from a 3233 reply. While this or areasMap is empty, tapping the address
	 * row fetches them again.
	 */
	private String[] citys = null;
	private Map<String,String[]> areasMap = new HashMap<String, String[]>();
	/**
	 * Filled by getId when the address dialog reports a choice, and sent unchanged as
	 * cityId/countyId.
	 */
	private String cityId;
	private String countyId;
	/**
	 * Decides where a picked image goes. True uploads it at once and inserts the returned URL into
	 * the rich text; false adds it to the photos strip for the publish request.
	 */
	private boolean isUploadHeadPhoto;
	private boolean isUploading;
	/**
	 * A currentYear of 0 means neither date has been picked or loaded yet; dateDialogDeal updates
	 * all five after every accepted pick.
	 */
	private int currentMonth;
	private int currentYear;
	private int currentDay;
	private int currentTime;
	private int currentMinute;
	/**
	 * Zero in startYear or endYear means that side is unset, which switches off the ordering check
	 * against it in dateDialogDeal.
	 */
	private int startYear, startMonth, startDay, startHour, startMinute;
	private int endYear, endMonth, endDay, endHour, endMinute;
	private String activityId;
	private String newFilePath;
	private View uploadDialogView;
	/**
	 * Comma-separated server ids of existing photos the user removed, sent as delPhotosIds, for
	 * example "5,7".
	 */
	private StringBuffer delPhotosUrls=new StringBuffer();
	/**
	 * Created on the thread that builds the activity, so every Message posted here is handled on
	 * the main thread. Before the switch it dismisses any loading dialog and clears isPushing, so
	 * any reply unlocks the publish button.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != loadDialog && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			isPushing = false;
			switch (msg.what) {
			// Copies each "cname" into citys and builds the area map from those names, then opens
			// the address dialog. With an empty list, citys keeps its previous value.
			case 3233: //城市列表获取成功
				JSONArray cityJsonArray = (JSONArray) msg.obj;
				int citySize = cityJsonArray.size();
				if (citySize>0) {
					citys = new String[citySize];
					for (int i = 0; i < citySize; i++) {
						JSONObject cityObj = cityJsonArray.getJSONObject(i);
						String city = cityObj.getString("cname");
						citys[i] = city;
					}
				}
				areasMap = ToolsUtils.getAreasList(EditActiveActivity.this,citys);
				UI.activeAddressDialog(EditActiveActivity.this,active_addressED, citys, areasMap,EditActiveActivity.this);
				break;
			// Clearing citys makes the next tap on the address row request the city list again.
			case -3233:
				citys = null;
				UI.showIToast(EditActiveActivity.this, "热门城市获取失败，请稍后重试");
				break;
			case 3246: // 发布活动成功
				isClearData = true;
				UI.showIToast(EditActiveActivity.this, "发布成功");
				finish();
				break;
			case -3246:
				UI.showPointDialog(EditActiveActivity.this, (String) msg.obj);
				break;
			// The URL from a successful 9005 reply is inserted as an image into the rich-text body
			// with the fixed tag "FUWENBEN".
			case 9005: // 上传图片成功
				isUploadHeadPhoto = false;
				isUploading = false;
				String ur = (String) msg.obj;
				if(ur != null && !"".equals(ur)){
					if (mEtEditDiaryContent != null) {
					}
				}
				mEtEditDiaryContent.insertImage(ur+"","FUWENBEN");
				Log.d("Sys","[edit-web]"+ur);
				break;
			case -9005: // 上传图片失败
				UI.showPointDialog(EditActiveActivity.this, (String) msg.obj);
				break;
			case -1:
				UI.showPointDialog(EditActiveActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(EditActiveActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(EditActiveActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(EditActiveActivity.this, "网络断开，请检查网络设置");
				break;
			default:
				break;
			}
			// Cleared after every message, not only upload ones, so a failed or unrelated reply
			// also ends the upload state.
			isUploadHeadPhoto = false;
			isUploading = false;
		}
	};
	/**
	 * Holds the launching intent; every field of the event being edited is read from its extras.
	 */
	Intent pushSharedPreferences;
	private Context mContext = this;
	LinearLayout mLinRichBarTextSize;
	CheckBox mBtnRichBarBold;
	CheckBox mBtnRichBarStrikeThrough;
	CheckBox mBtnRichBarBullet;
	CheckBox mBtnRichBarListNumber;
	CheckBox mBtnRichBarTextColor;
	CheckBox mBtnRichBarTextSize;
	View mLinRichBarTextSizeDivider;
	TextView mTvDefaultTextSize;
	TextView mBtnRichBarTextSizeIncrease;
	TextView mBtnRichBarTextSizeDecrease;
	ImageButton takeActivePhoto;
	/**
	 * Latest decoration state reported by the editor, with ",JUSTIFYLEFT" removed.
	 */
	public  String currentType = "";
	private AlertDialog.Builder mDialogBuilder;
	private Dialog mDialog;
	private RadioGroup rgPayMethod;
	/**
	 * Photos shown in the strip. Entries marked online came from the existing event and carry a
	 * server id; the others are local files, and only those are uploaded when publishing.
	 */
	private ArrayList<UploadImg> photos = new ArrayList<UploadImg>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three setup steps run in this order because the delayed runnable in initRichView
		// writes into views that init binds and reads the photos list that the gallery adapter
		// uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_active);
		UIRefreshUtil.getInstance().setOnRefreshUI(mHandler, new UIRefreshUtil.setOnRefreshUIListener() {
			@Override
			public void setOnUI() {
				init();
				initTitleBar();
				initRichView();
			}
		}) ;
	}
	/**
	 * 初始化富文本框
	 */
	@SuppressWarnings("deprecation")
	private void initRichView() {
		// The loading dialog stays up until the delayed runnable below has copied the intent data
		// into the form.
		final LoadingDialog dialog = UI.getLoadingDialog(EditActiveActivity.this);
		dialog.show();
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
		//设置事件监听
		mBtnRichBarBold.setOnClickListener(this);
		mBtnRichBarBullet.setOnClickListener(this);
		mBtnRichBarListNumber.setOnClickListener(this);
		mBtnRichBarStrikeThrough.setOnClickListener(this);
		mBtnRichBarTextColor.setOnClickListener(this);
		mBtnRichBarTextSize.setOnClickListener(this);
		mBtnRichBarTextSizeDecrease.setOnClickListener(this);
		mBtnRichBarTextSizeIncrease.setOnClickListener(this);
		mTvDefaultTextSize.setOnClickListener(this);
		
		// Font sizes used by this screen are 2, 4 and 6; the reset button returns to 4.
		mEtEditDiaryContent.setPlaceholder("请填写活动介绍...");
		// 默认字号为 4
		mEtEditDiaryContent.setFontSize(4);
		mEtEditDiaryContent.setOnTextChangeListener(new EditWalkView.OnTextChangeListener() {
			@Override
			public void onTextChange(String text) {
				
				Log.d("Rich","[TextChange]"+text);
			}
		});
		
		mEtEditDiaryContent.setOnDecorationChangeListener(new EditWalkView.OnDecorationStateListener() {
			@Override
			public void onStateChangeListener(String text, List<EditWalkView.Type> types) {
				// Removing ",JUSTIFYLEFT" leaves "JUSTIFYLEFT" alone for plain left-aligned text,
				// and in that case the checkboxes are left untouched. Otherwise the substrings
				// "BOLD" and "UNDERLINE" drive the bold and strike-through checkboxes; the
				// strike-through button applies underline in onClick.
				currentType = text.replace(",JUSTIFYLEFT","");
				Log.d("Rich", "[DecorationChange]" + currentType);
				
				if(!"JUSTIFYLEFT".equals(currentType)){
					if(currentType.contains("BOLD")){
						mBtnRichBarBold.setChecked(true);
					} else {
						mBtnRichBarBold.setChecked(false);
					}
					
					if(currentType.contains("UNDERLINE")){
						mBtnRichBarStrikeThrough.setChecked(true);
					} else {
						mBtnRichBarStrikeThrough.setChecked(false);
					}
				}
				
			}
		});
		// The new thread only posts a runnable to mHandler with a 100 ms delay, so the form is
		// filled on mHandler's thread, after init and initTitleBar have run.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pushSharedPreferences = getIntent();
						defaultJoin = pushSharedPreferences.getStringExtra("defaultJoin");
						activityId = pushSharedPreferences.getStringExtra("activityId");// 活动id
						String title = pushSharedPreferences.getStringExtra("title");
						String stime = pushSharedPreferences.getStringExtra("stime");
						String etime = pushSharedPreferences.getStringExtra("etime");
						String address = pushSharedPreferences.getStringExtra("address");
						String start_date = pushSharedPreferences.getStringExtra("start_date");
						String end_date = pushSharedPreferences.getStringExtra("end_date");
						String max_people = pushSharedPreferences.getStringExtra("max_people");
						String introduce = pushSharedPreferences.getStringExtra("introduce");
						String isO = pushSharedPreferences.getStringExtra("payType");
						String phone= pushSharedPreferences.getStringExtra("phone");
						String isA = pushSharedPreferences.getStringExtra("isAA");
						isPrivate = pushSharedPreferences.getStringExtra("isPrivate");
						// A non-empty isAA or payType extra must parse as an integer; an empty
						// string keeps the field's default.
						if (!"".equals(isA)) {
							isAA = Integer.parseInt(isA);
						}
						String fee = pushSharedPreferences.getStringExtra("fee");
						if (!"".equals(isO)) {
							isOffLine = Integer.parseInt(isO);
						}
						if(!"".equals(title)){
							active_titleED.setText(title+"");
						}
						
						if(!"".equals(phone)){
							mEtPhone.setText(phone+"");
						}
						
						if(!"".equals(stime)){
							activeStartTime = stime;
						}
						if(!"".equals(etime)){
							activeEndTime = etime;
						}
						if(!"".equals(address)){
							active_addressED.setText(address+"");
						}
						if(!"".equals(start_date)){
							// The start view gets the formatted date plus the start time, and
							// getDatePick parses that text back into year, month, day, hour and
							// minute. Setting currentYear lets the end-date picker accept input
							// straight away.
							activeDateTV.setText(BaseActivity.getDate2(start_date)+" "+activeStartTime);
							int[] pick = BaseActivity.getDatePick(activeDateTV.getText().toString());
							currentYear = startYear = pick[0]; startMonth = pick[1]; startDay = pick[2]; startHour = pick[3]; startMinute = pick[4];
							activeStartDate=start_date;
						}
						if(!"".equals(end_date)){
							activeDateTV1.setText(BaseActivity.getDate2(end_date)+" "+activeEndTime);
							int[] pick = BaseActivity.getDatePick(activeDateTV1.getText().toString());
							currentYear = endYear = pick[0]; endMonth = pick[1]; endDay = pick[2]; endHour = pick[3]; endMinute = pick[4];
							activeEndDate=end_date;
						}
						if(!"".equals(max_people)){
							activelimitTV.setText(max_people+"");
						}
						// The literal string "null" is treated like an empty introduction and fee.
						if(!"".equals(introduce) && !"null".equals(introduce)){
							mEtEditDiaryContent.setHtml(introduce);
						}
						if(!"".equals(fee) && !"null".equals(fee)){
							perMoneyED.setText(""+fee);
						}
						//公开活动
						if ("1".equals(isPrivate)) {
							// setChecked fires the listener set in init when the state changes,
							// and that listener rewrites isPrivate to match.
							cb_public.setChecked(true);
						}else {
							cb_public.setChecked(false);
						}
						
						// cb_pay's listener also shows or hides the fee layout. Next, isOffLine is
						// used as the child index of rgPayMethod: 0 checks the first radio button
						// and 1 the second, and that group's listener writes isOffLine back.
						if (isAA == 0) {
							cb_pay.setChecked(true);
						}else {
							cb_pay.setChecked(false);
						}
						
						((RadioButton) rgPayMethod.getChildAt(isOffLine)).setChecked(true);
						
						//获取之前的图片
						if (photos.size() == 0) {
							// Runs only while photos is empty, so a repeat of this runnable does
							// not load the event's pictures twice. Each PhotoSM loads
							// asynchronously through setImageU and arrives as an online photo with
							// its id.
							ActiveSM activeSM = (ActiveSM) pushSharedPreferences.getSerializableExtra("activeSM");
							for (Iterator iterator = activeSM.srcImgArray.iterator(); iterator.hasNext();) {
								PhotoSM photoSM = (PhotoSM) iterator.next();
								setImageU(photoSM.url ,photoSM.id);
							}
						}
						// The dialog closes as soon as the image loads have started, not when they
						// finish.
						dialog.dismiss();
					}
				}, 100);
			}
		}).start();
		
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Binds the form views and attaches the listeners that keep isPrivate, isAA and isOffLine
		// in step with the checkboxes and the radio group.
		active_titleED = (EditText) findViewById(R.id.active_titleED);
		mRlSelectGround = (RelativeLayout) findViewById(R.id.rl_select_ground);
		selectGroundTV = (TextView) findViewById(R.id.tv_select_ground_num);
		activeDateLayout = (RelativeLayout) findViewById(R.id.activeDateLayout);
		activeDateLayout1 = (RelativeLayout) findViewById(R.id.activeDateLayout1);
		activeDateTV = (TextView) findViewById(R.id.activeDateTV);
		activeDateTV1 = (TextView) findViewById(R.id.activeDateTV1);
		active_addressED = (TextView) findViewById(R.id.active_addressED);
		activeLimitLayout = (RelativeLayout) findViewById(R.id.activeLimitLayout);
		activeAdressLayout = (RelativeLayout)findViewById(R.id.rl_active_address);
		activelimitTV = (TextView) findViewById(R.id.activelimitTV);
		perMoneyED = (EditText) findViewById(R.id.perMoneyED);
		mEtPhone = (EditText)findViewById(R.id.et_phone);
		noteED = (EditText) findViewById(R.id.noteED);
		cb_public = (CheckBox) findViewById(R.id.isPublic);
		cb_pay = (CheckBox) findViewById(R.id.isPayFee);
		lay_pay_fee = (LinearLayout) findViewById(R.id.lay_pay_fee);
		rgPayMethod = (RadioGroup)findViewById(R.id.rg_pay_method);
		
		// Checked gives "1" and unchecked gives "0"; pushActive sends this string as isPrivate.
		cb_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isPrivate = "1";
				}else {
					isPrivate = "0";
				}
			}
		});
		// A checked box means an AA fee (isAA 0) and reveals the fee input; unchecked means free
		// (isAA 1) and hides it.
		cb_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isAA = 0;
					lay_pay_fee.setVisibility(View.VISIBLE);
				}else {
					isAA = 1;
					lay_pay_fee.setVisibility(View.GONE);
				}
			}
		});
		// Any checked button other than rb_pay_online counts as paying on site.
		rgPayMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.rb_pay_online) {
					isOffLine = 0;
				}else {
					isOffLine = 1;
				}
			}
		});
		
		
		
		mRlSelectGround.setOnClickListener(this);
		activeDateLayout.setOnClickListener(this);
		activeDateLayout1.setOnClickListener(this);
		activeLimitLayout.setOnClickListener(this);
		activeAdressLayout.setOnClickListener(this);
		
		recyclerView_active = (RecyclerView) findViewById(R.id.active_recycle);
		// Photos scroll horizontally; AddPhotos attaches the adapter later.
		FullyLinearLayoutManager linearCoach = new FullyLinearLayoutManager(EditActiveActivity.this);
		linearCoach.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView_active.setLayoutManager(linearCoach);
		recyclerView_active.setHasFixedSize(true);
		recyclerView_active.addItemDecoration(new RecycleViewDivider(EditActiveActivity.this,
				LinearLayoutManager.VERTICAL, 10, getResources().getColor(android.R.color.white)));
		
		takeActivePhoto = (ImageButton) findViewById(R.id.take_active_photo);
		takeActivePhoto.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The right-hand "发布" action publishes, the extra aligned "预览" action opens the preview,
		// and the left action closes the screen.
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("编辑活动");
		titleBar.setLeftText("返回");
		titleBar.setRightIconIsVisibile(false);
		titleBar.setRightText("发布");
		titleBar.setAlignRightText("预览");
		titleBar.setRightAlignRightVisibility(View.VISIBLE);
		// The preview receives the current form values. Dates go through getDate2, and p/s
		// describe the photos: p holds only the non-empty file paths, while s holds one isOnline
		// flag for every photo.
		titleBar.setRightAlignRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditActiveActivity.this,ActivePriviewActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("title", active_titleED.getText().toString().trim()+"");// 名称
				intent.putExtra("stime", activeStartTime+"");// 开始时间
				intent.putExtra("etime", activeEndTime+"");// 结束时间
				intent.putExtra("address", active_addressED.getText().toString().trim()+"");// 地址
				intent.putExtra("start_date", BaseActivity.getDate2(activeStartDate)+"");// 日期
				intent.putExtra("end_date", BaseActivity.getDate2(activeEndDate)+"");
				intent.putExtra("max_people", activelimitTV.getText().toString().trim()+"");// 人数上限
				intent.putExtra("phone", mEtPhone.getText().toString().trim()+"");
				intent.putExtra("fee", perMoneyED.getText().toString().trim()+"");// 单人费用
				intent.putExtra("introduce", mEtEditDiaryContent.getHtml()+"");
				
				ArrayList<String> p = new ArrayList<String>();
				ArrayList<String> s = new ArrayList<String>();
				if (photos.size()>0) {
					for (UploadImg u : photos) {
						if (u.getFilePath()!=null &&  !"".equals(u.getFilePath())) {
							p.add(u.getFilePath());
						}
						s.add(u.isOnline()+"");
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
			public void right() {
				// Checks run in order (name, then either the booked ground or date and address,
				// then limit, then fee), and the first failure shows its message and stops. Every
				// successful branch goes through selectSelfJoin.
				if (!isPushing) {
					String activeName = active_titleED.getText().toString().trim();
					String address = active_addressED.getText().toString().trim();
					limit = activelimitTV.getText().toString().trim();
					// The full display text of both date views becomes the dates sent by
					// pushActive.
					activeStartDate = activeDateTV.getText().toString().trim();
					activeEndDate = activeDateTV1.getText().toString().trim();
					if (!TextUtils.isEmpty(activeName)) {
						// A non-empty selection in AppContext.selectGroundTM means a booked ground
						// was chosen; onRestart has already filled the dates and address from it,
						// so only the limit and fee are checked here.
						boolean isSpread = AppContext.selectGroundTM.myGroundAreas.size() == 0 ? false : true;
						//是否已选场地
						if (isSpread) {
							//是否有场地信息
							if (AppContext.selectGroundTM.myGroundAreas.size()>0) {
								if (!TextUtils.isEmpty(limit)) {
									// A fee such as "abc" fails to parse, stays 0 and gets the
									// must-be-positive message rather than the empty one.
									if (isAA==0) {//AA制单人费用 0:AA制
										String perMoney = perMoneyED.getText().toString().trim();
										if (!ToolsUtils.isNull(perMoney)) {
											float money = 0;
											try {
												money = Float.parseFloat(perMoney);
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (money>0) {
												selectSelfJoin(activeName,address,perMoney,activityId);
											}else {
												UI.showPointDialog(EditActiveActivity.this, "AA制单人费用必须大于0");
											}
										}else {
											UI.showPointDialog(EditActiveActivity.this, "AA制单人费用不能为空");
										}
									}else {
										// A free event always sends the price "0", whatever the
										// fee field holds.
										selectSelfJoin(activeName,address,"0",activityId);
									}
								}else {
									UI.showPointDialog(EditActiveActivity.this, "请选择限制人数");
								}
							}else {
								UI.showPointDialog(EditActiveActivity.this, "请选择一个已预订的场地");
							}
						}else {
							if (!TextUtils.isEmpty(activeStartDate)&&!TextUtils.isEmpty(activeEndDate)) {
									if (!TextUtils.isEmpty(address)) {
										if (!TextUtils.isEmpty(limit)) {
											if (isAA==0) {//AA制单人费用 0:AA制
												String perMoney = perMoneyED.getText().toString().trim();
												if (!ToolsUtils.isNull(perMoney)) {
													// On this path the fee is parsed with its decimals,
													// so "12.5" is sent as "12.5" and "0.5" is accepted.
													float money = 0;
													try {
														money = Float.parseFloat(perMoney);
													} catch (Exception e) {
														e.printStackTrace();
													}
													if (money>0) {
														selectSelfJoin(activeName,address,perMoney,activityId);
													}else {
														UI.showPointDialog(EditActiveActivity.this, "AA制单人费用必须大于0");
													}
												}else {
													UI.showPointDialog(EditActiveActivity.this, "AA制单人费用不能为空");
												}
											}else {
												selectSelfJoin(activeName,address,"0",activityId);
											}
										}else {
											UI.showPointDialog(EditActiveActivity.this, "请选择限制人数");
										}
									}else {
										UI.showPointDialog(EditActiveActivity.this, "活动地点不能为空");
									}
							}else {
								UI.showPointDialog(EditActiveActivity.this, "活动日期不能为空");
							}
						}
					} else {
						UI.showPointDialog(EditActiveActivity.this, "活动名称不能为空");
					}
				}
			}
			
			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isOpenCity) {

			}

		});
	}

	/**
	 * Builds the P map of event fields and the IF list of new photos, joins them into one JSON
	 * text, and sends it as a 3246 request. Any packet-level failure reaches mHandler.
	 */
	private void pushActive(String activeName, String address,String perMoney,String activityId,String selfJoin) {
		if (NetWorkUtils.isConnected(this)) {
			isPushing = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("activityName", activeName);
			pMap.put("activityId",activityId);
			pMap.put("sDate", getDate3(activeStartDate));
			pMap.put("eDate", getDate3(activeEndDate));
			// Sent as "start-end"; after a picker choice the parts are unpadded, such as
			// "9:5-18:30".
			pMap.put("time", activeStartTime+"-"+activeEndTime);//活动时间
			pMap.put("address", address);
			pMap.put("limit", ""+limit); //最大人数
			// selectSelfJoin passes "0" from operate() and "1" from cancel().
			pMap.put("defaultJoin", selfJoin);
			pMap.put("delPhotosIds", delPhotosUrls.toString());
			pMap.put("description", ""); //活动描述
			pMap.put("detail", ""+mEtEditDiaryContent.getHtml()); //活动介绍
			pMap.put("remarks", ""); //备注信息
			pMap.put("isPrivate", isPrivate);// 0:不公开活动 1：公开
			pMap.put("payflag", ""+isAA); // 缴费方式 0:AA制单人费用 1：免费
			pMap.put("paytype",""+isOffLine); //0:线上支付 1：现场支付
			pMap.put("price", perMoney); //AA制单人费用
			pMap.put("cityId", cityId);
			pMap.put("countyId", countyId);
			// The buffer's length is the sum of every photo's size. Photos not marked online are
			// then copied in list order, and each IF entry's S tells the receiver where that image
			// ends: local photos of 1000 and 2500 bytes give entries with S 1000 and 2500, filling
			// bytes 0–999 and then 1000–3499.
			int ifSize = 0;//文件总字节数
			for(UploadImg uploadImg : photos){
				ifSize += uploadImg.getSize();
			}
			byte[] imageData = new byte[ifSize];
			int position = 0;
			ArrayList<Object> files = new ArrayList<Object>();//图片数组
			for(UploadImg uploadImg : photos){
				if (!uploadImg.isOnline()) {
					Map<String, Object> ifMap = new HashMap<String, Object>();
					ifMap.put("N", uploadImg.getName());// 图片的名称
					ifMap.put("S", uploadImg.getSize());// 图片的字节流大小
					ifMap.put("T", uploadImg.getType());// 图片的格式
					files.add(ifMap);
					System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
					position += uploadImg.getSize();
				}
			}
		pMap.put("type", "0");
		map.put("IF", files);
		map.put("P", pMap);
		String jsonString = JSON.toJSONString(map);
		// Replies arrive in onResponseSuccess with packet type "3246".
		publicWeakRequest(this, "0", "3246", jsonString, "", null, imageData, "0", mHandler, true);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * Handles a reply only when isChaoshi is false and the packet's session id matches tempPackId,
	 * so replies to older requests are dropped. Each type is turned into a Message for mHandler.
	 * The answer code goes through Integer.parseInt and back, so "00" counts as "0".
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if (_packet != null && _packet.getType().equals("3246")) {
						if (_packet.getSessionId().equals(tempPackId)) {
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								// An isSuccess of "0" means published. Any other value sends the
								// server's errormsg to the dialog.
								JSONObject jsonObject = _packet.getRjsonObject();
								String isSuccess = jsonObject.getString("isSuccess");
								String activityId = jsonObject.getString("activityId");
								Message msg = Message.obtain();
								if (isSuccess.equals("0")) {
									msg.what = 3246;
									msg.obj = activityId;
								} else {
									String errormsg = jsonObject.getString("errormsg");
									msg.what = -3246;
									msg.obj = errormsg;
								}
								mHandler.sendMessage(msg);
							}else {
								// A non-zero answer code shows the general "发布失败" message.
								mHandler.sendMessage(Message.obtain(mHandler, -3246, "发布失败"));
							}
						}
					}else if (_packet != null && _packet.getType().equals("9005")) { // 上传图片返回
						// A non-zero answer code here posts nothing, so the loading dialog and the
						// upload flags stay as they are.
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
					}else if (_packet != null && _packet.getType().equals("3233")) {
						if (_packet.getSessionId().equals(tempPackId)) {
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
								if(isSuccess.equals("0")){//获取城市成功
									JSONArray cityArray = rJsonObject
											.getJSONArray("dataList");
									Message msg = Message.obtain(mHandler,3233, cityArray);
									msg.sendToTarget();
								}else{
									Message msg = Message.obtain(mHandler,-3233, null);
									msg.sendToTarget();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure, such as a missing isSuccess field, is printed and dropped, and no
			// Message is posted.
			e.printStackTrace();
		}
	}

	/**
	 * Only clears isContinue; the screen hears about failures through the codes that the request
	 * helpers post to mHandler.
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	/**
	 * Fills the form from the ground slots chosen in MyHaveGroundActivity when the user returns.
	 * Each slot's time is expected as "<day> HH:mm-HH:mm". The earliest hour becomes the start and
	 * the latest hour plus one the end, and the day is taken from the last slot.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppContext.selectGroundTM.myGroundAreas.size()>0) {
			int size =AppContext.selectGroundTM.myGroundAreas.size();
			String areaText="";
			int[] areaTime = new int[size];
			String  time1 = "";
			for(int i = 0;i<size;i++){
				String areaName = AppContext.selectGroundTM.myGroundAreas.get(i).site;
				String time = AppContext.selectGroundTM.myGroundAreas.get(i).time;
				areaText+= areaName+" "+time+";";
				int startSpaceIndex = time.indexOf(" ");
				int startMHIndex = time.lastIndexOf("-");
				// The hour is cut from after the space to three characters before the last dash:
				// "D 09:00-10:00" has its space at 1 and last dash at 7, so substring(2, 4) gives
				// "09", that is 9.
				areaTime[i] = Integer.valueOf(time.substring(startSpaceIndex+1, startMHIndex-3));
				time1 = time.substring(0, startSpaceIndex);
			}
			// After sorting, slots at hours 9 and 11 give "9:00" to "12:00", and a single slot at
			// 9 gives "9:00" to "10:00"; hours are not zero-padded.
			Arrays.sort(areaTime);
			if (size == 1) {	
				activeStartTime=areaTime[0]+":00";
				activeEndTime=areaTime[0]+1+":00";
			}else {
				if (areaTime[0]==areaTime[size-1]) {
					activeStartTime=areaTime[0]+":00";
					activeEndTime=areaTime[0]+1+":00";
				}else{
					activeStartTime=areaTime[0]+":00";
					activeEndTime=areaTime[size-1]+1+":00";
				}
			}
			activeStartDate = time1;
			activeEndDate=time1;
			activeDateTV.setText(time1+" "+activeStartTime);
			activeDateTV1.setText(time1+" "+activeEndTime);
			active_addressED.setText(AppContext.selectGroundTM.groundName);
			selectGroundTV.setText(areaText);
		}
	}
	/**
	 * Asks whether the user takes part, then publishes: operate() sends defaultJoin "0" and
	 * cancel() sends "1".
	 */
	private void selectSelfJoin(final String activeName, final String address, final String perMoney, final String activityId){
		UI.showOperateDialog(EditActiveActivity.this, "选择参加",
							"您本人是否参与该活动？", "不，我代发", "是，我参加",
							new OperateDialogListener() {

								@Override
								public void operate() {
									pushActive(activeName,address,perMoney,activityId,"0");
								}

								@Override
								public void cancel() {
									pushActive(activeName,address,perMoney,activityId,"1");
								}
							});
	}
	/**
	 * 日期选择对话框单独处理
	 * @param activeDateTV  目标日期控件
	 * @param year    年
	 * @param month   月
	 * @param day  日
	 * @param time   时
	 * @param minute 分
	 */
	private void dateDialogDeal(TextView activeDateTV,int year,int month,int day,int time,int minute){
		// Compares year, month, day, hour and then minute, and rejects a start after the end (or
		// an end before the start) with a toast. For example, with the end at 18:30 on the same
		// day, a start of 18:45 fails the minute check, while 18:30 is accepted because equal
		// values pass.
		if (activeDateTV.getId()==R.id.activeDateTV) {
			 if(endYear!=0){//判断开始时间大于结束时间
			 if(year>endYear){
				UI.showIToast(EditActiveActivity.this, "开始年份不能大于结束年份");
				return;
			 }else if(endYear==year){
				if(month>endMonth){
					UI.showIToast(EditActiveActivity.this, "开始月份不能大于结束月份");
					return;
				}else if(month==endMonth){
					if(day>endDay){
						UI.showIToast(EditActiveActivity.this, "开始日期不能大于结束日期");
						return;
					}else if(day==endDay){
						if(time>endHour){
							UI.showIToast(EditActiveActivity.this, "开始时间不能大于结束时间");
							return;
						}else if(time==endHour){
							if(minute>endMinute){
								UI.showIToast(EditActiveActivity.this, "开始时间不能大于结束时间");
								return;
							}
						}
					}
				}
			 }
		    }
			// The stored time is unpadded while the view shows padded values: 9 h 5 min is stored
			// as "9:5" but displayed as "09:05".
			activeStartTime=(time+":"+minute);
			startYear = year;
			startMonth = month;
			startDay = day;
			startHour = time;
			startMinute = minute;
		} else {//判断结束大于开始
			// currentYear stays 0 until the first pick or loaded date of either kind, so the end
			// picker refuses input until something has been chosen.
			if(currentYear==0){
				UI.showIToast(EditActiveActivity.this, "请先选择开始时间");
				return;
			}
			if(startYear!=0){
			 if(year<startYear){
				UI.showIToast(EditActiveActivity.this, "结束年份不能小于开始年份");
				return;
			 }else if(startYear==year){
				if(month<startMonth){
					UI.showIToast(EditActiveActivity.this, "结束月份不能小于开始月份");
					return;
				}else if(month==startMonth){
					if(day<startDay){
						UI.showIToast(EditActiveActivity.this, "结束日期不能小于开始日期");
						return;
					}else if(day==startDay){
						if(time<startHour){
							UI.showIToast(EditActiveActivity.this, "结束时间不能小于开始时间");
							return;
						}else if(time==startHour){
							if(minute<startMinute){
								UI.showIToast(EditActiveActivity.this, "结束时间不能小于开始时间");
								return;
							}
						}
					}
				}
			 }
			}
			activeEndTime=(time+":"+minute);
			endYear = year;
			endMonth = month;
			endDay = day;
			endHour = time;
			endMinute = minute;
		}
		// Zero-pads month, day, hour and minute, so the view reads like "yyyy-MM-dd HH:mm" and
		// getDatePick can parse it.
		String strmonth = month<10?"0"+month:""+month;  //月
		String strday = day<10?"0"+day:""+day;  //日
		String strtime = time<10?"0"+time:""+time;  //时
		activeDateTV.setText(year+"-"+strmonth+"-"+strday+" "+strtime+":"+(minute<10?"0"+minute:""+minute));
		// Updated for both pickers, so the end picker is unlocked once any valid pick has been
		// made.
		currentYear = year;
		currentMonth = month;
		currentDay = day;
		currentTime = time;
		currentMinute = minute;
	}
	/**
	 * Routes taps from form rows, rich-text toolbar buttons and the photo button; each case either
	 * opens a dialog or screen, or calls the editor directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_ground:  //选择已预定场地
			Intent havaGroundIntent = new Intent(EditActiveActivity.this,
					MyHaveGroundActivity.class);
			startActivity(havaGroundIntent);
			break;
		case R.id.activeDateLayout:
			UI.showTimeWheelDialog(EditActiveActivity.this,"选择活动日期", new TimeSelectDialogCallback() {
					@Override
					public void selectText(int year, int month, int day, int hour,int minute) {
							dateDialogDeal(activeDateTV, year, month, day, hour, minute);
					}
			});
			break;
		case R.id.activeDateLayout1:
			UI.showTimeWheelDialog(EditActiveActivity.this,"选择活动日期", new TimeSelectDialogCallback() {
				@Override
				public void selectText(int year, int month, int day, int hour,int minute) {
					dateDialogDeal(activeDateTV1, year, month, day, hour, minute);
				}
			});
			break;
		case R.id.rl_active_address://活动地址
			// With no cached cities this only sends the request; the dialog opens when the 3233
			// reply reaches mHandler.
			if (citys == null || citys.length < 1 || areasMap == null || areasMap.size() < 1) {
				getCitys(mHandler);
			}else{
				UI.activeAddressDialog(this, active_addressED, citys, areasMap,this);
			}
			break;
		case R.id.activeLimitLayout: //限制人数
			// The current limit and "6" are passed to the wheel; the chosen text is stored both in
			// limit and in activelimitTV.
			UI.showSingleWheelDialog(EditActiveActivity.this,"人数限制", 
					getResources().getStringArray(R.array.limit_people), limit, "6", new SingleSelectDialogCallback() {
						@Override
						public void selectText(String text) {
							limit = text;
							activelimitTV.setText(text);
						}
					});
			break;
			
		// Each size button sets a fixed size (4 default, 6 larger, 2 smaller), clears editor focus
		// and hides the size panel with its divider.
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
			// The keyboard is hidden before styling, as it is for the underline action below.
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
			// This toolbar button inserts an image into the body. It refuses while getHtml returns
			// null or "null", and otherwise sets isUploadHeadPhoto so the picked image is uploaded
			// rather than added to the strip.
			if(mEtEditDiaryContent.getHtml() == null || "null".equals(mEtEditDiaryContent.getHtml())){
				UI.showIToast(EditActiveActivity.this, "请先文字说明后再用贴图");
			}else{
				 isUploadHeadPhoto = true;
				showSelectImgDialog();
			}
			break;
		case R.id.btn_rich_bar_list_number:
			// This toolbar button opens the link dialog instead of making a numbered list.
			initLinkUrlPOP();
			break;
		case R.id.take_active_photo:
			MyApplication.getInstance().hideKeyBoard(takeActivePhoto);
			// A false isUploadHeadPhoto sends the picked image to the photo strip.
			isUploadHeadPhoto = false;
			showSelectImgDialog();
			break;
		default:
			break;
		}
	}

	/** 出选择弹窗 */
	private void showSelectImgDialog() {
		// Choice 0 opens the picker straight to the camera and any other choice opens the gallery.
		// Both allow a single uncropped image and use request code 100, which onActivityResult
		// expects.
		new UploadPhoto2(EditActiveActivity.this, new OnPhotoListener() {

			@Override
			public void onItemClick(int currentP) {
				if (currentP == 0) {
					ImagePicker.getInstance().setSelectLimit(1);
					ImagePicker.getInstance().setCrop(false);        //不裁剪
					ImagePicker.getInstance().setMultiMode(false);
					Intent intent2 = new Intent(EditActiveActivity.this, ImageGridActivity.class);
					intent2.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
					startActivityForResult(intent2, 100);
				} else {
					ImagePicker.getInstance().setSelectLimit(1);
					ImagePicker.getInstance().setCrop(false);        //不裁剪
					ImagePicker.getInstance().setMultiMode(false);
					Intent intent1 = new Intent(EditActiveActivity.this, ImageGridActivity.class);
					startActivityForResult(intent1, 100);
				}
			}
		}).showPopup();
	}
	/**
	 * 上传图片
	 * 
	 * @param type
	 *            上传类型
	 * @param data
	 *            二进制文件
	 */
	@SuppressWarnings("unchecked")
	public void upload(String type, byte[] data) {
		// Type "0" sends the one image in data, named and typed from newFilePath, without a
		// loading dialog. Any other type packs the strip's local photos the way pushActive does.
		// Both callers in this class pass "0", and the reply is a 9005 packet.
		if (NetWorkUtils.isConnected(this)) {
			isUploading = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			if (type.equals("0")) {
				pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
				pMap.put("type", type);
				ArrayList<Object> files = new ArrayList<Object>();
				Map<String, Object> ifMap = new HashMap<String, Object>();
				ifMap.put("N", FileUtils.getFileName(newFilePath));// 图片的名称
				ifMap.put("S", data.length);// 图片的字节流大小
				ifMap.put("T", FileUtils.getFileType(newFilePath));// 图片的格式
				files.add(ifMap);
				map.put("P", pMap);
				map.put("IF", files);
				String jsonString = JSON.toJSONString(map);
				publicRequestNoDialog(this, "0", "9005", jsonString, "", null, data, "5", mHandler);
			} else {
				int ifSize = 0;//文件总字节数
				for(UploadImg uploadImg : photos){
					ifSize += uploadImg.getSize();
				}
				byte[] imageData = new byte[ifSize];
				int position = 0;
				ArrayList<Object> files = new ArrayList<Object>();//图片数组
				for(UploadImg uploadImg : photos){
					if (!uploadImg.isOnline()) {
						Map<String, Object> ifMap = new HashMap<String, Object>();
						ifMap.put("N", uploadImg.getName());// 图片的名称
						ifMap.put("S", uploadImg.getSize());// 图片的字节流大小
						ifMap.put("T", uploadImg.getType());// 图片的格式
						files.add(ifMap);
						System.arraycopy(uploadImg.getContent(), 0, imageData, position, uploadImg.getSize());
						position += uploadImg.getSize();
					}
				}
				String nowName = MyApplication.getInstance().getUserBean().login_name;// 用户名
				pMap.put("username", nowName);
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
     * 按清除键，撤销
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_CLEAR undoes the last editor change instead of reaching the default key
		// handling.
		if(keyCode == KeyEvent.KEYCODE_CLEAR){
			mEtEditDiaryContent.undo();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 显示选择颜色对话框
	 */
	private void showChooseColorDialog() {
		// Shows ten fixed colours in a grid. Tapping one sets the editor's text colour and closes
		// mDialog, which is assigned by show() before any tap can happen.
		mDialogBuilder = new AlertDialog.Builder(mContext);
		mDialogBuilder.setCancelable(true);
		GridView selectPanel = (GridView) LayoutInflater.from(mContext).inflate(R.layout.dialog_color_select_panel, null, false);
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
		selectPanel.setAdapter(new CommonAdapter<ColorPanel>(mContext,colorPanel, R.layout.item_color_select_panel) {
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
	 * 插入超链接对话框
	 */
	public void initLinkUrlPOP(){
		// The trimmed text is passed as both arguments of insertLink; empty input inserts nothing.
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewGroup = inflater.inflate(R.layout.pop_video_link,null,false);
		final EditText edLinkURl = (EditText)viewGroup.findViewById(R.id.ed_take_linkUrlAddress);
		AlertDialog.Builder builder =new AlertDialog.Builder(this, R.style.MyDialog_light);
		builder.setTitle("获取连接地址").setView(viewGroup).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				String ur = edLinkURl.getText().toString().trim();
				if (!TextUtils.isEmpty(ur)) {
					mEtEditDiaryContent.insertLink(ur, ur);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).create().show();
	}
	/**
	 * 根据文件路径生成待上传图片
	 * @param filePath
	 * @return
	 */
	private UploadImg createImageU(String filePath) {
		// Builds a local strip photo from a picked file: a bitmap from WalkViewUtils.getimage, its
		// byte encoding and size, and name and type from the path. It is not marked online, so
		// pushActive uploads it.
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
	 * Loads an existing server image. On success it adds the image as an online photo carrying the
	 * server id, so removing it later records that id in delPhotosUrls. Failed or cancelled loads
	 * are ignored, and that picture is then missing from the strip.
	 */
	private void setImageU(String filePath,final String id) {
		ImageLoaderFactory.loadImage(EditActiveActivity.this, filePath, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The same fields as createImageU, plus the online flag and id, which keep
				// pushActive from uploading the image again.
				UploadImg uploadImg = new UploadImg();
				uploadImg.setSize(PhotoUtils.bitmapToByte(loadedImage).length);
				uploadImg.setName(FileUtils.getFileName(imageUri));
				uploadImg.setType(FileUtils.getFileType(imageUri));
				uploadImg.setContent(PhotoUtils.bitmapToByte(loadedImage));
				uploadImg.setFilePath(imageUri);
				uploadImg.setBitmap(loadedImage);
				uploadImg.setOnline(true);
				uploadImg.setId(id);
				photos.add(uploadImg);
				// 添加成功之后通知Adapter
				AddPhotos();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	/**
	 * Request 100 with RESULT_CODE_ITEMS and request 101 with RESULT_CODE_BACK both take the first
	 * picked image and route it by isUploadHeadPhoto. Request and result 777 carry the paths of
	 * strip photos to remove.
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
						// Editor images are scaled with resizeBitmap(…, 270, 480) before upload,
						// while the 101 path decodes the file as is.
						Bitmap bitmap = PhotoUtils.resizeBitmap(images.get(0).path, 270, 480);
							if (bitmap != null) {
								upload("0",PhotoUtils.bitmapToByte(bitmap));
							}
					}else {
						UploadImg uploadImg = createImageU(images.get(0).path);
						photos.add(uploadImg);
						// 添加成功之后通知Adapter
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
							upload("0",PhotoUtils.bitmapToByte(bitmap));
						}
				      }else {
						UploadImg uploadImg = createImageU(images.get(0).path);
						photos.add(uploadImg);
						AddPhotos();
					}
				}

			}
		}
		if(requestCode == 777 && resultCode == 777 && data != null){
			ArrayList<String> lists = data.getStringArrayListExtra("photos");
			// Each photo whose path is listed is removed from the strip, and online ones also add
			// their id. Starting from "" and removing ids 5 and 7 gives "5,7,", trimmed to "5,7";
			// a later removal of 9 adds a comma first, giving "5,7,9," and then "5,7,9".
			if (lists.size() > 0) {
				for(Iterator<UploadImg> iterator = photos.iterator(); iterator.hasNext();){ 
					UploadImg  u = iterator.next(); 
					 if(lists.contains(u.getFilePath())){ 
						 if (u.isOnline()) {
							if (delPhotosUrls.length() > 0 && !delPhotosUrls.toString().endsWith(",")) {
								delPhotosUrls.append(",");
							}
							delPhotosUrls.append(u.getId()+",");
						}
						 iterator.remove(); 
					 } 
				}
				if (delPhotosUrls.toString().endsWith(",")) {
					delPhotosUrls.deleteCharAt(delPhotosUrls.length()-1);
				}
			}
			// Refreshes the strip even when nothing matched, so an emptied list hides the
			// RecyclerView.
			AddPhotos();
		}
	}
	//添加图片
	public void AddPhotos(){
		// The adapter is created once over the photos list itself, so later additions and removals
		// only need notifyDataSetChanged; an empty list hides the strip.
		if(photos.size()>0){
			recyclerView_active.setVisibility(View.VISIBLE);
			if(mGalleryAdapter == null){
				mGalleryAdapter = new GalleryAdapter(EditActiveActivity.this,photos);
				recyclerView_active.setAdapter(mGalleryAdapter);
			}else{
				mGalleryAdapter.notifyDataSetChanged();
			}
		}else{
			recyclerView_active.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the address dialog through UI.CallBack; the two ids are kept until pushActive
	 * sends them.
	 */
	@Override
	public void getId(String cityId, String countyId) {
		this.cityId = cityId;
		this.countyId = countyId;		
	}
}
