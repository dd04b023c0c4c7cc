/*
 * Backs a list view of mixed search results and opens the matching detail screen when a row is
 * tapped. Each FaXianResultDataSM wraps a player, trainer, ground, activity or course record.
 * getView stamps each item with its index and a recommend flag, binds it into a
 * FaXianResultItemView and registers the adapter as that row's click listener. itemClick reads the
 * bound item back from the tapped view and dispatches on its type string to one of three
 * activities, so tap handling depends on bind having put the item into the view.
 */
package com.ixtaro.tennis.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.cellview.FaXianResultItemView;
import com.ixtaro.tennis.controls.listener.FaXianResultItemClickListener;
import com.ixtaro.tennis.sm.FaXianResultActiveSM;
import com.ixtaro.tennis.sm.FaXianResultCourseSM;
import com.ixtaro.tennis.sm.FaXianResultDataSM;
import com.ixtaro.tennis.sm.FaXianResultGroundSM;
import com.ixtaro.tennis.sm.FaXianResultPlayerSM;
import com.ixtaro.tennis.sm.FaXianResultTrainerSM;

import java.util.List;

public class PayResultAdapter extends BaseAdapter implements FaXianResultItemClickListener {

    /**
     * Held by reference, not copied, so changes the caller makes appear only after the caller
     * calls notifyDataSetChanged on this adapter.
     */
    List<FaXianResultDataSM> payList;
    /**
     * Used as the Intent source and to call startActivity for every tap.
     */
    Activity activity;

    public PayResultAdapter(Activity activity, List<FaXianResultDataSM> payList) {
        this.payList = payList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaXianResultDataSM faXianResultDataSM = payList.get(position);
        // The list entry itself is changed before binding, so each entry keeps the last index it
        // was drawn at and has isShowRecommend set to true.
        faXianResultDataSM.position = position;
        faXianResultDataSM.isShowRecommend = true;
        // Only a null convertView is created here; recycled rows are rebound and given the
        // listener again, and the casts assume every row view came from this branch.
        if (convertView == null) {
            convertView = new FaXianResultItemView(parent.getContext());
        }
        ((FaXianResultItemView) convertView).bind(faXianResultDataSM);
        ((FaXianResultItemView) convertView).setListener(this);
        return convertView;
    }

    @Override
    public void itemClick(View view) {
        FaXianResultItemView tempFaXianResultItemView = (FaXianResultItemView) view;
        // If the row hands back no item, the tap is ignored.
        FaXianResultDataSM tempFaXianResultDataSM = (FaXianResultDataSM) tempFaXianResultItemView.data();
        if (tempFaXianResultDataSM != null) {
            // type is a code string: "10" and "11" open OtherInfoActivity, "2" opens the ground
            // screen, "3" and "4" open ActiveDetail_MyActivity, and any other code does nothing.
            // type must be non-null because equals is called on it.
            if (tempFaXianResultDataSM.type.equals("10")) {

                // Each branch casts data to the record class for its code, so a code that
                // disagrees with the wrapped object throws ClassCastException.
                FaXianResultPlayerSM playerSM = (FaXianResultPlayerSM) tempFaXianResultDataSM.data;

               Intent intent = new Intent(activity, OtherInfoActivity.class);
                    intent.putExtra("username", playerSM.logonname);
                    intent.putExtra("nickName", playerSM.nickname);
               activity.startActivity(intent);
            } else if (tempFaXianResultDataSM.type.equals("11")) {

                FaXianResultTrainerSM trainerSM = (FaXianResultTrainerSM) tempFaXianResultDataSM.data;

                Intent intent = new Intent(activity, OtherInfoActivity.class);
                    intent.putExtra("username", trainerSM.logonname);
                    intent.putExtra("nickName", trainerSM.nickname);
                activity.startActivity(intent);
            } else if (tempFaXianResultDataSM.type.equals("2")) {

                FaXianResultGroundSM groundSM = (FaXianResultGroundSM) tempFaXianResultDataSM.data;
                Intent intent = new Intent(activity, GroundDetailActivity2.class);
                intent.putExtra("gID", groundSM.id);
                activity.startActivity(intent);
            } else if (tempFaXianResultDataSM.type.equals("3")) {

                FaXianResultActiveSM activeSM = (FaXianResultActiveSM) tempFaXianResultDataSM.data;

                Bundle toUserBundle = new Bundle();
                toUserBundle.putString("activityId", activeSM.id);
                // The current user's login name comes from the application-wide user bean, which
                // must already be set when a row is tapped.
                toUserBundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                // aType 0 marks this branch; the course branch below sends the same bundle keys
                // with aType 1.
                toUserBundle.putInt("aType", 0);
                toUserBundle.putInt("active_detail_different", 0);
                Intent itent = new Intent(activity, ActiveDetail_MyActivity.class);
                // The values travel as one nested Bundle under activeDetail rather than as
                // separate extras.
                itent.putExtra("activeDetail", toUserBundle);
                activity.startActivity(itent);

            } else if (tempFaXianResultDataSM.type.equals("4")) {

                FaXianResultCourseSM courseSM = (FaXianResultCourseSM) tempFaXianResultDataSM.data;
                Bundle toUserBundle = new Bundle();

                toUserBundle.putString("activityId", courseSM.id);
                toUserBundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                toUserBundle.putInt("aType", 1);
                toUserBundle.putInt("active_detail_different", 0);
                Intent itent = new Intent(activity, ActiveDetail_MyActivity.class);
                itent.putExtra("activeDetail", toUserBundle);
                activity.startActivity(itent);
            }

        }
    }
}
