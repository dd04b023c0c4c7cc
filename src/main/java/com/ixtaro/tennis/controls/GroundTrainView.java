/*
 * Shows a participant's avatar and nickname. Tapping the avatar opens OtherInfoActivity for that
 * user, unless the user is the one currently signed in. The current identity comes from
 * AppContext: a real account's user name, or, when isThird is 2, an id built from the token
 * keeper's openid and unionid.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;

public class GroundTrainView extends FrameLayout implements View.OnClickListener{

	private String username;
    private String nickName;
	
	private ImageView gTrainHeadIV;
	private TextView gTrainNameTV;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param nickName   用户昵称
	 */
	public GroundTrainView(Context context,String imgUrl,String username,String nickName) {
		super(context);
		this.username = username;
		this.nickName = nickName;
		// init() must run before the name and image are set, because the view fields stay null
		// until the layout is inflated.
		init();
		gTrainNameTV.setText(this.nickName);
		ImageLoaderFactory.displayImage(getContext(), imgUrl, gTrainHeadIV);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_ground_train, this);
        
		gTrainHeadIV = (ImageView) this.findViewById(R.id.gTrainHeadIV);
		gTrainNameTV = (TextView) this.findViewById(R.id.gTrainNameTV);
	
		gTrainHeadIV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gTrainHeadIV:
			// nowName stays empty when neither branch applies, so any non-empty username then
			// counts as another user. username must not be null, or equals throws.
			String nowName="";
			if (AppContext.isReal) {
				nowName = AppContext.CurrentUser.getUserName();
			} else if (AppContext.isThird == 2) {
				WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(
						getContext(), 0);
				nowName = "2#" + weixinSM.openid + "#" + weixinSM.unionid;
			}
			if (!username.equals(nowName)) {
				Intent userInfoIntent=new Intent(getContext(), OtherInfoActivity.class);
				userInfoIntent.putExtra("username", username);
				getContext().startActivity(userInfoIntent);
			}
			break;
		}
	}
}
