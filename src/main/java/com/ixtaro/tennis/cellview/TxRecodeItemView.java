/*
 * Shows one money record row from a MoneyRecodeSM and opens a detail dialog when the row is
 * tapped. The constructor inflates the layout, then init caches the child views and registers the
 * row as clickable.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

public class TxRecodeItemView extends FrameLayout implements View.OnClickListener {

	private MoneyRecodeSM model;
	private TextView txTypeTV;
	private TextView txTimeTV;
	private TextView txMoneyTV;
	private TextView txStateTV;
	private RelativeLayout txItemLayout;
	
	public TxRecodeItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_recode_tx, this);
		init();
	}

	private void init() {
		txTypeTV = (TextView)this.findViewById(R.id.txTypeTV);
		txTimeTV = (TextView)this.findViewById(R.id.txTimeTV);
		txMoneyTV = (TextView)this.findViewById(R.id.txMoneyTV);
		txStateTV = (TextView)this.findViewById(R.id.txStateTV);
		txItemLayout = (RelativeLayout)this.findViewById(R.id.txItemLayout);
		txItemLayout.setOnClickListener(this);
	}

	
	public void bind(Object data) {
		model = (MoneyRecodeSM)data;
		txTypeTV.setText(model.remark);
		txTimeTV.setText("时间："+model.date);
		txMoneyTV.setText(model.money);
		
		// Status "0" shows the pending label in blue and "1" shows the success label in gray. Any
		// other value shows the failure label in red. Status must be non-null because equals is
		// called on it.
		if(model.status.equals("0")){
			txStateTV.setText("处理中");
			txStateTV.setTextColor(getResources().getColor(R.color.blue));
		}else if(model.status.equals("1")){
			txStateTV.setText("充值成功");
			txStateTV.setTextColor(getResources().getColor(R.color.gray));
		}else{
			txStateTV.setText("充值失败");
			txStateTV.setTextColor(getResources().getColor(R.color.red));
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txItemLayout:
			// Passes the last bound model, the record title and the constant 1 to the shared
			// dialog helper, so bind must run before a tap.
			UI.showMoneyRecodeDetailDialog(getContext(), "提现记录", model,1);
			break;
		}
	}
}
