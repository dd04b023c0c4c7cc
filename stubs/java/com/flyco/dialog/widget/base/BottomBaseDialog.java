// Replaces Flyco's bottom dialog (com.flyco.dialog.widget.base.BottomBaseDialog): full width at the bottom of the screen, with its show animation.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.flyco.animation.SlideEnter.SlideBottomEnter;

/**
 * Only a show animation plays in this stub; Flyco's BottomBaseDialog also takes a dismiss
 * animation, which this stub has no setter for.
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    private SlideBottomEnter showAnim;

    public BottomBaseDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public T showAnim(SlideBottomEnter showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showAnim != null) {
            showAnim.playOn(getWindow().getDecorView());
        }
    }
}
