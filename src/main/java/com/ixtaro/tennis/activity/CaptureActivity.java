/*
 * The camera is opened and closed with the screen's lifecycle. It is opened only after camera
 * permission is granted, and released in onPause. The preview starts only when both the camera and
 * the preview surface exist, so whichever one arrives last starts it. Frames go from the main
 * thread to a single worker thread for decoding. Results come back to the main thread, where the
 * decoding and found flags decide whether the next frame is decoded and whether a result is used.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.PermissionUtils;
import com.ixtaro.tennis.view.TitleBarView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：扫描订单二维码
 *
 * Shows the back camera's preview and decodes its frames as QR codes, one frame at a time on a
 * worker thread (frames arriving meanwhile are dropped). The first code read opens
 * ScanResultActivity with the code's text as "codeJson" and closes this screen.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** The request code the "me" tab asks the camera permission with. */
    private static final int CAMERA_PERMISSION = 4;

    private SurfaceView previewSV;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean hasSurface;
    /**
     * Set by either grant path, so that onResume reopens the camera after onPause has released it.
     */
    private boolean granted;

    /**
     * A single thread runs one decode at a time, so the one reader below is only ever used by one
     * thread.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Filled in onCreate and passed to every decode.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /** A frame is being decoded. */
    private volatile boolean decoding;
    /** A code was read: later results are ignored. */
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initTitleBar();
        // The order's JSON may hold Chinese text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        previewSV = (SurfaceView) findViewById(R.id.previewSV);
        previewSV.getHolder().addCallback(this);
        // Both this grant callback and onRequestPermissionsResult set granted and open the camera.
        PermissionUtils.requestPermission(this, CAMERA_PERMISSION, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                granted = true;
                openCamera();
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("扫一扫");
        titleBar.setLeftText("返回");
        titleBar.setRightVisibility(View.GONE);
        titleBar.setIMBoxVisibility(View.GONE);
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center(boolean flag) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION) {
            // An empty result, as when the request is cancelled, counts as a denial and closes the
            // screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                openCamera();
            } else {
                UI.showIToast(this, "请开启相机权限");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume granted may still be false, and the grant path opens the camera
        // instead.
        if (granted) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released in onPause, so it is free for other apps while this screen is in
        // the background.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new decodes but lets one that has already been submitted finish.
        decoder.shutdown();
        super.onDestroy();
    }

    private void openCamera() {
        // Both onResume and the grant path can call this, so a second call returns without opening
        // a second camera.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        // The preview size is read once here, and every frame is decoded with this width and
        // height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // The rotation only turns the preview on screen for portrait. The frames passed to
        // onPreviewFrame keep the camera's own orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated, and it returns until both the camera and
        // the surface are ready.
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewSV.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // The callback is removed before the preview stops, so no frame is delivered for a camera
        // that is about to be released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * @param data an NV21 frame of the preview size the camera was opened with
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || found) {
            return;
        }
        decoding = true;
        // The size is copied into final locals because the anonymous Runnable can only capture
        // final variables.
        final int width = previewWidth;
        final int height = previewHeight;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // The result goes back to the main thread, the only thread that reads or writes
                // found, and that thread also starts the next screen.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // decoding is cleared only when the result arrives, so the next frame is
                        // decoded only after this one has finished.
                        decoding = false;
                        // found is checked again here, so a late result after the first code read
                        // cannot open a second result screen.
                        if (text != null && !found) {
                            found = true;
                            Intent intent = new Intent(CaptureActivity.this, ScanResultActivity.class);
                            intent.putExtra("codeJson", text);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * @return the text of the QR code in the frame's luminance (Y) plane, or null if none is read
     */
    private String decode(byte[] data, int width, int height) {
        // The source reads the first width*height bytes, which hold the Y plane of the NV21 frame.
        // It uses the whole frame with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset clears the reader's state, so one frame's attempt does not carry over into the
            // next.
            reader.reset();
        }
    }
}
