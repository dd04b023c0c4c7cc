/*
 * Callback that passes the View whose upload image is deleted.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface DeleteUploadImageListener {

	public void delete(View v);

}
