/*
 * Displays an image in a cancelable dialog, either loaded from a URI through ImageLoaderFactory or
 * set directly from a Bitmap. Both overloads share one lazily built dialog, so the layout and
 * cancel settings are applied only on the first call. Later calls only replace the image and show
 * the dialog again.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class LargeImageDialog {
	private Context context;
	private Dialog mDialog;

	public LargeImageDialog(Context context) {
		this.context = context;
	}

	public void show(String uri) {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			mDialog.setContentView(R.layout.ui_dialog_larger_image);
			// Both the back key and a touch outside close the image.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
		}
		ImageView largeIV = (ImageView) mDialog.findViewById(R.id.largeIV);
		ImageLoaderFactory.displayImage(context, uri, largeIV);
		mDialog.show();
	}
	
	public void show(Bitmap bitmap) {
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.AutocloseDialog);
			mDialog.setContentView(R.layout.ui_dialog_larger_image);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
		}
		ImageView largeIV = (ImageView) mDialog.findViewById(R.id.largeIV);
		largeIV.setImageBitmap(bitmap);
		mDialog.show();
	}
}
