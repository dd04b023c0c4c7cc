/*
 * Holds the application's package name as one shared string constant.
 */
package com.ixtaro.tennis;

public class AppConstant {
	// 定义包名
	public static final String PackageName = "com.ixtaro.tennis";
}
