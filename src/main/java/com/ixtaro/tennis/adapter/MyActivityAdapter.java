/*
 * Shows the user's activities in a RecyclerView, one item_active row per MyActiveSM, and opens
 * ActiveDetail_MyActivity for the tapped row. setData swaps the backing list, addData appends to
 * it, and getData hands back the same list the adapter reads, so edits to it change the rows.
 * Binding fills the image, title, organiser label, time, place and price. A click reads the item
 * at the holder's current adapter position rather than at a stored one.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.sm.MyActiveSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Locale;

public class MyActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with callers through getData; it must be non-null, since getItemCount reads its size.
     */
    private ArrayList<MyActiveSM> mBeans;

    public MyActivityAdapter(Context context, ArrayList<MyActiveSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<MyActiveSM> mBeans) {
        // A null argument is ignored, leaving the current rows in place.
        if (mBeans == null)
            return;
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public ArrayList<MyActiveSM> getData() {
        return mBeans;
    }

    public void addData(ArrayList<MyActiveSM> mBeans) {
        if (mBeans == null)
            return;
        // Adds in place to the current list, then redraws all rows.
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_active, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            MyActiveSM model = mBeans.get(position);

            ImageLoaderFactory.displayNoRoundedImage(model.photo, itemViewHolder.headImgIV, R.drawable.default_longbg);
            itemViewHolder.active_type_tv.setText(model.activityName);
            // sourceType "1" marks an organisation-created activity: the name gets the 主办方 prefix
            // and the organization icon on its right. Any other value gets the 发起人 prefix and no
            // icon.
            if (model.sourceType.equals("1")) {
                itemViewHolder.userNameTV.setText("[主办方]" + model.createUserName);
                Drawable drawable = context.getResources().getDrawable(R.drawable.organization);
                // setCompoundDrawables does not size the drawable itself, so the bounds are set to
                // its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemViewHolder.userNameTV.setCompoundDrawables(null, null, drawable, null);
            } else {
                itemViewHolder.userNameTV.setText("[发起人]" + model.createUserName);
                // Cleared explicitly because a recycled holder may still carry the icon from an
                // organisation row.
                itemViewHolder.userNameTV.setCompoundDrawables(null, null, null, null);
            }
            // This label is hidden for every row in this list.
            itemViewHolder.hasFiledIV.setVisibility(View.GONE);
            itemViewHolder.timeTV.setText(model.time);
            // City and county are joined with no separator, and the address line is hidden when
            // the joined text is empty.
            String address = model.city + model.county;
            itemViewHolder.addressTV.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            itemViewHolder.addressTV.setText(address);
            // expense is parsed through CommonUtil.string2float. Zero or a negative value shows
            // 免费; otherwise the price is shown per person with two decimals, so "35" gives
            // ¥35.00/人.
            float money = CommonUtil.string2float(model.expense);
            if (money <= 0) {
                itemViewHolder.tjActivePriceTV.setText("免费");
            } else {
                itemViewHolder.tjActivePriceTV.setText(String.format(Locale.CHINA, "¥%.2f/人", money));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headImgIV;//活动图片
        public TextView hasFiledIV;
        public TextView active_type_tv;//标题名称
        public TextView userNameTV;// 用户名
        public TextView tjActivePriceTV;//价格
        public TextView timeTV;//时间
        public TextView addressTV;//地址

        public ItemViewHolder(View rootView) {
            super(rootView);
            // Gives the row root a known id so that onClick's switch can recognise a tap on the
            // whole row.
            rootView.setId(R.id.itemview);
            rootView.setOnClickListener(this);
            headImgIV = (ImageView) rootView.findViewById(R.id.headImgIV);
            hasFiledIV = (TextView) rootView.findViewById(R.id.hasFiledIV);
            active_type_tv = (TextView) rootView.findViewById(R.id.active_type_tv);
            userNameTV = (TextView) rootView.findViewById(R.id.userNameTV);
            tjActivePriceTV = (TextView) rootView.findViewById(R.id.tjActivePriceTV);
            timeTV = (TextView) rootView.findViewById(R.id.timeTV);
            addressTV = (TextView) rootView.findViewById(R.id.addressTV);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data is
            // changing, and such taps are dropped.
            if (mBeans == null || getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            MyActiveSM bean = mBeans.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.itemview:
                    // The detail screen reads everything from one Bundle stored under the extra
                    // "activeDetail", including the activity id and the source type under the key
                    // clubtype.
                    Bundle bundle = new Bundle();
                    bundle.putString("activityId", bean.activityId);
                    bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);//传递用户的登录名
                    bundle.putInt("aType", 0);//类型，0表示个人活动/1表示培训
                    bundle.putString("clubtype", bean.sourceType);
                    bundle.putInt("active_detail_different", 0);
                    Intent intent = new Intent(context, ActiveDetail_MyActivity.class);
                    intent.putExtra("activeDetail", bundle);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
