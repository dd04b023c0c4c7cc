/*
 * Fills grid or list cells with ShopSM product data on top of MyBaseAdapter, which supplies the
 * inflater and the bean list. The type chosen at construction picks both the cell layout and how
 * the photo is drawn. A sold-count line appears only for products whose count is above zero.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class ShopGDAdapter<T> extends MyBaseAdapter {
    /**
     * 0 selects ui_item_shop2 with an unrounded photo; any other value selects ui_item_shop and
     * displayImage. The two-argument constructor leaves it at 0.
     */
    private int type = 0;
    public ShopGDAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    public ShopGDAdapter(Context context, ArrayList<T> beans,int type) {
        super(context, beans);
        this.type = type;
    }
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if(type == 0){
                convertView = mInflater.inflate(R.layout.ui_item_shop2, parent, false);
            }else {
                convertView = mInflater.inflate(R.layout.ui_item_shop, parent, false);
            }
        }
        ImageView item_img = ViewHolder.get(convertView, R.id.item_img);
        TextView item_name = ViewHolder.get(convertView, R.id.item_name);
        TextView item_price = ViewHolder.get(convertView, R.id.item_price);
        TextView item_discountprice = ViewHolder.get(convertView,R.id.item_discountprice);
        TextView item_count = ViewHolder.get(convertView, R.id.item_count);
          ShopSM shopSM = (ShopSM) beans.get(position);
            item_name.setText(shopSM.name);
            item_price.setText("¥"+shopSM.unitprice);
        if(type == 0){
            ImageLoaderFactory.displayNoRoundedImage(shopSM.photo,item_img,R.drawable.default_rectbg);
        }else {
            ImageLoaderFactory.displayImage(shopSM.photo,item_img,R.drawable.default_rectbg);
        }
        // The count string is turned into an int. For "12" the line reads "12人已付款", while a value
        // of 0 or less hides the line with GONE so it takes no space.
        if(CommonUtil.string2int(shopSM.productSellCount)>0){
            item_count.setVisibility(View.VISIBLE);
            item_count.setText(String.format("%s人已付款", shopSM.productSellCount));
        }else {
            item_count.setVisibility(View.GONE);
        }
        return convertView;
    }
}
