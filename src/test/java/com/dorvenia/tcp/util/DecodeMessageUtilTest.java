/*
 * Round-trips frames through DecodeMessageUtil. A frame that encode writes must decode to the same
 * fields, main must print a known sample, and decode must reject length fields that are negative
 * or larger than the bytes present.
 */
package com.dorvenia.tcp.util;

import static org.junit.Assert.*;

import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class DecodeMessageUtilTest {

	@Test
	public void decodeGivesBackWhatEncodeWrote() throws Exception {
		MessageBean bean = new MessageBean(1, 2, 12000, 0, 5, 101, "{\"title\":\"周末K歌赛\"}");
		byte[] bs = DecodeMessageUtil.encode(new CommunicationData(2, 9, "", 1.2, 0, 7, bean));
		CommunicationData data = DecodeMessageUtil.decode(bs);
		assertEquals(2, data.getType());
		assertEquals(9, data.getId());
		// The md5 passed to the constructor is empty, so the decoded md5 must come from the bean's
		// Jackson JSON.
		assertEquals(Md5Util.getMd5(new ObjectMapper().writeValueAsString(bean)), data.getMd5());
		assertEquals(1.2, data.getTimestamp(), 0);
		// len counts the bytes after the 56-byte header.
		assertEquals(bs.length - 56, data.getLen());
		assertEquals(7, data.getUnused());
		MessageBean back = data.getMessageBean();
		// length is given as 0 but must come back as the body's byte count, which for these
		// Chinese characters is larger than its char count.
		assertEquals("MessageBean [author=1, version=2, request=12000, length=" + bean.getBody().getBytes().length
				+ ", verify=5, device=101, body={\"title\":\"周末K歌赛\"}]", back.toString());
	}

	@Test
	public void mainPrintsTheRoundTrip() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			DecodeMessageUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		for (String line : new String[] { "type: 2", "id: 1", "timestamp: 1.2", "len2: 30", "unused: 0", "body=hello~]" }) {
			assertTrue(text, text.contains(line));
		}
	}

	@Test
	public void lengthsPastTheBytesAreRefused() throws Exception {
		byte[] bs = DecodeMessageUtil.encode(new CommunicationData(2, 1, "", 0, 0, 0,
				new MessageBean(0, 0, 12001, 0, 0, 0, "{\"id\":1}")));
		refused(bs, 48, bs.length - 56 + 1);
		// Offset 72 is 16 bytes into the message; the value is one more than what is left after a
		// further 24 bytes.
		refused(bs, 56 + 16, bs.length - 56 - 24 + 1);
		refused(bs, 48, -1);
	}

	private static void refused(byte[] frame, int offset, int value) {
		byte[] bs = frame.clone();
		System.arraycopy(ByteUtil.toHH(value), 0, bs, offset, 4);
		try {
			DecodeMessageUtil.decode(bs);
			fail("decoded with " + value + " at " + offset);
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("超出数据范围"));
		}
	}
}
