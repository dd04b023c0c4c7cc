/*
 * Bottom dialog that offers eight order-type options as a single-choice list, plus a submit
 * button. Each show call builds a fresh Dialog, rebuilds the list of option views in index order,
 * resets the remembered selection and marks the given index as selected. Tapping an option updates
 * the selection, reports its index (0 to 7) to the OrderTypeListener and closes the dialog. The
 * submit button only closes it. Window gravity, padding and full width are applied after show.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.OrderTypeListener;

import java.util.ArrayList;

public class BillTypeDialog implements View.OnClickListener {
    private Context ctx;
    private Dialog mDialog;
    private OrderTypeListener callBack;
    /**
     * Option views in index order; position i in this list is the index passed to setTVSelect and
     * reported to the listener.
     */
    private ArrayList<TextView> order_types;
    /**
     * Index of the currently selected option, or -1 when none is selected.
     */
    private int preindex=-1;

    public BillTypeDialog(Context context) {
        this.ctx = context;
    }

    public void show(int index,OrderTypeListener callBack) {

        this.callBack=callBack;

        mDialog = new Dialog(ctx, R.style.active_limit_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.ui_select_billtype);

        // A new list and a reset index on every show, since the views come from a freshly built
        // dialog and an index from an earlier one must not be cleared on them.
        order_types=new ArrayList<>();
        preindex=-1;

        TextView order_type0 = (TextView) mDialog.findViewById(R.id.order_type0);
        TextView order_type1 = (TextView) mDialog.findViewById(R.id.order_type1);
        TextView order_type2 = (TextView) mDialog.findViewById(R.id.order_type2);
        TextView order_type3 = (TextView) mDialog.findViewById(R.id.order_type3);
        TextView order_type4 = (TextView) mDialog.findViewById(R.id.order_type4);
        TextView order_type5 = (TextView) mDialog.findViewById(R.id.order_type5);
        TextView order_type6 = (TextView) mDialog.findViewById(R.id.order_type6);
        TextView order_type7 = (TextView) mDialog.findViewById(R.id.order_type7);
        TextView sumbitTV= (TextView) mDialog.findViewById(R.id.sumbitTV);

        order_types.add(order_type0);
        order_types.add(order_type1);
        order_types.add(order_type2);
        order_types.add(order_type3);
        order_types.add(order_type4);
        order_types.add(order_type5);
        order_types.add(order_type6);
        order_types.add(order_type7);

        order_type0.setOnClickListener(this);
        order_type1.setOnClickListener(this);
        order_type2.setOnClickListener(this);
        order_type3.setOnClickListener(this);
        order_type4.setOnClickListener(this);
        order_type5.setOnClickListener(this);
        order_type6.setOnClickListener(this);
        order_type7.setOnClickListener(this);
        sumbitTV.setOnClickListener(this);

        // Passing -1 equals the reset preindex, so nothing gets selected. Any other value outside
        // 0 to 7 makes the list lookup throw.
        setTVSelect(index);

        mDialog.show();
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Removing the decor padding and forcing MATCH_PARENT width lets the bottom-anchored
        // dialog span the screen edge to edge.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * 单选选中
     * @param selectindex
     */
    private void setTVSelect(int selectindex){

        // Choosing the same option again does nothing. Otherwise the previous option, if any, is
        // cleared before the new one is selected, so at most one stays selected. Example: with
        // preindex 2, selecting 5 clears item 2, selects item 5 and stores 5.
        if (selectindex!=preindex){
            if (preindex!=-1)
            order_types.get(preindex).setSelected(false);
            order_types.get(selectindex).setSelected(true);
            preindex=selectindex;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Submit closes the dialog without calling the listener.
            case R.id.sumbitTV:
                mDialog.dismiss();
                break;
            // Every option case follows the same pattern: mark it selected, report its index if a
            // listener is set, then dismiss.
            case R.id.order_type0:
                setTVSelect(0);
                if (callBack != null) {
                    callBack.onItemClick(0);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type1:
                setTVSelect(1);
                if (callBack != null) {
                    callBack.onItemClick(1);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type2:
                setTVSelect(2);
                if (callBack != null) {
                    callBack.onItemClick(2);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type3:
                setTVSelect(3);
                if (callBack != null) {
                    callBack.onItemClick(3);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type4:
                setTVSelect(4);
                if (callBack != null) {
                    callBack.onItemClick(4);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type5:
                setTVSelect(5);
                if (callBack != null) {
                    callBack.onItemClick(5);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type6:
                setTVSelect(6);
                if (callBack != null) {
                    callBack.onItemClick(6);
                }
                mDialog.dismiss();
                break;
            case R.id.order_type7:
                setTVSelect(7);
                if (callBack != null) {
                    callBack.onItemClick(7);
                }
                mDialog.dismiss();
                break;
        }

    }
}
