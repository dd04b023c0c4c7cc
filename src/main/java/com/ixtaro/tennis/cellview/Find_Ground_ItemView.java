/*
 * Renders one ground row of a list from a Ground model. The constructor inflates the row layout
 * and init caches its children. bind then sets the texts, toggles badges from string flags and
 * fills the recommendation line, and data() returns the bound model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.utils.CommonUtil;

/**
 * 球场列表
 *
 */
public class Find_Ground_ItemView extends FrameLayout {
    private Ground model;

    private TextView groundSelf;
    private TextView nameTV;
    private TextView addressTV;
    private TextView distanceTV;
    private TextView commentTV;
    private ImageView freeIV;
    private TextView isCanYudingIV;
    private TextView tv_rebot;
    private TextView itme_titlename;
    private TextView item_type;
    private LinearLayout item_layout;

    public Find_Ground_ItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_find_ground, this);
        init();
    }

    private void init() {
        distanceTV = (TextView) findViewById(R.id.groundDistanceTV);
        nameTV = (TextView) findViewById(R.id.groundNameTV);
        addressTV = (TextView) findViewById(R.id.groundAddressTV);
        commentTV = (TextView) findViewById(R.id.groundCommentTV);
        itme_titlename = (TextView) findViewById(R.id.itme_titlename);
        item_type = (TextView) findViewById(R.id.item_type);
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        freeIV = (ImageView) findViewById(R.id.freeIV);
        isCanYudingIV = (TextView) findViewById(R.id.groundIsCanYudingTV);
        tv_rebot = (TextView) findViewById(R.id.tv_rebot);
        groundSelf = (TextView) findViewById(R.id.groundSelf);
    }

    public void bind(Object m) {
        model = (Ground) m;
        nameTV.setText(model.getName());
        addressTV.setText(model.getAddress());
        // The comment value is a fraction shown as a percentage: empty shows "100%", and "0.956"
        // becomes 95.6, which truncates to "95%".
        if (TextUtils.isEmpty(model.getComment())) {
            commentTV.setText("100%");
        } else {
            int value = (int) (Float.valueOf(model.getComment()) * 100);
            commentTV.setText(value + "%");
        }
        distanceTV.setText(model.getDistance());

        // The getIsReserve, getCheap, getDevice and getSelf flags show their marker for "0" and
        // must be non-null. The constant-first checks below also accept null.
        if (model.getIsReserve().equals("0")) {
            isCanYudingIV.setVisibility(View.VISIBLE);
        } else {
            isCanYudingIV.setVisibility(View.GONE);
        }
        //是否特价
        if (model.getCheap().equals("0")) {//是
            freeIV.setVisibility(VISIBLE);
            if ("0".equals(model.getDiscounttype())) {
                freeIV.setImageResource(R.drawable.free_go);
            } else if ("1".equals(model.getDiscounttype())) {
                freeIV.setImageResource(R.drawable.free_hui);
            } else {
                freeIV.setVisibility(GONE);
            }
        } else {
            freeIV.setVisibility(GONE);
        }

        if (model.getDevice().equals("0")) {//机器人
            tv_rebot.setVisibility(View.VISIBLE);
        } else {
            tv_rebot.setVisibility(View.GONE);
        }
        // Unlike the other flags, the red package marker shows for "1". It is looked up on every
        // bind rather than cached in init.
        findViewById(R.id.groundpinpai).setVisibility("1".equals(model.getRedPackage()) ? VISIBLE : GONE);
        if (model.getSelf().equals("0")) {//自建
            groundSelf.setVisibility(View.VISIBLE);
        } else {
            groundSelf.setVisibility(View.GONE);
        }


        // 0:课程活动  1:营销活动

        if ("0".equals(model.getRecommendType())) {//课程活动
            item_layout.setVisibility(View.VISIBLE);
            item_type.setText("课");
            if (CommonUtil.string2float(model.getTitlePrice()) > 0) {
                itme_titlename.setText("(" + model.getTitlePrice() + "元)" + model.getTitleName());
            } else {
                itme_titlename.setText("免费" + model.getTitleName());
            }

        } else if ("1".equals(model.getRecommendType())) {
            item_type.setText("活");
            if (CommonUtil.string2float(model.getTitlePrice()) > 0) {
                itme_titlename.setText("(" + model.getTitlePrice() + "元)" + model.getTitleName());
            } else {
                itme_titlename.setText("免费" + model.getTitleName());
            }
            item_layout.setVisibility(View.VISIBLE);
        } else {
            item_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the model from the last bind, or null before any bind.
     */
    public Object data() {
        return model;
    }
}
