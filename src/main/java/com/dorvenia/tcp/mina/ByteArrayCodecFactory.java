/*
 * Mina codec whose single encoder and decoder serve every session. The encoder writes a byte[] out
 * unchanged, and the decoder splits the incoming stream into whole messages. A per-session
 * attribute records whether the registration reply has been read, and that picks both the header
 * size and the offset of the length field.
 */
package com.dorvenia.tcp.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * byte[]与IoBuffer互转。收到的第一条消息是注册回复（4字节长度+JSON），之后每条是一帧
 * （56字节头+len2字节MESSAGE，len2在头的第48字节），每条完整消息作为一个byte[]交给handler。
 */
public class ByteArrayCodecFactory implements ProtocolCodecFactory {

	/**
	 * Present on a session once its first message has been decoded.
	 */
	private static final String REPLIED = "registeredReplied";

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			out.write(IoBuffer.wrap((byte[]) message));
		}
	};

	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			boolean replied = session.containsAttribute(REPLIED);
			int head = replied ? 56 : 4;
			if (in.remaining() < head) {
				return false;
			}
			// Example: after the reply, a frame whose big-endian int at byte 48 is 20 needs 76
			// buffered bytes before it is passed on.
			int len = in.getInt(in.position() + head - (replied ? 8 : 4));
			if (in.remaining() < head + len) {
				return false;
			}
			byte[] bs = new byte[head + len];
			// Returning false above leaves the bytes buffered until more arrive; returning true
			// here lets the decoder try again on whatever remains.
			in.get(bs);
			session.setAttribute(REPLIED, true);
			out.write(bs);
			return true;
		}
	};

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
