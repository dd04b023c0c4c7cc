/*
 * Presents a bottom sheet where the user picks a video tab, a duration/price row and a payment
 * row, then reports the chosen indices. show() builds the views, fills them from deviceids and
 * fildePrices, selects the defaults and attaches this object as the click listener for every
 * tappable view. Each selection is tracked by an index field, and the select* methods use that
 * field to move the selected state from the old view to the new one. onClick routes each tap
 * either to a selector or, on submit, to callBack.onItemBackClick with the three current indices.
 * show() must run before any click arrives, because the view lists are only created there.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.DialogItemListener;
import com.ixtaro.tennis.sm.FildePriceSM;
import com.ixtaro.tennis.sm.FildeVideoSM;
import com.ixtaro.tennis.utils.CommonUtil;

import java.util.ArrayList;

public class SingleSmartDialog implements View.OnClickListener {

    private DialogItemListener callBack;
    private Context ctx;
    /**
     * Only the size of this list is read: it sets how many of the three video tabs are visible.
     */
    private ArrayList<FildeVideoSM> deviceids;
    /**
     * Entry i fills duration row i. The time index reported on submit is a position in this list,
     * so a caller can read the chosen price as fildePrices.get(index).
     */
    private ArrayList<FildePriceSM> fildePrices;
    private Dialog mDialog;
    private ArrayList<LinearLayout> pay_items;
    /**
     * Starts at 1, unlike the other index fields, so the initial selectPayItems(1) takes the equal
     * branch and only marks the second payment row.
     */
    private int pay_itemsP = 1;
    private ArrayList<TextView> time_item_tps;
    /**
     * Together with the other int index fields below, this holds the position of the currently
     * selected view in its list. Each starts at 0, matching the first-row defaults chosen in
     * show().
     */
    private int time_item_tpsP;
    private ArrayList<TextView> time_item_tvs;
    private int time_item_tvsP;
    private ArrayList<LinearLayout> time_items;
    private int time_itemsP;
    private String type = "zhibo";
    private TextView pay_money;
    /**
     * The single %s is replaced by a price string, and the result goes through Html.fromHtml so
     * the amount appears inside a colored font tag.
     */
    private String ss = "共计：<font color=\"#e93525\">%s</font>元";
    private ArrayList<TextView> video_indexs;
    private int video_indexsP;

    public SingleSmartDialog(Context context, String type, ArrayList<FildeVideoSM> deviceids,
                             ArrayList<FildePriceSM> fildePrices) {
        this.ctx = context;
        this.type = type;
        this.deviceids = deviceids;
        this.fildePrices = fildePrices;
    }

    /**
     * Builds the dialog from scratch on each call and stores the callback. Every other method
     * relies on the view lists created here.
     */
    public void show(DialogItemListener callBack) {
        this.callBack = callBack;
        this.mDialog = new Dialog(this.ctx, R.style.active_limit_dialog);
        // Touching outside does not close the dialog, but the back key does because it is
        // cancelable. That path dismisses without calling onItemBackClick.
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.setCancelable(true);
        this.mDialog.setContentView(R.layout.ui_select_zhiboservice);
        TextView sumbitTV = (TextView) mDialog.findViewById(R.id.sumbitTV);
        ImageView cancleIV = (ImageView) mDialog.findViewById(R.id.cancleIV);
        TextView video_index1 = (TextView) mDialog.findViewById(R.id.video_index1);
        TextView video_index2 = (TextView) mDialog.findViewById(R.id.video_index2);
        TextView video_index3 = (TextView) mDialog.findViewById(R.id.video_index3);
        pay_money = (TextView) mDialog.findViewById(R.id.pay_money);
        video_indexs = new ArrayList<TextView>();
        video_indexs.add(video_index1);
        video_indexs.add(video_index2);
        video_indexs.add(video_index3);

        // For example, with two devices the first two tabs are visible and the third is GONE. With
        // an empty list all three are hidden, yet selectVideoIndex(0) below still marks the first
        // tab.
        for (int i = 0; i < video_indexs.size(); i++) {
            video_indexs.get(i).setVisibility(i < deviceids.size() ? View.VISIBLE : View.GONE);
        }

        LinearLayout time_item1 = (LinearLayout) mDialog.findViewById(R.id.time_item1);
        LinearLayout time_item2 = (LinearLayout) mDialog.findViewById(R.id.time_item2);
        LinearLayout time_item3 = (LinearLayout) mDialog.findViewById(R.id.time_item3);
        LinearLayout time_item4 = (LinearLayout) mDialog.findViewById(R.id.time_item4);
        LinearLayout time_item5 = (LinearLayout) mDialog.findViewById(R.id.time_item5);
        LinearLayout time_item6 = (LinearLayout) mDialog.findViewById(R.id.time_item6);
        time_items = new ArrayList<LinearLayout>();
        time_items.add(time_item1);
        time_items.add(time_item2);
        time_items.add(time_item3);
        time_items.add(time_item4);
        time_items.add(time_item5);
        time_items.add(time_item6);

        TextView time_item1_tv = (TextView) mDialog.findViewById(R.id.time_item1_tv);
        TextView time_item2_tv = (TextView) mDialog.findViewById(R.id.time_item2_tv);
        TextView time_item3_tv = (TextView) mDialog.findViewById(R.id.time_item3_tv);
        TextView time_item4_tv = (TextView) mDialog.findViewById(R.id.time_item4_tv);
        TextView time_item5_tv = (TextView) mDialog.findViewById(R.id.time_item5_tv);
        TextView time_item6_tv = (TextView) mDialog.findViewById(R.id.time_item6_tv);
        time_item_tvs = new ArrayList<TextView>();
        time_item_tvs.add(time_item1_tv);
        time_item_tvs.add(time_item2_tv);
        time_item_tvs.add(time_item3_tv);
        time_item_tvs.add(time_item4_tv);
        time_item_tvs.add(time_item5_tv);
        time_item_tvs.add(time_item6_tv);

        TextView time_item1_tp = (TextView) mDialog.findViewById(R.id.time_item1_tp);
        TextView time_item2_tp = (TextView) mDialog.findViewById(R.id.time_item2_tp);
        TextView time_item3_tp = (TextView) mDialog.findViewById(R.id.time_item3_tp);
        TextView time_item4_tp = (TextView) mDialog.findViewById(R.id.time_item4_tp);
        TextView time_item5_tp = (TextView) mDialog.findViewById(R.id.time_item5_tp);
        TextView time_item6_tp = (TextView) mDialog.findViewById(R.id.time_item6_tp);
        time_item_tps = new ArrayList<TextView>();
        time_item_tps.add(time_item1_tp);
        time_item_tps.add(time_item2_tp);
        time_item_tps.add(time_item3_tp);
        time_item_tps.add(time_item4_tp);
        time_item_tps.add(time_item5_tp);
        time_item_tps.add(time_item6_tp);

        // Rows past the price count are hidden and skipped, so fildePrices.get(i) is never out of
        // range. With four prices, rows 5 and 6 are GONE and cannot be tapped.
        for (int i = 0; i < time_items.size(); i++) {
            time_items.get(i).setVisibility(i < fildePrices.size() ? View.VISIBLE : View.GONE);
            if (i >= fildePrices.size()) {
                continue;
            }
            time_item_tvs.get(i).setText(fildePrices.get(i).minutes + "分钟");
            // The price shows with a currency sign only when CommonUtil.string2float gives a value
            // above zero; otherwise the row shows the free label.
            if (CommonUtil.string2float(fildePrices.get(i).currtPrice) > 0) {
                time_item_tps.get(i).setText("¥" + fildePrices.get(i).currtPrice);
            } else {
                time_item_tps.get(i).setText("免费");
            }
        }
        // The starting total matches row 0, which is the row selected below. With no prices,
        // pay_money keeps its layout text.
        if (fildePrices.size() > 0) {
            pay_money.setText(Html.fromHtml(String.format(ss, fildePrices.get(0).currtPrice)));
        }

        LinearLayout pay_item1 = (LinearLayout) mDialog.findViewById(R.id.pay_item1);
        LinearLayout pay_item2 = (LinearLayout) mDialog.findViewById(R.id.pay_item2);
        LinearLayout pay_item3 = (LinearLayout) mDialog.findViewById(R.id.pay_item3);
        pay_items = new ArrayList<LinearLayout>();
        pay_items.add(pay_item1);
        pay_items.add(pay_item2);
        pay_items.add(pay_item3);
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        TextView tv_intruduce = (TextView) mDialog.findViewById(R.id.tv_intruduce);
        // Only the exact string "zhibo" picks the first title and intro pair. Any other value,
        // null included, picks the second pair.
        if ("zhibo".equals(type)) {
            tv_title.setText(ctx.getString(R.string.zhibo_str));
            tv_intruduce.setText(ctx.getString(R.string.zhibo_str22));
        } else {
            tv_title.setText(ctx.getString(R.string.zhibo_strl));
            tv_intruduce.setText(ctx.getString(R.string.zhibo_str22l));
        }

        // selectTimeItem(0) already marks the duration and price labels, so the next two calls
        // take the equal branch and simply mark index 0 again.
        selectVideoIndex(0);
        selectTimeItem(0);
        selectTimeItemTV(0);
        selectTimeItemTP(0);
        selectPayItems(1);

        cancleIV.setOnClickListener(this);
        sumbitTV.setOnClickListener(this);
        video_index1.setOnClickListener(this);
        video_index2.setOnClickListener(this);
        video_index3.setOnClickListener(this);
        time_item1.setOnClickListener(this);
        time_item2.setOnClickListener(this);
        time_item3.setOnClickListener(this);
        time_item4.setOnClickListener(this);
        time_item5.setOnClickListener(this);
        time_item6.setOnClickListener(this);
        pay_item1.setOnClickListener(this);
        pay_item2.setOnClickListener(this);
        pay_item3.setOnClickListener(this);
        // Window settings follow show(): bottom gravity, zero decor padding and MATCH_PARENT width
        // make the sheet span the screen edge to edge at the bottom.
        mDialog.show();
        Window window = this.mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 去掉Dialog的间距（左右）
        View v = mDialog.getWindow().getDecorView();
        v.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    // 选择不同的视频
    private void selectVideoIndex(int p) {
        // When p equals the stored index, deselecting the old view would unmark p itself, so that
        // case only marks p. Otherwise the new view is marked first and then the old one is
        // cleared.
        if (p == this.video_indexsP) {
            this.video_indexs.get(p).setSelected(true);
        } else {
            this.video_indexs.get(p).setSelected(true);
            this.video_indexs.get(this.video_indexsP).setSelected(false);
        }
        this.video_indexsP = p;
    }

    // 时长文字的选中状态
    private void selectTimeItemTV(int p) {
        // Same two-branch pattern, applied to the duration labels.
        if (p == this.time_item_tvsP) {
            this.time_item_tvs.get(p).setSelected(true);
        } else {
            this.time_item_tvs.get(p).setSelected(true);
            this.time_item_tvs.get(this.time_item_tvsP).setSelected(false);
        }
        this.time_item_tvsP = p;
    }

    // 价格文字的选中状态
    private void selectTimeItemTP(int p) {
        // Same pattern, applied to the price labels.
        if (p == this.time_item_tpsP) {
            this.time_item_tps.get(p).setSelected(true);
        } else {
            this.time_item_tps.get(p).setSelected(true);
            this.time_item_tps.get(this.time_item_tpsP).setSelected(false);
        }
        this.time_item_tpsP = p;
    }

    // 选择不同的时间
    private void selectTimeItem(int p) {
        // Example: with time_itemsP = 0, tapping the third row calls selectTimeItem(2). Row 2 is
        // marked, row 0 is cleared and the index becomes 2, then the price and duration labels of
        // row 2 follow.
        if (p == this.time_itemsP) {
            this.time_items.get(p).setSelected(true);
        } else {
            this.time_items.get(p).setSelected(true);
            this.time_items.get(this.time_itemsP).setSelected(false);
        }
        this.time_itemsP = p;
        // Keeps the label indices in step with the row index, so all three always point at the
        // same duration.
        selectTimeItemTP(p);
        selectTimeItemTV(p);
    }

    // 支付方式
    private void selectPayItems(int p) {
        // p is 0 to 2, matching the three payment rows.
        if (p == this.pay_itemsP) {
            this.pay_items.get(p).setSelected(true);
        } else {
            this.pay_items.get(p).setSelected(true);
            this.pay_items.get(this.pay_itemsP).setSelected(false);
        }
        this.pay_itemsP = p;
    }

    /**
     * Every tap is first reported through onItemClick, including submit and cancel, and then
     * dispatched by view id. Each case returns, so only one action runs per tap.
     */
    public void onClick(View v) {

        if (callBack != null) {
            callBack.onItemClick(v);
        }

        switch (v.getId()) {
            default:
                break;
            case R.id.sumbitTV:
                if (callBack != null) {
                    // Reports the video tab, the duration row (a position in fildePrices) and the
                    // payment row (0 to 2). The dialog closes even when no callback is set.
                    callBack.onItemBackClick(this.video_indexsP,
                            this.time_itemsP, this.pay_itemsP);
                }
                mDialog.dismiss();
                return;
            // Closes without calling onItemBackClick, so the caller only learns of the tap through
            // onItemClick.
            case R.id.cancleIV:
                mDialog.dismiss();
                return;
            case R.id.video_index1:
                selectVideoIndex(0);
                return;
            case R.id.video_index2:
                selectVideoIndex(1);
                return;
            case R.id.video_index3:
                selectVideoIndex(2);
                return;
            // Each duration case selects its row and then refreshes the total from the matching
            // fildePrices entry. The size guard skips the update when that entry does not exist.
            case R.id.time_item1:
                selectTimeItem(0);
                if (fildePrices.size() > 0) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(0).currtPrice)));
                }
                return;
            case R.id.time_item2:
                selectTimeItem(1);
                if (fildePrices.size() > 1) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(1).currtPrice)));
                }
                return;
            case R.id.time_item3:
                selectTimeItem(2);
                if (fildePrices.size() > 2) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(2).currtPrice)));
                }
                return;
            case R.id.time_item4:
                selectTimeItem(3);
                if (fildePrices.size() > 3) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(3).currtPrice)));
                }
                return;
            case R.id.time_item5:
                selectTimeItem(4);
                if (fildePrices.size() > 4) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(4).currtPrice)));
                }
                return;
            case R.id.time_item6:
                selectTimeItem(5);
                if (fildePrices.size() > 5) {
                    pay_money.setText(Html.fromHtml(String.format(ss,
                            fildePrices.get(5).currtPrice)));
                }
                return;
            case R.id.pay_item1:
                selectPayItems(0);
                return;
            case R.id.pay_item2:
                selectPayItems(1);
                return;
            case R.id.pay_item3:
                selectPayItems(2);
                return;
        }

    }

}
