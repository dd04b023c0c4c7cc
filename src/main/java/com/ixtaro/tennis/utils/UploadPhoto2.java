/*
 * Shows the same bottom popup of album, camera and cancel buttons as UploadPhoto, but for an
 * Activity only and without asking for permissions. A tap on album or camera closes the popup and
 * reports the choice to the OnPhotoListener, which decides what to open. Cancel only closes the
 * popup.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnPhotoListener;

public class UploadPhoto2 implements View.OnClickListener {
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private Activity mActivity;
    private Button photoAlbumBtn;
    private Button cameraBtn;
    private Button cancelBtn;
    private OnPhotoListener onPhotoListener;
    private View view;// popwindow所在的view
    public PopupWindow uploadPopup;

    /**
     * onPhotoListener may be null. The popup is built right away, so mActivity must be able to
     * inflate views when this runs.
     */
    public UploadPhoto2(Activity mActivity,OnPhotoListener onPhotoListener){
        this.mActivity = mActivity;
        this.onPhotoListener = onPhotoListener;
        initPopupWindow();
    }

    private void initPopupWindow() {
        view = LayoutInflater.from(mActivity).inflate(R.layout.ui_dialog_upload, null);

        // The popup is focusable, and with a background drawable and outside touches enabled, taps
        // outside its window can close it.
        uploadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        uploadPopup.setBackgroundDrawable(dw);
        uploadPopup.setTouchable(true);
        uploadPopup.setOutsideTouchable(true);

        photoAlbumBtn = (Button) view.findViewById(R.id.photoAlbumBtn);
        cameraBtn = (Button) view.findViewById(R.id.cameraBtn);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);

        photoAlbumBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        view.setOnTouchListener(new View.OnTouchListener() {

            // When a touch is released above the top of pop_layout, the popup closes. Every touch
            // on the view is consumed by returning true.
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        uploadPopup.dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void showPopup() {
        uploadPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopup(){
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
    }
    /**
     * The listener receives 1 for the album button and 0 for the camera button. With a null
     * listener, the buttons only close the popup.
     */
    @Override
    public void onClick(View v) {
        int tempId = v.getId();
        if (tempId == R.id.photoAlbumBtn){
            //相册
            dismissPopup();
            if (onPhotoListener!=null)
                onPhotoListener.onItemClick(1);

        }else if (tempId == R.id.cameraBtn){
            //照相
            dismissPopup();
            if (onPhotoListener!=null)
                onPhotoListener.onItemClick(0);

        }else if (tempId == R.id.cancelBtn){
            //取消
            dismissPopup();
        }
    }
}
