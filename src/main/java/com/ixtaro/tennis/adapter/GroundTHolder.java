/*
 * Renders one Train row. bind fills the round avatar, nickname, price, city, comment percentage
 * and the age and gender badge, and shows two badges when their flags are "0". Tapping the view
 * with id rootView opens OtherInfoActivity with the username, read from mTrain, so a bind with a
 * non-null model must come first.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.tm.Train;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;

public class GroundTHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imgIV;
    private TextView trainerNameTV;
    private TextView trainerPriceTV;
    private TextView trainerActiveAreaTV;
    private TextView trainerCommentTV;
    private ImageView trainerAgeIV;
    private TextView trainerAgeTV;
    private LinearLayout trainerAgeLayout;
    private TextView trainerUserTypeTV;
    private TextView trainerRzIV;
    private TextView trainerQyIV;

    private Context mContext;
    private View rootView;
    private Train mTrain;

    public GroundTHolder(Context context, View itemView) {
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
        trainerCommentTV = rootView.findViewById(R.id.trainerCommentTV);
        trainerAgeIV = rootView.findViewById(R.id.trainerAgeIV);
        trainerAgeTV = rootView.findViewById(R.id.trainerAgeTV);
        trainerAgeLayout = rootView.findViewById(R.id.trainerAgeLayout);
        trainerUserTypeTV = rootView.findViewById(R.id.trainerUserTypeTV);
        trainerRzIV = rootView.findViewById(R.id.trainerRzIV);
        trainerQyIV = rootView.findViewById(R.id.trainerQyIV);
        rootView.findViewById(R.id.rootView).setOnClickListener(this);
    }

    public void bind(int position, Train model) {
        if (model == null) return;
        mTrain = model;
        ImageLoaderFactory.displayCircleImage(model.headImg, imgIV);
        trainerNameTV.setText(model.nickname);
        // The parsed fee level only decides which text to show. The raw string is what gets
        // displayed: "200" shows ¥200/小时, and a value of zero or one that does not parse to a
        // positive number shows 面议.
        if (CommonUtil.string2float(model.getFeelevel()) > 0) {
            trainerPriceTV.setText("¥" + model.getFeelevel() + "/小时");
        } else {
            trainerPriceTV.setText("面议");
        }
        trainerActiveAreaTV.setText(model.getCity());

        // A null or empty comment shows 100%. Otherwise the value is multiplied by 100 and
        // truncated by the int cast, so "0.956" shows 95%.
        if (TextUtils.isEmpty(model.getComment())) {
            trainerCommentTV.setText("100%");
        } else {
            int comment = (int) (CommonUtil.string2float(model.getComment()) * 100);
            trainerCommentTV.setText(comment + "%");
        }

        trainerAgeTV.setText(model.getAge());
        ToolsUtils.setSex(model.getGender(), trainerAgeLayout, trainerAgeIV);
        // equals is called on the returned string, so getCertificated and getContractflag must not
        // return null. A value of "0" shows the badge, and anything else hides it.
        if (model.getCertificated().equals("0")) {
            trainerRzIV.setVisibility(View.VISIBLE);
        } else {
            trainerRzIV.setVisibility(View.GONE);
        }
        if (model.getContractflag().equals("0")) {
            trainerQyIV.setVisibility(View.VISIBLE);
        } else {
            trainerQyIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Passes the username under the extra key "username", read from the model stored by the
        // last bind.
        switch (view.getId()) {
            case R.id.rootView:
                Intent intent = new Intent(mContext, OtherInfoActivity.class);
                intent.putExtra("username", mTrain.getUsername());
                mContext.startActivity(intent);
                break;
        }
    }
}
