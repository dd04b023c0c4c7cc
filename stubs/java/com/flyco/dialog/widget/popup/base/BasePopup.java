// Replaces Flyco's popup (com.flyco.dialog.widget.popup.base.BasePopup): a dialog placed at an anchor view, above or below it.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * The popup is centred on the anchor and clamped to the screen width, with no offset; Flyco's
 * BasePopup also lets callers shift it with offset(), which this stub lacks.
 */
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {

    private View anchorView;
    private int gravity = Gravity.BOTTOM;

    public BasePopup(Context context) {
        super(context);
    }

    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        return onCreatePopupView();
    }

    @SuppressWarnings("unchecked")
    public T anchorView(View anchorView) {
        this.anchorView = anchorView;
        return (T) this;
    }

    /** Gravity.BOTTOM shows the popup under the anchor, Gravity.TOP over it. */
    @SuppressWarnings("unchecked")
    public T gravity(int gravity) {
        this.gravity = gravity;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getWindow().getDecorView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = Math.max(0, Math.min(location[0] + anchorView.getWidth() / 2 - content.getMeasuredWidth() / 2,
                screenWidth - content.getMeasuredWidth()));
        lp.y = gravity == Gravity.TOP ? location[1] - content.getMeasuredHeight() : location[1] + anchorView.getHeight();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
