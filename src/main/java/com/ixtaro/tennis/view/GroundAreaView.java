/*
 * Older variant of the court price cell. bind chooses price text and colour from an AreaSM's cheap
 * and discounttype, then uses isSale to set the background of this whole frame. Taps land only on
 * the price text and reach a GroundAreaListener set through setG_AreaSelectListener. data returns
 * the bound model, and setChildBackground styles the price text separately from the frame.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundAreaListener;
import com.ixtaro.tennis.sm.AreaSM;

@Deprecated
public class GroundAreaView extends FrameLayout implements  View.OnClickListener {

    private TextView areaTV;
    private TextView areaTV2;
    private ImageView freeAreaIV;
    private AreaSM model;
    private Context mContext;
    private GroundAreaListener g_AreaSelectListener;
    public GroundAreaView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_controls_ground_area, this);
        areaTV = (TextView) findViewById(R.id.areaTV);
        areaTV2 = (TextView) findViewById(R.id.areaTV2);
        freeAreaIV = (ImageView) findViewById(R.id.freeAreaIV);

        areaTV.setOnClickListener(this);
    }


    /**
     * item must be an AreaSM. Only the original-price text and the marker are reset here; the
     * price text's visibility is never changed, so it stays visible in every state.
     */
    public void bind(Object item) {
        model = (AreaSM) item;
        areaTV2.setVisibility(View.GONE);
        freeAreaIV.setVisibility(GONE);
        if("0".equals(model.cheap)) {

            // Discount type "0" shows the discounted price in red with the marker, and "1" shows
            // it in orange with the original price struck through. Anything else, including null,
            // shows the regular price in gray.
            if ("0".equals(model.discounttype)) {
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.discountprice)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_simple_red2));
                freeAreaIV.setVisibility(VISIBLE);
            } else if ("1".equals(model.discounttype)) {
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.discountprice)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_simple_orange));
                areaTV2.setVisibility(VISIBLE);
                areaTV2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                areaTV2.setText(mContext.getResources().getString(R.string.money2, String.valueOf(model.price)));
            }else{
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.price)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_find));
            }
        }else{
            areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.price)));
            areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_find));
        }

        /**
         * 0 表示该场地已经预定   1 还有余地    2 表示该场地被选择
         */
        if(model.isSale==0){
            // A booked cell keeps its price visible, but in white on a red frame background, with
            // the marker and original price hidden.
            areaTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            setBackgroundResource(R.drawable.shape_bg_red);
            freeAreaIV.setVisibility(GONE);
            areaTV2.setVisibility(GONE);
        }else if(model.isSale==1){
            // Values of isSale other than 0, 1 and 2 leave the frame background from any earlier
            // bind.
            setBackgroundResource(R.drawable.shape_bg_gray_stroke_default);
        }else if(model.isSale==2){
            setBackgroundResource(R.drawable.shape_bg_simple_selectd_green);
        }
    }

     public Object data() {
        return model;
    }

    /**
     * Sets the price text's own background, which is drawn above the frame background chosen in
     * bind.
     */
    public void setChildBackground(int bgRsId)
    {
        areaTV.setBackgroundResource(bgRsId);
    }

    public void setG_AreaSelectListener(GroundAreaListener g_AreaSelectListener) {
        this.g_AreaSelectListener = g_AreaSelectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.areaTV:
                if(g_AreaSelectListener!=null){
                    g_AreaSelectListener.selectArea(this);
                }
                break;
        }
    }
}
