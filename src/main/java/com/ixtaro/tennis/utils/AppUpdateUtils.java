/*
 * Checks a server for a newer build and drives its download. updateVersion sends a signed
 * gainAppVersion request through UpdateAppManager, and parseJson compares the returned version
 * code with the installed one. A newer build leads to showDiyDialog, and then to goUpdate once the
 * user agrees. The activity's loadDialog is shown around the request, and when
 * isShowDownloadProgress is set a horizontal progress dialog tracks the download.
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.httpnet.OkGoUpdateHttpUtil;
import com.ixtaro.tennis.view.HProgressDialogUtils;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUpdateUtils {
    /**
     * Hosts the update manager and owns loadDialog, which the request callbacks show and hide.
     */
    private BaseActivity activity;
    private boolean isShowDownloadProgress;//是否显示下载进度条
    private Context ctx;
    
    /**
     * 版本更新
     * @param ctx
     * @param activity
     * @param isShowDownloadProgress 是否显示下载进度条
     */
    public AppUpdateUtils(Context ctx, BaseActivity activity,boolean isShowDownloadProgress) {
		this.ctx = ctx;
    	this.activity = activity;
    	this.isShowDownloadProgress = isShowDownloadProgress;
	}
    
    /**
     * 版本更新
     * @param isShow   就是是否显示“当前已经最新版本”的文字提示
     */
    public void updateVersion(final boolean isShow){
    	// Downloaded files go to this folder on external storage, which is passed below through
    	// setTargetPath.
    	String path = FileUtils.getSdCardAbsoutePath() + "/Sports8/app/";
    	JSONObject dataObject = new JSONObject();
    	dataObject.put("ostype", "0");
		Map<String, String> params = new HashMap<>();		
		params.put("datas", dataObject.toJSONString());
		// The signature covers the same JSON text that is sent as datas, plus the method name, so
		// datas, method and sign must be kept consistent with each other.
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(),"gainAppVersion"));
		params.put("method", "gainAppVersion");
		// The request goes to the shared base address with the three parameters, without POST.
		new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(activity)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl(AppContext.BASEURL)
                .setPost(false)
                .setParams(params)
                .setTargetPath(path)
                .build()
                .checkNewApp(new UpdateCallback() {


                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // When result_code is not 0, this bean is returned without any of the
                        // fields set below.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        JSONObject resultp = JSON.parseObject(json);
                        String code = resultp.getString("result_code");
                        if("0".equals(code)){
                            JSONObject result = resultp.getJSONObject("result_data");
                            int verCode = AppUtils.getVersionCode(ctx);
                            // A missing or non-numeric versionCode becomes 0 through string2int,
                            // which is not greater than any positive installed code. Example: a
                            // server value of 12 against an installed 11 gives Yes, while 11
                            // against 11 gives No.
                            int newverCode = CommonUtil.string2int(result.getString("versionCode"));
                            updateAppBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate(newverCode > verCode?"Yes":"No")
                                    //（必须）新版本号，
                                    .setNewVersion(result.getString("versionName"))
                                    //（必须）下载地址
                                    .setApkFileUrl(result.getString("downloadUrl"))
                                    //（必须）更新内容
                                    .setUpdateLog(result.getString("content"))
                                    .setTargetSize(result.getString("target_size"))

                                    .setConstraint(false);
                        }


                        return updateAppBean;
                    }
                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        if (updateApp.isConstraint()) {
                        }
                        showDiyDialog(updateApp, updateAppManager);
                    }

                    @Override
                    public void onBefore() {
                        // The finishing check keeps the dialog from being shown or dismissed on a
                        // closing activity, where the window operation would fail.
                        if(activity != null&&!activity.isFinishing()) {
                        	if (!activity.loadDialog.isShowing()) {
								activity.loadDialog.show();
							}
                        }
                    }

                    @Override
                    public void onAfter() {
                        if(activity != null&&!activity.isFinishing()) {
                        	if (activity.loadDialog.isShowing()) {
                        		activity.loadDialog.dismiss();
                        	}
                        }
                    }

                    @Override
                    public void noNewApp() {
                        // Only a check started with isShow reports that the app is up to date;
                        // other checks stay quiet.
                        if (isShow) {
                            UI.showIToast(ctx, "当前已经是最新版本");
                        }
                    }
                });
    }
    /**
     * 显示更新Dialog
     * @param updateApp
     * @param updateAppManager
     */
    private void showDiyDialog(UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
    	// Builds the dialog text from the optional size and log, skipping each one when it is
    	// empty. Example: a size of 12M and a log of "fixes" give the size line, a blank line,
    	// then "fixes".
    	String strMsg = "";
    	String targetSize = updateApp.getTargetSize();
    	String updateLog = updateApp.getUpdateLog();
    	if(!TextUtils.isEmpty(targetSize)){
    		strMsg = "新版本大小："+targetSize+"\n\n";
    	}
    	if(!TextUtils.isEmpty(updateLog)){
    		strMsg += updateLog;
    	}
    	
    	UI.showOperateDialog(ctx, "下载新版本", strMsg, "不想更新", "立即更新", new OperateDialogListener() {

			@Override
			public void operate() {
				goUpdate(updateAppManager);
			}

			@Override
			public void cancel() {
				
			}
		});
    }
    
    /**
     * 点击立即更新
     * @param updateAppManager
     */
    private void goUpdate(final UpdateAppManager updateAppManager) {
    	// Without the progress flag, the manager downloads with its own handling and this class
    	// shows no dialog.
    	if(isShowDownloadProgress){
    		updateAppManager.download(new DownloadService.DownloadCallback() {

                @Override
                public void onStart() {
                	HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false);//开启加载下载进度条
                }

                @Override
                public void onProgress(float progress, long totalSize) {
                    // Progress arrives as a fraction and is shown as a whole percent; for example,
                    // 0.374 becomes 37.
                    HProgressDialogUtils.setProgress(Math.round(progress*100));
                }

                @Override
                public void setMax(long total) {
                }

                @Override
                public boolean onFinish(File file) {
                    HProgressDialogUtils.cancel();//结束加载下载进度条
                    return true;
                }

                @Override
                public void onError(String msg) {
                    // Shows the service's error text, then closes the progress dialog so it does
                    // not stay open after a failed download.
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    HProgressDialogUtils.cancel();//结束加载下载进度条
                }
            });
    	}else{
    		updateAppManager.download();
    	}
    }
    
}
