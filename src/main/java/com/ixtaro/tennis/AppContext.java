/*
 * Holds process-wide mutable state as public static fields that any class can read or overwrite:
 * year and month option arrays, server endpoint strings, login and registration flags, the current
 * user objects and a bitmap cache. The year arrays start null and are filled during startup by
 * MyApplication.addDate, which sets each one only if it is still null. Two static helpers copy a
 * message list and turn a string into UTF-8 bytes.
 */
package com.ixtaro.tennis;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixtaro.tennis.tm.IMMsg;
import com.ixtaro.tennis.tm.SelectGroundTM;
import com.ixtaro.tennis.tm.TempBaseInfo;
import com.ixtaro.tennis.tm.TempUser;
import com.ixtaro.tennis.tm.UserInfo;
import com.garrotor.api.YD8Server;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppContext {

    public static String[] yearValues;
    public static String[] pushYearData;
    /**
     * Month options are plain numbers as text with no zero padding, so January is "1", not "01".
     */
    public static String[] pushMonthData = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    public static SelectGroundTM selectGroundTM = new SelectGroundTM();

    //定时器时间标志位
    public static int gTimeTag = -1;

    public static boolean isConnect = true;

    public static boolean isDownLoadUpdateVersion = false;

    public static ArrayList<String> selectDeleteACList = new ArrayList<>();


    public static final String BASEVIDEOYRL = "http://videodev.example/";

    /**
     * The final endpoint strings are built once, when this class is first loaded, from whatever
     * YD8Server returns at that moment, and they stay fixed for the life of the process.
     */
    public static final String BASEURL = "http://" + YD8Server.getServerName(0) + "/YDBSERVER/servlet/CommonRequestServlet";

    public static final String SHARELIVE = "http://" + YD8Server.getServerNameShare() + "/YDBWX/servlet/device/fieldLiveShareServlet";

    public static final String UPDATEIMG = "http://" + YD8Server.getServerName(0) + "/YDBSERVER/servlet/FileUploadAPIServlet";

    public static final String URLLINK = "http://" + YD8Server.getServerName(0) + "/YDBSERVER/";

    public static boolean isWX = false;

    /**
     * The video endpoints are not final, so code elsewhere can reassign them at runtime; they
     * start as BASEVIDEOYRL plus a path.
     */
    public static String myVideo = BASEVIDEOYRL + "video/getCurrentAccountVideos";

    public static String zhiboStart = BASEVIDEOYRL + "video/setStartVideo";

    public static String saveRtspToFile = BASEVIDEOYRL + "video/saveRtspToFile";

    public static boolean isWxPaySuccess = false;

    public static String getStadiumVideos = BASEVIDEOYRL + "video/getStadiumVideos";

    public static String getStadiumLives = BASEVIDEOYRL + "video/getStadiumLives";

    public static Map<String,Bitmap> imBitmap = new HashMap<>();

    public static int imMsgNum = 0;

    public static long startLoad;

    public static UserInfo CurrentUser;

    public static TempUser tempUser;

    public static TempBaseInfo tempInfo;

    //-1 未登录，0 新浪，1 QQ，2 微信
    public static int isThird = -1;

    public static boolean isReal;

    public static boolean regSuccess;

    public static String tempTel;

    public static String tempCode;

    public static boolean isFindTrue;

    public static boolean isUpdate;

    public static boolean forceOut;

    /**
     * Builds a new list that holds the same IMMsg references in the same order. Adding to or
     * removing from the copy leaves the source list unchanged, but a change to a message object
     * shows through both lists. A null argument throws NullPointerException in the for-each loop.
     */
    public static ArrayList<IMMsg> copyList(ArrayList<IMMsg> mIMMessages) {
        ArrayList<IMMsg> copyIMMsg = new ArrayList<IMMsg>();
        for(IMMsg imMsg:mIMMessages){
            copyIMMsg.add(imMsg);
        }
        return copyIMMsg;
    }

    /**
     * Returns null for a null or empty string, otherwise the UTF-8 bytes, so "ab" gives the two
     * bytes 97 and 98. Every Java platform must support UTF-8, so the catch branch is not expected
     * to run; if it did, null would be returned.
     */
    public static byte[] convertToByte(String str) {
        byte[] payload = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                payload = str.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
