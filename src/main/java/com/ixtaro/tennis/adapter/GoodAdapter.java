/*
 * Lists ShopSM goods in a RecyclerView using the item_good layout. Each bind sets the name, the
 * current price, an optional struck-through original price, the photo and a paid-count line. Each
 * holder remembers the position it was last bound at. A tap on the item root opens
 * ProductInfo2Activity with that product's id in the "proId" extra.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * 推荐好货的列表
 *
 */

public class GoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ShopSM> mBeans;

    public GoodAdapter(Context context, ArrayList<ShopSM> beans) {
        this.context = context;
        this.mBeans = beans;
    }


    public void setData(ArrayList<ShopSM> beans) {
        if (null != beans) {
            this.mBeans = beans;
            this.notifyDataSetChanged();
        }
    }


    /**
     * Appends into the list the adapter holds, which may be the caller's own list, and then
     * redraws every item.
     */
    public void addData(ArrayList<ShopSM> beans) {
        if (null != beans) {
            this.mBeans.addAll(beans);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // The holder keeps this position so that onClick can find the same entry in mBeans
            // later.
            itemViewHolder.setPosition(i);
            ShopSM shopSM = mBeans.get(i);
            itemViewHolder.item_name.setText(shopSM.name);
            itemViewHolder.item_price.setText("¥" + shopSM.unitprice);
            // Prices arrive as strings and are compared as floats through CommonUtil.string2float.
            // The original price is shown only when the current price is lower. For example,
            // unitprice "80" with primecost "100" shows ¥100 struck through, while equal prices
            // hide it.
            if (CommonUtil.string2float(shopSM.unitprice) < CommonUtil.string2float(shopSM.primecost)) {
                itemViewHolder.item_discountprice.setText("¥" + shopSM.primecost);
                // setFlags replaces every paint flag, so anti-aliasing has to be passed together
                // with strike-through.
                itemViewHolder.item_discountprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                itemViewHolder.item_discountprice.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.item_discountprice.setVisibility(View.GONE);
            }
            ImageLoaderFactory.displayNoRoundedImage(context, shopSM.photo, itemViewHolder.item_img);
            // The text reads as "N people have paid", with productSellCount inserted through %s.
            itemViewHolder.item_count.setText(String.format("%s人已付款", shopSM.productSellCount));
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView item_img;
        private TextView item_name;
        private TextView item_price;
        private TextView item_discountprice;
        private TextView item_count;

        public ItemViewHolder(View rootView) {
            super(rootView);
            // Giving the root the itemview id lets onClick recognise the item tap by its id. The
            // root is the only view registered for clicks.
            rootView.setId(R.id.itemview);
            rootView.setOnClickListener(this);
            item_img = (ImageView) rootView.findViewById(R.id.item_img);
            item_name = (TextView) rootView.findViewById(R.id.item_name);
            item_price = (TextView) rootView.findViewById(R.id.item_price);
            item_discountprice = (TextView) rootView.findViewById(R.id.item_discountprice);
            item_count = (TextView) rootView.findViewById(R.id.item_count);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Uses the position saved at the last bind, not the adapter position at click time.
            if (mBeans != null) {
                ShopSM shopSM = mBeans.get(position);
                Intent intent;
                switch (v.getId()) {
                    case R.id.itemview:
                        intent = new Intent(context, ProductInfo2Activity.class);
                        intent.putExtra("proId", shopSM.id);
                        context.startActivity(intent);
                        break;
                }
            }

        }
    }
}
