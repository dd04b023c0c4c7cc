// Replaces Flyco's slide-in animation (com.flyco.animation.SlideEnter.SlideBottomEnter): the view rises from the screen's bottom edge.
package com.flyco.animation.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideBottomEnter {

    public void playOn(View view) {
        float from = view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator.ofFloat(view, "translationY", from, 0).setDuration(300).start();
    }
}
