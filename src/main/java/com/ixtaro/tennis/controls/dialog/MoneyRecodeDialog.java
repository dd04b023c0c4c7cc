/*
 * Shows a bottom sheet with the details of one money record: account, owner, amount, date and
 * status. The type argument picks the label set: 0 gives recharge wording and any other value
 * gives withdrawal wording. The record's status string picks the status text and color. The dialog
 * is built once and reused, while window placement, labels, values and cancel settings are
 * reapplied on every show.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

public class MoneyRecodeDialog {
	private Context context;
	private Dialog mDialog;

	public MoneyRecodeDialog(Context context) {
		this.context = context;
	}

	public void show(String title,MoneyRecodeSM model,int type) {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			mDialog.setContentView(R.layout.ui_dialog_money_recode_detail);
		}
		// Bottom gravity, zero decor padding and MATCH_PARENT width make the window span the full
		// screen width at the bottom, with height following the content.
		Window win = mDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		TextView dialogTitleTV = (TextView) mDialog.findViewById(R.id.dialogTitleTV);
		TextView accountLeftTV = (TextView) mDialog.findViewById(R.id.accountLeftTV);
		TextView accountTV = (TextView) mDialog.findViewById(R.id.accountTV);
		TextView accountNameTV = (TextView) mDialog.findViewById(R.id.accountNameTV);
		TextView moneyLeftTV = (TextView) mDialog.findViewById(R.id.moneyLeftTV);
		TextView moneyTV = (TextView) mDialog.findViewById(R.id.moneyTV);
		TextView stateLeftTV = (TextView) mDialog.findViewById(R.id.stateLeftTV);
		TextView stateTV = (TextView) mDialog.findViewById(R.id.stateTV);
		TextView timeLeftTV = (TextView) mDialog.findViewById(R.id.timeLeftTV);
		TextView timeTV = (TextView) mDialog.findViewById(R.id.timeTV);
		if(type==0){
			accountLeftTV.setText("充值账户");
			moneyLeftTV.setText("充值金额");
			stateLeftTV.setText("充值状态");
			timeLeftTV.setText("充值日期");
		}else{
			accountLeftTV.setText("提现账户");
			moneyLeftTV.setText("提现金额");
			stateLeftTV.setText("提现状态");
			timeLeftTV.setText("提现日期");
		}
		dialogTitleTV.setText(title);
		accountTV.setText(model.account);
		accountNameTV.setText(model.owner);
		// The amount gets a yuan suffix, so money 50 is shown as "50元".
		moneyTV.setText(model.money+"元");
		timeTV.setText(model.date);
		// status must be non-null. "0" shows processing in blue, "1" shows completed in gray, and
		// any other value shows failed in red.
		if(model.status.equals("0")) {
			stateTV.setText("处理中");
			stateTV.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			if(model.status.equals("1")) {
				if(type==0){
					stateTV.setText("充值完成");
				}else{
					stateTV.setText("提现完成");
				}
				stateTV.setTextColor(context.getResources().getColor(R.color.gray));
			}else{
				if(type==0){
					stateTV.setText("充值失败");
				}else{
					stateTV.setText("提现失败");
				}
				stateTV.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
}
