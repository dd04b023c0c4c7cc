/*
 * ImageView that shows a mutable copy of a bitmap, with a white outlined selection rectangle fixed
 * in view coordinates. Touch gestures move the image underneath it: one finger drags and two
 * fingers pinch, both through the image matrix. imageScale sizes the selection from the bitmap's
 * on-screen bounds on the first draw after init or a crop. getSubsetBitmap maps the selection back
 * to bitmap pixels and cuts that region out. setBitmap must be called before the first draw and
 * before cropping, since both read src and bitMap.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropView extends ImageView {

	private Bitmap bitMap = null;
	/**
	 * dst holds the image's screen-space bounds, recomputed on each use. ChooseArea is the
	 * selection in view coordinates.
	 */
	private RectF src = null, dst = null, ChooseArea = null; 
	private Paint mPaint = null; 
	private Matrix matrix = null;
	/**
	 * When true, the next onDraw recomputes the selection from src.
	 */
	private boolean firstFlag = false;
	private float density;

	public CropView(Context context) {
		super(context); 
		init();
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		//截取矩形页面的显示长度
		density = getContext().getResources().getDisplayMetrics().density;
		dst = new RectF();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		ChooseArea = new RectF(); 
		src=null;
		firstFlag = true;
	}

	public void setBitmap(Bitmap bitmap) {
		// src starts as the whole bitmap. imageScale maps it to screen space to place the
		// selection.
		src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		setImageBitmap(bitMap); 
	}

	public Bitmap getSubsetBitmap() {
		Matrix nowMatrix = getImageMatrix();
		// Maps the full bitmap through the current matrix to find where it is drawn now.
		nowMatrix.mapRect(dst, new RectF(0, 0, bitMap.getWidth(), bitMap.getHeight()));
		System.out.println("-----ChooseArea-----"+(ChooseArea.right-ChooseArea.left));
		int padding  = this.getPaddingBottom();
		// Shifts the bounds by the bottom padding on both axes, to match the view's content
		// offset.
		dst.set(dst.left+padding, dst.top+ padding, dst.right+padding, dst.bottom+padding);
		if(ChooseArea.left < dst.left){
			
		}
		// Screen-to-bitmap scale. Example: an 800px-wide bitmap shown 320px wide gives 2.5.
		float ratioW = bitMap.getWidth() / (dst.right - dst.left); 
		float ratioH = bitMap.getHeight() / (dst.bottom - dst.top); 
		// Selection offsets are converted to pixels. Example: selection left 100, image left 40,
		// ratio 2.5 gives left 150. A 160-wide selection adds 400, so right is 550. The selection
		// must lie inside the drawn image, or createBitmap throws IllegalArgumentException.
		int left = (int)((ChooseArea.left - dst.left)*ratioW);
		int right = (int)(left + (ChooseArea.right - ChooseArea.left) * ratioW); 
		int top = (int)((ChooseArea.top - dst.top)*ratioH); 
		int bottom = (int)(top + (ChooseArea.bottom - ChooseArea.top) * ratioH);
		// The cropped rectangle becomes src, and the flag makes the next draw rebuild the
		// selection around it.
		src =  new RectF(left, top, right, bottom);
		firstFlag = true;
		return Bitmap.createBitmap(bitMap, left, top, right - left, bottom - top);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs once per flag set, so redraws during touch gestures keep the selection where it is.
		if (firstFlag) {
			imageScale();
			firstFlag = false;
		}
		canvas.drawRect(ChooseArea, mPaint);
	}

	public void imageScale() {
		matrix = getImageMatrix();
		matrix.mapRect(dst, src);
		int padding  = this.getPaddingBottom();
		dst.set(dst.left+padding, dst.top+ padding, dst.right+padding,dst.bottom+padding);
		float centerX = dst.left + (dst.right - dst.left) / 2;
		float centerY = dst.top + (dst.bottom - dst.top) / 2;
		// Example with density 2 and a 320px threshold: if the image is larger on both axes, the
		// selection is a centred 320x320 square. For a 600x200 image it becomes a square as tall
		// as the image minus 20px, centred horizontally, with left 220 and right 380. A tall,
		// narrow image is handled the same way vertically. A small image is inset by 10dp on each
		// side.
		if (dst.width() > 160*density) {
			if (dst.height() > 160*density) {
				ChooseArea = new RectF(centerX-80*density,centerY-80*density,80*density+centerX,80*density+centerY);
			} else {
				ChooseArea = new RectF(
						(dst.left + dst.right - dst.bottom + dst.top) / 2+10*density,
						dst.top+10*density,
						(dst.left + dst.right + dst.bottom - dst.top) / 2-10*density,
						dst.bottom-10*density);
			}
		} else {
			if (dst.height() > 160*density) {
				ChooseArea = new RectF(dst.left+10*density,(dst.top + dst.bottom - dst.right + dst.left)/ 2+10*density,
						dst.right-10*density,(dst.bottom + dst.top + dst.right - dst.left) / 2-10*density);
			} else {
				ChooseArea = new RectF(dst.left+10*density, dst.top+10*density,dst.right-10*density,dst.bottom-10*density);
			}
		}
	}
	
	public RectF getChooseArea(){
		return ChooseArea;
	}
	
	//监听触摸(实现放大缩小)
	private Matrix newMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private float startDistance;
	/**
	 * Midpoint of the two fingers when the pinch started, used as the zoom pivot.
	 */
	private PointF minPointF;
	private PointF startPointF =new PointF();
	private int MODE;
	 @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Masking strips the pointer-index bits, so secondary-pointer actions match their
    	// constants.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		currentMatrix.set(getImageMatrix());
    		startPointF.set(event.getX(), event.getY());
    		MODE = DRAG;
    		break;
    	case MotionEvent.ACTION_POINTER_DOWN:
    		MODE = ZOOM;
    		startDistance = distance(event);
    		// Pinches that start with fingers 10px or less apart are not pinned as a zoom start.
    		// Together with the check below, this keeps the scale from dividing by a tiny
    		// distance.
    		if (startDistance>10f) {
    			minPointF = getMinPoint(event);
    			currentMatrix.set(getImageMatrix());
			}
    		break;
    	case MotionEvent.ACTION_MOVE:
    		// Switches to MATRIX so the matrix set below is used for drawing.
    		setScaleType(ScaleType.MATRIX);   //使用矩阵变换显示图像
    		if (MODE == DRAG) {
    			float dx = event.getX() - startPointF.x;
				float dy = event.getY() - startPointF.y;
				newMatrix.set(currentMatrix);
				newMatrix.postTranslate(dx, dy);
    		}else if(MODE == ZOOM) {
    			float endDistance = distance(event);
    			if (endDistance > 10f && startDistance > 10f) {
	    			// Example: fingers 100px apart at the start and 150px now give a scale of 1.5
	    			// around the starting midpoint.
	    			float scale = endDistance / startDistance;
	    			newMatrix.set(currentMatrix); 
	    			newMatrix.preScale(scale, scale, minPointF.x, minPointF.y);
    			}
    		}
    		break;
    	// ACTION_UP falls through into ACTION_POINTER_UP, so both end the gesture with NONE.
    	case MotionEvent.ACTION_UP:
    		MODE = NONE;
		case MotionEvent.ACTION_POINTER_UP:
			MODE = NONE;
			break;
    	}
		// Applied on every event, including DOWN and UP, where newMatrix still holds the last
		// computed transform.
		setImageMatrix(newMatrix);
		return  true;
    }
    
    private final int NONE = 0; //无模式
    private final int DRAG = 1;  //拖动模式
    private final int ZOOM = 2;  //缩放模式
    
    /*计算两点之间的距离*/
    private float distance(MotionEvent event){
    	float x = 0;
    	// Reads pointer index 1, so it expects a second finger to be down. Below API level 5 the
    	// result is 0.
    	if(Build.VERSION.SDK_INT >= 5){  //多点触控需要 API 5 及以上
			x = event.getX(1) - event.getX(0);	
		}
		float y = 0;
		if(Build.VERSION.SDK_INT >= 5){
			y= event.getY(1) - event.getY(0);  
		}
		return (float)Math.sqrt(x*x+y*y);		
    }
    /*计算两点之间的中点*/
    private PointF getMinPoint(MotionEvent event){
    	float x = 0;
    	float y = 0;
    	if(Build.VERSION.SDK_INT >= 5){ 
			x = (event.getX(1) + event.getX(0)) /2;		
			y = (event.getY(1) + event.getY(0)) /2;	
		}
		return new PointF(x, y);	
    }

}
