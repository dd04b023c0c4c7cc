/*
 * Shows a bottom sheet where the user picks a product spec and a quantity, then moves on to the
 * purchase screen. The dialog works directly on the ShopSM it is given, writing buyCount,
 * selectSpeciaIndex and tempPaymoney on that same object. onCreateView finds every view first and
 * only then calls updataUI to fill them. After that, tag clicks, the minus and plus buttons and
 * typing in the quantity field each lead to updataPrice. Submit checks the count against stock and
 * sends the same ShopSM to ProductBuyActivity.
 */
package com.ixtaro.tennis.controls.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductBuyActivity;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ProductAttrDialog extends BottomBaseDialog<ProductAttrDialog> implements View.OnClickListener {

    /**
     * Shared with the caller by reference, so the spec index, count and total set here stay on the
     * caller's object after the sheet closes.
     */
    private ShopSM shopSM;
    private TagFlowLayout mFlowLayout;

    private TextView tv_title,item_price,item_discountprice,salecount,paymoney;
    private EditText tv_num;
    private ImageView cancleIV;

    public ProductAttrDialog(Context context, ShopSM shopSM) {
        super(context);
        this.shopSM = shopSM;
    }


    @Override
    public View onCreateView() {
        showAnim(new SlideBottomEnter());
        // Touching outside does not close the sheet; the cancel icon and a successful submit both
        // call dismiss.
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(mContext, R.layout.dialog_productattr, null);
        tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        item_price = (TextView) inflate.findViewById(R.id.item_price);
        item_discountprice = (TextView) inflate.findViewById(R.id.item_discountprice);
        salecount = (TextView) inflate.findViewById(R.id.salecount);
        paymoney = (TextView) inflate.findViewById(R.id.paymoney);

        cancleIV = (ImageView) inflate.findViewById(R.id.cancleIV);
        mFlowLayout = (TagFlowLayout) inflate.findViewById(R.id.id_flowlayout);
        tv_num = (EditText) inflate.findViewById(R.id.tv_num);

        inflate.findViewById(R.id.tv_dir).setOnClickListener(this);
        inflate.findViewById(R.id.tv_add).setOnClickListener(this);
        inflate.findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Every change to the field, whether typed or set by the minus and plus buttons, goes
        // through here. The buttons therefore only call setText and rely on this watcher to store
        // buyCount and refresh the total.
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shopSM.buyCount = CommonUtil.string2int(tv_num.getText().toString());
                updataPrice();
            }
        });


        // Must run after every findViewById above, since updataUI and the methods it calls write
        // into these views.
        updataUI();
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        cancleIV.setOnClickListener(this);
    }

    /**
     * Does nothing when shopSM is null. In that case the text views keep their layout defaults and
     * no tags are shown.
     */
    private void updataUI(){
        if(shopSM != null){
            tv_title.setText(shopSM.name);
            // setText fires the watcher, so the total is worked out here with the current
            // selectSpeciaIndex, and again below after the tag state is set.
            tv_num.setText(""+shopSM.buyCount);
            TagAdapter<ShopSM.SpecialBean> adapter = new TagAdapter<ShopSM.SpecialBean>(shopSM.specialArray)
            {
                @Override
                public View getView(FlowLayout parent, int position, ShopSM.SpecialBean o)
                {
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ui_good_attr,
                            mFlowLayout, false);
                    tv.setText(o.flagname);
                    return tv;
                }
            };
            // Pre-selects the stored spec. selectSpeciaIndex must be a valid index into
            // specialArray, or the get calls in updataTagChange and updataPrice throw.
            adapter.setSelectedList(new int[]{
                    shopSM.selectSpeciaIndex});
            mFlowLayout.setAdapter(adapter);
            updataTagChange(shopSM.selectSpeciaIndex);
            updataPrice();
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    updataTagChange(position);
                    updataPrice();
                    return false;
                }
            });
        }

    }


    /**
     * Stores the chosen index, then shows that spec's stock and price. When unitprice is below
     * primecost, for example 80 against 100, the price line shows 80 and primecost 100 is shown
     * struck through. With 100 against 100, only 100 is shown and the struck line is hidden.
     */
    private void updataTagChange(int index){
        shopSM.selectSpeciaIndex = index;
        salecount.setText(String.format("(库存%s)", shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity));
        if(CommonUtil.string2float(shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice) < CommonUtil.string2float(shopSM.specialArray.get(shopSM.selectSpeciaIndex).primecost)){
            item_price.setText("¥"+ CommonUtil.decimalFormat(shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice));
            item_discountprice.setText("¥"+ CommonUtil.decimalFormat(shopSM.specialArray.get(shopSM.selectSpeciaIndex).primecost));
            // setFlags replaces the paint's flags outright, so anti-alias has to be set again
            // alongside strike-through.
            item_discountprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            item_discountprice.setVisibility(View.VISIBLE);
        }else{
            item_price.setText("¥"+ CommonUtil.decimalFormat(shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice));
            item_discountprice.setVisibility(View.GONE);
        }
    }

    /**
     * Multiplies buyCount by the selected spec's unit price as a float, for example 3 × 25.5 =
     * 76.5. The result is kept in tempPaymoney so it travels on shopSM to the purchase screen.
     */
    private void updataPrice(){
        int buycount = shopSM.buyCount;
        float unprice = CommonUtil.string2float(shopSM.specialArray.get(shopSM.selectSpeciaIndex).unitprice);
        shopSM.tempPaymoney = buycount * unprice;
        paymoney.setText("¥"+CommonUtil.decimalFormat(shopSM.tempPaymoney));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dir:
                if(shopSM != null){
                    // The minus button stops at 1 and never takes the count lower.
                    if(shopSM.buyCount > 1){
                        shopSM.buyCount --;
                        tv_num.setText(""+shopSM.buyCount);
                    }
                }
                break;
            case R.id.tv_add:
                if(shopSM != null){
                    // The plus button refuses only once the count exceeds 9999, so it can still
                    // reach 10000. It also raises the count only while stock is greater than the
                    // count: with stock 5 and count 5, the message is shown instead.
                    if(shopSM.buyCount > 9999){
                        break;
                    }else{
                        if(CommonUtil.string2int(shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity) > shopSM.buyCount){
                            shopSM.buyCount ++;
                            tv_num.setText(""+shopSM.buyCount);
                        }else{
                            UI.showIToast(getContext(), "该规格的库存为"+shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity);
                        }

                    }
                }
                break;
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.sumbitTV:
                if(shopSM != null){
                    // Stock is checked again here because the count can also be typed into the
                    // field. Over stock or below 1, the sheet stays open with a toast. Otherwise it
                    // closes and passes shopSM under the key "shopBean".
                    if(shopSM.buyCount < 1 || CommonUtil.string2int(shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity) < shopSM.buyCount){
                        UI.showIToast(getContext(), "该规格的库存为"+shopSM.specialArray.get(shopSM.selectSpeciaIndex).quantity);
                    }else{
                        // Closes the sheet before starting the purchase screen.
                        dismiss();
                        Intent intent=new Intent(getContext(), ProductBuyActivity.class);
                        intent.putExtra("shopBean",shopSM);
                        getContext().startActivity(intent);
                    }

                }
                break;
        }
    }

}
