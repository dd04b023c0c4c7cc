/*
 * Callback for deleting a collected venue or clicking the venue list.
 */
package com.ixtaro.tennis.controls.listener;

import android.view.View;

public interface MyInterestGroundListener {

	/** 删除我收藏的场馆 */
	public void deleteCollect(View v);

	/** 点击了场馆列表 */
	public void groundText(View v);

}
