/*
 * Runs as the process's Android Application object. onCreate stores the instance for getInstance,
 * reads the screen metrics, fills the AppContext year arrays, installs the crash handler, starts
 * LocationService, configures OkGo, Universal Image Loader and ImagePicker, and finally loads the
 * saved user. The cached UserBean is the in-memory copy of what UserLocalData stores: setUserBean,
 * saveCurrentUserBean and clearUser write through to storage, and getUserBean reloads when the
 * cache is null. The isLoad overloads gate features on a non-empty login name and a realflag of
 * "0", and can show dialogs that open the login or phone-binding screen. The remaining helpers
 * read the saved location, the package info and the soft-keyboard state.
 */
package com.ixtaro.tennis;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixtaro.tennis.activity.config.BindPhoneActivity;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.services.LocationService;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.sm.UserLocalData;
import com.ixtaro.tennis.utils.ImagePickerLoader;
import com.ixtaro.tennis.utils.cockroach.Cockroach;
import com.garrotor.api.YD8API;
import com.garrotor.api.entity.TempPoint;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.utils.Utils;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null if called before onCreate has run.
     */
    private static MyApplication myApplication;

    private UserBean mUserBean;

    private InputMethodManager imm;

    //屏幕的高
    public int screenHeight;
    //屏幕的宽
    public int screenWidth;
    //屏幕密度
    public float density;

    public static MyApplication getInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // imm is assigned only here, so the keyboard helpers below throw NullPointerException if
        // called before onCreate.
        imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        //获取屏幕宽高
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The width, height and density are captured once at startup, so they reflect the display
        // orientation at that moment.
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        addDate();
        initcockroach();
        //定位服务
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
        initOkGo();
        initImageLoader(getApplicationContext());
        initImagePicker();
        initUser();
    }

    private void initUser() {
        mUserBean = UserLocalData.getUser(getApplicationContext());
    }

    /**
     * Reloads from UserLocalData only when the cache is null, for example after clearUser, so
     * repeated calls do not touch storage.
     */
    public UserBean getUserBean() {
        if (mUserBean == null) {
            initUser();
        }
        return mUserBean;
    }

    /**
     * Updates the cache and persists the same object, so later getUserBean calls return it without
     * reloading.
     */
    public void setUserBean(UserBean userBean) {
        this.mUserBean = userBean;
        UserLocalData.putUser(getApplicationContext(), userBean);
    }

    /**
     * Persists the cached bean after callers have changed its fields in place.
     */
    public void saveCurrentUserBean() {
        UserLocalData.putUser(getApplicationContext(), mUserBean);
    }

    /**
     * Same as the three-argument form with the binding dialog enabled.
     */
    public boolean isLoad(final Activity context, boolean showDialog) {
        return isLoad(context, showDialog, true);
    }
    /**
     * Checks only that a login name is present: unlike the other overloads it ignores realflag and
     * never shows a dialog.
     */
    public boolean isLoad() {
        return !TextUtils.isEmpty(getUserBean().login_name);
    }
    /**
     * Returns true only when login_name is non-empty and realflag equals "0". An empty name gives
     * false, plus the login prompt if showDialog is set. A name with realflag "1" or null gives
     * false, plus the binding prompt if showBindDialog is set. A name with "0" gives true and
     * shows nothing. The dialogs do not block, so the caller gets false at once, and navigation
     * happens only if the user later taps the confirm button.
     */
    public boolean isLoad(final Activity context, boolean showDialog, boolean showBindDialog) {
        boolean flag = true;
        if (TextUtils.isEmpty(getUserBean().login_name)) {
            if (showDialog) {
                UI.showOperateDialog(context, "温馨提示", "您尚未登录，是否前去登录",
                        "继续逛逛", "马上登录", new OperateDialogListener() {
                            @Override
                            public void operate() {
                                Intent intent = new Intent(context, LoginActivity2.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
            flag = false;
        }else{
            // Comparing against the literal first means a null realflag counts as not bound
            // instead of throwing.
            if(!"0".equals(getUserBean().realflag)){
                flag = false;
                if(showBindDialog){
                    UI.showOperateDialog(context, "温馨提示", "您尚未绑定手机号，是否绑定？",
                            "取消", "确定", new OperateDialogListener() {
                                @Override
                                public void operate() {
                                    Intent realIntent = new Intent(context, BindPhoneActivity.class);
                                    context.startActivity(realIntent);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            }
        }
        return flag;
    }

    public void clearUser() {
        // Nulling the cache after clearing storage makes the next getUserBean call reload from
        // UserLocalData.
        mUserBean = null;
        UserLocalData.clearUser(getApplicationContext());
    }

    private void initcockroach() {
        Cockroach.install(new Cockroach.ExceptionHandler() { // 初始化 cockroach
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {

                // The handler can be called on any thread, so the logging and the toast are posted
                // to the main looper, where UI calls are allowed. The inner catch stops a failure
                // while reporting from raising a new exception on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("Cockroach", thread + "\n" + throwable.toString());
                            throwable.printStackTrace();
                            UI.showIToast(getApplicationContext(), "程序出错了");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, YD8API.CACHE_IMGPATH);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        L.writeLogs(false);
        // Three download threads, a memory cache of 2 * 1024 * 1024 = 2097152 bytes that keeps one
        // decoded size per image, a disk cache in the directory created above, and a 5000 ms
        // connect timeout with a 30000 ms read timeout.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileCount(100)
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000,
                                30 * 1000))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Years run from 1960 to the current year inclusive, so the array length is nowYear - 1960 + 1
     * and index i holds 1960 + i; if Utils.getYear returned 1965, the array would be "1960" to
     * "1965", six entries. pushYearData holds the current year and the next one. The null checks
     * mean the arrays are computed once per process and are not refreshed if the year changes
     * while it runs.
     */
    private void addDate() {
        int nowYear = Utils.getYear();
        if (AppContext.yearValues == null) {
            AppContext.yearValues = new String[nowYear - 1960 + 1];
            for (int i = 1960; i <= nowYear; i++) {
                AppContext.yearValues[i - 1960] = String.valueOf(i);
            }
        }
        if (AppContext.pushYearData == null) {
            AppContext.pushYearData = new String[2];
            AppContext.pushYearData[0] = String.valueOf(nowYear);
            AppContext.pushYearData[1] = String.valueOf(nowYear + 1);
        }
    }

    /**
     * 初始化OKGo
     */

    private void initOkGo() {
        // Timeouts are in milliseconds, so 60000L is 60 seconds. Any exception from configuring
        // OkGo is printed and swallowed, so startup continues with whatever settings were already
        // applied.
        OkGo.init(this);
        try {
            OkGo.getInstance()
                    .debug("OkGo")
                    .setConnectTimeout(60000L)  //全局的连接超时时间
                    .setReadTimeOut(60000L)     //全局的读取超时时间
                    .setWriteTimeOut(60000L)    //全局的写入超时时间
                    .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .setCacheTime(-1)                                //全局统一缓存时间，永不过期
                    .setRetryCount(0);                               //全局统一超时重连次数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each field as a string from the private "location" preferences. Keys that were never
     * written fall back to defaults: province and district fall back to empty, while city,
     * latitude, longitude and accuracy have fixed non-empty defaults. A stored value of a
     * non-string type makes getString throw ClassCastException; the catch swallows it, and that
     * field and the ones after it are left unassigned here.
     */
    public TempPoint getLocation() {
        TempPoint tempPoint = new TempPoint();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        try {
            tempPoint.province = sharedPreferences.getString("province", "");
            tempPoint.city = sharedPreferences.getString("city", "上海市");
            tempPoint.district = sharedPreferences.getString("district", "");
            tempPoint.latitude = sharedPreferences.getString("latitude", "31.2334695443");
            tempPoint.longitude = sharedPreferences.getString("longitude", "121.4291216223");
            tempPoint.accuracy = sharedPreferences.getString("accuracy", "60");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempPoint;
    }

    @Deprecated
    public void restartApp() {
        // Schedules MenuActivity one second ahead through AlarmManager using RTC wall-clock time,
        // then kills its own process, so the alarm is what brings the app back. RTC alarms do not
        // wake the device, so delivery waits until the device is awake.
        Intent intent = new Intent();
        intent.setClassName("com.ixtaro.tennis",
                "com.ixtaro.tennis.activity.MenuActivity");
        PendingIntent restartIntent = PendingIntent.getActivity(
                getApplicationContext(), -1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //退出程序
        AlarmManager mgr = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 获取当前程序的包信息
     */
    public PackageInfo getPackageInfo() {
        // Returns null if the lookup fails, so callers must check the result before dereferencing
        // it.
        PackageInfo pi = null;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            //getPackageName()是当前应用的包名
            pi = pm.getPackageInfo(getApplicationContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("获取版本信息失败");
        }
        return pi;
    }

    private void initImagePicker() {
        // The focus box and the output size are both 500 pixels, so a crop is saved at the size it
        // was framed, without scaling.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImagePickerLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(9);                      //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);     //裁剪框的形状
        imagePicker.setFocusWidth(500);                         //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(500);                        //裁剪框的高度。单位像素
        imagePicker.setOutPutX(500);                        //保存文件的宽度。单位像素
        imagePicker.setOutPutY(500);                       //保存文件的高度。单位像素
    }

    public boolean isAppDebuger() {
        PackageInfo info = getPackageInfo();
        int flags = info.applicationInfo.flags;
        return false;
    }

    public void showKeyBoard(View view) {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, not only when the
        // user leaves the view.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyBoard(View view) {
        // The view's window token is used, so the view must be attached to a window for this call
        // to have any effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    public void hideKeyBoard() {
        // toggleSoftInput flips the keyboard's current visibility instead of only hiding it; the
        // two flags limit which hide requests are honoured.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public boolean isActive() {
        // True when some view is currently the input method's active target.
        return imm.isActive();
    }

    /**
     * Runs before onCreate. MultiDex.install must happen here so that classes in secondary dex
     * files can be loaded by the time onCreate refers to them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
