/*
 * Converts between PacketContent objects and Base64 strings in one binary frame format: a 4-byte
 * length, a 20-byte head, a body encrypted with Des3Utils and a 16-byte MD5 MAC. createPacket
 * builds the head and body from a PacketContent, encrypts the body, hashes head plus encrypted
 * body and wraps everything. parsePacket reverses this: it decodes Base64, checks the MAC with
 * validatePacket, decrypts the body with getPacketBody and reads fields at fixed offsets. The
 * head's JSON and text length fields tell the parser where each body section ends, and the JSON's
 * VF and IF arrays give the voice and image byte counts.
 */
package com.garrotor.api.parket;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.Base64;
import com.garrotor.api.utils.Des3Utils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包封包、拆包工具类，提供拆包和封包功能
 */
public class PacketsUtils {

	/**
	 * 拆包， 根据给定数据包解析成报文内容
	 * @param packetString
	 * @return
	 */
	public static PacketContent parsePacket(String packetString) {
		byte[] parketDataArray = null;
		PacketContent packetContent = null;
		// Every failure inside this try ends in the catch below and makes the method return null,
		// including a Base64 or MAC error, an array too short for a copy and a length field that
		// parseInt rejects.
		try{
			parketDataArray = Base64.decode(packetString);
			if(parketDataArray == null) {
				throw new Exception("报文字符串转换字节数组时失败");
			}
			if(!validatePacket(parketDataArray)){
				throw new Exception("数据包验证失败，不做处理");
			}
			//数据包体
			byte[] packetBodyDataArray = getPacketBody(parketDataArray); 
			packetContent = new PacketContent();  
			// Head fields come from the raw frame, not the body: length at 0-3, big type 4,
			// command type 5-6, sender 7, request id 8-12, JSON length 13-16, text length 17-20,
			// content type 21, encode type 22, answer code 23.
			int start = 0;
			byte[] byData = new byte[4];
			copyArray(parketDataArray, start, byData, 0, 4); //数据包长度
			packetContent.setLength(TypeUtils.getString(byData));
			start = start + 4;
			byData = new byte[1]; 
			copyArray(parketDataArray, start, byData, 0, 1); // 大类型
			packetContent.setBigType(TypeUtils.getString(byData));
			start = start + 1;
			byData = new byte[2]; 
			copyArray(parketDataArray, start, byData, 0, 2); // 命令类型
			packetContent.setType(TypeUtils.getString(byData));
			start = start + 2;
			byData = new byte[1]; 
			copyArray(parketDataArray, start, byData, 0, 1); // 发送端代码
			packetContent.setSenderCode(TypeUtils.getString(byData));
			start = start + 1;
			byData = new byte[5]; 
			copyArray(parketDataArray, start, byData, 0, 5); // 请求标识
			packetContent.setSessionId(TypeUtils.getString(byData));
			start = start + 5;
			byData = new byte[4]; 
			copyArray(parketDataArray, start, byData, 0, 4);//JSON 值长度
			// This field's string must parse as an integer; otherwise parseInt throws and the
			// whole packet yields null.
			int jsonDataLength = Integer.parseInt(TypeUtils.getString(byData)); 
			start = start + 4;
			byData = new byte[4]; 
			copyArray(parketDataArray, start, byData, 0, 4);//TEXT 值长度
			int textDataLength = Integer.parseInt(TypeUtils.getString(byData)); 
			start = start + 4;
			byData = new byte[1]; 
			copyArray(parketDataArray, start, byData, 0, 1);//内容类型（0、1 时不含语音和图片文件）
			packetContent.setContentType(TypeUtils.getString(byData));
			int contentTypeInt = Integer.parseInt(packetContent.getContentType());
			start = start + 1;
			byData = new byte[1]; 
			copyArray(parketDataArray, start, byData, 0, 1);//加密类型
			packetContent.setEncodeType(TypeUtils.getString(byData));
			start = start + 1;
			byData = new byte[1]; 
			copyArray(parketDataArray, start, byData, 0, 1); //返回码
			packetContent.setAnswerCode(TypeUtils.getString(byData));
			start = 0;//把后面的数据从片段中拆出来(DeviceId + JSON + TEXT)
			//BEGIN 取deviceid---32
			byData = new byte[32];
			// A decrypted body under 32 bytes makes this copy throw, so the method returns null.
			copyArray(packetBodyDataArray, start, byData, 0, 32); 
			packetContent.setDeviceId(TypeUtils.byteArrayToString(byData));
			start = start + (32);
			//JSON数据
			String jsonData = "";
			// With a zero JSON length, jsonData stays an empty string, so the logging and parsing
			// below still run on it.
			if(jsonDataLength > 0) {
				byData = new byte[jsonDataLength];
				copyArray(packetBodyDataArray, start, byData, 0, jsonDataLength);
				jsonData = TypeUtils.byteArrayToString(byData);
				packetContent.setJsonData(jsonData);
			}

			// Long JSON is split across two Log.v calls, cut at character 3500, so a single logcat
			// entry does not truncate it.
			if(jsonData.length() > 4000){
				Log.v("-------jsonData----1--", jsonData.substring(0, 3500));
				Log.v("-------jsonData----2--", jsonData.substring(3500));
			} else {
				Log.v("----s-jsonData---1--", jsonData);
			}
			// start now points past device id and JSON, for example 32 + 100 = 132 with 100 JSON
			// bytes; the text section begins there.
			start =  start + jsonDataLength;
			//TEXT数据
			if(textDataLength > 0) {
				byData = new byte[textDataLength];
				copyArray(packetBodyDataArray, start, byData, 0, textDataLength);
				packetContent.setTextData(TypeUtils.byteArrayToString(byData));
			}
			//获取文件内容列表
			List<FileContent> voiceFileList = null; //语音文件内容列表
			List<FileContent> imageFileList = null;//图片文件内容列表
			JSONArray vfJsonArray = null;
			JSONArray ifJsonArray = null;
			int voiceFileSize = 0;  //语音文件长度
			int imageFileSize = 0;  //图片文件长度
			if(jsonData != null){
				// P, R, U and RL are copied onto packetContent when present; the VF and IF arrays
				// are only looked at for content types other than 0 and 1.
				JSONObject jsonObject = JSONObject.parseObject(jsonData);
				if(jsonObject != null){
					if(jsonObject.containsKey("P")){
						packetContent.setPjsonObject(jsonObject.getJSONObject("P"));
					}
					if(jsonObject.containsKey("R")){
						packetContent.setRjsonObject(jsonObject.getJSONObject("R"));
					}

					if(jsonObject.containsKey("RL")){
						packetContent.setRljsonArray(jsonObject.getJSONArray("RL"));
					}

					if(jsonObject.containsKey("U")){
						packetContent.setUjsonObject(jsonObject.getJSONObject("U"));
					}
					if(contentTypeInt != 0 && contentTypeInt != 1){
						if(jsonObject.containsKey("VF")){
							vfJsonArray = jsonObject.getJSONArray("VF");
						}
						if(jsonObject.containsKey("IF")){
							ifJsonArray = jsonObject.getJSONArray("IF");
						}
					}
				}
			}
			//语音文件内容列表转化处理
			int voiceFileLength = 0;
			if(vfJsonArray == null){
				voiceFileLength = 0;
			}else{
				voiceFileLength = vfJsonArray.size();
			}
			// Each VF entry gives size S, name N and type T; the S values are summed to know how
			// many voice bytes follow the text.
			if(voiceFileLength > 0){
				voiceFileList = new ArrayList<FileContent>();
				JSONObject tmpJsonObject = null;
				FileContent vfileContent = null;
				for(int i = 0; i < voiceFileLength; i++){
					tmpJsonObject = vfJsonArray.getJSONObject(i);
					vfileContent = new FileContent();
					vfileContent.setSize(tmpJsonObject.getIntValue("S"));
					vfileContent.setName(tmpJsonObject.getString("N"));
					vfileContent.setType(tmpJsonObject.getString("T"));
					voiceFileList.add(vfileContent);
					voiceFileSize = voiceFileSize + vfileContent.getSize();
				}
				packetContent.setVoiceFileList(voiceFileList);
			}
			//图片文件内容列表转化处理
			int imageFileLength = 0;
			if(ifJsonArray == null){
				imageFileLength = 0;
			}else{
				imageFileLength = ifJsonArray.size();
			}
			// Same as the voice list: the IF entry sizes sum to the image byte count, and those
			// bytes follow the voice block.
			if(imageFileLength > 0){
				imageFileList = new ArrayList<FileContent>();
				JSONObject tmpJsonObject = null;
				FileContent vfileContent = null;
				for(int i = 0; i < imageFileLength; i++){
					tmpJsonObject = ifJsonArray.getJSONObject(i);
					vfileContent = new FileContent();
					vfileContent.setSize(tmpJsonObject.getIntValue("S"));
					vfileContent.setName(tmpJsonObject.getString("N"));
					vfileContent.setType(tmpJsonObject.getString("T"));
					imageFileList.add(vfileContent);
					imageFileSize = imageFileSize + vfileContent.getSize();
				}
				packetContent.setImageFileList(imageFileList);
			}
			//语音文件转化处理
			start = start + textDataLength;
			if(voiceFileSize > 0) {
				byData = new byte[voiceFileSize];
				copyArray(packetBodyDataArray, start, byData, 0, voiceFileSize); 
				packetContent.setVoiceData(byData);
			}
			//图片文件转化处理
			start = start + voiceFileSize;
			if(imageFileSize > 0) {
				byData = new byte[imageFileSize];
				copyArray(packetBodyDataArray, start, byData, 0, imageFileSize); 
				packetContent.setImageData(byData);
			}
		} catch (Exception e) {
			e.printStackTrace();  
			// Any half-filled object is discarded, so callers get either a fully parsed result or
			// null.
			packetContent = null;
		}
		return packetContent;
	}

	/**
	 * 封包，根据给定参数生成传输字符串
	 * @param packetContent
	 * @return
	 * @throws Exception 
	 */
	public static String createPacket(PacketContent packetContent) throws Exception{
		byte[] result = null;
		byte[] totalData = null;
		byte[] packetHead = null; //数据包头
		byte[] packetBody = null; //数据包体
		String sendData ="";
		try {
			// The head is built from plaintext sizes, so its JSON and text lengths count
			// unencrypted bytes, which is what the parser needs to cut the decrypted body.
			packetHead = setPacketHead(packetContent);
			packetBody = setPacketBody(packetContent);
			// Only the body is encrypted; the head stays readable so the parser can take the
			// lengths from it before decrypting.
			packetBody = Des3Utils.encodeByteArray(packetBody);
			totalData = new byte[packetHead.length + packetBody.length];
			int obj = 0, res = 0;
			copyArray(packetHead, obj, totalData, res, packetHead.length);
			copyArray(packetBody, obj, totalData, res + packetHead.length, packetBody.length);
			// The MAC covers head plus encrypted body, the same span validatePacket hashes: the
			// frame minus its first 4 and last 16 bytes.
			byte[] macByte = MD5Utils.getMD5(totalData);//结果是16位
			//包头 + 包体 + MAC 的长度
			byte[] lengthByte = TypeUtils.getByte16(String.valueOf((packetHead.length + packetBody.length + macByte.length)), 4);
			result = new byte[lengthByte.length + packetHead.length + packetBody.length + macByte.length];
			int ofs = 0, des = 0;
			copyArray(lengthByte, ofs, result, des, lengthByte.length);
			copyArray(totalData, ofs,  result, des + lengthByte.length, totalData.length);
			copyArray(macByte, ofs, result,des + lengthByte.length + totalData.length, macByte.length);
			//包长度(4) + 数据包头(20) + 数据包体 + Mac(16)  
			sendData = Base64.encode(result);
		} catch (Exception ex) {
			throw ex;
		}
		return sendData;
	}
	
	/**
	 * 传入数据包进行校验
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static boolean validatePacket(byte[] parketDataArray)  throws Exception {
		// Recomputes MD5 over bytes 4 to length-16 and compares it with the trailing 16 bytes; a
		// 60-byte frame hashes bytes 4-43 against 44-59. A frame shorter than 20 bytes gives a
		// negative array size and throws.
		byte[] srcMAC = null;
		byte[] totalData = null;
		boolean result = false;
		try{
			//源MAC, 数据包最后16位
			srcMAC = new byte[16];
			copyArray(parketDataArray, parketDataArray.length - 16, srcMAC, 0, 16); 
			//总数据
			totalData = new byte[parketDataArray.length - 4 -16];
			copyArray(parketDataArray, 4, totalData, 0, parketDataArray.length - 4 - 16); 
			byte[] currentMAC = MD5Utils.getMD5(totalData);//结果是16位
			// The result is false on a length mismatch or on the first differing byte, and true
			// only when all bytes match.
			result = (currentMAC.length == srcMAC.length);
			if(result) {
				for(int i = 0; i < srcMAC.length; i++) {
					if(srcMAC[i] != currentMAC[i]) {
						return false;
					}
				}
			} 
		} catch (Exception ex){
			throw ex;
		}
		return result;
	}

	/**
	 * 获取源数据报文
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static byte[] getPacketBody(byte[] parketDataArray)  throws Exception { 
		byte[] packetBodyDataArray = null; //去掉长度4字节、数据头20字节和16字节mac
		try{
			// The body is the frame minus 40 bytes: a 60-byte frame yields 20 bytes copied from
			// offset 24, and the decrypted form of those bytes is returned.
			packetBodyDataArray =  new byte[parketDataArray.length - 4 - 20 - 16];
			copyArray(parketDataArray, 24, packetBodyDataArray, 0, packetBodyDataArray.length); 
			packetBodyDataArray = Des3Utils.decodeByteArray(packetBodyDataArray);
		} catch (Exception ex){
			throw ex;
		}
		return packetBodyDataArray;
	}

	/**
	 * 通过PacketContent结构化对象生成数据包头 
	 * @param packetContent
	 * @return
	 */
	private static byte[] setPacketHead(PacketContent packetContent){
		// Fields are written in the order and widths parsePacket reads at offsets 4-23:
		// 1+2+1+5+4+4+1+1+1 = 20 bytes.
		byte[] packetHead = null;
		byte[] tmpByte = null;
		//数据包头固定20字节
		packetHead = new byte[20];
		int start = 0;
		//大类型
		tmpByte = TypeUtils.getByte16(packetContent.getBigType(), 1);
		copyArray(tmpByte, 0, packetHead, start, 1);
		start = start + 1;
		//命令类型
		tmpByte = TypeUtils.getByte16(packetContent.getType(), 2);
		copyArray(tmpByte, 0, packetHead, start, 2); 
		start = start + 2;
		//发送端代码
		tmpByte = TypeUtils.getByte16(packetContent.getSenderCode(), 1);
		copyArray(tmpByte, 0, packetHead, start, 1);
		start = start + 1;
		//请求标识
		tmpByte = TypeUtils.getByte16(packetContent.getSessionId(), 5);
		copyArray(tmpByte, 0, packetHead, start, 5);
		start = start + 5;
		//JSON 值长度
		tmpByte = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getJsonData()) ? 0: packetContent.getJsonDataByte().length), 4);
		copyArray(tmpByte, 0, packetHead, start, 4);
		start = start + 4;
		//Text 值长度
		tmpByte = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getTextData()) ? 0 : packetContent.getTextDataByte().length) ,4);
		copyArray(tmpByte, 0, packetHead, start, 4);
		start = start + 4;
		//内容类型
		tmpByte = TypeUtils.getByte16(String.valueOf(packetContent.getContentTypeByData()), 1);
		copyArray(tmpByte, 0, packetHead, start, 1);
		start = start + 1;
		//加密类型
		tmpByte = TypeUtils.getByte16(packetContent.getEncodeType(), 1);
		copyArray(tmpByte, 0, packetHead, start, 1);
		start = start + 1;
		//返回码
		tmpByte = TypeUtils.getByte16(packetContent.getAnswerCode(), 1);
		copyArray(tmpByte, 0, packetHead, start, 1);
		start = start + 1;
		return packetHead;
	}
	
	/**
	 * Adds 32 bytes for the device id to the byte lengths of JSON, text, voice and image, with
	 * null counted as 0, so the result is at least 32.
	 */
	private static int getPacketBodyLength(PacketContent packetContent){
		int length = 32;
		length += (packetContent.getJsonDataByte() == null) ? 0:packetContent.getJsonDataByte().length;
		length += (packetContent.getTextDataByte() == null) ? 0:packetContent.getTextDataByte().length;
		length += (packetContent.getVoiceData() == null) ? 0:packetContent.getVoiceData().length;
		length += (packetContent.getImageData() == null) ? 0:packetContent.getImageData().length;
		return length;
	}
	
	/**
	 * 设置数据包内容
	 * @param packetContent
	 * @return 数据包字节数组
	 */
	private static byte[] setPacketBody(PacketContent packetContent){
		// Sections are appended in the order parsePacket reads them: device id, JSON, text, voice,
		// image. A null or empty section is skipped without moving the write position.
		byte[] packetBody = null; //数据包体
		byte[] tmpByte = null;
		int packetBodyLength = getPacketBodyLength(packetContent);
		if(packetBodyLength == 0){
			packetBody = new byte[0];
		} else {
			packetBody = new byte[packetBodyLength];
			int start = 0;
			tmpByte = packetContent.getDeviceIdDataByte();
			if(tmpByte != null && tmpByte.length > 0){
				copyArray(tmpByte, 0, packetBody, start, tmpByte.length);
				start += tmpByte.length;
			}
			tmpByte = packetContent.getJsonDataByte();
			if(tmpByte != null && tmpByte.length > 0){
				copyArray(tmpByte, 0, packetBody, start, tmpByte.length);
				start += tmpByte.length;
			}
			tmpByte = packetContent.getTextDataByte();
			if(tmpByte != null && tmpByte.length > 0){
				copyArray(tmpByte, 0, packetBody, start, tmpByte.length);
				start += tmpByte.length;
			}
			tmpByte = packetContent.getVoiceData();
			if(tmpByte != null && tmpByte.length > 0){
				copyArray(tmpByte, 0, packetBody, start, tmpByte.length);
				start += tmpByte.length;
			}
			tmpByte = packetContent.getImageData();
			if(tmpByte != null && tmpByte.length > 0){
				copyArray(tmpByte, 0, packetBody, start, tmpByte.length);
			}
		}
		return packetBody;
	}
	
	/**
	 * 数据复制
	 * @param src			源数据队列
	 * @param srcBegin		源数据队列中数据的起始位置
	 * @param dist			目的数据队列
	 * @param distBegin		目的数据队列中数据的起始位置
	 * @param len			要复制的数据长度
	 */
	private static void copyArray(byte[] src, int srcBegin, byte[] dist, int distBegin, int len) {
		// Out-of-range offsets or lengths make System.arraycopy throw IndexOutOfBoundsException,
		// which parsePacket turns into a null result.
		System.arraycopy(src, srcBegin, dist, distBegin, len);
	}
	
	/**
	 * 判断一个字符串是否为空
	 * @param data	待判断的参数
	 * @return
	 */
	private static boolean isEmpty(String data) {
		// Whitespace-only input such as "  " also counts as empty.
		if (data == null || data.length() == 0 || data.trim().length() == 0) {
			return true;
		}
		return false;
	}
}
