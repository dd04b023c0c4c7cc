/*
 * Renders one row of the money record list from a MoneyRecodeSM, where the type field picks
 * recharge (0) or withdrawal (1). The constructor inflates the row layout into this frame and
 * caches its child views. bind must run before any tap, since onClick passes the bound model and
 * the same type to UI.showMoneyRecodeDetailDialog.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.sm.MoneyRecodeSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

/**
 * 充值记录列表视图类
 *
 */
public class CzRecodeItemView extends FrameLayout implements View.OnClickListener {
    private MoneyRecodeSM model;
    private RelativeLayout czItemLayout;
    private TextView czTypeTV;
    private TextView czMoneyTV;
    private TextView czStateTV;
    private TextView czTimeTV;
    private ImageView mIvIcon;

    private Context mContext;
    /**
     * Fixed at construction. It picks the icon source in bind and the dialog title in onClick,
     * where only 1 switches to the withdrawal title.
     */
    private int type;//0:充值 1:提现

    public CzRecodeItemView(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root makes the row layout a child of the frame, so the findViewById
        // lookups in init find their views; init must run after this call.
        inflater.inflate(R.layout.ui_item_recode_cz, this);
        init();
    }

    private void init() {
        czTypeTV = (TextView) findViewById(R.id.czTypeTV);
        czTimeTV = (TextView) findViewById(R.id.czTimeTV);
        czMoneyTV = (TextView) findViewById(R.id.czMoneyTV);
        czStateTV = (TextView) findViewById(R.id.czStateTV);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        czItemLayout = (RelativeLayout) findViewById(R.id.czItemLayout);

        czItemLayout.setOnClickListener(this);

    }

    /**
     * Expects a MoneyRecodeSM whose remark and status are non-null, because equals is called on
     * both. The amount is formatted through R.string.money with model.money as its argument.
     */
    public void bind(Object m) {
        model = (MoneyRecodeSM) m;
        czTypeTV.setText(model.remark);
        czTimeTV.setText("时间：" + model.date);
        czMoneyTV.setText(mContext.getResources().getString(R.string.money, model.money));

        // For type 0 the icon follows the remark: exactly "支付宝充值" selects billing_details_zhifu
        // and any other remark selects billing_details_weixin. Any other type loads the current
        // user's head image as a circle.
        if (type == 0) {
            if (model.remark.equals("支付宝充值")) {
                mIvIcon.setImageResource(R.drawable.billing_details_zhifu);
            } else {
                mIvIcon.setImageResource(R.drawable.billing_details_weixin);
            }
        } else {
            ImageLoaderFactory.displayCircleImage(mContext, MyApplication.getInstance().getUserBean().mHeadUrl, mIvIcon);
        }

        // Status "0" and "1" each get their own text and colour; every other value, including an
        // empty string, falls into the last branch.
        if (model.status.equals("0")) {
            czStateTV.setText("处理中");
            czStateTV.setTextColor(getResources().getColor(R.color.blue));
        } else if (model.status.equals("1")) {
            czStateTV.setText("充值成功");
            czStateTV.setTextColor(getResources().getColor(R.color.text_gray_find));
        } else {
            czStateTV.setText("充值失败");
            czStateTV.setTextColor(getResources().getColor(R.color.red));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.czItemLayout:
                String title = "充值记录";
                if (type == 1) {
                    title = "提现记录";
                }
                UI.showMoneyRecodeDetailDialog(getContext(), title, model, type);
                break;
        }
    }

}
