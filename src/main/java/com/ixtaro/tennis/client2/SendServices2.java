/*
 * Builds a PacketContent from the request fields and a fresh GUID, serializes it with
 * PacketsUtils, and writes it through the shared MessageClient2 after installing the caller's
 * IoHandler. The outcome is returned as a two-element list rather than thrown, so callers test the
 * id and the flag.
 */
package com.ixtaro.tennis.client2;

import android.content.Context;

import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.TypeUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;

import org.apache.mina.core.service.IoHandler;

public class SendServices2 {
	

	/**
	 * Builds a packet and sends it to the server.
	 * @return list of [packet session id, whether it was sent]
	 */
	
	public static ArrayList<Object> sendRequest(Context context, String talkType,
			String requsetType, String json ,  String textPlain, byte[] voiceData, byte[] imageData,String contentType, IoHandler mIoHandler) {
		// Index 0 holds the packet id String and index 1 holds the Boolean send result;
		// RequestUtil2 reads them by these positions.
		ArrayList<Object> resultList = new ArrayList<Object>();
		String tempPackId = "";
		boolean isConnect = false;
		try {
			PacketContent _packet = new PacketContent();
			_packet.setBigType(talkType);
			_packet.setType(requsetType);
			_packet.setSenderCode("3");
			_packet.setSessionId(TypeUtils.createGUID());
			_packet.setDeviceId(Utils.getDeviceIdMd5(context));
			_packet.setJsonData(json);
			System.out.println("--send---"+context.getClass().getSimpleName()+"-- "+requsetType+":--"+json);
			_packet.setTextData(textPlain);
			_packet.setVoiceData(voiceData);
			_packet.setImageData(imageData);
			_packet.setContentType(contentType);
			_packet.setEncodeType("1");
			_packet.setAnswerCode("0");
			String _packetString = PacketsUtils.createPacket(_packet);
			// The GUID set as the session id is what gets returned, letting the caller match it
			// against replies.
			tempPackId = _packet.getSessionId();
			MessageClient2 messageClient2 = ClientFactory2.getClient();
			// The handler is set before sending so that a connector rebuilt inside sendMessage
			// already carries it.
			messageClient2.setIoHandler(mIoHandler);
			isConnect = messageClient2.sendMessage(_packetString);
			
        } catch (Exception e) {
        	System.out.println("-----sendException------");
            e.printStackTrace();
            // An empty id marks failure, which RequestUtil2 detects with TextUtils.isEmpty.
            tempPackId = "";
            isConnect = false;
        }
		resultList.add(tempPackId);
		resultList.add(isConnect);
		return resultList;
	}
	
	
	
}
