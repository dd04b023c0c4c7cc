/*
 * Carries every field of one message packet: header values as strings, and a body of device id,
 * JSON text, plain text, voice bytes and image bytes, plus parsed JSON objects and file lists. The
 * byte getters encode device id, JSON and text as UTF-8 and return null for blank values. Voice
 * and image bytes are held exactly as given. getContentTypeByData derives the header's content
 * type from what the body actually carries.
 */
package com.garrotor.api.parket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 报文内容：包头各字段（十六进制字符串）与包体（deviceId、JSON、TEXT、语音、图片）
 */
public class PacketContent {
	/**
	 * A fixed charset so the byte getters give the same bytes on every device, whatever the
	 * default charset is.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String length;
	private String bigType;
	private String type;
	private String senderCode;
	private String sessionId;
	private String contentType;
	private String encodeType;
	private String answerCode;
	private String deviceId;
	private String jsonData;
	private String textData;
	private byte[] voiceData;
	private byte[] imageData;
	private JSONObject pjsonObject;
	private JSONObject rjsonObject;
	private JSONArray rljsonArray;
	private JSONObject ujsonObject;
	private List<FileContent> voiceFileList;
	private List<FileContent> imageFileList;

	public void setLength(String length) {
		this.length = length;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSenderCode() {
		return senderCode;
	}

	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** 包头的内容类型：未设置时按 0；带语音或图片文件而类型为 0、1 时按 5，接收方才会按 VF/IF 拆出文件 */
	public int getContentTypeByData() {
		// A blank contentType also counts as 0; a non-numeric one makes parseInt throw
		// NumberFormatException.
		int type = isEmpty(contentType) ? 0 : Integer.parseInt(contentType);
		// Only non-empty arrays count: a zero-length voice array with no image leaves the type
		// unchanged.
		boolean files = (voiceData != null && voiceData.length > 0) || (imageData != null && imageData.length > 0);
		// Worked cases: "1" with image bytes gives 5, "3" with image bytes stays 3, and "1" with
		// no files stays 1.
		return files && (type == 0 || type == 1) ? 5 : type;
	}

	public String getEncodeType() {
		return encodeType;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Null for a null or blank device id, so callers must check before taking its length.
	 */
	public byte[] getDeviceIdDataByte() {
		return toBytes(deviceId);
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public byte[] getJsonDataByte() {
		return toBytes(jsonData);
	}

	public String getTextData() {
		return textData;
	}

	public void setTextData(String textData) {
		this.textData = textData;
	}

	public byte[] getTextDataByte() {
		return toBytes(textData);
	}

	public byte[] getVoiceData() {
		return voiceData;
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller show up here.
	 */
	public void setVoiceData(byte[] voiceData) {
		this.voiceData = voiceData;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public JSONObject getPjsonObject() {
		return pjsonObject;
	}

	public void setPjsonObject(JSONObject pjsonObject) {
		this.pjsonObject = pjsonObject;
	}

	public JSONObject getRjsonObject() {
		return rjsonObject;
	}

	public void setRjsonObject(JSONObject rjsonObject) {
		this.rjsonObject = rjsonObject;
	}

	public JSONArray getRljsonArray() {
		return rljsonArray;
	}

	public void setRljsonArray(JSONArray rljsonArray) {
		this.rljsonArray = rljsonArray;
	}

	public JSONObject getUjsonObject() {
		return ujsonObject;
	}

	public void setUjsonObject(JSONObject ujsonObject) {
		this.ujsonObject = ujsonObject;
	}

	public void setVoiceFileList(List<FileContent> voiceFileList) {
		this.voiceFileList = voiceFileList;
	}

	public List<FileContent> getImageFileList() {
		return imageFileList;
	}

	public void setImageFileList(List<FileContent> imageFileList) {
		this.imageFileList = imageFileList;
	}

	/**
	 * UTF-8 bytes, or null for a blank string: PacketsUtils writes a zero length into the head for
	 * blank JSON/TEXT, so the body must not carry their bytes either.
	 */
	private static byte[] toBytes(String data) {
		// Only blankness is tested; non-blank text is encoded with any surrounding spaces kept.
		return isEmpty(data) ? null : data.getBytes(UTF8);
	}

	/**
	 * Whitespace-only strings count as empty, so "  " gives content type 0 and null bytes.
	 */
	private static boolean isEmpty(String data) {
		return data == null || data.trim().length() == 0;
	}
}
