/*
 * Returns the API host, share host and port for a sport type. Only type 0 is handled.
 */
package com.garrotor.api;

public class YD8Server {
	private static String serverName;
	private static int serverPort;
	private static String WQServerName = "api.tennisclub.example";
	private static String WQServerNameShare="www.tennisclub.example";
	private static int WQServerPort = 16666;
	/**
	 * Only type 0 assigns serverName. Any other type returns whatever an earlier call stored,
	 * which is null before the first type-0 call. getServerPort works the same way, with 0 as the
	 * initial value.
	 */
	public static String getServerName(int YDType){
		if (YDType==0) { //Tennis
			serverName = WQServerName;
		}
		return serverName;
	}
	
	public static String getServerNameShare(){
		return WQServerNameShare;
	}
	
	public static int getServerPort(int YDType){
		if (YDType==0) {
			serverPort = WQServerPort;
		}
		return serverPort;
	}
	

}
