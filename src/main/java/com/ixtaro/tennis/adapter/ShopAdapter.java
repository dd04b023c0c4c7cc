/*
 * Binds a list of ShopSM products into RecyclerView rows showing photo, name and a yuan-prefixed
 * unit price, and opens ProductInfo2Activity for the tapped product. Each bind records the row
 * index on its ItemViewHolder. The holder's click handler reads the product id from mBeans at that
 * index, so the list and the stored index must stay in step. setData swaps in a new list while
 * addData appends to the current one; both ignore null and refresh every row.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.sm.ShopSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<ShopSM> mBeans;
    public ShopAdapter(Context context, ArrayList<ShopSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * Keeps the caller's list object itself, so later addData calls append into that same list.
     */
    public void setData(ArrayList mBeans){
        if(mBeans != null){
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList mBeans){
        if(mBeans != null){
            // Appends into whichever list is held, which is the object passed to the constructor
            // or to setData; for example, 10 held plus 5 new gives 15 rows.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_shop,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // Stored so onClick can look up this row's product after the holder is reused for
            // another row.
            holder1.setPosition(position);
            ShopSM shopSM = mBeans.get(position);
            holder1.name.setText(shopSM.name);
            holder1.price.setText("¥" + shopSM.unitprice);
            ImageLoaderFactory.displayNoRoundedImage(shopSM.photo,holder1.image,R.drawable.default_rectbg);
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView item_discountprice;
        private int position;
        public ItemViewHolder(View itemView) {
            super(itemView);
            item_discountprice = (TextView) itemView.findViewById(R.id.item_discountprice);
            price = (TextView) itemView.findViewById(R.id.item_price);
            name = (TextView)itemView.findViewById(R.id.item_name);
            image = (ImageView) itemView.findViewById(R.id.item_img);
            itemView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(mBeans != null){
                Intent intent = new Intent(context, ProductInfo2Activity.class);
                // The product id travels under the "proId" extra key to the detail screen.
                intent.putExtra("proId",mBeans.get(position).id);
                context.startActivity(intent);
            }
        }
    }
}
