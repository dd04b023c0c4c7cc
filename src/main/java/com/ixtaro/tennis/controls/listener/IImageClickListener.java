/*
 * Callback that passes the clicked gallery image View to its handler.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface IImageClickListener {
	public void galleryClick(View v);
}
