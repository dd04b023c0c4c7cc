/*
 * Inflates one court cell that shows a price and a booking state for an AreaSM, and reports taps
 * on the whole cell to the GroundAreaListener given at construction. bind first resets the three
 * child views to a default, then picks price text, colour and size from cheap and discounttype. It
 * finally lets isSale override the background and, for booked cells, hide the price. data returns
 * the last bound model, so the listener can read it back from the view it receives.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundAreaListener;
import com.ixtaro.tennis.sm.AreaSM;

public class GroundArea2View extends FrameLayout implements  View.OnClickListener {

    private TextView areaTV;
    private TextView areaTV2;
    private ImageView freeAreaIV;
    private AreaSM model;
    private Context mContext;
    private RelativeLayout item_layout;
    private GroundAreaListener g_AreaSelectListener;
    public GroundArea2View(Context context, GroundAreaListener listener) {
        super(context);
        mContext = context;
        this.g_AreaSelectListener = listener;
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_controls_ground_area2, this);
        areaTV = (TextView) findViewById(R.id.areaTV);
        areaTV2 = (TextView) findViewById(R.id.areaTV2);
        freeAreaIV = (ImageView) findViewById(R.id.freeAreaIV);
        item_layout= (RelativeLayout) findViewById(R.id.item_layout);
        item_layout.setOnClickListener(this);
    }


    /**
     * item must be an AreaSM; any other type fails the cast with ClassCastException.
     */
    public void bind(Object item) {
        model = (AreaSM) item;
        // Resetting visibility first means a reused cell does not keep the marker or the
        // struck-through price from an earlier bind.
        areaTV.setVisibility(View.VISIBLE);
        areaTV2.setVisibility(View.GONE);
        freeAreaIV.setVisibility(GONE);
        // Putting the constant first lets a null cheap or discounttype fall through to the
        // plain-price branches instead of throwing.
        if("0".equals(model.cheap)) {

            if ("0".equals(model.discounttype)) {
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.discountprice)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_find));
                freeAreaIV.setVisibility(VISIBLE);
                areaTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            } else if ("1".equals(model.discounttype)) {
                // Discount type "1" shows the discounted price in orange above the original price,
                // which is drawn struck through and smaller (12sp over 10sp).
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.discountprice)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_simple_orange));
                areaTV2.setVisibility(VISIBLE);
                areaTV2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                areaTV2.setText(mContext.getResources().getString(R.string.money2, String.valueOf(model.price)));
                areaTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                areaTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }else{
                areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.price)));
                areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_find));
                areaTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
        }else{
            areaTV.setText(mContext.getResources().getString(R.string.money, String.valueOf(model.price)));
            areaTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_find));
            areaTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        /**
         * 0 表示该场地已经预定   1 还有余地    2 表示该场地被选择
         */
        if(model.isSale==0){
            // isSale overrides the state set above. A booked cell (0) hides the price, the marker
            // and the original price, showing only its background; values other than 0, 1 and 2
            // leave the background from any earlier bind.
            item_layout.setBackgroundResource(R.drawable.line_bg1);
            freeAreaIV.setVisibility(GONE);
            areaTV2.setVisibility(GONE);
            areaTV.setVisibility(GONE);
        }else if(model.isSale==1){
        item_layout.setBackgroundResource(R.drawable.shape_bg_gray_stroke_default);
        }else if(model.isSale==2){
          item_layout.setBackgroundResource(R.drawable.shape_bg_simple_selectd_green);
         // A selected cell turns the price white on green, except for discount type "1", which
         // keeps its orange price.
         if(!"1".equals(model.discounttype)){
             areaTV.setTextColor(ContextCompat.getColor(mContext,R.color.white));
         }

        }
    }

     public Object data() {
        return model;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_layout:
                if(g_AreaSelectListener!=null){
                    g_AreaSelectListener.selectArea(this);
                }
                break;
        }
    }
}
