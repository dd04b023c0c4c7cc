/*
 * Displays one picked image with a delete button inside an upload list. The bitmap is shown at
 * construction, while bind attaches the FileContent this view holds. A DeleteUploadImageListener
 * receives this view on delete and can fetch that content through data().
 */
package com.ixtaro.tennis.controls;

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

public class UploadImageView extends FrameLayout implements View.OnClickListener{

    private FileContent model;
	private ImageView uploadIV;
	private Button deleteUploadBtn;

	private DeleteUploadImageListener listener;
	
	public UploadImageView(Context context,Bitmap bitmap) {
		super(context);

		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_upload_imageview, this);
		uploadIV=(ImageView) this.findViewById(R.id.uploadIV);
		deleteUploadBtn=(Button) this.findViewById(R.id.deleteUploadBtn);
		deleteUploadBtn.setOnClickListener(this);
		uploadIV.setImageBitmap(bitmap);
	}
	
	public DeleteUploadImageListener getListener() {
		return listener;
	}

	public void setListener(DeleteUploadImageListener listener) {
		this.listener = listener;
	}

	/**
	 * Casts to FileContent, so any other type throws ClassCastException. data() returns null until
	 * this has been called.
	 */
	public void bind(Object data) {
		model = (FileContent) data;
	}

	public Object data() {
		return model;
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteUploadBtn:
			// Without a listener, tapping the delete button does nothing.
			if (listener!=null) {
				listener.delete(UploadImageView.this);
			}
			break;
		}
	}
}
