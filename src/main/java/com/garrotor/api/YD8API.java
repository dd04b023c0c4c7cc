/*
 * Process-wide static state shared by the app: the current Activity, photo and avatar settings,
 * device id, a network handler, image directories, request codes for picking, shooting, editing
 * and cropping photos, one helper for each sharing platform, a connectivity flag and a share URL.
 * The share URL is built once, when the class loads, from YD8Server.getServerNameShare(). Its
 * query string still holds the literal tokens TARGETTYPE, TARGETID and LOGINNAME.
 */
package com.garrotor.api;

import android.app.Activity;
import android.os.Environment;

import com.garrotor.api.client.ClientHandler;
import com.garrotor.api.cooperate.MyQQ;
import com.garrotor.api.cooperate.MySina;
import com.garrotor.api.cooperate.MyWeixin;

public class YD8API {
	
	public static Activity mActivity=null;
	public static String PaizhaoPath;				// 拍照路径
	public static final int MPHOTO_WIDTH = 200; 	// 头像的宽度
	public static final int MPHOTO_HEIGHT = 200; 	// 头像的高度
	
	
	public static String CurrentDeviceId = "";
	/**
	 * A new instance made here, separate from the lazily created one that
	 * ClientHandler.getInstance() returns.
	 */
	public static ClientHandler cHandler = new ClientHandler();	// yd8联网的Handler
	
	//=========相册头像路径=====
	public static String CAMERA_IMGPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/CameraImages/";
	public static final String CACHE_IMGPATH_NO_SDCARD = "/data/data/com.ixtaro/download";
	/**
	 * Resolved once when the class loads, so a later change to the storage location is not picked
	 * up.
	 */
	public static final String CACHE_IMGPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/download";
	
	//-------请求码------
	public static final int OPEN_ALBUM = 100; 			// 从相册获取
	public static final int OPEN_CAMERA = 101; 			// 拍照获取
	public static final int EDIT_PHOTO = 102; 			// 编辑图片
	public static final int CROP_PHOTO = 103; 	   
   
	//-------------合作平台--------------------
	public static MySina mSina=new MySina();   //新浪
	public static MyQQ mTencent=new MyQQ();    //QQ
	public static MyWeixin mWX=new MyWeixin();  //微信
	
	//--------网路状态--------
	public static boolean isConnect = true;
	
	//--------分享url--------
	public static String tennisShareUrl=YD8Server.getServerNameShare()+"/"+
	"YDBWX/servlet/share/SharePageServlet?targettype=TARGETTYPE&targetid=TARGETID&ydbid=LOGINNAME&apptype=android";
}
