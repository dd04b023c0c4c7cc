/*
 * Sort dialog with two choices. The first label is always nearest distance; the second is the
 * hottest-court sort for type 0 and the recent-login sort for any other type. selectIndex 1 or 2
 * preselects that choice's icon, and other values leave the icons as the layout sets them. Tapping
 * a row selects its icon, reports 1 or 2 to the listener and closes the dialog.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FindSortListener;

/**
 * 场馆排序
 */
public class FindSort2Dialog {
	private Context context;
	private Dialog mDialog;
	public FindSort2Dialog(Context context) {
		this.context = context;
	}

	public void show(int type, int selectIndex,
			final FindSortListener listener) {
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.ui_dialog_find_sort, null);
		// The width is 300 dp converted to pixels: at density 2.0 it becomes 600 px.
		mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (300 * getDensity()),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
        TextView sort1TV = (TextView) mDialog.findViewById(R.id.sort1TV);
        TextView sort2TV= (TextView) mDialog.findViewById(R.id.sort2TV);
		final ImageView sort1Btn = (ImageView) mDialog.findViewById(R.id.sort1Btn);
		final ImageView sort2Btn = (ImageView) mDialog.findViewById(R.id.sort2Btn);
		if (type==0){
			sort1TV.setText("最近距离");
			sort2TV.setText("最热场地");
		}else{
			sort1TV.setText("最近距离");
			sort2TV.setText("最近登录");
		}
		// Both icons are set explicitly, so exactly one appears selected whenever selectIndex is 1
		// or 2.
		if (selectIndex == 1) {
			sort1Btn.setSelected(true);
			sort2Btn.setSelected(false);
		} else if (selectIndex == 2) {
			sort1Btn.setSelected(false);
			sort2Btn.setSelected(true);
		}
		mDialog.findViewById(R.id.itemrl1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sort1Btn.setSelected(true);
						sort2Btn.setSelected(false);
						// listener is called without a null check, so show needs a non-null one.
						listener.item(1);
                        mDialog.dismiss();
					}
				});
		mDialog.findViewById(R.id.itemrl2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sort1Btn.setSelected(false);
						sort2Btn.setSelected(true);
						listener.item(2);
                        mDialog.dismiss();
					}
				});
        mDialog.show();
	}
	/**
	 * Screen density, the pixels per dp used to size the dialog width.
	 */
	private float getDensity() {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		return density;
	}
}
