/*
 * Renders one search result cell through four panels: player, trainer, ground, and a panel shared
 * by activities and courses. initView inflates the layout once and caches every child view. bind
 * picks a panel by model.type, casts model.data to the matching bean class, and fills that panel
 * and the shared photo. Taps on the outer layout go to an optional FaXianResultItemClickListener
 * along with this view, and the listener reads the bound model back through data().
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FaXianResultItemClickListener;
import com.ixtaro.tennis.sm.FaXianResultActiveSM;
import com.ixtaro.tennis.sm.FaXianResultCourseSM;
import com.ixtaro.tennis.sm.FaXianResultDataSM;
import com.ixtaro.tennis.sm.FaXianResultGroundSM;
import com.ixtaro.tennis.sm.FaXianResultPlayerSM;
import com.ixtaro.tennis.sm.FaXianResultTrainerSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.utils.CreditUtils;

public class FaXianResultItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Set by bind and returned as is by data(); null until the first bind.
     */
    private FaXianResultDataSM model;
    private LinearLayout faxianItemLayout;
    private RelativeLayout playerLayout;//球友
    private RelativeLayout trainerLayout;//教练
    private RelativeLayout groundLayout;//球场
    private LinearLayout activeCourseLayout;//活动或者课程

    /**
     * Shared by all panels. Players and trainers load it as a circle; grounds, activities and
     * courses load it as a plain image.
     */
    private ImageView faxianPhotoIV;//图片

    private TextView playerNameTV;//名字
    private TextView playerDistanceTV;//距离
    private LinearLayout playerAgeLayout;
    private TextView playerAgeTV;//年龄
    private ImageView playerAgeIV;
    /**
     * Holds an ImageView despite its suffix; CreditUtils.setColorByCredit styles it from the
     * player's credit level.
     */
    private ImageView playerCreditTV;
    private TextView playerNoteTV;

    private TextView trainerNameTV;//名字
    private TextView trainerPriceTV;//教练费
    private LinearLayout trainerAgeLayout;
    private TextView trainerAgeTV;//年龄
    private ImageView trainerAgeIV;
    private TextView trainerRzIV;
    private TextView trainerQyIV;
    private TextView trainerActiveAreaTV;
    private TextView trainerCommentTV;

    private TextView groundNameTV;
    private TextView groundDistanceTV;//距离
    private TextView groundAddressTV;
    private TextView groundCommentTV;
    private TextView groundIsCanYudingIV;

    /**
     * Shared label whose text is set to R.string.find_activity in the activity branch and to
     * R.string.find_curriculum in the course branch.
     */
    private TextView activeCourseTypeIV;

    private TextView activeCourseNameTV;
    private TextView activeCourseCreateNameTV;
    private TextView activeCourseTimeTV;
    private TextView activeCourseAddressTV;
    private TextView activeCourseLimitTV;
    private TextView activeCourseMoneyTV;

    /**
     * Optional; while it is null, taps on the cell do nothing.
     */
    private FaXianResultItemClickListener listener;

    /**
     * Both constructors end in initView, so the cell works whether it is created in code or
     * inflated from XML with attributes.
     */
    public FaXianResultItemView(Context context) {
        super(context);
        initView();
    }

    public FaXianResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this frame, so every findViewById below searches the cell layout.
        inflater.inflate(R.layout.ui_item_faxian_result, this);

        faxianPhotoIV = (ImageView) findViewById(R.id.imgIV);
        playerAgeIV = (ImageView) findViewById(R.id.playerAgeIV);
        playerCreditTV = (ImageView) findViewById(R.id.playerCreditTV);
        trainerAgeIV = (ImageView) findViewById(R.id.trainerAgeIV);
        trainerRzIV = (TextView) findViewById(R.id.trainerRzIV);
        trainerQyIV = (TextView) findViewById(R.id.trainerQyIV);
        groundIsCanYudingIV = (TextView) findViewById(R.id.groundIsCanYudingTV);
        activeCourseTypeIV = (TextView) findViewById(R.id.activeCourseTypeIV);

        faxianItemLayout = (LinearLayout) findViewById(R.id.faxianItemLayout);
        playerLayout = (RelativeLayout) findViewById(R.id.playerLayout);
        trainerLayout = (RelativeLayout) findViewById(R.id.trainerLayout);
        groundLayout = (RelativeLayout) findViewById(R.id.groundLayout);
        activeCourseLayout = (LinearLayout) findViewById(R.id.activeCourseLayout);

        playerNameTV = (TextView) findViewById(R.id.playerNameTV);
        playerDistanceTV = (TextView) findViewById(R.id.playerDistanceTV);
        playerAgeTV = (TextView) findViewById(R.id.playerAgeTV);
        playerNoteTV = (TextView) findViewById(R.id.playerNoteTV);

        trainerNameTV = (TextView) findViewById(R.id.trainerNameTV);
        trainerPriceTV = (TextView) findViewById(R.id.trainerPriceTV);
        trainerAgeTV = (TextView) findViewById(R.id.trainerAgeTV);
        trainerActiveAreaTV = (TextView) findViewById(R.id.trainerActiveAreaTV);
        trainerCommentTV = (TextView) findViewById(R.id.trainerCommentTV);


        groundNameTV = (TextView) findViewById(R.id.groundNameTV);
        groundDistanceTV = (TextView) findViewById(R.id.groundDistanceTV);
        groundAddressTV = (TextView) findViewById(R.id.groundAddressTV);
        groundCommentTV = (TextView) findViewById(R.id.groundCommentTV);
        TextView tv_park = (TextView) findViewById(R.id.tv_park);
        TextView tv_bath = (TextView) findViewById(R.id.tv_bath);
        TextView tv_rent = (TextView) findViewById(R.id.tv_rent);

        activeCourseLimitTV = (TextView) findViewById(R.id.activeCourseLimitTV);
        activeCourseMoneyTV = (TextView) findViewById(R.id.activeCourseMoneyTV);
        activeCourseNameTV = (TextView) findViewById(R.id.activeCourseNameTV);
        activeCourseCreateNameTV = (TextView) findViewById(R.id.activeCourseCreateNameTV);
        activeCourseTimeTV = (TextView) findViewById(R.id.activeCourseTimeTV);
        activeCourseAddressTV = (TextView) findViewById(R.id.activeCourseAddressTV);

        playerAgeLayout = (LinearLayout) findViewById(R.id.playerAgeLayout);
        trainerAgeLayout = (LinearLayout) findViewById(R.id.trainerAgeLayout);

        // Only the outer layout is registered with this class's click handler, so onClick handles
        // that one id.
        faxianItemLayout.setOnClickListener(this);
    }

    /**
     * Each of the five handled branches shows exactly one panel and hides the other three.
     * model.type must be non-null. Any other type code changes nothing, so the cell keeps whatever
     * the previous bind set.
     */
    public void bind(Object m) {
        model = (FaXianResultDataSM) m;
        // Type "10" is a player. model.data must then be a FaXianResultPlayerSM, or the cast
        // throws ClassCastException; the same pairing holds for each later branch.
        if (model.type.equals("10")) {
            playerLayout.setVisibility(View.VISIBLE);
            trainerLayout.setVisibility(View.GONE);
            groundLayout.setVisibility(View.GONE);
            activeCourseLayout.setVisibility(View.GONE);
            FaXianResultPlayerSM dJBean = (FaXianResultPlayerSM) model.data;
            ImageLoaderFactory.displayCircleImage(getContext(),
                    dJBean.photo,
                    faxianPhotoIV);
            playerNameTV.setText(dJBean.nickname);
            playerDistanceTV.setText(dJBean.distance);
            playerAgeTV.setText(dJBean.birthdate);
            ToolsUtils.setSex(dJBean.gender, playerAgeLayout, playerAgeIV);

            // An empty or null credit level is styled as level "1".
            if (!TextUtils.isEmpty(dJBean.creditlevel)) {
                CreditUtils.setColorByCredit(dJBean.creditlevel, playerCreditTV);
            } else {
                CreditUtils.setColorByCredit("1", playerCreditTV);
            }

            playerNoteTV.setText(dJBean.description);

        } else if (model.type.equals("11")) {
            playerLayout.setVisibility(View.GONE);
            trainerLayout.setVisibility(View.VISIBLE);
            groundLayout.setVisibility(View.GONE);
            activeCourseLayout.setVisibility(View.GONE);
            FaXianResultTrainerSM bean = (FaXianResultTrainerSM) model.data;
            ImageLoaderFactory.displayCircleImage(getContext(),
                    bean.photo,
                    faxianPhotoIV);
            trainerNameTV.setText(bean.nickname);
            // Shows the fee per hour with a yuan sign; for example, feescale "200" gives "¥200/时".
            trainerPriceTV.setText("¥" + bean.feescale + "/时");
            trainerAgeTV.setText(bean.birthdate);
            ToolsUtils.setSex(bean.gender, trainerAgeLayout, trainerAgeIV);

            // Both trainer badges appear for the flag value "0"; any other value hides them.
            if (bean.certificated.equals("0")) {//认证
                trainerRzIV.setVisibility(View.VISIBLE);
            } else {
                trainerRzIV.setVisibility(View.GONE);
            }

            if (bean.contractflag.equals("0")) {//签约
                trainerQyIV.setVisibility(View.VISIBLE);
            } else {
                trainerQyIV.setVisibility(View.GONE);
            }
            trainerActiveAreaTV.setText(bean.activityaddress);


            // praiserate is a fraction. Empty or null shows "100%"; otherwise it is scaled by 100
            // and truncated by the int cast, so "0.956" becomes 95.6 and then "95%". A non-numeric
            // string makes Float.valueOf throw NumberFormatException.
            if (TextUtils.isEmpty(bean.praiserate)) {
                trainerCommentTV.setText("100%");
            } else {
                int value = (int) (Float.valueOf(bean.praiserate) * 100);
                trainerCommentTV.setText(value + "%");
            }
        } else if (model.type.equals("2")) {
            playerLayout.setVisibility(View.GONE);
            trainerLayout.setVisibility(View.GONE);
            groundLayout.setVisibility(View.VISIBLE);
            activeCourseLayout.setVisibility(View.GONE);
            FaXianResultGroundSM bean = (FaXianResultGroundSM) model.data;
            ImageLoaderFactory.displayImage(getContext(),
                    bean.photo,
                    faxianPhotoIV);
            groundNameTV.setText(bean.name);
            groundDistanceTV.setText(bean.distance);
            if (bean.status.equals("0")) {
                groundIsCanYudingIV.setVisibility(View.VISIBLE);
            } else {
                groundIsCanYudingIV.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(bean.praiserate)) {
                groundCommentTV.setText("100%");
            } else {
                int value = (int) (Float.valueOf(bean.praiserate) * 100);
                groundCommentTV.setText(value + "%");
            }
            groundAddressTV.setText(bean.address);

        } else if (model.type.equals("3")) {
            playerLayout.setVisibility(View.GONE);
            trainerLayout.setVisibility(View.GONE);
            groundLayout.setVisibility(View.GONE);
            activeCourseLayout.setVisibility(View.VISIBLE);
            activeCourseTypeIV.setText(R.string.find_activity);
            FaXianResultActiveSM bean = (FaXianResultActiveSM) model.data;
            ImageLoaderFactory.displayImage(getContext(),
                    bean.photo,
                    faxianPhotoIV);
            activeCourseNameTV.setText(bean.name);
            activeCourseCreateNameTV.setText("活动发布人：" + bean.createname);
            activeCourseTimeTV.setText("活动时间：" + bean.date);
            activeCourseAddressTV.setText("活动地点：" + bean.address);
            // Shows joined count over capacity; for example, join 3 and upperlimit 8 give "3/8".
            activeCourseLimitTV.setText(bean.join + "/" + bean.upperlimit);
            // expense is parsed only to test for zero. "0" or "0.00" shows "Ta请客"; any other value
            // is shown as the original string, so "50" stays "50". A non-numeric value makes
            // Double.valueOf throw.
            if (Double.valueOf(bean.expense) == 0) {
                activeCourseMoneyTV.setText("Ta请客");
            } else {
                activeCourseMoneyTV.setText(bean.expense);
            }

        } else if (model.type.equals("4")) {
            playerLayout.setVisibility(View.GONE);
            trainerLayout.setVisibility(View.GONE);
            groundLayout.setVisibility(View.GONE);
            activeCourseLayout.setVisibility(View.VISIBLE);
            activeCourseTypeIV.setText(R.string.find_curriculum);
            FaXianResultCourseSM bean = (FaXianResultCourseSM) model.data;
            ImageLoaderFactory.displayImage(getContext(),
                    bean.photo,
                    faxianPhotoIV);
            activeCourseNameTV.setText(bean.name);
            activeCourseCreateNameTV.setText("课程发布人：" + bean.createname);
            activeCourseTimeTV.setText("课程时间：" + bean.startdate);
            activeCourseAddressTV.setText("课程地点：" + bean.address);
            activeCourseLimitTV.setText(bean.join + "/" + bean.upperlimit);
            if (Double.valueOf(bean.expense) == 0) {
                activeCourseMoneyTV.setText("Ta请客");
            } else {
                activeCourseMoneyTV.setText(bean.expense);
            }

        }
    }

    /**
     * Returns the same model object that bind stored.
     */
    public Object data() {
        return model;
    }

    public FaXianResultItemClickListener getListener() {
        return listener;
    }

    public void setListener(FaXianResultItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faxianItemLayout:
                // Passes the view itself so the listener can call data() to get the bound model.
                if (listener != null)
                    listener.itemClick(this);
                break;
        }
    }

}
