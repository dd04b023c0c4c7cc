/*
 * Holds and fills one activity row in a RecyclerView. init looks up the child views once and
 * listens for taps on the row's container. bind writes an ActiveSM into those views and keeps it
 * as mActiveSM. A tap opens ActiveDetail_MyActivity with a bundle built from that bound item and
 * the logged-in user's login_name. Because the click reads mActiveSM, bind must have run with a
 * non-null item before the row is tapped.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.Locale;

public class ActiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    public View rootView;
    public ImageView headImgIV;
    public TextView hasFiledIV;
    public TextView active_type_tv;
    public TextView userNameTV;
    public TextView tjActivePriceTV;
    public TextView timeTV;
    public TextView addressTV;
    public LinearLayout rootview_ll;

    private ActiveSM mActiveSM;
    private OnItemClickListener<ActiveSM> onItemClickListener;

    public ActiveHolder(Context context, View rootView) {
        super(rootView);
        this.mContext = context;
        this.rootView = rootView;
        init();
    }

    public ActiveHolder(Context context, View rootView, OnItemClickListener<ActiveSM> onItemClickListener) {
        super(rootView);
        this.mContext = context;
        this.rootView = rootView;
        this.onItemClickListener = onItemClickListener;
        init();
    }

    private void init() {
        headImgIV = (ImageView) rootView.findViewById(R.id.headImgIV);
        hasFiledIV = (TextView) rootView.findViewById(R.id.hasFiledIV);
        active_type_tv = (TextView) rootView.findViewById(R.id.active_type_tv);
        userNameTV = (TextView) rootView.findViewById(R.id.userNameTV);
        tjActivePriceTV = (TextView) rootView.findViewById(R.id.tjActivePriceTV);
        timeTV = (TextView) rootView.findViewById(R.id.timeTV);
        addressTV = (TextView) rootView.findViewById(R.id.addressTV);
        rootview_ll = (LinearLayout) rootView.findViewById(R.id.rootview_ll);
        rootview_ll.setOnClickListener(this);
    }

    /**
     * A null entity returns before anything is written, so the views and mActiveSM keep whatever
     * was bound before.
     */
    public void bind(int position, ActiveSM entity) {
        if (entity == null) {
            return;
        }
        mActiveSM = entity;
        ImageLoaderFactory.displayNoRoundedImage(entity.headImg,
                headImgIV, R.drawable.default_longbg);
        active_type_tv.setText(entity.title);
        // clubtype "1" gets the organizer prefix and an icon after the text. Any other value gets
        // the initiator prefix, and the icon is cleared so a recycled row does not keep one from
        // its previous item.
        if (entity.clubtype.equals("1")) {
            userNameTV.setText("[主办方]" + entity.createName);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.organization);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameTV.setCompoundDrawables(null, null, drawable, null);
        } else {
            userNameTV.setText("[发起人]" + entity.createName);
            userNameTV.setCompoundDrawables(null, null, null, null);
        }
        // The filed marker is visible only when aType is "0" and hasFiled is also "0"; every other
        // combination hides it.
        if (entity.aType.equals("0")) {
            hasFiledIV.setVisibility("0".equals(entity.hasFiled) ? View.VISIBLE : View.GONE);
        } else {
            hasFiledIV.setVisibility(View.GONE);
        }
        timeTV.setText(entity.startTime + "至" + entity.endTime);
        // String concatenation turns a null part into "null", so the address line is hidden only
        // when both parts are empty strings.
        String address = entity.cityName + entity.countyName;
        addressTV.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        addressTV.setText(address);
        // Amounts at or below zero show the free label. A positive amount such as 12.5 is
        // formatted with two decimals as "¥12.50/人".
        float money = CommonUtil.string2float(entity.money);
        if (money <= 0f) {
            tjActivePriceTV.setText("免费");
        } else {
            tjActivePriceTV.setText(String.format(Locale.CHINA, "¥%.2f/人", money));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootview_ll:
                Bundle bundle = new Bundle();
                bundle.putString("activityId", mActiveSM.activityId);
                bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                // Any aType other than "0" is sent as 1, so the detail screen only ever receives 0
                // or 1.
                if (mActiveSM.aType.equals("0")) {
                    bundle.putInt("aType", 0);
                } else {
                    bundle.putInt("aType", 1);
                }
                bundle.putString("clubtype", mActiveSM.clubtype);
                bundle.putInt("active_detail_different", 0);
                Intent intent = new Intent(mContext, ActiveDetail_MyActivity.class);
                intent.putExtra("activeDetail", bundle);
                mContext.startActivity(intent);
                break;
        }
    }
}
