/*
 * Checks the app's length-prefixed text framing end to end over loopback. A MINA acceptor decodes
 * incoming frames with YdbMessageDecoder, records each message in a queue and writes it back
 * through YdbMessageEncoder, while a plain socket plays the client. Each frame is a 4-byte
 * big-endian byte count followed by the UTF-8 bytes. Each test writes raw frames and reads the
 * decoded strings from the queue through next(). The acceptor and socket are made fresh before
 * each test and closed after it.
 */
package com.garrotor.api.client;

import static org.junit.Assert.assertEquals;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's framing (4-byte length + UTF-8 text) over a real MINA loopback connection. */
public class YdbFramingTest {

	private NioSocketAcceptor acceptor;
	/**
	 * Filled on MINA's I/O thread and drained by the test thread, so a blocking queue hands
	 * messages across in arrival order.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private Socket socket;

	@Before
	public void startEchoServer() throws Exception {
		acceptor = new NioSocketAcceptor();
		// Both sides use UTF-8, so the echoed reply is framed with the same byte count the decoder
		// read; the encoder's 256 is passed as it stands.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
				new YdbMessageEncoder(256, "UTF-8"), new YdbMessageDecoder("UTF-8")));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				received.add((String) message);
				session.write(message);
			}
		});
		// Port 0 lets the system pick a free port, and the socket reads that port back from the
		// bound address, so no fixed port is needed; the socket can only connect after bind.
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
		socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort());
	}

	@After
	public void stop() throws Exception {
		socket.close();
		acceptor.dispose();
	}

	private static byte[] frame(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		// putInt writes big-endian, so "first" (5 bytes) becomes 0,0,0,5 followed by its five body
		// bytes; the prefix counts bytes, not chars.
		return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
	}

	private String next() throws InterruptedException {
		// Gives null after 5 s, so a missing message fails the assertEquals instead of hanging the
		// test.
		return received.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void twoFramesInOneReadAreTwoMessages() throws Exception {
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(frame("first"));
		both.write(frame("second"));
		// Both frames go out in one write, so the decoder may get them in a single read and must
		// split them at the first frame's end.
		socket.getOutputStream().write(both.toByteArray());
		assertEquals("first", next());
		assertEquals("second", next());
	}

	@Test
	public void frameSplitAcrossReadsWaitsForTheRest() throws Exception {
		byte[] whole = frame("split-frame");
		OutputStream out = socket.getOutputStream();
		// 6 bytes are the 4-byte length plus two body bytes, so the decoder holds a partial frame;
		// the 300 ms pause lets that part arrive alone before the rest.
		out.write(whole, 0, 6);
		out.flush();
		Thread.sleep(300);
		out.write(whole, 6, whole.length - 6);
		assertEquals("split-frame", next());
	}

	@Test
	public void multiByteTextIsCountedInBytes() throws Exception {
		// Each of these three characters takes 3 UTF-8 bytes, so the frame's length is 9 although
		// the string has 3 chars.
		socket.getOutputStream().write(frame("网球场"));
		assertEquals("网球场", next());
		// The handler's echo is read off the raw socket to check that the encoder also writes the
		// byte count, 9, and then the same UTF-8 body.
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = in.readInt();
		assertEquals(9, length);
		byte[] body = new byte[length];
		in.readFully(body);
		assertEquals("网球场", new String(body, StandardCharsets.UTF_8));
	}
}
