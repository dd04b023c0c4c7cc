/*
 * Draws three circular tag images on one canvas: one centred at the top, and two lower down at the
 * left and right. Each image gets a cyan outline, its tag name below it and a small select mark at
 * its lower right. The setters store a tag, reset that slot's mark and start an asynchronous image
 * load, whose callbacks swap in the loaded or fallback bitmap and redraw. Touches are tested
 * against each circle in whichZone, which notifies the listener and toggles that slot's mark.
 * Positions are computed from the measured size in onDraw, so touches can only match a circle
 * after a first draw has filled the rectangles.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FaXianClickListener;
import com.ixtaro.tennis.sm.FaXianTagSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.utils.RoundCornerImageUtil;

/***
 *
 * 发现列表 外
 *
 */
public class FaXianOutsideView extends View{
	
	/**
	 * Receives the three click callbacks; while it is null, touches neither notify anyone nor
	 * toggle any select mark.
	 */
	private FaXianClickListener listener;
	private FaXianTagSM topData;
	private FaXianTagSM leftData;
	private FaXianTagSM rightData;
	/**
	 * Circle radius in pixels, recomputed as one twelfth of the measured width on every draw and
	 * reused by the hit test.
	 */
	private int radius;
	/**
	 * Top margin in pixels above the top circle.
	 */
	private final int padding = 5;
	private Paint paint;
	private Paint circlePaint;
	private Paint textPaintT;
	private Paint textPaintL;
	private Paint textPaintR;
	/**
	 * Destination square of the top image; its centre is also the hit-test centre for the top
	 * slot.
	 */
	private RectF topDstRectF;
	/**
	 * Starts as a bundled default image and is replaced by the loaded or fallback image after
	 * setTopData.
	 */
	private Bitmap topBitmap;
	private Bitmap topSelectBitmap;
	/**
	 * Selection state of the top slot; it flips on each matching touch and is reset to false when
	 * data is set or cleared.
	 */
	private boolean topClick;
	/**
	 * Created on the first draw that has a top bitmap and kept afterwards.
	 */
	private RectF topSelectRectF;
	private RectF leftDstRectF;
	private Bitmap leftBitmap;
	private Bitmap leftSelectBitmap;
	private boolean leftClick;
	private RectF leftSelectRectF;
	private RectF rightDstRectF;
	private Bitmap rightBitmap;
	private Bitmap rightSelectBitmap;
	private boolean rightClick;
	private RectF rightSelectRectF;

	public FaXianOutsideView(Context context) {
		super(context);
		init();
	}
	
	public FaXianOutsideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FaXianOutsideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化变量
	 */
	private void init(){
		// Creates all paints and rectangles once so onDraw can reuse them, and decodes the three
		// default images plus an empty select mark for each slot.
		paint = new Paint();
		paint.setAntiAlias(true);
		
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(getResources().getColor(R.color.cyan));    
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.STROKE);
		
		// One bold sans-serif face is shared by the three label paints; separate paints let each
		// label keep its own text size.
		Typeface  typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		textPaintT = new Paint();
		textPaintT.setAntiAlias(true);
		textPaintT.setColor(getResources().getColor(R.color.black));
		textPaintT.setTypeface(typeface);
		textPaintT.setTextAlign(Paint.Align.CENTER);
		
		textPaintL = new Paint();
		textPaintL.setAntiAlias(true);
		textPaintL.setColor(getResources().getColor(R.color.black));
		textPaintL.setTypeface(typeface);
		textPaintL.setTextAlign(Paint.Align.CENTER);
		
		textPaintR = new Paint();
		textPaintR.setAntiAlias(true);
		textPaintR.setColor(getResources().getColor(R.color.black));
		textPaintR.setTypeface(typeface);
		textPaintR.setTextAlign(Paint.Align.CENTER);
		
		topDstRectF = new RectF();
		leftDstRectF = new RectF();
		rightDstRectF = new RectF();
		
		topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_tag_default_ground);
		topSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		
		leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_tag_default_course);
		leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		
		rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_tag_default_active);
		rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: a width of 600 gives a radius of 50, so each image square is 100 px wide.
		this.radius = getMeasuredWidth() / 12;
		
		if(topBitmap != null){
			// The span from 5/12 to 7/12 of the width is exactly 2 × radius wide and centred; with
			// width 600 the square is 250..350 by 5..105, centre (300, 55).
			topDstRectF.left = getMeasuredWidth() * 5 / 12 ;
			topDstRectF.right = getMeasuredWidth() * 7 / 12 ;
			topDstRectF.top = padding;
			topDstRectF.bottom = 2 * radius + padding;
			
			canvas.drawBitmap(topBitmap, null, topDstRectF, paint);
			// The outline is one pixel larger than the image half-width, so it rings the bitmap
			// edge.
			canvas.drawCircle(topDstRectF.centerX(), topDstRectF.centerY(), radius + 1, circlePaint);
			
			if (topData != null && topData.name != null) {
				if(!TextUtils.isEmpty(topData.name)){
					// Names longer than three characters get size 15 and others 18; an empty name
					// leaves the previous size in place.
					if(topData.name.length() > 3){
						textPaintT.setTextSize(15);
					}else{
						textPaintT.setTextSize(18);
					}
				}
				
				// The baseline is 15 px below the bottom of the circle, and CENTER alignment
				// centres the text on it.
				canvas.drawText(topData.name, topDstRectF.centerX(), topDstRectF.centerY() + radius + 15, textPaintT);
			}
			
			if (topSelectRectF == null) {
				topSelectRectF = new RectF();
				// A 25×25 square from 10 to 35 px right of and below the circle centre.
				topSelectRectF.left =  topDstRectF.centerX() + 10;
				topSelectRectF.right = topDstRectF.centerX() + 35;
				topSelectRectF.top = topDstRectF.centerY() + 10;
				topSelectRectF.bottom = topDstRectF.centerY() + 35;
			}
			
			// Scales the mark to 25×25 to match the square it is drawn into.
			topSelectBitmap = Bitmap.createScaledBitmap(topSelectBitmap, 25, 25, true);
			canvas.drawBitmap(topSelectBitmap, null, topSelectRectF, paint);
		}
		
		if(leftBitmap != null){
			// Moves the centre left of the middle by (width/2 − radius) × 1.732 / 2, which is cos
			// 30°; with width 600 and radius 50 that is 300 − 250 × 0.866 = 83.5, so the square
			// spans 33.5..133.5.
			leftDstRectF.left = getMeasuredWidth()/2 - (getMeasuredWidth()/2 - radius) * 1.732f / 2 - radius;
			leftDstRectF.right = getMeasuredWidth()/2 - (getMeasuredWidth()/2 - radius) * 1.732f / 2 + radius;
			// The centre sits half a radius above three quarters of the height; with height 400
			// and radius 50 the square is 225..325, centre y 275.
			leftDstRectF.top = getMeasuredHeight() * 3 / 4 - radius * 3 / 2;
			leftDstRectF.bottom = getMeasuredHeight() * 3 / 4 + radius / 2;
			
			canvas.drawBitmap(leftBitmap, null, leftDstRectF, paint);
			canvas.drawCircle(leftDstRectF.centerX(), leftDstRectF.centerY(), radius + 1, circlePaint);
			
			if (leftData != null && leftData.name != null) {
				if(!TextUtils.isEmpty(leftData.name)){
					if(leftData.name.length() > 3){
						textPaintL.setTextSize(15);
					}else{
						textPaintL.setTextSize(18);
					}
				}
				
				canvas.drawText(leftData.name, leftDstRectF.centerX(), leftDstRectF.centerY() + radius + 15, textPaintL);
			}
			
			if (leftSelectRectF == null) {
				leftSelectRectF = new RectF();
				leftSelectRectF.left =  leftDstRectF.centerX() + 10;
				leftSelectRectF.right = leftDstRectF.centerX() + 35;
				leftSelectRectF.top = leftDstRectF.centerY() + 10;
				leftSelectRectF.bottom = leftDstRectF.centerY() + 35;
			}
			
			leftSelectBitmap = Bitmap.createScaledBitmap(leftSelectBitmap, 25, 25, true);
			canvas.drawBitmap(leftSelectBitmap, null, leftSelectRectF, paint);
			
		}
		
		if(rightBitmap != null){
			// Mirror of the left slot: with width 600 the centre x is 300 + 216.5 = 516.5.
			rightDstRectF.left = getMeasuredWidth()/2 + (getMeasuredWidth()/2 - radius) * 1.732f / 2 - radius;
			rightDstRectF.right = getMeasuredWidth()/2 + (getMeasuredWidth()/2 - radius) * 1.732f / 2 + radius;
			// Same vertical span as the left slot, so both bottom circles sit on one row.
			rightDstRectF.top = getMeasuredHeight() * 3 / 4 - radius * 3 / 2;
			rightDstRectF.bottom = getMeasuredHeight() * 3 / 4 + radius / 2;
			
			canvas.drawBitmap(rightBitmap, null, rightDstRectF, paint);
			canvas.drawCircle(rightDstRectF.centerX(), rightDstRectF.centerY(), radius + 1, circlePaint);
			
			if (rightData != null && rightData.name != null) {
				if(!TextUtils.isEmpty(rightData.name)){
					if(rightData.name.length() > 3){
						textPaintR.setTextSize(15);
					}else{
						textPaintR.setTextSize(18);
					}
				}
				
				canvas.drawText(rightData.name, rightDstRectF.centerX(), rightDstRectF.centerY() + radius + 15, textPaintR);
			}
			
			if (rightSelectRectF == null) {
				rightSelectRectF = new RectF();
				rightSelectRectF.left =  rightDstRectF.centerX() + 10;
				rightSelectRectF.right = rightDstRectF.centerX() + 35;
				rightSelectRectF.top = rightDstRectF.centerY() + 10;
				rightSelectRectF.bottom = rightDstRectF.centerY() + 35;
			}
			
			rightSelectBitmap = Bitmap.createScaledBitmap(rightSelectBitmap, 25, 25, true);
			canvas.drawBitmap(rightSelectBitmap, null, rightSelectRectF, paint);
		}
		
	}

	public FaXianTagSM getTopData() {
		return topData;
	}

	public void setTopData(FaXianTagSM topData) {
		// Stored even when null; a null tag only stops the label from being drawn and keeps the
		// current image.
		this.topData = topData;
		if(topData != null){
			// Puts back the empty mark and the unselected state, so a newly set tag starts
			// unselected.
			topSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
			topClick = false;
			
			// Redraws at once with the old image and the new name, before the load finishes.
			invalidate();
			// Captured so each callback can tell whether its request is still the current one.
			final FaXianTagSM data = topData;
			ImageLoaderFactory.loadImage(getContext(), topData.url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A later setTopData call replaces topData, so a result for an older tag is
					// dropped instead of overwriting the newer image.
					if (data != FaXianOutsideView.this.topData) return;
					// On failure the slot shows the fallback circle image.
					topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianOutsideView.this.topData) return;
					// Rounds the corners of the loaded bitmap before it is drawn into the square.
					topBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// Cancellation is handled the same way as failure.
					if (data != FaXianOutsideView.this.topData) return;
					topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}

	public FaXianTagSM getLeftData() {
		return leftData;
	}

	/**
	 * Same flow as setTopData for the bottom-left slot, including the stale-result check against
	 * leftData.
	 */
	public void setLeftData(FaXianTagSM leftData) {
		this.leftData = leftData;
		if(leftData != null){
			leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
			leftClick = false;
			
			invalidate();
			final FaXianTagSM data = leftData;
			ImageLoaderFactory.loadImage(getContext(), leftData.url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (data != FaXianOutsideView.this.leftData) return;
					leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianOutsideView.this.leftData) return;
					leftBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (data != FaXianOutsideView.this.leftData) return;
					leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}

	public FaXianTagSM getRightData() {
		return rightData;
	}

	/**
	 * Same flow as setTopData for the bottom-right slot, checking results against rightData.
	 */
	public void setRightData(FaXianTagSM rightData) {
		this.rightData = rightData;
		if(rightData != null){
			rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
			rightClick = false;
			
			invalidate();
			final FaXianTagSM data = rightData;
			ImageLoaderFactory.loadImage(getContext(), rightData.url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (data != FaXianOutsideView.this.rightData) return;
					rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianOutsideView.this.rightData) return;
					rightBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (data != FaXianOutsideView.this.rightData) return;
					rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}
	
	/**
	 * Resets the top mark to empty and unselected without notifying the listener or touching the
	 * tag or image.
	 */
	public void clearTopBitmap(){
		topSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		topClick = false;
		invalidate();
	}
	
	public void clearLeftBitmap(){
		leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		leftClick = false;
		invalidate();
	}
	
	public void clearRightBitmap(){
		rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		rightClick = false;
		invalidate();
	}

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
        
        // Runs the hit test for every event that reaches this method, then lets View handle the
        // event as usual.
        whichZone(x, y);
		
		return super.onTouchEvent(event);
	}

	/**
	 * Checks the point against all three circles in turn; each check is independent of the others.
	 */
	private void whichZone(float x, float y){
        // Squared distance from the top centre, compared with a squared radius so no square root
        // is needed.
        float resutlTop = (x - topDstRectF.centerX()) * (x - topDstRectF.centerX()) + (y - topDstRectF.centerY()) * (y - topDstRectF.centerY());
        // Accepts points up to 2 px beyond the radius; with radius 50 the squared distance must be
        // at most 2704, that is, within 52 px.
        if(resutlTop <= ((this.radius + 2) * (this.radius + 2))){
        	if(listener != null){
        		// The listener is told first; then the mark flips between the selected image and
        		// the empty one.
        		listener.clickTopCenter(this);
        		if(topClick){
        			topSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);	
        		}else{
        			topSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
        		}
        		topClick = !topClick;
        		invalidate(); 
        	}
            
        }
        
        float resultLeft = (x - leftDstRectF.centerX()) * (x - leftDstRectF.centerX()) + (y - leftDstRectF.centerY()) * (y - leftDstRectF.centerY());
        if(resultLeft <= ((this.radius + 2) * (this.radius + 2))){
        	if(listener != null){
        		listener.clickBottomLeft(this);
        		if(leftClick){
        			leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);	
        		}else{
        			leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
        		}
        		leftClick = !leftClick;
        		invalidate(); 
        	}
            
        }
        
        float resultRight = (x - rightDstRectF.centerX()) * (x - rightDstRectF.centerX()) + (y - rightDstRectF.centerY()) * (y - rightDstRectF.centerY());
        if(resultRight <= ((this.radius + 2) * (this.radius + 2))){
        	if(listener != null){
        		listener.clickBottomRight(this);
        		if(rightClick){
        			rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);	
        		}else{
        			rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
        		}
        		rightClick = !rightClick;
        		invalidate(); 
        	}
            
        }
        
    }

}
