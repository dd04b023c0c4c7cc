/*
 * Renders a summary block: a line saying how many players in the current city are looking for
 * partners, followed by a vertical list of recommended players that is rebuilt on every bind. The
 * city comes from the "location" preferences under "city" and falls back to 上海. Tapping
 * findMoreLayout opens IsFindTaActivity.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.IsFindTaActivity;
import com.ixtaro.tennis.cellview.PlayerRecommendItemView2;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.vp.DensityUtil;

import java.util.Locale;

public class GroundRTPHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView userCountTV;
    private LinearLayout recommendLayout;

    private Context mContext;
    private View rootView;
    private Player mPlayer;

    public GroundRTPHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.rootView = itemView;
        init();
    }

    private void init() {
        rootView.findViewById(R.id.findMoreLayout).setOnClickListener(this);
        userCountTV = rootView.findViewById(R.id.userCountTV);
        recommendLayout = rootView.findViewById(R.id.recommendLayout);
    }

    public void bind(int position, Player model) {
        if (model == null) return;
        mPlayer = model;
        String nowCity = PreferenceUtils.getValue(mContext, "location", "city", "上海");
        // For example, city 上海 and usercount 12 give 上海约有12个球友正在找人打球.
        userCountTV.setText(String.format(Locale.CHINA, "%s约有%s个球友正在找人打球", nowCity, model.usercount));
        // Clearing the layout first stops a recycled holder from stacking the previous model's
        // rows under the new ones.
        recommendLayout.removeAllViews();
        // Each entry adds an item view followed by a divider, so the loop needs a non-null
        // recommendList. With 3 entries the layout gets 6 children, with dividers of 1, 1 and 5
        // dp. The thicker last divider closes off the block.
        for (int i = 0; i < model.recommendList.size(); i++) {
            PlayerRecommendItemView2 recommendItemView = new PlayerRecommendItemView2(mContext);
            recommendItemView.bind(model.recommendList.get(i));
            recommendLayout.addView(recommendItemView);
            View lineview = new View(mContext);
            lineview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_gray4));
            if (i == model.recommendList.size() - 1) {
                lineview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5)));
            } else {
                lineview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1)));
            }
            recommendLayout.addView(lineview);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findMoreLayout:
                Intent moreIntent = new Intent(mContext, IsFindTaActivity.class);
                mContext.startActivity(moreIntent);
                break;
        }
    }
}
