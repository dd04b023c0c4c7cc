/*
 * Shows bill records in a RecyclerView, grouped under date headers. Each BillSM yields a group key
 * from getTimeHead. A row shows the header block only when it is the first row with its key. It
 * shows its divider only when the next row carries the same key. Groups are found by scanning from
 * the start of the list, which assumes rows sharing a key sit next to each other. setData replaces
 * the list, addData appends to it, and both redraw everything.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.BillSM;
import com.ixtaro.tennis.utils.DateUtil;

import java.util.ArrayList;

public class BillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<BillSM> mBeans;

    public BillsAdapter(Context context, ArrayList<BillSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * A null list is ignored and the current one kept.
     */
    public void setData(ArrayList<BillSM> mBeans) {
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    public ArrayList<BillSM> getData() {
        return mBeans;
    }

    /**
     * Appends into the held list, which is the caller's own list when it came from the constructor
     * or from setData.
     */
    public void addData(ArrayList<BillSM> mBeans) {
        if (mBeans != null) {
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.ui_item_bill, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.setPosition(position);
            BillSM item = mBeans.get(position);
            itemViewHolder.item_datell.setVisibility(isFirstIndex(position) ? View.VISIBLE : View.GONE);
            itemViewHolder.item_date.setText(item.getTimeHead());
            // The last row has no next row to compare against, so its divider is hidden. For keys
            // A, A, B: row 0 shows a divider, while row 1 hides it because row 2 starts group B.
            if(position < mBeans.size() - 1 ) {
                itemViewHolder.item_line.setVisibility(isFirstIndex(position + 1) ? View.GONE : View.VISIBLE);
            }else{
                itemViewHolder.item_line.setVisibility(View.GONE);
            }
            itemViewHolder.item_name.setText(item.recordName);
            itemViewHolder.item_money.setText(item.expense);
            itemViewHolder.item_time.setText(DateUtil.dateToStamp3(item.time));
            // Types "1" to "5" pick an icon. Any other type clears the icon.
            if ("1".equals(item.type)) {
                // An empty recordName is replaced on screen by a fixed label. The icon tests below
                // still read the empty original, which contains neither substring and so falls
                // through to the default top-up icon.
                if(item.recordName.isEmpty())
                    itemViewHolder.item_name.setText("系统充值");
                // The icon follows the payment channel named inside recordName, matched by
                // substring; the first test that matches wins.
                if(item.recordName.contains("支付宝")){
                    itemViewHolder.item_img.setImageResource(R.mipmap.billing_details_zhifu);
                } else if(item.recordName.contains("微信")){
                    itemViewHolder.item_img.setImageResource(R.mipmap.billing_details_weixin);
                }else{
                    itemViewHolder.item_img.setImageResource(R.mipmap.icon_congzhi);
                }
            } else if ("2".equals(item.type)) {
                itemViewHolder.item_img.setImageResource(R.mipmap.icon_xiaofei);
            } else if ("3".equals(item.type)) {
                itemViewHolder.item_img.setImageResource(R.mipmap.icon_packett);
            } else if ("4".equals(item.type)) {
                itemViewHolder.item_img.setImageResource(R.mipmap.icon_cedan);
            } else if ("5".equals(item.type)) {
                itemViewHolder.item_img.setImageResource(R.mipmap.icon_tixian);
            } else {
                itemViewHolder.item_img.setImageDrawable(null);
            }
        }
    }

    /**
     * A row starts a group when the first index holding its key is the row itself. Each call scans
     * from index 0, so binding n rows can take up to n squared comparisons.
     */
    private boolean isFirstIndex(int position) {
        return position == getFirstIndex(mBeans.get(position).getTimeHead());
    }

    /**
     * Returns the index of the first row whose key equals headChar. From isFirstIndex the key
     * always comes from a row in the list, so a match is found and the 0 fallback is not reached.
     */
    private int getFirstIndex(String headChar) {
        int position = 0;
        for (int i = 0; i < mBeans.size(); i++) {
            if (headChar.equals(mBeans.get(i).getTimeHead())) {
                return i;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * Caches a bill row's child views and sends taps on the whole row and on the date image to
     * onClick. position is rewritten on every bind, so it follows the row's current index.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout item_datell;
        private TextView item_date;
        private ImageView item_dateimg;
        private ImageView item_img;
        private TextView item_name;
        private TextView item_time;
        private TextView item_money;
        private TextView item_status;
        private View item_line;

        private int position;

        public ItemViewHolder(View rootView) {
            super(rootView);
            rootView.setId(R.id.itemview);
            rootView.setOnClickListener(this);
            item_datell = (LinearLayout) rootView.findViewById(R.id.item_datell);
            item_date = (TextView) rootView.findViewById(R.id.item_date);
            item_dateimg = (ImageView) rootView.findViewById(R.id.item_dateimg);
            item_img = (ImageView) rootView.findViewById(R.id.item_img);
            item_name = (TextView) rootView.findViewById(R.id.item_name);
            item_time = (TextView) rootView.findViewById(R.id.item_time);
            item_money = (TextView) rootView.findViewById(R.id.item_money);
            item_status = (TextView) rootView.findViewById(R.id.item_status);
            item_line = rootView.findViewById(R.id.item_line);
            item_dateimg.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mBeans != null)
                switch (v.getId()) {

                }
        }
    }
}
