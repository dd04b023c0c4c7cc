/*
 * Shows the image file named by the "targetPath" extra in a square CropView as wide as the screen,
 * shrinking it first so neither side is wider than the screen. When the button is tapped, it sends
 * the CropView's subset bitmap back to the caller and closes.
 */
package com.ixtaro.tennis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixtaro.tennis.R;
import com.garrotor.api.controls.CropView;
import com.garrotor.api.utils.PhotoUtils;

public class CropPictureActivity extends BaseActivity{
 
	
	private CropView cropView;
	private Button botBtn;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_picture);
		init();
	};

	private void init() {
		botBtn=(Button)findViewById(R.id.botBtn);
		cropView=(CropView)findViewById(R.id.cropView);
		cropView.setLayoutParams(new RelativeLayout.LayoutParams(getScreenWidth(), getScreenWidth()));
		cropView.setMaxWidth(getScreenWidth());
		cropView.setMaxHeight(getScreenWidth());
		String targetPath=getIntent().getStringExtra("targetPath");
		Bitmap bitmap=BitmapFactory.decodeFile(targetPath);
		// If there is no path or the file cannot be decoded, the screen closes without setting a
		// result.
		if(bitmap==null){
			finish();
			return;
		}
		// Each side is capped on its own. For example, on a 1080-wide screen a 2000x1500 image
		// becomes 1080x1500 and then 1080x1080.
		if(bitmap.getWidth()>getScreenWidth()){
			bitmap= PhotoUtils.zoomBitmap(bitmap, getScreenWidth(), bitmap.getHeight());
		}
		if(bitmap.getHeight()>getScreenWidth()){
			bitmap=PhotoUtils.zoomBitmap(bitmap,bitmap.getWidth(),getScreenWidth());
		}
		cropView.setBitmap(bitmap);
		botBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap _bitmap=cropView.getSubsetBitmap();
				Intent returnIntent = new Intent();
				Bundle bundle=new Bundle();
				// The caller reads the cropped image from the "resultData" bundle, under the key
				// "data".
				bundle.putParcelable("data", _bitmap);
				returnIntent.putExtra("resultData", bundle);
				setResult(Activity.RESULT_OK, returnIntent);
				CropPictureActivity.this.finish();
			}
		});
	}


	
}
