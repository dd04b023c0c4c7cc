/*
 * Shows one picked image with a delete button. The bitmap is fixed at construction, while the file
 * model is attached later through bind and read back through data. A tap on delete hands this
 * whole view to the listener, so the owner can look up its model and remove it.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.DeleteUploadImageListener;
import com.garrotor.api.parket.FileContent;

public class UploadImageView extends FrameLayout implements View.OnClickListener {
	
	private FileContent model;
	private ImageView uploadIV;
	private Button deleteUploadBtn;
	
	private DeleteUploadImageListener listener;
	
	public UploadImageView(Context context,Bitmap bitmap) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_upload_imageview, this);
		uploadIV = (ImageView) findViewById(R.id.uploadIV);
		deleteUploadBtn = (Button) findViewById(R.id.deleteUploadBtn);
		deleteUploadBtn.setOnClickListener(this);
		uploadIV.setImageBitmap(bitmap);
	}
	
	public DeleteUploadImageListener getListener() {
		return listener;
	}
	
	public void setListener(DeleteUploadImageListener listener) {
		this.listener = listener;
	}

	public void bind(Object data) {
		// The cast throws ClassCastException for any object that is not a FileContent; null passes
		// through and makes data() return null.
		model = (FileContent) data;
	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteUploadBtn:
			// With no listener set, the delete tap does nothing.
			if(listener!=null){
				listener.delete(UploadImageView.this);
			}
			break;
		}
	}

}
