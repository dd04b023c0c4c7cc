/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the starting Intent, opening at
 * the given index and tracking the current page in lookIndex. Each page is an ImageFragment that
 * loads its URL into a zoomable PhotoView, and tapping the photo closes the activity. The delete
 * button sends a "321a" request for the current URL. onResponseSuccess matches replies of type
 * "321a" or "3217" against tempPackId before posting a result code to mHandler. A successful
 * delete removes the URL, broadcasts code 1 through ToolsUtils and finishes.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

public class LookGalleryActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * URL list from the Intent. lookIndex indexes into it, and imageSum caches its size for the
	 * "n/total" title.
	 */
	private ArrayList<String> images;
	private int lookIndex,imageSum;
	private String fromPage;
	private HackyViewPager galleryViewPager;
	private LookGalleryFragmentAdapter adapter;
	private TextView galleryTitleBar;
	
	private Button deleteBtn;
	private RelativeLayout galleryOperateLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the gallery window starts without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_look_gallery);
		init();
		
		setViewPageAdapter();
	}

	private void init() {
		galleryTitleBar=(TextView) findViewById(R.id.galleryTitleBar);
		galleryViewPager=(HackyViewPager) findViewById(R.id.galleryViewPager);
		galleryViewPager.setOnPageChangeListener(this);
		
		deleteBtn=(Button) findViewById(R.id.deleteBtn);
		galleryOperateLayout=(RelativeLayout) findViewById(R.id.galleryOperateLayout);
		
		deleteBtn.setOnClickListener(this);
	}
	
	private void setViewPageAdapter(){
		Intent intent=getIntent();
		// Expects the extras "images", "lookIndex" (default 0) and "whoseImage". The adapter is
		// given this same list object.
		images=intent.getStringArrayListExtra("images");
		lookIndex=intent.getIntExtra("lookIndex", 0);
		fromPage=intent.getStringExtra("whoseImage");
		adapter=new LookGalleryFragmentAdapter(getSupportFragmentManager(), images);
		galleryViewPager.setAdapter(adapter);
		// Only whoseImage "ta" hides the layout holding the delete button; any other value shows
		// it.
		if(fromPage.equals("ta")){
			galleryOperateLayout.setVisibility(View.GONE);
		}else{
			galleryOperateLayout.setVisibility(View.VISIBLE);
		}
		imageSum=images.size();
		// The title is one-based, so lookIndex 0 with 4 images shows "1/4".
		galleryTitleBar.setText((lookIndex+1)+"/"+imageSum);
		galleryViewPager.setCurrentItem(lookIndex);
	}
	
	/**
	 * A state pager adapter drops off-screen fragments and recreates them through getItem, so each
	 * page gets a fresh ImageFragment for its URL.
	 */
	private class LookGalleryFragmentAdapter extends FragmentStatePagerAdapter{
		private ArrayList<String> imgUrls = new ArrayList<String>();
		
		public LookGalleryFragmentAdapter(FragmentManager fm,ArrayList<String> imgUrls) {
			super(fm);
			this.imgUrls=imgUrls;
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url=imgUrls.get(position);
			return ImageFragment.newIntance(url);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Built from the shared lookIndex and imageSum, so every position reports the selected
			// page. For example, lookIndex 2 of 5 gives "3/5".
			return (lookIndex+1)+"/"+imageSum;
		}
	}
	
	/**
	 * Public and static with a factory method so the framework can recreate it. The URL travels in
	 * the arguments Bundle, which is restored along with the fragment.
	 */
	public static class ImageFragment extends Fragment{
		 private String mImageUrl;
		 private PhotoView photoView;
		 
		 public static ImageFragment newIntance(String imageUrl){
			 final ImageFragment fragment = new ImageFragment();
				final Bundle args = new Bundle();
				args.putString("url", imageUrl);
				fragment.setArguments(args);
				return fragment;
		 }
		 
		 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the URL stays null and is still passed to the image loader.
			mImageUrl=getArguments()!=null?getArguments().getString("url"):null;
		}
		 
		 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.ui_fragment_image, container, false);
			photoView=(PhotoView) rootView.findViewById(R.id.photoView);
			ImageLoaderFactory.displayNoRoundedImage(getActivity(), mImageUrl, photoView);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A single tap on the photo closes the whole gallery through the overridden
					// finish below.
					getActivity().finish();
				}
			});
			return rootView;
		}
	}
	
	@Override
	public void onClick(View v) {
		// lookIndex follows onPageSelected, so this is the URL on screen. It is read before the
		// switch, on any click.
		String nowImgUrl=images.get(lookIndex);
		switch(v.getId()){
		case R.id.deleteBtn:
			deleteImg(nowImgUrl);
			break;
		}
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (LookGalleryActivity.this.loadDialog != null
					&& LookGalleryActivity.this.loadDialog.isShowing()) {
				LookGalleryActivity.this.loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(LookGalleryActivity.this, "与服务器断开连接");
				break;
			case 100:
				// Removes by index, the position just deleted. The pager is not refreshed because
				// the activity finishes right after the broadcast.
				images.remove(lookIndex);
				imageSum=images.size();
				UI.showIToast(LookGalleryActivity.this, "删除成功");
				ToolsUtils.sendBroadCast(LookGalleryActivity.this, 1);
				finish();
				break;
			case -100:
				// -100 and -3217 carry the server's errormsg, or a fixed text, in msg.obj for the
				// dialog.
				UI.showPointDialog(LookGalleryActivity.this, (String)msg.obj);
				break;
			case 3217:
				UI.showIToast(LookGalleryActivity.this, "设置成功");
				break;
			case -3217:
				UI.showPointDialog(LookGalleryActivity.this, (String)msg.obj);
				break;
			case -200:
				UI.showIToast(LookGalleryActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(LookGalleryActivity.this,
						"网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(LookGalleryActivity.this,
						"请求超时");
				break;
			}
		}
		
	};
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if (_packet != null) {
					// Only these two reply types are handled, and each one only when its session
					// id equals tempPackId.
					if(_packet.getType().equals("321a")){
						if(_packet.getSessionId().equals(tempPackId)){
							System.out.println("------tempPackId------");
							// interfaceType为321a说明是删除照片
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							// answerCode为0说明成功
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								String deleteResult = rJsonObject.getString("deleteResult");
								// deleteResult为0说明成功，否则失败
								Message msg = Message.obtain();
								if (deleteResult.equals("0")) {
									msg.what = 100;
								}else{
									String errormsg=rJsonObject.getString("errormsg");
									msg.what=-100;
									msg.obj=errormsg;
								}
								mHandler.sendMessage(msg);
							}else{
								Message msg = Message.obtain();
								msg.what=-100;
								msg.obj="删除失败";
								mHandler.sendMessage(msg);
							}
						}
					}else if(_packet.getType().equals("3217")){
						if(_packet.getSessionId().equals(tempPackId)){
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							// answerCode为0说明成功
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								String changeResult = rJsonObject.getString("changeResult");
								// changeResult为0说明成功，否则失败
								Message msg = Message.obtain();
								// changeResult "0" leads to a success toast. Otherwise the
								// server's errormsg is shown in a dialog.
								if (changeResult.equals("0")) {
									msg.what = 3217;
								}else{
									String errormsg=rJsonObject.getString("errormsg");
									msg.what=-3217;
									msg.obj=errormsg;
								}
								mHandler.sendMessage(msg);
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
		isContinue = false;
	}
	
	/**
	 * 删除照片
	 */
	private void deleteImg(String url) {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			// The request identifies the photo by the username and the image URL.
			pMap.put("IUrl", url);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "321a", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {
		
	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps lookIndex in step with the visible page for both delete and the title, which shows
		// index+1 over imageSum.
		lookIndex=index;
		galleryTitleBar.setText((index+1)+"/"+imageSum);
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animation resources turn off the exit transition for every call to finish,
		// including the photo tap.
		overridePendingTransition(0, 0);
		
	}
	
}
