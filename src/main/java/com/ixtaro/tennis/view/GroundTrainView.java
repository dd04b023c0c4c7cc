/*
 * Inflates a person entry with a circular avatar and nickname, and opens that user's profile when
 * the avatar is tapped. The constructor stores username and nickName before init, so the labels
 * and the click handler can use them.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class GroundTrainView extends FrameLayout implements  View.OnClickListener {
    private ImageView gTrainHeadIV;
    private TextView gTrainNameTV;
    private String username;

    public GroundTrainView(Context context, String url, String username, String nickName) {
        super(context);
        this.username =username;
        this.nickName = nickName;
        init();

        gTrainNameTV.setText(nickName);
        ImageLoaderFactory.displayCircleImage(getContext(), url, gTrainHeadIV);
    }
    private String nickName;
    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_join_person, this);
        gTrainHeadIV= (ImageView) findViewById(R.id.joinImgIV);
        gTrainNameTV = (TextView) findViewById(R.id.joinNameTV);
        gTrainHeadIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.joinImgIV:
                // Compares against the logged-in user's login_name from MyApplication; tapping
                // your own avatar, or one with an empty username, does nothing.
                String nowName= MyApplication.getInstance().getUserBean().login_name;//当前登录用户名
                if(!TextUtils.isEmpty(username)){
                    if(!username.equals(nowName)){
                        // Starts OtherInfoActivity from this view's context, with the username
                        // under the extra key "username".
                        Intent userInfoIntent = new Intent(getContext(), OtherInfoActivity.class);
                        userInfoIntent.putExtra("username",username);
                        getContext().startActivity(userInfoIntent);
                    }
                }

                break;
        }
    }
}
