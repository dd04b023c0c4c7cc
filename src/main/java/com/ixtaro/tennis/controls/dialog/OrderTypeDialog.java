/*
 * Bottom-anchored picker over eight order types. Tapping an option highlights it, reports its
 * index 0 to 7 through the OrderTypeListener and closes the dialog; the submit view closes it
 * without reporting. Each show builds a fresh Dialog and view list, makes this object the click
 * handler for all nine views, and highlights the starting index.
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

public class OrderTypeDialog implements android.view.View.OnClickListener{
	private Dialog mDialog;
	/**
	 * Holds the option views in index order, so list position i is option i and matches the number
	 * passed to onItemClick.
	 */
	private ArrayList<TextView> order_types;
	/**
	 * -1 means no option is highlighted yet. show() resets it because the views are rebuilt
	 * each time.
	 */
	private int preindex = -1;

	private OrderTypeListener callBack;

	private Context ctx;
	public OrderTypeDialog(Context context) {
		ctx = context;
	}

	/**
	 * index must be 0 to 7; any other value fails when setTVSelect reads the list.
	 */
	public void show(int index,OrderTypeListener callback) {
		this.callBack = callback;
		mDialog = new Dialog(ctx, R.style.active_limit_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(R.layout.ui_select_ordertype);
		order_types = new ArrayList<TextView>();
		TextView order_type0 = (TextView)mDialog.findViewById(R.id.order_type0);
		TextView order_type1 = (TextView)mDialog.findViewById(R.id.order_type1);
		TextView order_type2 = (TextView)mDialog.findViewById(R.id.order_type2);
		TextView order_type3 = (TextView)mDialog.findViewById(R.id.order_type3);
		TextView order_type4 = (TextView)mDialog.findViewById(R.id.order_type4);
		TextView order_type5 = (TextView)mDialog.findViewById(R.id.order_type5);
		TextView order_type6 = (TextView)mDialog.findViewById(R.id.order_type6);
		TextView order_type7 = (TextView)mDialog.findViewById(R.id.order_type7);
		TextView sumbitTV = (TextView)mDialog.findViewById(R.id.sumbitTV);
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
		preindex = -1;
		setTVSelect(index);
		mDialog.show();
		// Window placement is applied after show: bottom gravity, zero padding, full width, and
		// height wrapping the content.
		Window win = mDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}
	/**
	 * Deselects the previous option only when the new one differs, then selects the new one.
	 * Starting at 2 and tapping 5 clears 2, selects 5 and stores 5, while tapping 2 again changes
	 * nothing.
	 */
	private void setTVSelect(int selectindex){
		if(selectindex!=preindex){
			if(preindex!=-1){
				order_types.get(preindex).setSelected(false);
			}
			order_types.get(selectindex).setSelected(true);
			preindex = selectindex;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without calling the listener, so the caller's current selection stays as it was.
		case R.id.sumbitTV:
			mDialog.dismiss();
			break;
		case R.id.order_type0:
			// Highlight, then report, then dismiss. If callBack is null, only the highlight and
			// the dismiss happen.
			setTVSelect(0);
			if(callBack!=null){
				callBack.onItemClick(0);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type1:
			setTVSelect(1);
			if(callBack!=null){
				callBack.onItemClick(1);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type2:
			setTVSelect(2);
			if(callBack!=null){
				callBack.onItemClick(2);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type3:
			setTVSelect(3);
			if(callBack!=null){
				callBack.onItemClick(3);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type4:
			setTVSelect(4);
			if(callBack!=null){
				callBack.onItemClick(4);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type5:
			setTVSelect(5);
			if(callBack!=null){
				callBack.onItemClick(5);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type6:
			setTVSelect(6);
			if(callBack!=null){
				callBack.onItemClick(6);
			}
			mDialog.dismiss();
			break;
		case R.id.order_type7:
			setTVSelect(7);
			if(callBack!=null){
				callBack.onItemClick(7);
			}
			mDialog.dismiss();
			break;

		default:
			break;
		}

	}
}
