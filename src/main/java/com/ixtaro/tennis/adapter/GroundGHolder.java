/*
 * Renders one Ground row in a RecyclerView and routes its taps. bind fills the image, name,
 * rating, address and distance, then shows or hides the service line, the red-package row and the
 * activity row from string flags. For most of these flags "0" turns the feature on, but the
 * red-package row appears only for "1". bind also stores the model in mGround, which onClick reads
 * later, so a tap only works after a bind with a non-null model.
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
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.view.MyRatingBar;

import java.util.Locale;

public class GroundGHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imgIV;
    private TextView itemName;
    private LinearLayout video_ll;
    private MyRatingBar ratingBar;
    private TextView itemAddress;
    private TextView itemDistance;
    private TextView itemServiceTV;
    private LinearLayout service_ll;
    private View line;
    private LinearLayout red_ll;
    private TextView item_type;
    private TextView itme_titlename;
    private LinearLayout act_ll;
    private LinearLayout rootview_ll;

    private Context mContext;
    private View rootView;
    private OnItemClickListener<Ground> onItemClickListener;
    private Ground mGround;

    /**
     * Without a listener, taps on the video row do nothing. Taps on the whole row still open the
     * detail screen.
     */
    public GroundGHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.rootView = itemView;
        init();
    }

    public GroundGHolder(Context context, View itemView, OnItemClickListener<Ground> onItemClickListener) {
        super(itemView);
        this.mContext = context;
        this.rootView = itemView;
        this.onItemClickListener = onItemClickListener;
        init();
    }

    private void init() {
        imgIV = rootView.findViewById(R.id.imgIV);
        itemName = rootView.findViewById(R.id.itemName);
        video_ll = rootView.findViewById(R.id.video_ll);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        itemAddress = rootView.findViewById(R.id.itemAddress);
        itemDistance = rootView.findViewById(R.id.itemDistance);
        itemServiceTV = rootView.findViewById(R.id.itemServiceTV);
        service_ll = rootView.findViewById(R.id.service_ll);
        line = rootView.findViewById(R.id.line);
        red_ll = rootView.findViewById(R.id.red_ll);
        item_type = rootView.findViewById(R.id.item_type);
        itme_titlename = rootView.findViewById(R.id.itme_titlename);
        act_ll = rootView.findViewById(R.id.act_ll);
        rootview_ll = rootView.findViewById(R.id.rootview_ll);
        // Both views send their clicks to onClick, which tells them apart by view id.
        rootview_ll.setOnClickListener(this);
        video_ll.setOnClickListener(this);
    }

    public void bind(int position, Ground model) {
        // A null model returns early and leaves the views and mGround as the previous bind set
        // them.
        if (model == null) return;

        this.mGround = model;
        ImageLoaderFactory.displayImage(model.headImg, imgIV, R.drawable.default_rectbg);
        itemName.setText(model.stadiumName);
        // The parsed comment value is multiplied by 5 before it is set on the rating bar. For
        // example, a comment of "0.8" becomes a rating of 4.0.
        float star = CommonUtil.string2float(model.getComment(),1) * 5.0f;
        ratingBar.setRating(star);
        video_ll.setVisibility("0".equals(model.video) ? View.VISIBLE : View.GONE);//视频
        itemAddress.setText(model.getAddress());
        itemDistance.setText(model.getDistance());
        // The service line shows when at least one of isReserve, device or video is "0". When none
        // of them is, the whole line is hidden.
        if ("0".equals(model.getIsReserve()) || "0".equals(model.getDevice()) || "0".equals(model.video)) {
            String service = "特色服务：";
            String reserve = "0".equals(model.getIsReserve()) ? "在线可订" : "";
            String dev = "0".equals(model.getDevice()) ? "智能灯锁" : "";
            String video = "0".equals(model.video) ? "视频服务" : "";
            StringBuilder sb = new StringBuilder();
            sb.append(service);
            sb.append(reserve);
            // A "、" is inserted only between non-empty parts. For example, with reserve and video
            // on and device off, the text is 特色服务：在线可订、视频服务. The first separator is added because
            // dev+video is non-empty, and the second is skipped because dev is empty.
            if (reserve.length() > 0 && (dev + video).length() > 0)
                sb.append("、");
            sb.append(dev);
            if (dev.length() > 0 && video.length() > 0)
                sb.append("、");
            sb.append(video);
            itemServiceTV.setText(sb.toString());
            service_ll.setVisibility(View.VISIBLE);
        } else {
            service_ll.setVisibility(View.GONE);
        }
        // The divider is hidden only for this combination, in which the red-package row and the
        // activity row are both hidden as well.
        if ("0".equals(model.redPackage) && "2".equals(model.recommendType)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        red_ll.setVisibility("1".equals(model.redPackage) ? View.VISIBLE : View.GONE);//红包
        act_ll.setVisibility("2".equals(model.recommendType) ? View.GONE : View.VISIBLE);
        // recommendType "0" is labelled 课, and any other value except "2" is labelled 活. A
        // positive title price is shown with two decimals, so 50 gives (50.00元)name. A price of
        // zero or less gives (免费)name.
        if (!"2".equals(model.recommendType)) {
            item_type.setText("0".equals(model.recommendType) ? "课" : "活");
            float titlePrice = CommonUtil.string2float(model.getTitlePrice());
            if (titlePrice > 0) {
                itme_titlename.setText(String.format(Locale.CHINA, "(%.2f元)%s", titlePrice, model.getTitleName()));
            } else {
                itme_titlename.setText(String.format("(免费)%s", model.getTitleName()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A row tap opens GroundDetailActivity2 with the stadium id under "gID". A video tap
        // passes position 0 rather than the holder's real position.
        switch (view.getId()) {
            case R.id.rootview_ll:
                Intent intent = new Intent(mContext, GroundDetailActivity2.class);
                intent.putExtra("gID", mGround.stadiumId);
                mContext.startActivity(intent);
                break;
            case R.id.video_ll:
                if(onItemClickListener != null)
                    onItemClickListener.onItemClick(0, mGround);
                break;
        }
    }
}
