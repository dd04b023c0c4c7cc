/*
 * Builds one request packet from the given type codes and payloads and sends it through the client
 * from ClientFactory. It returns a two-element list: the packet's session id first, then whether
 * the send succeeded. Any exception while packing or sending produces an empty id and false
 * instead of propagating.
 */
package com.ixtaro.tennis.services;

import android.content.Context;

import com.ixtaro.tennis.client.ClientFactory;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.TypeUtils;
import com.garrotor.api.utils.Utils;

import java.util.ArrayList;

public class SendServices {

    /**
     * @param requsetType 请求的类型code
     */
    public static ArrayList<Object> sendRequest(Context context, String bigType, String requsetType, String json,
                                                String textData, byte[] voiceData, byte[] imageData, String contentType) {

        ArrayList<Object> resultList = new ArrayList<Object>();

        String tempPackId = "";
        boolean sendResult = false;
        try {
            // 打包请求参数
            PacketContent _packet = new PacketContent();
            _packet.setBigType(bigType);
            _packet.setType(requsetType);
            _packet.setSenderCode("3");
            // A new GUID on every call becomes the session id, which is returned to the caller as
            // element 0.
            _packet.setSessionId(TypeUtils.createGUID());
            _packet.setDeviceId(Utils.getDeviceIdMd5(context));
            _packet.setJsonData(json);
            System.out.println("--send---"+context.getClass().getSimpleName()+"-- "+requsetType+":--"+json);
            _packet.setTextData(textData);
            _packet.setVoiceData(voiceData);
            _packet.setImageData(imageData);
            _packet.setContentType(contentType);
            _packet.setEncodeType("1");
            _packet.setAnswerCode("0");
            String _packetString = PacketsUtils.createPacket(_packet);
            // Read back after createPacket so the returned id is the one carried in the packet.
            tempPackId = _packet.getSessionId();

            // 发送请求
            sendResult = ClientFactory.getClient().sendMessage(_packetString);

        } catch (Exception e) {
            System.out.println("-----sendException------");
            e.printStackTrace();
            tempPackId = "";
            sendResult = false;
        }
        // Index 0 holds a String and index 1 a Boolean, so callers must cast by position.
        resultList.add(tempPackId);
        resultList.add(sendResult);
        return resultList;
    }
}
