/*
 * Draws a bitmap in a centred square and fires FaXianClickListener.clickCenter when a touch lands
 * inside the circle around it. onDraw sets radius and startRectF from the measured size, and the
 * touch hit test reads them, so before the first draw the hit area is a zero-size spot at the
 * top-left corner.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FaXianClickListener;

public class FaXianCenterView extends View {
	
	public FaXianCenterView(Context context) {
		super(context);
		init();
	}

	public FaXianCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FaXianCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private Paint paint;
	private Bitmap startBitmap;
	private RectF startRectF;
	private int radius;
	
	
	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_next);
		startRectF = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Radius is one twelfth of the width; a 600 px wide, 400 px high view gives radius 50 and
		// a square from (250,150) to (350,250).
		radius = getMeasuredWidth() / 12;
		if(startBitmap != null){
			startRectF.left = getMeasuredWidth()/2 - radius;
			startRectF.right = getMeasuredWidth()/2 + radius;
			startRectF.top = getMeasuredHeight()/2 - radius;
			startRectF.bottom = getMeasuredHeight()/2 + radius;
			// A null source rectangle scales the whole bitmap to fit startRectF.
			canvas.drawBitmap(startBitmap, null, startRectF, paint);
		}
	}
	
	
	private FaXianClickListener listener;

	public FaXianClickListener getListener() {
		return listener;
	}

	public void setListener(FaXianClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The hit test runs for every touch event type, so a press, moves and release inside the
		// circle can each call the listener.
		whichZone(x, y);
		return super.onTouchEvent(event);
	}
	
	private void whichZone(float x,float y){
		// Compares squared distances to avoid a square root, with 2 px of slack; with radius 50
		// the limit is 52*52 = 2704, so a touch 52 px right of centre still counts.
		float result = (x-startRectF.centerX()) * (x-startRectF.centerX()) + (y-startRectF.centerY()) * (y-startRectF.centerY()) ;
		if(result <= (radius+2)*(radius+2)){
			if(listener != null){
				listener.clickCenter(this);
			}
		}
	}


}
