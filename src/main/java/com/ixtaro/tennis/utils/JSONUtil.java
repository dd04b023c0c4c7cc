/*
 * Wraps fastjson parsing so that a failure prints a stack trace and yields null instead of
 * throwing.
 */
package com.ixtaro.tennis.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Map;

public class JSONUtil {
	public static <T> T parseObject(String text , Class<T> clazz){
		T obj = null;
		// Blank or whitespace-only text returns null without calling the parser.
		if(text.trim().isEmpty()){
			obj = null;
		}else{
			try {
				obj = JSON.parseObject(text, clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	public static String toJSON(Object object){
		return JSON.toJSONString(object);
	}
	
	public static <T> ArrayList<T> parseArray(String text, Class<T> clazz){
		ArrayList<T> list = null;
		try {
			// Stays null on a parse failure, so callers must check it before iterating.
			list = (ArrayList<T>) JSON.parseArray(text, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public static <K, T> Map<K, T> parseMap(){
		return null;
	}


}
