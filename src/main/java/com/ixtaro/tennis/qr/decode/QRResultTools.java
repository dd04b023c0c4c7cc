/*
 * Downloads the content at a URL through QRDownloadManager and reports a single outcome to one
 * OnQRResultListener. getResult starts the download with this object as the download listener.
 * onDownloadComplete parses the reply as JSON and passes on the raw text when uuidDrug is present
 * and non-null, 0 when only result is present, and -1 when parsing fails or uuidDrug is not a
 * number. onDownloadError also reports -1. The listener must be set before getResult, because no
 * download starts without one.
 */
package com.ixtaro.tennis.qr.decode;

import com.ixtaro.tennis.controls.listener.OnQRDownloadListener;
import com.ixtaro.tennis.controls.listener.OnQRResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 二维码结果获取
 */
public class QRResultTools implements OnQRDownloadListener {
    private OnQRResultListener listener;

    /**
     * 结果通过监听回调：
     * -1.出现错误
     * 0.失败
     * 成功时回调下载到的内容
     *
     * @param url
     */
    public void getResult(String url) {
        if (listener != null) {
            QRDownloadManager mManager = new QRDownloadManager();
            mManager.setListener(this);
            mManager.download(url);
        }
    }

    public OnQRResultListener getListener() {
        return listener;
    }

    public void setListener(OnQRResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadConnect(QRDownloadManager mManager) {

    }

    @Override
    public void onDownloadUpdate(QRDownloadManager mManager, int percent) {

    }

    @Override
    public void onDownloadComplete(QRDownloadManager mManager, Object result) {
        String jsonString = (String) result;
        try {
            JSONObject jb = new JSONObject(jsonString);
            if (!jb.isNull("uuidDrug")) {
                long uuidDrug = jb.getLong("uuidDrug");
                System.out.println("===========" + uuidDrug);
                if (listener != null) listener.onResult(result);
            } else if (!jb.isNull("result")) {
                // Reached only when uuidDrug is missing or null; a reply with neither key sends no
                // callback at all.
                if (listener != null) listener.onResult(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) listener.onResult(-1);
        }
    }

    @Override
    public void onDownloadError(QRDownloadManager mManager, Exception e) {
        if (listener != null) listener.onResult(-1);
    }
}
