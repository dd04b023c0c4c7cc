/*
 * Round-trips one packet through PacketsUtils.createPacket and parsePacket and checks that the
 * header fields come back, as do the JSON sections P, R, RL, U and IF, the text and the image
 * bytes. A second test Base64-decodes a created packet, flips one bit and expects parsePacket to
 * give null. imagePacket builds the packet both tests use, with its IF entry's size set from the
 * image's length.
 */
package com.garrotor.api.parket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.garrotor.api.utils.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The codec alone: a plain Application host is enough. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketsUtilsTest {

	private static final String DEVICE_ID = "db216104de9ad3fb82f8d9c8f29fr4dd";

	/** A packet as SendServices builds it: an image request with P, U and IF, and a text. */
	private PacketContent imagePacket(byte[] image) {
		PacketContent packet = new PacketContent();
		packet.setBigType("1");
		packet.setType("320a");
		packet.setSenderCode("3");
		packet.setSessionId("0123456789");
		packet.setDeviceId(DEVICE_ID);
		packet.setJsonData("{\"P\":{\"title\":\"周末双打\"},\"R\":{\"isSuccess\":\"0\"},\"RL\":[{\"id\":\"7\"}],"
				+ "\"U\":{\"F\":\"13800000000\",\"T\":\"13900000000\"},\"IF\":[{\"S\":" + image.length + ",\"N\":\"a.png\",\"T\":\"png\"}]}");
		packet.setTextData("网球");
		packet.setImageData(image);
		packet.setContentType("5");
		packet.setEncodeType("1");
		packet.setAnswerCode("0");
		return packet;
	}

	@Test
	public void parseGivesBackEveryFieldOfCreate() throws Exception {
		byte[] image = {1, 2, 3, (byte) 0xff, 0, 42};
		// createPacket yields a Base64 string, as the tamper test's decode shows, and parsePacket
		// takes that same string.
		PacketContent parsed = PacketsUtils.parsePacket(PacketsUtils.createPacket(imagePacket(image)));

		// Set as "1" and "0", the big type and answer code come back two digits wide, "01" and
		// "00", so the parsed form is padded.
		assertEquals("01", parsed.getBigType());
		assertEquals("320a", parsed.getType());
		assertEquals("0123456789", parsed.getSessionId());
		assertEquals("00", parsed.getAnswerCode());
		assertEquals(DEVICE_ID, parsed.getDeviceId());
		assertEquals("周末双打", parsed.getPjsonObject().getString("title"));
		assertEquals("0", parsed.getRjsonObject().getString("isSuccess"));
		assertEquals("7", parsed.getRljsonArray().getJSONObject(0).getString("id"));
		assertEquals("13900000000", parsed.getUjsonObject().getString("T"));
		assertEquals("网球", parsed.getTextData());
		assertEquals(image.length, parsed.getImageFileList().get(0).getSize());
		// The image holds 0xff and 0 so bytes outside the printable range must also survive the
		// round trip.
		assertArrayEquals(image, parsed.getImageData());
	}

	@Test
	public void tamperedPacketFailsTheMacCheck() throws Exception {
		byte[] bytes = Base64.decode(PacketsUtils.createPacket(imagePacket(new byte[]{9})));
		// Flips the low bit of byte 30 of the decoded packet; parsePacket must reject the altered
		// packet by returning null rather than giving back altered fields.
		bytes[30] ^= 1;
		assertNull(PacketsUtils.parsePacket(Base64.encode(bytes)));
	}
}
