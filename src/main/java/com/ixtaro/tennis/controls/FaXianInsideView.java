/*
 * Draws three round avatars (left, right and bottom), each with a cyan outline, a name caption
 * under it and a small select mark beside it, and flips each mark when the user taps its circle.
 * setLeftData, setRightData and setBottomData store a FaXianTagSM, reset that slot's mark and
 * start an async image load whose callbacks swap in the loaded or fallback avatar and redraw.
 * onDraw recomputes the avatar positions and radius from the measured size on every pass, and
 * whichZone hit-tests touches against the centers and radius that onDraw last stored. The clear
 * methods reset only a mark, and taps change nothing until a listener is set.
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

public class FaXianInsideView extends View {
	private Paint paint;
	/**
	 * Avatar bitmaps start as bundled default images and are replaced by the image loader
	 * callbacks; a null bitmap skips that whole slot in onDraw.
	 */
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Bitmap bottomBitmap;
	private Paint circlePaint;

	/**
	 * Select mark bitmaps swap between the empty and filled drawables as the slot's click flag
	 * toggles.
	 */
	private Bitmap leftSelectBitmap;
	private Bitmap rightSelectBitmap;
	private Bitmap bottomSelectBitmap;
	private RectF bottomRectF;
	/**
	 * Like the left and right select rects, built once on the first draw and never recomputed
	 * afterwards.
	 */
	private RectF bottomSelectRectF;
	private RectF leftDstRectF;
	private RectF rightDstRectF;
	/**
	 * Set in onDraw as width / 12 and reused by whichZone, so hit-testing relies on the last drawn
	 * size.
	 */
	private int radius;
	private Paint textPaintL;
	private Paint textPaintR;
	private Paint textPaintB;
	/**
	 * Base pixel unit: captions sit 15 px below the circle, and marks are 25 px squares offset 10
	 * to 35 px right of and below the center.
	 */
	private final int padding = 5;

	public FaXianInsideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FaXianInsideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FaXianInsideView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(getResources().getColor(R.color.cyan));
		circlePaint.setStrokeWidth(1);
		circlePaint.setStyle(Paint.Style.STROKE);

		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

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

		textPaintB = new Paint();
		textPaintB.setAntiAlias(true);
		textPaintB.setColor(getResources().getColor(R.color.black));
		textPaintB.setTypeface(typeface);
		textPaintB.setTextAlign(Paint.Align.CENTER);

		leftDstRectF = new RectF();
		rightDstRectF = new RectF();
		bottomRectF = new RectF();
		leftBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.faxian_tag_default_beautiful_gril);
		leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_tag_default_cool_man);
		rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_tag_default_trainer);
		bottomSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division; for a width of 720 the radius is 60.
		radius = getMeasuredWidth() / 12;
		if (leftBitmap != null) {
			// Center x is width/2 minus (width/2 - radius) * 0.433. With width 720 and radius 60
			// that is 360 - 300 * 0.433 ≈ 230.1, giving left ≈ 170.1 and right ≈ 290.1.
			leftDstRectF.left = getMeasuredWidth() / 2 - (getMeasuredWidth() / 2 - radius) * 1.732f / 4
					- radius;
			leftDstRectF.right = getMeasuredWidth() / 2 - (getMeasuredWidth() / 2 - radius) * 1.732f / 4
					+ radius;
			// Height * 3 / 8 is integer math; for height 480 the center y is 180, so the circle
			// spans 120 to 240.
			leftDstRectF.top = getMeasuredHeight() * 3 / 8 - radius;
			leftDstRectF.bottom = getMeasuredHeight() * 3 / 8 + radius;
			canvas.drawBitmap(leftBitmap, null, leftDstRectF, paint);
			// The outline is drawn one pixel outside the avatar square so it frames the image.
			canvas.drawCircle(leftDstRectF.centerX(), leftDstRectF.centerY(), radius + 1, circlePaint);
			// A caption is drawn only when a name exists. Names longer than 3 characters use size
			// 15, otherwise size 18; an empty name keeps the previous size but draws nothing
			// visible.
			if (leftData != null && leftData.name != null) {
				if (!TextUtils.isEmpty(leftData.name)) {
					if (leftData.name.length() > 3) {
						textPaintL.setTextSize(15);
					} else {
						textPaintL.setTextSize(18);
					}
				}
				canvas.drawText(leftData.name, leftDstRectF.centerX(), leftDstRectF.centerY() + radius
						+ padding * 3, textPaintL);
			}
			// Computed only on the first draw, so the mark keeps the position from that draw even
			// if the view is later resized.
			if (leftSelectRectF == null) {
				leftSelectRectF = new RectF();
				leftSelectRectF.left = leftDstRectF.centerX() + padding * 2;
				leftSelectRectF.right = leftDstRectF.centerX() + padding * 7;
				leftSelectRectF.top = leftDstRectF.centerY() + padding * 2;
				leftSelectRectF.bottom = leftDstRectF.centerY() + padding * 7;
			}
			// Rescales the mark to 25×25 on every draw and stores the result back into the field.
			leftSelectBitmap = Bitmap.createScaledBitmap(leftSelectBitmap, padding * 5, padding * 5, true);
			canvas.drawBitmap(leftSelectBitmap, null, leftSelectRectF, paint);
		}
		if (rightBitmap != null) {
			// Mirror of the left avatar about the view's vertical center line.
			rightDstRectF.left = getMeasuredWidth() / 2 + (getMeasuredWidth() / 2 - radius) * 1.732f / 4
					- radius;
			rightDstRectF.right = getMeasuredWidth() / 2 + (getMeasuredWidth() / 2 - radius) * 1.732f / 4
					+ radius;
			rightDstRectF.top = getMeasuredHeight() * 3 / 8 - radius;
			rightDstRectF.bottom = getMeasuredHeight() * 3 / 8 + radius;
			canvas.drawBitmap(rightBitmap, null, rightDstRectF, paint);
			canvas.drawCircle(rightDstRectF.centerX(), rightDstRectF.centerY(), radius + 1, circlePaint);
			if (rightData != null && rightData.name != null) {
				if (!TextUtils.isEmpty(rightData.name)) {
					if (rightData.name.length() > 3) {
						textPaintR.setTextSize(15);
					} else {
						textPaintR.setTextSize(18);
					}
				}
				canvas.drawText(rightData.name, rightDstRectF.centerX(), rightDstRectF.centerY() + radius
						+ padding * 3, textPaintR);
			}
			if (rightSelectRectF == null) {
				rightSelectRectF = new RectF();
				rightSelectRectF.left = rightDstRectF.centerX() + padding * 2;
				rightSelectRectF.right = rightDstRectF.centerX() + padding * 7;
				rightSelectRectF.top = rightDstRectF.centerY() + padding * 2;
				rightSelectRectF.bottom = rightDstRectF.centerY() + padding * 7;
			}
			rightSelectBitmap = Bitmap.createScaledBitmap(rightSelectBitmap, padding * 5, padding * 5, true);
			canvas.drawBitmap(rightSelectBitmap, null, rightSelectRectF, paint);
		}
		if (bottomBitmap != null) {
			bottomRectF.left = getMeasuredWidth() / 2 - radius;
			bottomRectF.right = getMeasuredWidth() / 2 + radius;
			// The bottom square spans from 3h/4 - 1.5r to 3h/4 + 0.5r. With h = 480 and r = 60
			// that is 270 to 390, so the center is at 330.
			bottomRectF.top = getMeasuredHeight() * 3 / 4 - radius * 3 / 2;
			bottomRectF.bottom = getMeasuredHeight() * 3 / 4 + radius / 2;
			canvas.drawBitmap(bottomBitmap, null, bottomRectF, paint);
			canvas.drawCircle(bottomRectF.centerX(), bottomRectF.centerY(), radius + 1, circlePaint);
			if (bottomData != null && bottomData.name != null) {
				if (!TextUtils.isEmpty(bottomData.name)) {
					if (bottomData.name.length() > 3) {
						textPaintB.setTextSize(15);
					} else {
						textPaintB.setTextSize(18);
					}
				}
				canvas.drawText(bottomData.name, bottomRectF.centerX(), bottomRectF.centerY() + radius
						+ padding * 3, textPaintB);
			}
			if (bottomSelectRectF == null) {
				bottomSelectRectF = new RectF();
				bottomSelectRectF.left = bottomRectF.centerX() + padding * 2;
				bottomSelectRectF.right = bottomRectF.centerX() + padding * 7;
				bottomSelectRectF.top = bottomRectF.centerY() + padding * 2;
				bottomSelectRectF.bottom = bottomRectF.centerY() + padding * 7;
			}
			bottomSelectBitmap = Bitmap.createScaledBitmap(bottomSelectBitmap, padding * 5, padding * 5, true);
			canvas.drawBitmap(bottomSelectBitmap, null, bottomSelectRectF, paint);
		}
	}

	private FaXianTagSM rightData;
	private FaXianTagSM bottomData;
	private FaXianTagSM leftData;

	public FaXianTagSM getRightData() {
		return rightData;
	}

	/**
	 * Passing null stores null, which hides the caption, but keeps the current avatar and mark and
	 * starts no load.
	 */
	public void setRightData(FaXianTagSM rightData) {
		this.rightData = rightData;
		if (rightData != null) {
			rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
			// New data always starts unselected.
			rightClick = false;
			// Redraws at once so the new caption appears while the image is still loading.
			invalidate();
			// Captured so each callback can tell whether a later setRightData call has replaced
			// this data.
			final FaXianTagSM data = rightData;
			ImageLoaderFactory.loadImage(getContext(), rightData.url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Identity check: results for superseded data are dropped so they cannot
					// overwrite a newer avatar.
					if (data != FaXianInsideView.this.rightData) return;
					// Failure and cancellation both fall back to the default circle image.
					rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianInsideView.this.rightData) return;
					// The loaded image is rounded before it replaces the avatar; onDraw scales it
					// into the circle's square.
					rightBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (data != FaXianInsideView.this.rightData) return;
					rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}

	public FaXianTagSM getBottomData() {
		return bottomData;
	}

	/**
	 * Same flow as setRightData, applied to the bottom slot.
	 */
	public void setBottomData(FaXianTagSM bottomData) {
		this.bottomData = bottomData;
		if (bottomData != null) {
			bottomSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
			bottomClick = false;
			invalidate();
			final FaXianTagSM data = bottomData;
			ImageLoaderFactory.loadImage(getContext(), bottomData.url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Drops callbacks for data that a later setBottomData call has replaced.
					if (data != FaXianInsideView.this.bottomData) return;
					bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianInsideView.this.bottomData) return;
					bottomBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (data != FaXianInsideView.this.bottomData) return;
					bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}

	public FaXianTagSM getLeftData() {
		return leftData;
	}

	/**
	 * Same flow as setRightData, applied to the left slot.
	 */
	public void setLeftData(FaXianTagSM leftData) {
		this.leftData = leftData;
		if (leftData != null) {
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
					// Drops callbacks for data that a later setLeftData call has replaced.
					if (data != FaXianInsideView.this.leftData) return;
					leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (data != FaXianInsideView.this.leftData) return;
					leftBitmap = RoundCornerImageUtil.toRoundCorner(loadedImage);
					invalidate();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (data != FaXianInsideView.this.leftData) return;
					leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_default_cicle);
					invalidate();
				}
			});
		}
	}

	/**
	 * Unselects the bottom mark only; the avatar, caption and data stay as they are.
	 */
	public void clearBottomBitmap() {
		bottomSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		bottomClick = false;
		invalidate();
	}

	/**
	 * Unselects the left mark only; the avatar, caption and data stay as they are.
	 */
	public void clearLeftBitmap() {
		leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		leftClick = false;
		invalidate();

	}

	/**
	 * Unselects the right mark only; the avatar, caption and data stay as they are.
	 */
	public void clearRightBitmap() {
		rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
		rightClick = false;
		invalidate();

	}

	/**
	 * While null, whichZone neither notifies anyone nor toggles any mark.
	 */
	private FaXianClickListener listener;
	private RectF leftSelectRectF;
	private RectF rightSelectRectF;
	/**
	 * True while that slot shows the filled mark; whichZone toggles it, and the set and clear
	 * methods reset it to false.
	 */
	private boolean bottomClick;
	private boolean leftClick;
	private boolean rightClick;

	public FaXianClickListener getListener() {
		return listener;
	}

	public void setListener(FaXianClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// whichZone runs for every event delivered, whatever its action. The event then goes to
		// View's default handling, whose result is returned.
		float x = event.getX();
		float y = event.getY();
		whichZone(x, y);
		return super.onTouchEvent(event);
	}

	// Hit-tests the touch point against each circle and toggles its select mark
	private void whichZone(float x, float y) {
		// Squared distance to the bottom center, compared with (radius + 2)² so no square root is
		// needed. With r = 60, a touch counts within 62 px, meaning a squared distance of 3844 or
		// less.
		float resutlBottom = (x - bottomRectF.centerX()) * (x - bottomRectF.centerX()) + (y - bottomRectF.centerY())
				* (y - bottomRectF.centerY());
		if (resutlBottom <= (radius + 2) * (radius + 2)) {
			if (listener != null) {
				// The listener is told before the mark state flips.
				listener.clickBottomCenter(this);
				if (!bottomClick) {
					// The drawable is picked from the state before the flip: unselected shows the
					// filled mark, selected shows the empty one.
					bottomSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
				} else {
					bottomSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
				}
				bottomClick = !bottomClick;
				invalidate();
			}
		}
		// The left circle is tested on its own, so one touch point can trigger more than one
		// circle if they overlap.
		float resultLeft = (x - leftDstRectF.centerX()) * (x - leftDstRectF.centerX()) + (y - leftDstRectF.centerY())
				* (y - leftDstRectF.centerY());
		if (resultLeft <= (radius + 2) * (radius + 2)) {
			if (listener != null) {
				listener.clickCenterLeft(this);
				if (!leftClick) {
					leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
				} else {
					leftSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
				}
				leftClick = !leftClick;
				invalidate();
			}
		}
		// Same squared-distance test against the right circle's center.
		float resultRight = (x - rightDstRectF.centerX()) * (x - rightDstRectF.centerX()) + (y - rightDstRectF.centerY())
				* (y - rightDstRectF.centerY());
		if (resultRight <= (radius + 2) * (radius + 2)) {
			if (listener != null) {
				listener.clickCenterRight(this);

				if (!rightClick) {
					rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select);
				} else {
					rightSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.faxian_select_empty);
				}
				rightClick = !rightClick;
				invalidate();
			}
		}

	}
}
