/*
 * Renders a list of OrderSM orders as cards and routes taps on them. onBindViewHolder first hides
 * all five action buttons. It then chooses the status text, colour and at most one visible button
 * from the string codes status, orderType, deliveryStatus and isComment, and fills image, name,
 * info line and type label by orderType. Finally it hides every button again when parentid parses
 * above zero. Card taps open a detail activity chosen by orderType, title taps open a screen keyed
 * by orderParentId, and the five button taps are passed to the OnOrderItemClickListener as action
 * indexes 0 to 4. Each holder's position, set on every bind, ties its clicks to an entry in
 * mBeans.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.OrderDetailActiveActivity;
import com.ixtaro.tennis.activity.OrderDetailCourseActivity;
import com.ixtaro.tennis.activity.OrderDetailGroundActivity;
import com.ixtaro.tennis.activity.OrderDetailProduct2Activity;
import com.ixtaro.tennis.activity.OrderDetailTrainerActivity;
import com.ixtaro.tennis.activity.OrderDetailZhiBoActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.activity.small.ShopActivity2;
import com.ixtaro.tennis.listener.OnOrderItemClickListener;
import com.ixtaro.tennis.sm.OrderSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<OrderSM> mBeans;

    /**
     * Receives the five button taps with an action index; when it is null those taps do nothing.
     * The constructor takes it as a raw type, so it is assigned here without a generic check.
     */
    private OnOrderItemClickListener<OrderSM> onItemClickListener;

    public OrderAdapter(Context context, ArrayList<OrderSM> mBeans, OnOrderItemClickListener onItemClickListener) {
        this.context = context;
        this.mBeans = mBeans;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored; otherwise the given list itself becomes the backing list and all
     * cards are redrawn.
     */
    public void setData(ArrayList<OrderSM> list) {
        if (list != null) {
            mBeans = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the current backing list in place and redraws all cards; null is ignored.
     */
    public void addData(ArrayList<OrderSM> list) {
        if (list != null) {
            mBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_item_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // The holder's position is refreshed on each bind so that a recycled holder's clicks
            // read the entry now shown, not the one it showed before.
            itemViewHolder.setPosition(i);
            OrderSM orderSM = mBeans.get(i);
            // The parent name is followed by a fixed marker character.
            itemViewHolder.orderTitle.setText(orderSM.orderParentName + "\u25b6");
            // All buttons are reset to hidden because holders are reused. Each branch below only
            // turns on the button it needs, so without this reset a button from an earlier card
            // would stay visible.
            itemViewHolder.orderBt.setVisibility(View.GONE);
            itemViewHolder.orderBt2.setVisibility(View.GONE);
            itemViewHolder.orderBt3.setVisibility(View.GONE);
            itemViewHolder.orderBt4.setVisibility(View.GONE);
            itemViewHolder.orderBt5.setVisibility(View.GONE);
            // Status "0" is the only case that shows orderBt, with red status text.
            if ("0".equals(orderSM.status)) {
                itemViewHolder.orderStatus.setText("\u5f85\u652f\u4ed8");
                itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_red));
                itemViewHolder.orderBt.setVisibility(View.VISIBLE);
            } else if ("1".equals(orderSM.status)) {
                // Types "9", "2", "3" and "4" share one status text in green and show orderBt2.
                if ("9".equals(orderSM.orderType)) {
                    itemViewHolder.orderBt2.setVisibility(View.VISIBLE);
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e\u672a\u6d88\u8d39");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                } else if ("2".equals(orderSM.orderType)) {
                    itemViewHolder.orderBt2.setVisibility(View.VISIBLE);
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e\u672a\u6d88\u8d39");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                } else if ("3".equals(orderSM.orderType)) {
                    itemViewHolder.orderBt2.setVisibility(View.VISIBLE);
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e\u672a\u6d88\u8d39");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                } else if ("4".equals(orderSM.orderType)) {
                    itemViewHolder.orderBt2.setVisibility(View.VISIBLE);
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e\u672a\u6d88\u8d39");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                } else if ("1".equals(orderSM.orderType)) {
                    // For type "1" orderBt5 appears only when deliveryStatus is "0"; either way
                    // the text is green.
                    if ("0".equals(orderSM.deliveryStatus)) {
                        itemViewHolder.orderBt5.setVisibility(View.VISIBLE);
                    }
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                } else {
                    itemViewHolder.orderStatus.setText("\u5df2\u4ed8\u6b3e");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
                }
            } else if ("2".equals(orderSM.status)) {
                // A gray default text is set first; the type branches below overwrite it where
                // isComment matters.
                itemViewHolder.orderStatus.setText("\u5df2\u5b8c\u6210");
                itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
                // Type "9": when isComment is "1" the text is gray and orderBt4 shows, otherwise
                // the text is orange and orderBt3 shows.
                if ("9".equals(orderSM.orderType)) {
                    if ("1".equals(orderSM.isComment)) {
                        itemViewHolder.orderStatus.setText("\u5df2\u8bc4\u4ef7");
                        itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
                        itemViewHolder.orderBt4.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.orderStatus.setText("\u5f85\u8bc4\u4ef7");
                        itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_orange));
                        itemViewHolder.orderBt3.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(orderSM.orderType)) {
                    // Type "2" follows the same text rules as type "9" but shows no button once
                    // commented.
                    if ("1".equals(orderSM.isComment)) {
                        itemViewHolder.orderStatus.setText("\u5df2\u8bc4\u4ef7");
                        itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
                    } else {
                        itemViewHolder.orderStatus.setText("\u5f85\u8bc4\u4ef7");
                        itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_orange));
                        itemViewHolder.orderBt3.setVisibility(View.VISIBLE);
                    }
                } else {
                    itemViewHolder.orderStatus.setText("\u5df2\u5b8c\u6210");
                    itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
                    // Among the remaining types only "1" checks isComment, with the same outcome
                    // as type "2"; other types keep the gray default.
                    if ("1".equals(orderSM.orderType)) {
                        if ("1".equals(orderSM.isComment)) {
                            itemViewHolder.orderStatus.setText("\u5df2\u8bc4\u4ef7");
                            itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
                        } else {
                            itemViewHolder.orderStatus.setText("\u5f85\u8bc4\u4ef7");
                            itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_orange));
                            itemViewHolder.orderBt3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if ("3".equals(orderSM.status)) {
                // Status "3" is gray and status "4" is green; neither shows a button.
                itemViewHolder.orderStatus.setText("\u5df2\u53d6\u6d88");
                itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.tv_gray2));
            } else if ("4".equals(orderSM.status)) {
                itemViewHolder.orderStatus.setText("\u5904\u7406\u4e2d");
                itemViewHolder.orderStatus.setTextColor(ContextCompat.getColor(context,R.color.text_green_line));
            }
            // Type "8" always shows a fixed drawable in place of orderPhoto.
            if ("8".equals(orderSM.orderType)) {
                ImageLoaderFactory.displayImage(context, "drawable://2130903106", itemViewHolder.orderImg);
            } else {
                ImageLoaderFactory.displayImage(context, orderSM.orderPhoto, itemViewHolder.orderImg);
            }
            // Each type fills name, info and type label. The info line joins orderQuantity and
            // orderExpense with fixed text; for example type "1" with quantity 3 and expense 90
            // starts with "x3" and has "90" before the currency text. Types "2" and "9" use an
            // hourly unit and type "8" a minute unit. Any type not listed here leaves these three
            // views unchanged.
            if ("1".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText(orderSM.orderContentName);
                itemViewHolder.orderInfo.setText("x" + orderSM.orderQuantity + "\uff5c\u603b\u4ef7\uff1a" + orderSM.orderExpense + "\u5143");
                itemViewHolder.orderType.setText("\u5546\u54c1");
            } else if ("2".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText("\u9884\u5b9a\u65f6\u95f4\uff1a" + orderSM.orderContentName);
                itemViewHolder.orderInfo.setText(orderSM.orderQuantity + "\u5c0f\u65f6\uff5c\u603b\u4ef7\uff1a" + orderSM.orderExpense + "\u5143");
                itemViewHolder.orderType.setText("\u6559\u7ec3");
            } else if ("3".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText(orderSM.orderContentName);
                itemViewHolder.orderInfo.setText("\u603b\u4ef7\uff1a"+orderSM.orderExpense+"\u5143");
                itemViewHolder.orderType.setText("\u6d3b\u52a8");
            } else if ("4".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText(orderSM.orderContentName);
                itemViewHolder.orderInfo.setText("\u603b\u4ef7\uff1a"+orderSM.orderExpense+"\u5143");
                itemViewHolder.orderType.setText("\u8bfe\u7a0b");
            } else if ("5".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText(orderSM.orderContentName);
                itemViewHolder.orderInfo.setText("\u603b\u4ef7\uff1a"+orderSM.orderExpense+"\u5143");
                itemViewHolder.orderType.setText("\u6bd4\u8d5b");
            } else if ("8".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText(orderSM.orderContentName);
                itemViewHolder.orderInfo.setText(orderSM.orderQuantity + "\u5206\u949f\uff5c\u603b\u4ef7\uff1a" + orderSM.orderExpense + "\u5143");
                itemViewHolder.orderType.setText("\u89c6\u9891\u670d\u52a1");
            } else if ("9".equals(orderSM.orderType)) {
                itemViewHolder.orderName.setText("\u9884\u5b9a\u65f6\u95f4\uff1a" + orderSM.orderContentName);
                itemViewHolder.orderInfo.setText(orderSM.orderQuantity + "\u5c0f\u65f6\uff5c\u603b\u4ef7\uff1a" + orderSM.orderExpense + "\u5143");
                itemViewHolder.orderType.setText("\u573a\u5730");
            }
            // orders with a parent get no action buttons
            if (CommonUtil.string2int(orderSM.parentid) > 0) {
                itemViewHolder.orderBt.setVisibility(View.GONE);
                itemViewHolder.orderBt2.setVisibility(View.GONE);
                itemViewHolder.orderBt3.setVisibility(View.GONE);
                itemViewHolder.orderBt4.setVisibility(View.GONE);
                itemViewHolder.orderBt5.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * This is the adapter position at the last bind, read by onClick to look up the order.
         */
        private int position;
        private TextView orderTitle;
        private TextView orderStatus;
        private ImageView orderImg;
        private TextView orderName;
        private TextView orderInfo;
        private TextView orderType;
        private TextView orderBt;
        private TextView orderBt2;
        private TextView orderBt3;
        private TextView orderBt4;
        private TextView orderBt5;

        public ItemViewHolder(View rootView) {
            super(rootView);
            // The root view gets R.id.itemview so that the switch in onClick can tell a card tap
            // from a title or button tap. One listener, this holder, serves all seven views.
            rootView.setId(R.id.itemview);
            rootView.setOnClickListener(this);
            orderTitle = (TextView) rootView.findViewById(R.id.orderTitle);
            orderStatus = (TextView) rootView.findViewById(R.id.orderStatus);
            orderImg = (ImageView) rootView.findViewById(R.id.orderImg);
            orderName = (TextView) rootView.findViewById(R.id.orderName);
            orderInfo = (TextView) rootView.findViewById(R.id.orderInfo);
            orderType = (TextView) rootView.findViewById(R.id.orderType);
            orderBt = (TextView) rootView.findViewById(R.id.orderBt);
            orderBt2 = (TextView) rootView.findViewById(R.id.orderBt2);
            orderBt3 = (TextView) rootView.findViewById(R.id.orderBt3);
            orderBt4 = (TextView) rootView.findViewById(R.id.orderBt4);
            orderBt5 = (TextView) rootView.findViewById(R.id.orderBt5);
            orderTitle.setOnClickListener(this);
            orderBt.setOnClickListener(this);
            orderBt2.setOnClickListener(this);
            orderBt3.setOnClickListener(this);
            orderBt4.setOnClickListener(this);
            orderBt5.setOnClickListener(this);
        }

        public void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // The order is read from mBeans at click time, using the position stored at the last
            // bind.
            if (null == mBeans) return;
            OrderSM orderSM = mBeans.get(position);
            switch (v.getId()) {
                // A card tap opens the detail activity for the order type with orderId. Types "2",
                // "3", "4" and "9" also pass orderUID, while type "5" and unlisted types do
                // nothing.
                case R.id.itemview:
                    if ("1".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailProduct2Activity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        context.startActivity(infoIntent);
                    } else if ("2".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailTrainerActivity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        infoIntent.putExtra("orderUID", orderSM.orderUId);
                        context.startActivity(infoIntent);
                    } else if ("3".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailActiveActivity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        infoIntent.putExtra("orderUID", orderSM.orderUId);
                        context.startActivity(infoIntent);
                    } else if ("4".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailCourseActivity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        infoIntent.putExtra("orderUID", orderSM.orderUId);
                        context.startActivity(infoIntent);
                    } else if ("5".equals(orderSM.orderType)) {
                    } else if ("8".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailZhiBoActivity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        context.startActivity(infoIntent);
                    } else if ("9".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, OrderDetailGroundActivity.class);
                        infoIntent.putExtra("orderId", orderSM.orderId);
                        infoIntent.putExtra("orderUID", orderSM.orderUId);
                        context.startActivity(infoIntent);
                    }
                    break;
                // A title tap opens a screen keyed by orderParentId, except type "1", which opens
                // ShopActivity2 with no extras, and type "5", which does nothing.
                case R.id.orderTitle:
                    if ("1".equals(orderSM.orderType)) {
                        Intent infoIntent = new Intent(context, ShopActivity2.class);
                        context.startActivity(infoIntent);
                    } else if ("2".equals(orderSM.orderType)) {
                        Intent intent = new Intent(context, OtherInfoActivity.class);
                        intent.putExtra("username", orderSM.orderParentId);
                        context.startActivity(intent);
                    } else if ("3".equals(orderSM.orderType)) {
                        // Types "3" and "4" build the same Bundle under "activeDetail", differing
                        // only in aType 0 or 1. It includes the current user's login_name read
                        // from MyApplication.
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", orderSM.orderParentId);
                        bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                        bundle.putInt("aType", 0);
                        bundle.putString("clubtype", orderSM.sourceType);
                        bundle.putInt("active_detail_different", 0);
                        Intent intent2 = new Intent(context, ActiveDetail_MyActivity.class);
                        intent2.putExtra("activeDetail", bundle);
                        context.startActivity(intent2);
                    } else if ("4".equals(orderSM.orderType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", orderSM.orderParentId);
                        bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
                        bundle.putInt("aType", 1);
                        bundle.putString("clubtype", orderSM.sourceType);
                        bundle.putInt("active_detail_different", 0);
                        Intent intent2 = new Intent(context, ActiveDetail_MyActivity.class);
                        intent2.putExtra("activeDetail", bundle);
                        context.startActivity(intent2);
                    } else if ("5".equals(orderSM.orderType)) {
                    } else if ("8".equals(orderSM.orderType)) {
                        // Types "8" and "9" both open GroundDetailActivity2 with orderParentId as
                        // gID.
                        Intent intent = new Intent(context, GroundDetailActivity2.class);
                        intent.putExtra("gID",orderSM.orderParentId);
                        context.startActivity(intent);
                    } else if ("9".equals(orderSM.orderType)) {
                        Intent intent = new Intent(context, GroundDetailActivity2.class);
                        intent.putExtra("gID",orderSM.orderParentId);
                        context.startActivity(intent);
                    }
                    break;
                // Buttons map in order to action indexes 0 to 4 (orderBt to orderBt5), passed with
                // the position and order. The listener decides what each index does.
                case R.id.orderBt:
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(0,position,orderSM);
                    }
                    break;
                case R.id.orderBt2:
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(1,position,orderSM);
                    }
                    break;
                case R.id.orderBt3:
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(2,position,orderSM);
                    }
                    break;
                case R.id.orderBt4:
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(3,position,orderSM);
                    }
                    break;
                case R.id.orderBt5:
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(4,position,orderSM);
                    }
                    break;
            }
        }
    }
}
