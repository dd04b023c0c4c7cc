/*
 * Frames each outgoing message as an int byte count followed by the bytes of message.toString() in
 * the configured charset. This is the counterpart of YdbMessageDecoder. The count is in encoded
 * bytes, not characters: two CJK characters in UTF-8 give 6. Use the two-argument constructor, or
 * call setCharsetName before encode, because charset is only set there.
 */
package com.garrotor.api.client;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 消息编码器：长度(int) + 字符串内容
 *
 */
public class YdbMessageEncoder extends ProtocolEncoderAdapter{
	/**
	 * Only the initial capacity of each frame buffer. Auto-expand lets longer messages grow past
	 * it.
	 */
	private int bufferSize;		// 缓存容量，
	private Charset charset;
	private String charsetName;
	
	public YdbMessageEncoder(){
		super();
	}
	
	/**
	 * 初始化
	 * @param bufferSize
	 * @param charsetName
	 */
	public YdbMessageEncoder(int bufferSize,String charsetName){
		this.setBufferSize(bufferSize);
		this.setCharsetName(charsetName);
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
		// Charset.forName throws for an unknown or unsupported name, and for null.
		this.charset = Charset.forName(this.charsetName);
	}

	/**
	 * 编码数据
	 */
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
			throws Exception {
		// A null message writes nothing to the output.
		if(message!=null){
			// 将收到的消息，转换为字符串
			String tmpStr = message.toString();
			// 申请容量
			IoBuffer ioBuffer =  IoBuffer.allocate(bufferSize).setAutoExpand(true);
			// 放入数据的长度(int类型)
			ioBuffer.putInt(tmpStr.getBytes(charset).length);
			System.out.println("client tmpStr.getBytes(charset).length = "+tmpStr.getBytes(charset).length);
			// 消息写入到缓存
			ioBuffer.putString(tmpStr, charset.newEncoder());
			// 写缓存数据
			ioBuffer.flip();
			// 输出编码后的数据
			out.write(ioBuffer);
		}
	}

}
