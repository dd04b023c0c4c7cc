/*
 * Splits the accumulated inbound bytes into frames made of a 4-byte int length followed by that
 * many payload bytes. Each payload is decoded to a String with charsetName.
 * CumulativeProtocolDecoder keeps any unconsumed bytes and calls doDecode again while it returns
 * true. Returning false makes it wait for more data. This is the inverse of YdbMessageEncoder's
 * framing.
 */
package com.garrotor.api.client;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class YdbMessageDecoder extends CumulativeProtocolDecoder{
	
	/**
	 * 传入字符集编码
	 */
	private String charsetName;

	public YdbMessageDecoder(){
		super();
	}
	
	public YdbMessageDecoder(String charsetName){
		super();
		this.charsetName = charsetName;
	}
	
	/**
	 * 可以动态改变解码的字符集
	 * @param charsetName
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}



	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		boolean result = false;
		int packetLenghtHeader = 4;	// 消息头的长度则为4个字节(int)
		// With fewer than 4 bytes buffered, nothing is read and false asks the base class for more
		// data.
		if (in.remaining() >= packetLenghtHeader) {
			// 用于重置指针位置
			in.mark();
			// Absolute getInt peeks at the length without moving the position.
			int length = in.getInt(in.position());
			if (length < 0) {
				throw new ProtocolDecoderException("invalid packet length: " + length);
			}
			// A partial frame rewinds to the mark and returns false. Example: 10 bytes remain and
			// the length is 8; 8 > 6, so the decoder waits. With a length of 6 the whole 10 bytes
			// are consumed.
			if (length > in.remaining()-packetLenghtHeader) {
				// 指针位置重置到mark位置
				in.reset();
			}else{
				// 等于指针位置前移4位
				in.getInt();
				System.out.println("client packet.length = " + length);
				byte[] bt = new byte[length];	// 消息数组
				in.get(bt, 0, length);// 把内容放到消息数组
				String tmpStr = new String(bt,this.charsetName); // 生成消息命令内容
				// A zero-length payload is consumed but produces no output. result is still true,
				// so decoding continues.
				if(tmpStr!=null && tmpStr.length()>0)
					// 输出
					out.write(tmpStr);
				// 设置结果为true,返回上一级就说明解析成功了,为false也同理.
				result = true;
			}
		}
		// 为false或者true都会返回
		return result;
	}

	
}
