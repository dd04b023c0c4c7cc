/*
 * Wraps one inflated ImageView, loads its url into it during construction and reports taps on that
 * image to a listener, passing the view that carries its creation index. The setters let callers
 * replace the image or background afterwards.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.IImageClickListener;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class IImage extends FrameLayout implements View.OnClickListener{
	/********* UI componet *********/
	private ImageView exmIV;
	/***** data data *****/
	private int index;
	/**
	 * Set only by the three-argument constructor; the AttributeSet constructor leaves it null,
	 * with index 0, before init passes it to the loader.
	 */
	private String url;
	/*** listener ****/
	private IImageClickListener listener;
	
	public IImage(Context context,int index,String url) {
		super(context);
		
		this.index = index;
		this.url = url;
		
		init();
	}
	
	public IImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this frame, so exmIV is found among its own children.
		mInflater.inflate(R.layout.ui_controls_i_image, this);
		
		exmIV = (ImageView) findViewById(R.id.exmIV);
		exmIV.setOnClickListener(this);
		
		// Started once from init, which is why the constructor assigns index and url before
		// calling init.
		ImageLoaderFactory.displayNoRoundedImage(getContext(), url, exmIV);
		
	}
	
	public int getIndex(){
		return index;
	}

	public IImageClickListener getListener() {
		return listener;
	}

	public void setListener(IImageClickListener listener) {
		this.listener = listener;
	}
	
	public void setImageBitmap(Bitmap btm){
		exmIV.setImageBitmap(btm);
	}
	
	public void setImageRescouce(int resId){
		exmIV.setImageResource(resId);
	}
	
	public void setBackImage(int resId){
		exmIV.setBackgroundResource(resId);
	}
	
	public void setImageDrawable(Drawable drawable){
		exmIV.setImageDrawable(drawable);
	}
 	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exmIV:
			if(listener!=null){
				// Passes this view, so the receiver can call getIndex to learn which image was
				// tapped.
				listener.galleryClick(this);
			}
			break;
		}
	}

}
