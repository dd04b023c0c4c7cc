/*
 * Parses the raw payment result string, shaped like resultStatus=…;memo=…;result=… possibly
 * wrapped in braces, into public fields. Callers construct it with that string, then call
 * parseResult, which strips braces, maps the status code to a readable message, slices out memo
 * and result, and verifies the RSA signature found inside result. Any exception is printed and
 * swallowed, so fields keep whatever was set before it.
 */
package com.garrotor.api.pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝 返回结果 及 解析
 */
public class AlipayResult {
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();
	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "交易正在处理");
		sResultStatus.put("4000", "支付失败，重复提交订单");
		sResultStatus.put("4001", "支付失败，数据格式不正确");
		sResultStatus.put("4003", "支付失败，该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "支付失败，该用户已解除绑定");
		sResultStatus.put("4005", "支付失败，绑定失败或没有绑定");
		sResultStatus.put("4006", "支付失败");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "取消支付");
		sResultStatus.put("6002", "网络连接出错");
		sResultStatus.put("7001", "网页支付失败");
	}

	private String mResult;
	public String resultStatus = null;
	public String memo = null;
	public String result = null;
	public boolean isSignOk = false;

	public AlipayResult(String result) {
		this.mResult = result;
	}

	public String getResult() {
		String result = this.mResult.replace("{", "").replace("}", "");
		String str = this.getContent(result, "memo=", ";result");
		return str;
	}

	public void parseResult(String publicKey) {
		try {
			String result = this.mResult.replace("{", "").replace("}", "");
			String strStatus = this.getContent(result, "resultStatus=", ";memo");
			if (sResultStatus.containsKey(strStatus)) {
				this.resultStatus = sResultStatus.get(strStatus);
			} else {
				this.resultStatus = "其他错误";
			}
			// Appends the raw code, so "9000" becomes "支付成功(9000)" and an unmapped "1234" becomes
			// "其他错误(1234)".
			this.resultStatus += "(" + strStatus + ")";
			this.memo = this.getContent(result, "memo=", ";result");
			this.result = this.getContent(result, "result=", null);
			// Stays false unless checkSign finds sign_type RSA and MyAlipay.doCheck accepts the
			// signature.
			boolean isSignOk = this.checkSign(this.result, publicKey);
			this.isSignOk = isSignOk;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取返回结果签名验证结果
	private boolean checkSign(String result, String publicKey) {
		boolean isSignOk = false;
		try {
			JSONObject obj = this.stringToJSON(result, "&");
			// The signed content is everything before "&sign_type=", so sign_type and sign must
			// follow the signed fields; if the marker is absent, substring(0, -1) throws and false
			// is returned.
			int pos = result.indexOf("&sign_type=");
			String signContent = result.substring(0, pos);
			String type = obj.getString("sign_type");
			type = type.replace("\"", "");
			String sign = obj.getString("sign");
			sign = sign.replace("\"", "");
			if (type.equalsIgnoreCase("RSA")) {
				isSignOk = MyAlipay.doCheck(signContent, sign, publicKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSignOk;
	}

	// 字符串转JSON对象
	public JSONObject stringToJSON(String strJson, String split) {
		JSONObject obj = new JSONObject();
		try {
			String[] strArray = strJson.split(split);
			for (int i = 0; i < strArray.length; i++) {
				String[] str = strArray[i].split("=");
				// Only the key comes from the split; the value is everything after the first '=',
				// so a value like "sign=ab==" keeps its padding as "ab==".
				obj.put(str[0], strArray[i].substring(str[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	// 获取结果中对应字段的值
	private String getContent(String result, String startFlag, String endFlag) {
		// Starts as the whole input, so when slicing throws, the unsliced string is returned
		// instead.
		String content = result;
		int start = result.indexOf(startFlag);
		start += startFlag.length();
		try {
			if(endFlag != null){
				int end = result.indexOf(endFlag);
				content = result.substring(start, end);
			}else{
				// With no end flag, the value runs to the end of the string.
				content = result.substring(start);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
