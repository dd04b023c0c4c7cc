/*
 * Shows a bottom popup built from ui_dialog_upload with album, camera and cancel buttons, for
 * either an Activity or a support Fragment. The constructor builds the popup and showPopup
 * displays it. onClick closes the popup and, for album or camera, asks PermissionUtils for
 * permission before opening the picker through PhotoUtils. Each constructor sets only one of
 * mActivity and mFragment, and every branch chooses its call by whether mActivity is null.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtaro.tennis.R;
import com.garrotor.api.utils.PhotoUtils;

/**
 * 图片提交的有关事项 Deprecated  请使用UploadPhoto2
 */
@Deprecated
public class UploadPhoto implements View.OnClickListener{
    private Activity mActivity;
    private Fragment mFragment;
    private Button photoAlbumBtn;
    private Button cameraBtn;
    private Button cancelBtn;
    private View view;// popwindow所在的view
    public PopupWindow uploadPopup;

    public UploadPhoto(Activity mActivity){
        this.mActivity = mActivity;
        initPopupWindow();
    }
    /**
     * The fragment must already be attached, since initPopupWindow calls getActivity on it right
     * away.
     */
    public UploadPhoto(Fragment mFragment){
        this.mFragment = mFragment;
        initPopupWindow();
    }

    private void initPopupWindow() {
        if (mActivity!=null){
            view = LayoutInflater.from(mActivity).inflate(R.layout.ui_dialog_upload, null);
        }else {
            view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.ui_dialog_upload, null);
        }
        // The last argument makes the popup focusable. A background drawable is set together with
        // setOutsideTouchable, so touches outside the window can dismiss it.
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

        // When a touch is released above the top of pop_layout, the popup is dismissed. Returning
        // true consumes every touch on the view.
        view.setOnTouchListener(new View.OnTouchListener() {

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
        // Places the popup at the bottom of the window with no offset.
        uploadPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopup(){
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        // Each button closes the popup first. Album and camera then request permission with code 4
        // and open the picker only inside onPermissionGranted.
        int tempId = v.getId();
        if (tempId == R.id.photoAlbumBtn){
            //相册
            dismissPopup();
            // The permission request falls back to the fragment's Activity, while the picker call
            // below goes through the fragment itself when one was given.
            PermissionUtils.requestPermission(mActivity==null?mFragment.getActivity():mActivity,
                    4, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            if (mActivity !=null ){
                                PhotoUtils.openAlbum(mActivity);
                            }else {
                                PhotoUtils.openAlbumInFragment(mFragment);
                            }
                        }
                    });


        }else if (tempId == R.id.cameraBtn){
            //照相
            dismissPopup();
            PermissionUtils.requestPermission(mActivity==null?mFragment.getActivity():mActivity,
                    4, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            if (mActivity !=null ){
                                PhotoUtils.openCamera(mActivity);
                            }else {
                                PhotoUtils.openCameraInFragment(mFragment);
                            }
                        }
                    });

        }else if (tempId == R.id.cancelBtn){
            //取消
            dismissPopup();
        }
    }
}
