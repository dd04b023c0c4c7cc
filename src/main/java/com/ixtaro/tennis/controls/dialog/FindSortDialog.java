/*
 * Deprecated variant of the two-choice sort dialog. It sets up the same labels by type and the
 * same preselection by selectIndex, but listens on the two icons rather than on their rows. A tap
 * closes the dialog first, then updates the icons and reports 1 or 2 to the listener.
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
 *
 */
@Deprecated
public class FindSortDialog {
	private Context context;
	private Dialog mDialog;
	/**
	 * Leaves context null. show and getDensity read context, so only instances built with the
	 * Context constructor can be shown.
	 */
	public FindSortDialog() {
		
	}
	public FindSortDialog(Context context) {
		this.context = context;
	}

	public void show(int type, int selectIndex,
			final FindSortListener listener) {
		mDialog = new Dialog(context, R.style.AutocloseDialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.ui_dialog_find_sort, null);
		// 300 dp in pixels, for example 750 px at density 2.5.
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
		if (selectIndex == 1) {
			sort1Btn.setSelected(true);
			sort2Btn.setSelected(false);
		} else if (selectIndex == 2) {
			sort1Btn.setSelected(false);
			sort2Btn.setSelected(true);
		}
		// Only the icons get click handlers here, not the rows around them.
		sort1Btn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						sort1Btn.setSelected(true);
						sort2Btn.setSelected(false);
						listener.item(1);
					}
				});
		sort2Btn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						sort1Btn.setSelected(false);
						sort2Btn.setSelected(true);
						// As in the first handler, listener is used without a null check, so a
						// non-null one must be passed to show.
						listener.item(2);
					}
				});
        mDialog.show();
	}
	/**
	 * Screen density, the pixels per dp used for the dialog width.
	 */
	private float getDensity() {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		return density;
	}
}
