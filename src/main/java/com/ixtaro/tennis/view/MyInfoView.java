/*
 * Shows the signed-in user's profile screen and lets the user refresh it, upload a head photo or
 * album images, bind a WeChat account and share a profile card to WeChat. Each server request goes
 * out through the host MenuActivity with mHandler as the callback target. Replies reach success(),
 * which keeps only the packet types it knows whose session id matches menuActivity.tempPackId, and
 * posts a Message to mHandler; all view work happens in mHandler and the methods it calls. Picked
 * or captured images come back through onActivityResult. That method, onRestart, the upload dialog
 * and the handler share the flags isUploading and isUploadHeadPhoto, the path newFilePath and the
 * staged photos list. setMenuActivity must be called before any click, refresh or reply, because
 * nearly every path dereferences menuActivity.
 */
package com.ixtaro.tennis.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AlertSelfDescriptionActivity;
import com.ixtaro.tennis.activity.CaptureActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.MyFansActivity;
import com.ixtaro.tennis.activity.MyFocusActivity;
import com.ixtaro.tennis.activity.MyInterestedGroundActivity;
import com.ixtaro.tennis.activity.MyMenuActivity;
import com.ixtaro.tennis.activity.MyOrderActivity;
import com.ixtaro.tennis.activity.MyYuyueActivity;
import com.ixtaro.tennis.activity.TaCommentActivity;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.UploadImageView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.DeleteUploadImageListener;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.sm.MyInfoSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.UploadPhoto;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.UploadImg;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.https.HttpsUtil;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.listener.ShareListener;
import com.garrotor.api.parket.FileContent;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.CreditUtils;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.HttpUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.mina.core.session.IoSession;

/**
 * Acts as the click listener for its own rows, the upload dialog buttons and the popup items, and
 * receives thumbnail taps (galleryClick) and staged-image removals (delete) from the image
 * controls.
 */
public class MyInfoView extends FrameLayout implements View.OnClickListener,
		IImageClickListener, DeleteUploadImageListener {
	/**
	 * Rows registered in init; each tap is dispatched by view id in onClick.
	 */
	private RelativeLayout myBaseInfoLayout, ageLayout, MyFocusLayout,
			MyFansLayout, MyInterestGroundsLayout, addImgLayout,
			selfNoteLayout, MyYuyueLayout, MyOrderLayout, bindLayout,
			ServiceCenterLayout;
	private LinearLayout imgLayout;
	private TextView NickNameTV, ageTV, selfNoteTV, MyAccountTV,
			OrderNumTV, InterestGroundNumTV, MyFocusNumTV, MyFansNumTV,
			myAbilityTV, serviceTelTV, goodTV, YuyueUntrearedTV;
	/**
	 * Built lazily by showInfoMorePop and dismissed in onClick before sharing or opening the
	 * capture screen.
	 */
	public PopupWindow infoMorePop;
	/**
	 * Built once by showNotifyRzPop and shown again on every updateUI call while levelConfirm is
	 * "0".
	 */
	public PopupWindow notifyRzPop;
	private View infoMoreView, uploadDialogView, notifyRzView;
	private LinearLayout newImgLayout;
	private TextView toShareTV, toCaptureTV;
	private Dialog uploadDialog;
	private Button cancelBtn, xiangceBtn, paizhaoBtn, uploadBtn;

	private ImageView myHeadPhotoIV, ageIV, abilityIV, renzhengIV, qianyueIV;// 个人头像
	private ImageView userTypeIV;
	private ImageView creditTV;// 个人信用标识
	private ImageView weibo_iconIV, qq_iconIV, weixin_iconIV;

	/**
	 * Picks one of two share descriptions in shareToWX via nextInt(2), which returns 0 or 1.
	 */
	private Random random;

	/**
	 * Stays null until the first 3122 reply is handled, which is why several click cases check it
	 * before use.
	 */
	private MyInfoSM myInfoSM;// 报文对应的bean

	/**
	 * Album images staged in the upload dialog, in the order they were added; upload concatenates
	 * their bytes in this same order, and delete removes an entry when its view is removed.
	 */
	private ArrayList<UploadImg> photos = new ArrayList<UploadImg>();
	/**
	 * isUploading stops repeat album uploads while one is pending; isUploadHeadPhoto sends camera
	 * and album results into the crop step and blocks the refresh in onRestart. Both flags are
	 * cleared by every 3003 outcome and every network error code in mHandler, and
	 * isUploadHeadPhoto is also cleared when a pick returns without RESULT_OK.
	 */
	private boolean isUploading, isUploadHeadPhoto;
	/**
	 * Path of the last picked or captured image; a head photo upload reads the file name and type
	 * from it after cropping.
	 */
	private String newFilePath;

	/**
	 * Synchronized because getShareBitmap writes to it from a background thread while shareToWX
	 * reads it on the UI side; it is keyed by image URL.
	 */
	private Map<String, Bitmap> shareBitmap = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	private FileUtils fileUtils;
	private MenuActivity menuActivity;

	/**
	 * Inflates the profile layout directly into this frame, so init can find the child views with
	 * findViewById.
	 */
	public MyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_view_my_info, this);

		init();
	}

	public void saveInstanceState(Bundle outState) {

	}

	public void backState(Bundle savedInstanceState) {

	}

	/**
	 * Binds the views that exist after inflation; the upload dialog buttons and popup items get
	 * their listeners later, when they are built on first use.
	 */
	private void init() {
		myBaseInfoLayout = (RelativeLayout) findViewById(R.id.myBaseInfoLayout);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		MyFocusLayout = (RelativeLayout) findViewById(R.id.MyFocusLayout);
		MyFansLayout = (RelativeLayout) findViewById(R.id.MyFansLayout);
		MyInterestGroundsLayout = (RelativeLayout) findViewById(R.id.MyInterestGroundsLayout);
		imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
		addImgLayout = (RelativeLayout) findViewById(R.id.addImgLayout);
		selfNoteLayout = (RelativeLayout) findViewById(R.id.selfNoteLayout);
		MyYuyueLayout = (RelativeLayout) findViewById(R.id.MyYuyueLayout);
		MyOrderLayout = (RelativeLayout) findViewById(R.id.MyOrderLayout);
		bindLayout = (RelativeLayout) findViewById(R.id.bindLayout);
		ServiceCenterLayout = (RelativeLayout) findViewById(R.id.ServiceCenterLayout);

		NickNameTV = (TextView) findViewById(R.id.NickNameTV);
		userTypeIV = (ImageView) findViewById(R.id.userTypeIV);
		myHeadPhotoIV = (ImageView) findViewById(R.id.myHeadPhotoIV);
		abilityIV = (ImageView) findViewById(R.id.abilityIV);
		ageIV = (ImageView) findViewById(R.id.ageIV);
		renzhengIV = (ImageView) findViewById(R.id.renzhengIV);
		qianyueIV = (ImageView) findViewById(R.id.qianyueIV);
		creditTV = (ImageView) findViewById(R.id.creditTV);
		myAbilityTV = (TextView) findViewById(R.id.myAbilityTV);
		ageTV = (TextView) findViewById(R.id.ageTV);
		MyAccountTV = (TextView) findViewById(R.id.MyAccountTV);
		selfNoteTV = (TextView) findViewById(R.id.selfNoteTV);
		YuyueUntrearedTV = (TextView) findViewById(R.id.YuyueUntrearedTV);
		OrderNumTV = (TextView) findViewById(R.id.OrderNumTV);
		goodTV = (TextView) findViewById(R.id.goodTV);
		InterestGroundNumTV = (TextView) findViewById(R.id.InterestGroundNumTV);
		MyFocusNumTV = (TextView) findViewById(R.id.MyFocusNumTV);
		MyFansNumTV = (TextView) findViewById(R.id.MyFansNumTV);
		serviceTelTV = (TextView) findViewById(R.id.serviceTelTV);
		weibo_iconIV = (ImageView) findViewById(R.id.weibo_iconIV);
		qq_iconIV = (ImageView) findViewById(R.id.qq_iconIV);
		weixin_iconIV = (ImageView) findViewById(R.id.weixin_iconIV);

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
		ServiceCenterLayout.setOnClickListener(this);

		fileUtils = new FileUtils(getContext());
		random = new Random();
	}

	@SuppressWarnings("deprecation")
	private void updateUI() {
		// Cleared first so that repeated refreshes rebuild the thumbnail row instead of appending
		// duplicate thumbnails.
		imgLayout.removeAllViews();
		if (myInfoSM != null) {
			// User type "0" and "2" hide the reservation row and both badges, and "1" shows them;
			// any other value leaves their previous state.
			if (AppContext.CurrentUser.getUserType().equals("0")) {
				userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
				MyYuyueLayout.setVisibility(View.GONE);
				renzhengIV.setVisibility(View.GONE);
				qianyueIV.setVisibility(View.GONE);
			} else if (AppContext.CurrentUser.getUserType().equals("1")) {
				userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
				MyYuyueLayout.setVisibility(View.VISIBLE);
				renzhengIV.setVisibility(View.VISIBLE);
				qianyueIV.setVisibility(View.VISIBLE);
			} else if (AppContext.CurrentUser.getUserType().equals("2")) {
				userTypeIV.setBackgroundResource(R.drawable.user_weixin_icon);
				MyYuyueLayout.setVisibility(View.GONE);
				renzhengIV.setVisibility(View.GONE);
				qianyueIV.setVisibility(View.GONE);
			}

			// Index 0 of imgArray is the head photo: it is shown in the head view and copied into
			// AppContext.CurrentUser.
			if (myInfoSM.imgArray != null && myInfoSM.imgArray.size() > 0) {
				ImageLoaderFactory.displayImage(getContext(),
						myInfoSM.imgArray.get(0), myHeadPhotoIV);
				AppContext.CurrentUser.setHeadImg(myInfoSM.imgArray.get(0));
			}

			// Thumbnails start at index 1 and carry that index, which galleryClick lowers by one.
			// For example, three URLs give thumbnails with index 1 and 2, and tapping the second
			// opens the gallery at position 1.
			for (int i = 1; i < myInfoSM.imgArray.size(); i++) {
				IImage img = new IImage(getContext(), i,
						myInfoSM.imgArray.get(i));
				img.setListener(this);

				// Weight 1 splits the row width equally among the thumbnails.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1f);
				params.gravity = Gravity.CENTER_VERTICAL;
				img.setLayoutParams(params);

				imgLayout.addView(img);
			}
			if (myInfoSM.imgArray.size() > 0) {
				AppContext.CurrentUser.setHeadImg(myInfoSM.imgArray.get(0));
			}

			ageTV.setText(myInfoSM.age);
			// Gender "0" and "1" pick their own colours, and any other value falls back to the
			// neutral style.
			if (myInfoSM.gender.equals("0")) {
				ageLayout.setBackgroundResource(R.drawable.girl_age);
				ageIV.setBackgroundResource(R.drawable.girl_gender_bai);
				ageTV.setTextColor(getResources().getColor(R.color.girl_color));
			} else if (myInfoSM.gender.equals("1")) {
				ageLayout.setBackgroundResource(R.drawable.boy_age);
				ageIV.setBackgroundResource(R.drawable.boy_gender_bai);
				ageTV.setTextColor(getResources().getColor(R.color.blue));
			} else {
				ageLayout.setBackgroundResource(R.drawable.secret_age);
				ageIV.setBackgroundResource(R.drawable.secret_gender);
				ageTV.setTextColor(getResources().getColor(
						R.color.secret_color));
			}

			// For trainers this replaces the VISIBLE set above: each badge is shown only while its
			// flag is "0".
			if (AppContext.CurrentUser.getUserType().equals("1")) {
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
			// 0：未通过 1：已通过
			if (myInfoSM.levelConfirm.equals("0")) {
				abilityIV.setBackgroundResource(R.drawable.ability_icon_no);
				myAbilityTV.setTextColor(getResources().getColor(R.color.gray));
				// Called on every refresh while the level is unconfirmed, so the prompt appears
				// again after each successful 3122 reply.
				showNotifyRzPop();
			} else {
				abilityIV.setBackgroundResource(R.drawable.ability_icon_yes);
				myAbilityTV.setTextColor(getResources().getColor(
						R.color.cyan_zi));
			}
			myAbilityTV.setText(myInfoSM.level);

			selfNoteTV.setText("自我描述：" + myInfoSM.description);
			NickNameTV.setText(myInfoSM.nickname);

			// Only the withdrawable amount is coloured. With total "10" and encash "5", the text
			// has 15 chars and the prefix up to "可取现" has 12, so start is 12 and end is 15 − 2 =
			// 13. That span covers just "5" and leaves out the trailing "元）".
			String accountString = "账户金额：" + myInfoSM.account_total + "元（可取现"
					+ myInfoSM.account_encash + "元）";
			SpannableString msp = new SpannableString(accountString);

			int start = ("账户金额：" + myInfoSM.account_total + "元（可取现").length();
			int end = accountString.length() - 2;

			msp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.red)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			MyAccountTV.setText(msp);

			OrderNumTV.setText(myInfoSM.order);
			
			// Empty or 0 hides the badge, 1 to 99 shows the number, and any other value, larger or
			// negative, shows "99+".
			if(!TextUtils.isEmpty(myInfoSM.appointment)){
				int appointNum=Integer.valueOf(myInfoSM.appointment);
				if(appointNum==0){
					YuyueUntrearedTV.setVisibility(View.GONE);
				}else if(appointNum>0&&appointNum<=99){
					YuyueUntrearedTV.setVisibility(View.VISIBLE);
					YuyueUntrearedTV.setText(myInfoSM.appointment);
				}else{
					YuyueUntrearedTV.setVisibility(View.VISIBLE);
					YuyueUntrearedTV.setText("99+");
				}
			}else{
				YuyueUntrearedTV.setVisibility(View.GONE);
			}

			CreditUtils.setColorByCredit(myInfoSM.credit_icon, creditTV);

			// The rating is a ratio that is scaled and truncated: "0.956" becomes 95.6, then 95,
			// and shows as "95%".
			goodTV.setText("好评率："
					+ (int) (Double.valueOf(myInfoSM.comment) * 100) + "%");
			InterestGroundNumTV.setText(myInfoSM.ground_love);
			MyFocusNumTV.setText(myInfoSM.focused);
			MyFansNumTV.setText(myInfoSM.fans);

			// Weixin flag "1" shows the wx_no icon and records "1" on the user; any other value
			// shows wx_y and records "0", the same state a successful 1086 bind sets.
			if (myInfoSM.weixinflag.equals("1")) {
				weixin_iconIV.setBackgroundResource(R.drawable.wx_no);
				AppContext.CurrentUser.setWeixinNum("1");
			} else {
				weixin_iconIV.setBackgroundResource(R.drawable.wx_y);
				AppContext.CurrentUser.setWeixinNum("0");
			}

			serviceTelTV.setText(myInfoSM.ServicePhone);
		}
	}

	/**
	 * 更新数据
	 */
	public void updateInfo() {
		// Sends packet 3122 with body {"P":{"username":…}}; the reply comes back through success()
		// and then mHandler case 3122.
		if (NetWorkUtils.isConnected(getContext())) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			pMap.put("username", AppContext.CurrentUser.getUserName());

			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			menuActivity.publicRequest(menuActivity,"0",
					"3122", jsonString, "", null, null, "0", mHandler);

		} else {
			UI.showPointDialog(getContext(), "无网络连接");
		}
	}

	/**
	 * Request codes: 101 is the camera, 100 the album and 102 the crop result. Any non-OK result
	 * clears isUploadHeadPhoto so that onRestart can refresh again.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101: // 拍照
				try {

					// Takes the capture path from YD8API and clears it there, so a later result
					// cannot reuse the same path.
					newFilePath = YD8API.PaizhaoPath;
					YD8API.PaizhaoPath = null;

					// A head photo goes to a 250×250 crop that returns under code 102; an album
					// image is scaled to at most 300×300 and staged in the upload dialog.
					if (isUploadHeadPhoto) {
						File file = new File(newFilePath);

						Intent intent = PhotoUtils.createPhotoPick(
								Uri.fromFile(file), 250, 250);

						menuActivity.startActivityForResult(intent, 102);
					} else {

						addNewBitmap(
								PhotoUtils.resizeBitmap(newFilePath, 300, 300),
								newFilePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 100: // 相册
				try {
					// A null Uri returns early without clearing isUploadHeadPhoto.
					Uri originalUri = data.getData();

					if (originalUri == null) {
						return;
					}

					newFilePath = PhotoUtils.getFilePath(originalUri,
							menuActivity);

					if (isUploadHeadPhoto) {
						// An album head photo is cropped at 150×150, while a camera head photo
						// uses 250×250.
						Intent intent = PhotoUtils.createPhotoPick(originalUri,
								150, 150);

						menuActivity.startActivityForResult(intent, 102);
					} else {
						addNewBitmap(
								PhotoUtils.resizeBitmap(newFilePath, 300, 300),
								newFilePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 102: // 图片裁切后返回

				try {
					// The crop returns a bitmap in the "data" extra. It is sent as upload type
					// "0", and the name and type come from the newFilePath set in case 100 or 101.
					if (data != null) {
						Bundle extras = data.getExtras();

						Bitmap bitmap = (Bitmap) extras
								.getParcelable("data");
						
						if (bitmap != null) {
							System.out.println("-------addNewBitmap-------");
							
							/*
							 * 上传头像
							 */
							upload("0", PhotoUtils.bitmapToByte(bitmap));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			      }
		} else {
			isUploadHeadPhoto = false;
		}
	}

	/**
	 * 增加新的View
	 */
	private void addNewBitmap(Bitmap bitmap, String filePath) {
		// Encodes the bitmap twice, once for the size and once for the content; upload depends on
		// the two being equal, because it copies getSize() bytes from getContent(). The
		// FileContent bound to the view is what delete later uses to find this UploadImg.
		// newImgLayout exists only after uploadDialog() has run once.
		UploadImageView imgeView = new UploadImageView(getContext(), bitmap);
		imgeView.setListener(this);

		UploadImg uploadImg = new UploadImg();
		uploadImg.setSize(PhotoUtils.bitmapToByte(bitmap).length);
		uploadImg.setName(fileUtils.getFileName(filePath));
		uploadImg.setType(fileUtils.getFileType(filePath));
		uploadImg.setContent(PhotoUtils.bitmapToByte(bitmap));

		FileContent fileContent = new FileContent(uploadImg);
		imgeView.bind(fileContent);

		photos.add(uploadImg);
		newImgLayout.addView(imgeView);
	}

	/**
	 * 页面可见的时候，刷新数据
	 */
	public void onRestart() {
		// Skips the refresh while the upload dialog is showing or a head photo pick, crop or
		// upload is pending.
		if ((uploadDialog == null || !uploadDialog.isShowing())
				&& isUploadHeadPhoto == false) {
			updateInfo();
		}

		// The flag is cleared before use, so each WeChat authorization triggers a single
		// code-for-token exchange, which runs on WXLoginAsyncTask.
		if (AppContext.isWX) {
			AppContext.isWX = false;

			WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token?"
					+ "appid=" + YD8API.mWX.getAppID(0) + "&secret="
					+ YD8API.mWX.getSecret(0) + "&code="
					+ YD8API.mWX.getCODE() + "&grant_type="
					+ YD8API.mWX.getGRANT_TYPE();

			new WXLoginAsyncTask().execute(WXLoginURL);
		}
	}

	public void success(IoSession session, String obj) {
		// Cleared on every reply, including ones ignored below.
		menuActivity.isContinue = false;
		try {
			// Replies after menuActivity.isChaoshi is set, and empty replies, are dropped.
			if (menuActivity.isChaoshi || TextUtils.isEmpty(obj)) {
				return;
			} else {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (_packet == null) {
					return;
				} else {
					// Each branch handles a reply only if its session id equals
					// menuActivity.tempPackId, so replies to older requests are ignored.
					if (_packet.getType().equals("3122")) {
						if (_packet.getSessionId().equals(
								menuActivity.tempPackId)) {
							// Round-tripping through int normalises the answer code, so "000"
							// compares equal to "0"; a non-numeric code throws and the outer catch
							// swallows it.
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject _jsonObject = _packet
										.getRjsonObject();
								Message msg = Message.obtain();
								msg.what = 3122;
								msg.obj = _jsonObject;
								mHandler.sendMessage(msg);
							}
						}
					}

					else if (_packet.getType().equals("3003")) {// 上传头像与相册
						if (_packet.getSessionId().equals(
								menuActivity.tempPackId)) {
							// The failure message is prepared first and sent in finally, so every
							// matching 3003 reply posts a message even when the code is non-zero
							// or parsing throws; this keeps the upload flags from staying set.
							Message msg = Message.obtain();
							msg.what = -3003;
							msg.obj = "上传失败，请稍后重试";
							try {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject _jsonObject = _packet
										.getRjsonObject();
								String addResult = _jsonObject
										.getString("addResult");
								// On success the echoed "type" becomes msg.obj, so the handler can
								// tell a head upload ("0") from an album upload ("1").
								if (addResult.equals("0")) {
									String type = _jsonObject.getString("type");

									msg.what = 3003;
									msg.obj = type;
								} else {
									String errormsg = _jsonObject
											.getString("errormsg");
									msg.what = -3003;
									msg.obj = errormsg;

								}
							}
							} finally {
								mHandler.sendMessage(msg);
							}
						}

					}

					else if (_packet.getType().equals("1086")) {// 绑定微信
						// Only answer code 0 posts a message; result "0" means bound, and
						// otherwise errormsg is shown through -1086.
						if (_packet.getSessionId().equals(
								menuActivity.tempPackId)) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject _jsonObject = _packet
										.getRjsonObject();
								String result = _jsonObject.getString("result");

								Message msg = Message.obtain(mHandler);
								if (result.equals("0")) {
									msg.what = 1086;
								} else {
									String errormsg = _jsonObject
											.getString("errormsg");

									msg.what = -1086;
									msg.obj = errormsg;
								}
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
	 * Only clears isContinue; nothing is posted to mHandler from here.
	 */
	public void fail(String message) {
		menuActivity.isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uploadBtn:
			// With nothing staged the user is told so; while an album upload is pending, further
			// taps do nothing.
			if (photos.size() > 0) {
				if (!isUploading) {
					upload("1", null);
				}
			} else {
				UI.showPointDialog(getContext(), "未选择任何图片");
			}
			break;

		// Opens the comment list for the current user's own username, with fromTab "0".
		case R.id.TaCommentLayout:

			Intent CommentIntent = new Intent(getContext(),
					TaCommentActivity.class);
			CommentIntent.putExtra("username",
					AppContext.CurrentUser.getUserName());
			CommentIntent.putExtra("fromTab", "0");
			getContext().startActivity(CommentIntent);

			break;
		case R.id.bindLayout:
			// Needs the WeChat app. A cached token in slot 0 binds straight away with its openid
			// and unionid; without one, authorization starts, and its code comes back through the
			// isWX branch of onRestart.
			if (YD8API.mWX.isWXAppExits()) {
				WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(
						getContext(), 0);

				if (weixinSM == null) {
					toWXShouquan();
				} else {
					bindTId("2", weixinSM.openid, weixinSM.unionid);
				}
			} else {
				UI.showPointDialog(getContext(), "您未安装微信客户端");
			}
			break;

		// Clears the staged list and its views together so that photos and newImgLayout stay in
		// step.
		case R.id.cancelBtn:
			photos.clear();
			newImgLayout.removeAllViews();
			uploadDialog.dismiss();
			break;
		case R.id.xiangceBtn:
			PhotoUtils.openAlbum(menuActivity);
			break;
		case R.id.paizhaoBtn:
			PhotoUtils.openCamera(menuActivity);
			break;
		case R.id.toShareTV:

			if (infoMorePop != null && infoMorePop.isShowing()) {
				infoMorePop.dismiss();
			}

			selectToShare();

			break;

		case R.id.toCaptureTV:

			if (infoMorePop != null && infoMorePop.isShowing()) {
				infoMorePop.dismiss();
			}

			Intent captureIntent = new Intent(getContext(),
					CaptureActivity.class);
			getContext().startActivity(captureIntent);

			break;

		// Sets the flag before the picker opens so that the result in onActivityResult goes to the
		// crop step.
		case R.id.myHeadPhotoIV:
			if (myInfoSM != null) {
				isUploadHeadPhoto = true;

				UploadPhoto uploadUtil = new UploadPhoto(menuActivity);
				uploadUtil.showPopup();
			}
			break;

		// Hands the profile counts already loaded to MyMenuActivity as extras.
		case R.id.myBaseInfoLayout:
			if (myInfoSM != null) {
				Intent menuIntent = new Intent(getContext(),
						MyMenuActivity.class);
				menuIntent.putExtra("nickname", myInfoSM.nickname);
				menuIntent.putExtra("isRz", myInfoSM.isAuth);
				menuIntent.putExtra("mypushNum", myInfoSM.activities);
				menuIntent.putExtra("myjoinNum", myInfoSM.courses);
				menuIntent.putExtra("blackNum", myInfoSM.black_list);
				menuIntent.putExtra("taCommentNum", myInfoSM.commentNum);
				getContext().startActivity(menuIntent);
			}
			break;

		case R.id.MyFocusLayout:
			Intent focus_desIntent = new Intent(getContext(),
					MyFocusActivity.class);
			getContext().startActivity(focus_desIntent);
			break;
		case R.id.MyFansLayout:
			Intent fans_desIntent = new Intent(getContext(),
					MyFansActivity.class);
			getContext().startActivity(fans_desIntent);
			break;
		case R.id.MyInterestGroundsLayout:
			Intent interest_desIntent = new Intent(getContext(),
					MyInterestedGroundActivity.class);
			getContext().startActivity(interest_desIntent);
			break;
		case R.id.addImgLayout:
			uploadDialog();
			break;
		case R.id.selfNoteLayout:
			if (myInfoSM != null) {
				Intent self_desIntent = new Intent(getContext(),
						AlertSelfDescriptionActivity.class);
				self_desIntent.putExtra("des", myInfoSM.description);
				getContext().startActivity(self_desIntent);
			}
			break;
		case R.id.MyYuyueLayout:

			Intent yuyueIntent = new Intent(getContext(),
					MyYuyueActivity.class);
			getContext().startActivity(yuyueIntent);

			break;
		case R.id.MyOrderLayout:
			Intent order_desIntent = new Intent(getContext(),
					MyOrderActivity.class);
			getContext().startActivity(order_desIntent);
			break;

		case R.id.ServiceCenterLayout:
			// Only offered when a service number is known; confirming opens the dialer with "tel:"
			// plus that number, using FLAG_ACTIVITY_NEW_TASK.
			if (myInfoSM != null
					&& !TextUtils.isEmpty(myInfoSM.ServicePhone)) {
				UI.showOperateDialog(getContext(), "呼叫", "是否前往呼叫乐途客服中心",
						"取消", "前往", new OperateDialogListener() {

							@Override
							public void operate() {
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri
												.parse("tel:"
														+ myInfoSM.ServicePhone));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(intent);
							}

							@Override
							public void cancel() {

							}
						});
			}
			break;

		}
	}

	/**
	 * 选择分享到
	 */
	private void selectToShare() {
		// Share type 2 sends to a chat (flag 0) and type 3 to the timeline (flag 1); other types,
		// or a profile not yet loaded, do nothing.
		UI.showShareDialog(getContext(), new ShareListener() {

			@Override
			public void shareTo(int type) {
				if (myInfoSM != null) {
					if (type == 2) {
						if (YD8API.mWX.isWXAppExits()) {
							shareToWX(0);
						} else {
							UI.showPointDialog(getContext(), "您未安装微信客户端");
						}
					} else if (type == 3) {
						if (YD8API.mWX.isWXAppExits()) {
							shareToWX(1);
						} else {
							UI.showPointDialog(getContext(), "您未安装微信客户端");
						}
					} 
				}
			}
		});
	}

	@Override
	public void galleryClick(View view) {
		// The IImage index starts at 1, so subtracting 1 gives a position in srcImgs, which also
		// skips entry 0 (the head image).
		IImage tempImageView = (IImage) view;
		int lookIndex = tempImageView.getIndex() - 1;
		System.out.println("------lookIndex------" + lookIndex);

		Intent intent = new Intent(getContext(), LookGalleryActivity.class);
		ArrayList<String> srcImgs = new ArrayList<String>();
		for (int i = 1; i < myInfoSM.srcImgArray.size(); i++) {
			srcImgs.add(myInfoSM.srcImgArray.get(i));
		}
		intent.putExtra("images", srcImgs);
		intent.putExtra("lookIndex", lookIndex);
		intent.putExtra("whoseImage", "my");
		getContext().startActivity(intent);
	}

	/**
	 * 上传相册dialog
	 */
	private void uploadDialog() {
		// The dialog is built once and reused; its width is 300 dp in pixels, so a density of 2.0
		// gives 600 px. Listeners are set again on every show.
		if (uploadDialogView == null) {
			uploadDialogView = LayoutInflater.from(getContext()).inflate(
					R.layout.ui_dialog_upload_img, null);

			uploadDialog = new Dialog(getContext(), R.style.AutocloseDialog);
			uploadDialog.setContentView(uploadDialogView,
					new LinearLayout.LayoutParams((int) (300 * getDensity()),
							LayoutParams.WRAP_CONTENT));

			newImgLayout = (LinearLayout) uploadDialog
					.findViewById(R.id.newImgLayout);
			cancelBtn = (Button) uploadDialog.findViewById(R.id.cancelBtn);
			xiangceBtn = (Button) uploadDialog.findViewById(R.id.xiangceBtn);
			paizhaoBtn = (Button) uploadDialog.findViewById(R.id.paizhaoBtn);
			uploadBtn = (Button) uploadDialog.findViewById(R.id.uploadBtn);

		}

		cancelBtn.setOnClickListener(this);
		xiangceBtn.setOnClickListener(this);
		paizhaoBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);

		uploadDialog.show();
	}

	public void setMenuActivity(MenuActivity menuActivity) {
		this.menuActivity = menuActivity;
	}

	/**
	 * Runs all view updates for server replies and request errors; every message first dismisses
	 * the activity's loading dialog if it is showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (menuActivity.loadDialog != null
					&& menuActivity.loadDialog.isShowing()) {
				menuActivity.loadDialog.dismiss();
			}

			switch (msg.what) {

			case 3122:// 个人信息
				try {
					JSONObject _jsonObj = (JSONObject) msg.obj;
					// A fresh model per reply; both image lists are always non-null, and they are
					// empty when the JSON array is absent.
					myInfoSM = new MyInfoSM();

					myInfoSM.imgArray = new ArrayList<String>();
					JSONArray imgArray = _jsonObj
							.getJSONArray("imgArray");
					int size = imgArray == null ? 0 : imgArray.size();
					for (int i = 0; i < size; i++) {
						String url = (String) imgArray.get(i);
						myInfoSM.imgArray.add(url);
					}

					// The thumbnail is fetched again only when the head URL changes; the cache is
					// cleared first, so it holds only the current head image once the download
					// ends.
					if (size > 0 && !shareBitmap.containsKey(myInfoSM.imgArray.get(0))) {
						shareBitmap.clear();
						getShareBitmap(myInfoSM.imgArray.get(0));
					}

					myInfoSM.srcImgArray = new ArrayList<String>();
					JSONArray srcImgArray = _jsonObj
							.getJSONArray("srcImgArray");
					int srcSize = srcImgArray == null ? 0 : srcImgArray.size();
					for (int i = 0; i < srcSize; i++) {
						String url = (String) srcImgArray.get(i);
						myInfoSM.srcImgArray.add(url);
					}

					// Every field is copied as a string; updateUI does the parsing and comparing.
					myInfoSM.nickname = _jsonObj.getString("nickname");
					myInfoSM.login_name = _jsonObj.getString("login_name");
					myInfoSM.gender = _jsonObj.getString("gender");
					myInfoSM.age = _jsonObj.getString("age");
					myInfoSM.constellation = _jsonObj
							.getString("constellation");
					myInfoSM.zodiac = _jsonObj.getString("zodiac");
					myInfoSM.isAuth = _jsonObj.getString("isAuth");
					myInfoSM.isSign = _jsonObj.getString("isSign");
					myInfoSM.description = _jsonObj.getString("description");
					myInfoSM.qq = _jsonObj.getString("qq");
					myInfoSM.weixinflag = _jsonObj.getString("weixin");
					myInfoSM.weibo = _jsonObj.getString("weibo");
					myInfoSM.order = _jsonObj.getString("order");
					myInfoSM.account_total = _jsonObj.getString("account_total");
					myInfoSM.account_encash = _jsonObj
							.getString("account_encash");
					myInfoSM.activities = _jsonObj.getString("activities");
					myInfoSM.courses = _jsonObj.getString("courses");
					myInfoSM.appointment = _jsonObj.getString("appointment");

					myInfoSM.ground_love = _jsonObj.getString("ground_love");
					myInfoSM.focused = _jsonObj.getString("focused");
					myInfoSM.fans = _jsonObj.getString("fans");
					myInfoSM.black_list = _jsonObj.getString("black_list");
					myInfoSM.ServicePhone = _jsonObj.getString("ServicePhone");
					myInfoSM.openmobile = _jsonObj.getString("openmobile");
					myInfoSM.comment = _jsonObj.getString("comment");
					myInfoSM.credit_icon = _jsonObj.getString("credit_icon");
					myInfoSM.commentNum = _jsonObj.getString("commentNum");
					myInfoSM.messageNum = _jsonObj.getString("messageNum");
					myInfoSM.level = _jsonObj.getString("level");
					myInfoSM.levelConfirm = _jsonObj
							.getString("levelConfirm");
					myInfoSM.levelCounts = _jsonObj.getString("levelCounts");

					updateUI();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 3003:// 上传头像与相册
				// Both flags are reset. For an album upload ("1") the staged images and dialog are
				// cleared; a head upload leaves the dialog alone. Then the profile is refreshed.
				isUploadHeadPhoto = false;
				isUploading = false;
				UI.showIToast(getContext(), "上传成功，请等待审批通过");
				if (((String) msg.obj).equals("1")) {
					photos.clear();
					uploadDialog.dismiss();
					newImgLayout.removeAllViews();
				}
				updateInfo();
				break;

			// Failure from success(): resets the flags and shows the server's or default message.
			case -3003:
				isUploadHeadPhoto = false;
				isUploading = false;
				UI.showPointDialog(getContext(), (String) msg.obj);
				break;

			case -1086:
				UI.showPointDialog(getContext(), (String) msg.obj);
				break;

			case 1086:
				UI.showIToast(getContext(), "绑定微信账号成功，您下次可以直接用微信登录");
				weixin_iconIV.setBackgroundResource(R.drawable.wx_y);
				AppContext.CurrentUser.setWeixinNum("0");
				break;

			// The codes -202, -201, -200 and -1 are not produced by success(); each resets both
			// upload flags and reports a connection problem.
			case -202:
				isUploading = false;
				isUploadHeadPhoto = false;
				UI.showIToast(getContext(), "请求超时");
				break;
			case -201:
				isUploading = false;
				isUploadHeadPhoto = false;
				UI.showIToast(getContext(), "网络断开，请检查网络设置");
				break;
			case -200:
				isUploading = false;
				isUploadHeadPhoto = false;
				UI.showIToast(getContext(), "无法发送请求到服务器，请稍后重试");
				break;
			case -1:
				isUploading = false;
				isUploadHeadPhoto = false;
				UI.showPointDialog(getContext(), "与服务器断开连接");
				break;
			}
		};
	};


	/**
	 * 获取dp转换为像素需要的密度density
	 */
	private float getDensity() {
		// Pixels per dp; uploadDialog multiplies dp values by it.
		Resources resources = getContext().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;

		return density;
	}

	@Override
	public void delete(View view) {
		// Removes the view and its UploadImg together, found through the FileContent bound in
		// addNewBitmap.
		UploadImageView tempView = (UploadImageView) view;
		newImgLayout.removeView(tempView);

		FileContent tempFileContent = (FileContent) tempView.data();
		photos.remove(tempFileContent.getUploadImg());

	}

	/**
	 * 上传头像或相册
	 */
	public void upload(String type, byte[] data) {
		// Type "0" sends the cropped head bytes passed in as data. Any other type sends every
		// staged image: their bytes are joined into one array, and "IF" lists each name N, size S
		// and type T in the same order, so the sizes mark where each image starts. Sizes 1000 and
		// 2500, for example, make a 3500-byte array with the second image at offset 1000.
		// isUploading is set before either request is sent.
		if (NetWorkUtils.isConnected(getContext())) {

			isUploading = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			if (!type.equals("0")) {
				int ifSize = 0;
				for (UploadImg uploadImg : photos) {
					ifSize += uploadImg.getSize();
				}
				byte[] imageData = new byte[ifSize];
				int position = 0;

				ArrayList<Object> files = new ArrayList<Object>();
				for (UploadImg uploadImg : photos) {
					Map<String, Object> ifMap = new HashMap<String, Object>();

					ifMap.put("N", uploadImg.getName());
					ifMap.put("S", uploadImg.getSize());
					ifMap.put("T", uploadImg.getType());

					files.add(ifMap);

					System.arraycopy(uploadImg.getContent(), 0, imageData,
							position, uploadImg.getSize());

					position += uploadImg.getSize();
				}
				String nowName = AppContext.CurrentUser.getUserName();
				pMap.put("username", nowName);
				pMap.put("type", type);

				map.put("P", pMap);
				map.put("IF", files);

				String jsonString = JSON.toJSONString(map);
				menuActivity.publicRequest(menuActivity,"0",
						"3003", jsonString, "", null, imageData, "5",
						mHandler);
			} else {
				pMap.put("username", AppContext.CurrentUser.getUserName());
				pMap.put("type", type);

				ArrayList<Object> files = new ArrayList<Object>();
				Map<String, Object> ifMap = new HashMap<String, Object>();
				ifMap.put("N", fileUtils.getFileName(newFilePath));
				ifMap.put("S", data.length);
				ifMap.put("T", fileUtils.getFileType(newFilePath));

				files.add(ifMap);

				map.put("P", pMap);
				map.put("IF", files);

				String jsonString = JSON.toJSONString(map);
				menuActivity.publicRequestNoDialog(menuActivity,"0",
						"3003", jsonString, "", null, data, "5",
						mHandler);
			}
		} else {
			UI.showPointDialog(getContext(), "无网络连接");
		}
	}

	/**
	 * 显示是否完善能力值
	 */
	public void showNotifyRzPop() {
		// Builds a full-screen, focusable popup once; a back key or any touch on it dismisses it,
		// and each call shows it centred over this view.
		if (notifyRzView == null) {
			notifyRzView = LayoutInflater.from(getContext()).inflate(
					R.layout.ui_pop_notify_rz, null);

			notifyRzPop = new PopupWindow(notifyRzView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

			notifyRzView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						if (notifyRzPop != null && notifyRzPop.isShowing()) {
							notifyRzPop.dismiss();
						}
						return true;
					} else {
						return false;
					}
				}
			});

			notifyRzView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (notifyRzPop != null && notifyRzPop.isShowing()) {
						notifyRzPop.dismiss();
					}
					return true;
				}
			});
		}
		notifyRzPop.showAtLocation(this, Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示更多界面
	 */
	public void showInfoMorePop() {
		// Builds the popup only on the first call; it is a third of the screen wide, and back or
		// any touch dismisses it.
		if (infoMoreView == null) {
			infoMoreView = LayoutInflater.from(getContext()).inflate(
					R.layout.ui_pop_myinfo_more, null);

			toShareTV = (TextView) infoMoreView.findViewById(R.id.toShareTV);
			toCaptureTV = (TextView) infoMoreView
					.findViewById(R.id.toCaptureTV);

			toShareTV.setOnClickListener(this);
			toCaptureTV.setOnClickListener(this);

			infoMorePop = new PopupWindow(infoMoreView,
					menuActivity.getScreenWidth() / 3,
					LayoutParams.WRAP_CONTENT, true);

			infoMoreView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						if (infoMorePop != null && infoMorePop.isShowing()) {
							infoMorePop.dismiss();
						}
						return true;
					} else {
						return false;
					}
				}
			});

			infoMoreView.setOnTouchListener(new OnTouchListener() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dismisses the upload dialog and removes its staged views before the key goes on to the
		// normal handling.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
			newImgLayout.removeAllViews();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 到微信授权
	 */
	private void toWXShouquan() {
		// Asks WeChat for the snsapi_userinfo scope, with the state value from mWX slot 0; the
		// result comes back outside this view.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = YD8API.mWX.getState(0);
		req.transaction = "100登录";

		YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * Token-exchange URL assembled in onRestart from slot 0's app id and secret and the received
	 * code.
	 */
	private String WXLoginURL;

	private String toWXRequest(String url) {
		// Returns the response body only on HTTP 200; any other status or an I/O error returns "",
		// which fails the caller's "openid" check so nothing follows.
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		String result = "";
		HttpResponse response;

		try {
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private class WXLoginAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = toWXRequest(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A body with "openid" is saved as the slot-0 token with update_time in epoch millis;
			// then a second request fetches the user info to get the unionid.
			if (result.contains("openid")) {
				WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
				weixinSM.update_time = System.currentTimeMillis() + "";
				WxAccessTokenKeeper.saveAccessToken(getContext(), 0, weixinSM);

				YD8API.mWX.setOpenid(weixinSM.openid);

				String infoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ weixinSM.access_token + "&openid=" + weixinSM.openid;

				new WXUserInfoAsyncTask(weixinSM.openid).execute(infoUrl);
			}
		}
	}

	/**
	 * Same GET-and-read pattern as toWXRequest: the body only on HTTP 200, otherwise "".
	 */
	private String toWxUserInfo(String url) {
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		String result = "";
		HttpResponse response;

		try {
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private class WXUserInfoAsyncTask extends AsyncTask<String, Void, String> {
		private String openid;

		public WXUserInfoAsyncTask(String openid) {
			this.openid = openid;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = toWxUserInfo(params[0]);
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The unionid is added to the saved token before binding, so the next bind tap can use
			// the cache and skip authorization.
			if (result.contains("unionid")) {
				String unionid = JSON.parseObject(result).getString("unionid");

				WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(
						menuActivity, 0);
				weixinSM.unionid = unionid;
				WxAccessTokenKeeper.saveAccessToken(menuActivity, 0, weixinSM);

				bindTId("2", openid, unionid);
			}
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWX(int flag) {
		// The share URL template has its placeholders replaced; TARGETID and LOGINNAME both become
		// the username.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = YD8API.tennisShareUrl
				.replace("TARGETTYPE", "1")
				.replace("TARGETID", AppContext.CurrentUser.getUserName())
				.replace("LOGINNAME", AppContext.CurrentUser.getUserName());

		WXMediaMessage msg = new WXMediaMessage(webpage);

		int randomInt = random.nextInt(2);
		// Player ("0") and other user types get different titles; an unconfirmed level asks
		// readers to rate, otherwise randomInt chooses between two descriptions.
		if (AppContext.CurrentUser.getUserType().equals("0")) {
			msg.title = "【球友名片】";
			if (myInfoSM.levelConfirm.equals("0")) {
				msg.description = AppContext.CurrentUser.getNickName() + "的水平由你来打分，戳一戳，帮他点亮能力徽章吧";
			} else {
				if (randomInt == 0) {
					msg.description = "这是" + AppContext.CurrentUser.getNickName()
							+ "的名片，关注我，让我们一起韵动吧";
				} else {
					msg.description = "球友" + AppContext.CurrentUser.getNickName()
							+ "求关注，喜欢Ta就约起来吧";
				}
			}
		} else {
			msg.title = "【教练名片】";
			if (myInfoSM.levelConfirm.equals("0")) {
				msg.description = AppContext.CurrentUser.getNickName() + "的水平由你来打分，戳一戳，帮他点亮能力徽章吧";
			} else {
				if (randomInt == 0) {
					msg.description = "我是教练" + AppContext.CurrentUser.getNickName()
							+ "来参加我们的团队，让我们一起韵动吧";
				} else {
					msg.description = "这是教练" + AppContext.CurrentUser.getNickName()
							+ "的名片，与您共同进步是我的追求";
				}
			}
		}

		// The thumbnail is attached only if the background download has finished; otherwise the
		// card is sent without one.
		Bitmap imgBitmap = shareBitmap.get(myInfoSM.imgArray.get(0));
		if (imgBitmap != null) {
			msg.setThumbImage(imgBitmap);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "101分享";
		req.message = msg;

		// Flag 0 sends to a single chat, and any other flag to the timeline.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			// A timeline share needs a reported WeChat API level at or above this value. Below it,
			// only a dialog is shown and nothing is sent.
			if (YD8API.mWX.getApi().getWXAppSupportAPI() >= 0x21020001) { // 判断支不支持
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				UI.showPointDialog(getContext(), "您的微信版本过低，不能分享到朋友圈");
				return;
			}
		}
        // Sent only when a scene was chosen; the low-version case returns before this point.
        YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * 绑定微信
	 */
	private void bindTId(String ttype, String tId, String unionid) {
		// Sends packet 1086 with username, ttype, unionid and tId; its reply is handled in
		// success() and then in mHandler case 1086 or -1086.
		if (NetWorkUtils.isConnected(getContext())) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();

			pMap.put("username", AppContext.CurrentUser.getUserName());
			pMap.put("ttype", ttype);
			pMap.put("unionid", unionid);
			pMap.put("tId", tId);

			map.put("P", pMap);

			String jsonString = JSON.toJSONString(map);
			menuActivity.publicRequest(menuActivity,"0",
					"1086", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(getContext(), "无网络连接");
		}
	}


	/**
	 * 获取分享的Bitmap
	 */
	private void getShareBitmap(final String url) {
		// Downloads on a plain thread; if no bytes are returned, nothing is stored, and shareToWX
		// then sends without a thumbnail.
		new Thread() {
			public void run() {
				byte[] data = HttpUtils.getByte(url);
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					shareBitmap.put(url, bitmap);
				}
			}
		}.start();
	}
}
