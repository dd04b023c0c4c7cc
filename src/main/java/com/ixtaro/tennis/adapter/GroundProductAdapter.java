/*
 * Lists GroundPayResultSM product beans, each cell showing its photo and name. Each holder records
 * the position it was last bound to, so that its own click handler can open ProductInfo2Activity
 * with that bean's id under "proId". setData replaces the list, and addData appends to the current
 * one. Both ignore null and refresh the whole list.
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
import com.ixtaro.tennis.sm.GroundPayResultSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class GroundProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GroundPayResultSM.ProducstsListBean> mBeans;

    public GroundProductAdapter(Context context, ArrayList<GroundPayResultSM.ProducstsListBean> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * Takes a raw ArrayList with no check of its element type. A null argument is ignored, so the
     * previous list stays in place.
     */
    public void setData(ArrayList mBeans) {
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list object currently held, which is the one passed to the constructor or
     * to setData, so that caller's list grows too. The held list must not be null.
     */
    public void addData(ArrayList mBeans) {
        if (mBeans != null) {
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_gproduct, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The position is stored on every bind because holders are recycled, and the click
            // handler reads it later.
            itemViewHolder.setPosition(position);
            final GroundPayResultSM.ProducstsListBean bean = mBeans.get(position);
            ImageLoaderFactory.displayNoRoundedImage(bean.photo, itemViewHolder.item_img, R.drawable.default_rectbg);
            itemViewHolder.item_name.setText(bean.name);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if mBeans is null, because the constructor does not guard against it.
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView item_img;
        private TextView item_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
            item_name = itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position recorded at the last bind to choose which product's id to open.
            if (mBeans != null) {
                Intent intent = new Intent(context, ProductInfo2Activity.class);
                intent.putExtra("proId", mBeans.get(position).id);
                context.startActivity(intent);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
