/*
 * Shows the uploader of the current video: avatar, nickname, a role label and a follow toggle.
 * Views are bound in onActivityCreated. setData fills them and keeps the VideoDataSM, so that a
 * follow click can pick the action it hands to the hosting VideoActivity2.
 */
package com.ixtaro.tennis.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.VideoActivity2;
import com.ixtaro.tennis.sm.VideoDataSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class VideoInfoFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private ImageView item_img;
	private TextView item_name;
	private TextView item_tv1,item_tv2,item_tv3,item_tv4;;
	private LinearLayout item_atention;
	private VideoDataSM videoDataSM;
	public static VideoInfoFragment newInstance() {
		VideoInfoFragment fragmentCommon = new VideoInfoFragment();
		return fragmentCommon;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_videoinfo2, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	protected void initData() {
		findView();
		init();
	}
	private void findView(){
		item_img=(ImageView)rootView.findViewById(R.id.item_img);
		item_name=(TextView)rootView.findViewById(R.id.item_name);
		item_tv1=(TextView)rootView.findViewById(R.id.item_tv1);
		item_tv3=(TextView)rootView.findViewById(R.id.item_tv3);
		item_atention=(LinearLayout)rootView.findViewById(R.id.item_atention);
		item_atention.setOnClickListener(this);
	}

	private void init(){
	}

	/**
	 * Must run after onActivityCreated, since it writes to the views bound in findView. user_type
	 * "1" gets one role label and any other value gets another, and an empty user_id hides the
	 * follow control. followFlag "0" means not yet followed and shows the control unselected; any
	 * other value shows it selected.
	 */
	public void setData(VideoDataSM dataBean) {
		videoDataSM=dataBean;
		ImageLoaderFactory.displayCircleImage(getActivity(),dataBean.user_img, item_img);
		item_name.setText(dataBean.user_nickName);
		if("1".equals(dataBean.user_type)){
			item_tv1.setText("教练");
		}else{
			item_tv1.setText("球友");
		}
		item_atention.setVisibility("".equals(dataBean.user_id)?View.GONE:View.VISIBLE);
		item_atention.setSelected(!"0".equals(dataBean.followFlag));
		if("0".equals(dataBean.followFlag)){
			item_tv3.setText("关注");
		}else{
			item_tv3.setText("已关注");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.item_atention:
				// Clicks are ignored before setData (videoDataSM null) and when isLoad returns
				// false. followFlag "0" asks the host for attention("1"); any other value asks for
				// attention("3").
				if(videoDataSM==null||!MyApplication.getInstance().isLoad(getActivity(),true))return;
					if("0".equals(videoDataSM.followFlag)){
						((VideoActivity2)getActivity()).attention("1");
					}else{
						((VideoActivity2)getActivity()).attention("3");
					}
				break;
		}
	}
}
