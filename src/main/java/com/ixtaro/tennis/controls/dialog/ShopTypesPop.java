/*
 * Popup with nine tappable items. A tap on any of them reports the tapped view's resource id to
 * the listener and then closes the popup.
 */
package com.ixtaro.tennis.controls.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnShopTypeClickListener;

public class ShopTypesPop extends BasePopup<ShopTypesPop> implements
        View.OnClickListener {

    private OnShopTypeClickListener onItemClick;

    public ShopTypesPop(Context context, OnShopTypeClickListener onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
    }

    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.ui_pop_item, null);
        // Every item shares this one handler, so the items are told apart only by view id.
        inflate.findViewById(R.id.tv_item_1).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_2).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_3).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_4).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_5).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_6).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_7).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_8).setOnClickListener(this);
        inflate.findViewById(R.id.tv_item_9).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        if(onItemClick != null){
            // Passes the raw R.id value, so the listener has to compare against those ids rather
            // than against a position.
            onItemClick.onItemClick(v.getId());
        }
        // Runs whether or not a listener was given, so every tap closes the popup.
        dismiss();
    }
}
