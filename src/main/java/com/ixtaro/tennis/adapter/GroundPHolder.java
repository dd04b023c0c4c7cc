/*
 * Renders one Player row. bind stores the model and fills the round avatar, nickname, distance,
 * detail text and age. ToolsUtils.setSex styles the age badge from the gender. Tapping the view
 * with id rootView opens OtherInfoActivity for that player's username, and it reads mPlayer, so
 * the holder must have been bound with a non-null model first.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;

public class GroundPHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imgIV;
    private TextView trainerNameTV;
    private TextView trainerPriceTV;
    private TextView trainerActiveAreaTV;
    private ImageView trainerAgeIV;
    private TextView trainerAgeTV;
    private LinearLayout trainerAgeLayout;

    private Context mContext;
    private View rootView;
    private Player mPlayer;

    public GroundPHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.rootView = itemView;
        init();
    }

    private void init() {
        imgIV = rootView.findViewById(R.id.imgIV);
        trainerNameTV = rootView.findViewById(R.id.trainerNameTV);
        trainerPriceTV = rootView.findViewById(R.id.trainerPriceTV);
        trainerActiveAreaTV = rootView.findViewById(R.id.trainerActiveAreaTV);
        trainerAgeIV = rootView.findViewById(R.id.trainerAgeIV);
        trainerAgeTV = rootView.findViewById(R.id.trainerAgeTV);
        trainerAgeLayout = rootView.findViewById(R.id.trainerAgeLayout);
        // The clickable view is looked up by the id R.id.rootView inside the item view. onClick
        // matches that same id.
        rootView.findViewById(R.id.rootView).setOnClickListener(this);
    }

    public void bind(int position, Player model) {
        // A null model returns early and leaves the previous player in place, so a later tap opens
        // that player.
        if (model == null) return;
        mPlayer = model;
        ImageLoaderFactory.displayCircleImage(model.headImg, imgIV);
        trainerNameTV.setText(model.nickname);
        trainerPriceTV.setText(model.getDistance());
        trainerActiveAreaTV.setText(model.getDetail());
        trainerAgeTV.setText(model.age);
        ToolsUtils.setSex(model.gender,trainerAgeLayout,trainerAgeIV);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rootView:
                Intent intent = new Intent(mContext, OtherInfoActivity.class);
                // The username is passed under the extra key "username".
                intent.putExtra("username",mPlayer.username);
                mContext.startActivity(intent);
                break;
        }
    }
}
