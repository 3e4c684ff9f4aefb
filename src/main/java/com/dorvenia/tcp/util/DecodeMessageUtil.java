/*
 * Converts between CommunicationData objects and a binary frame made of a 56-byte header (type,
 * id, 32-byte md5 text, 8-byte timestamp, len2, unused) followed by a MESSAGE section of len2
 * bytes. The MESSAGE section is itself a 24-byte header of six ints followed by a body string.
 * decode reads the outer header at fixed offsets and hands the MESSAGE slice to decodeMessage.
 * encode builds the MESSAGE bytes first, because len2 must equal their merged length, then puts
 * the outer header in front. Strings go through the platform default charset both ways, so both
 * ends must share it.
 */
package com.dorvenia.tcp.util;

import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class DecodeMessageUtil {
	/**
	 * 解析二进制数据
	 * 
	 * @param bs
	 * @return
	 * @throws Exception
	 */
	public static CommunicationData decode(byte[] bs) throws Exception {
		// 消息类型
		int type = ByteUtil.getInt(ByteUtil.subBytes(bs, 0, 4));
		// The int read by getInt is passed through toHH and read again; every int field in both
		// parsers goes through this same pair, matching the toHH calls encode uses to write them.
		type = ByteUtil.getInt(ByteUtil.toHH(type));
		// id
		int id = ByteUtil.getInt(ByteUtil.subBytes(bs, 4, 4));
		id = ByteUtil.getInt(ByteUtil.toHH(id));
		// md5
		String md5 = new String(ByteUtil.subBytes(bs, 8, 32));
		// 时间戳
		Double timestamp = NumberBytes.bytesToDouble(ByteUtil.bytesReverseOrder(ByteUtil.subBytes(bs, 40, 8)));
		// len2
		int len2 = ByteUtil.getInt(ByteUtil.subBytes(bs, 48, 4));
		len2 = ByteUtil.getInt(ByteUtil.toHH(len2));
		// unused
		int unused = ByteUtil.getInt(ByteUtil.subBytes(bs, 52, 4));
		unused = ByteUtil.getInt(ByteUtil.toHH(unused));
		// Guards the MESSAGE slice: for an 86-byte frame, bs.length - 56 is 30, so a len2 from 0
		// to 30 passes, while 31 or any negative value throws before the slice is taken.
		if (len2 < 0 || len2 > bs.length - 56) {
			throw new Exception("len2超出数据范围: " + len2);
		}
		// MESSAGE
		MessageBean messageBean = decodeMessage(ByteUtil.subBytes(bs, 56, len2));
		return new CommunicationData(type, id, md5, timestamp, len2,
				unused, messageBean);
	}

	/**
	 * 解析二进制数据，MESSAGE部分
	 * 
	 * @param bs
	 * @return
	 * @throws Exception
	 */
	public static MessageBean decodeMessage(byte[] bs) throws Exception {
		int author = ByteUtil.getInt(ByteUtil.subBytes(bs, 0, 4));
		author = ByteUtil.getInt(ByteUtil.toHH(author));
		int version = ByteUtil.getInt(ByteUtil.subBytes(bs, 4, 4));
		version = ByteUtil.getInt(ByteUtil.toHH(version));
		int request = ByteUtil.getInt(ByteUtil.subBytes(bs, 8, 4));
		request = ByteUtil.getInt(ByteUtil.toHH(request));
		int verify = ByteUtil.getInt(ByteUtil.subBytes(bs, 12, 4));
		verify = ByteUtil.getInt(ByteUtil.toHH(verify));
		int length = ByteUtil.getInt(ByteUtil.subBytes(bs, 16, 4));
		length = ByteUtil.getInt(ByteUtil.toHH(length));
		int device = ByteUtil.getInt(ByteUtil.subBytes(bs, 20, 4));
		device = ByteUtil.getInt(ByteUtil.toHH(device));
		// length counts body bytes, not characters; a 30-byte MESSAGE leaves 6 bytes after the
		// 24-byte header, so a length of 6 passes and 7 throws.
		if (length < 0 || length > bs.length - 24) {
			throw new Exception("length超出数据范围: " + length);
		}
		String body = new String(ByteUtil.subBytes(bs, 24, length));
		
		// The constructor takes length before verify, while on the wire verify comes before
		// length.
		return new MessageBean(author, version, request, length, verify, device, body);
	}

	/**
	 * 把通信数据转成二进制数据
	 * 
	 * @param communicationData
	 * @return
	 * @throws Exception
	 */
	public static byte[] encode(CommunicationData communicationData) throws Exception {
		List<byte[]> list = new ArrayList<byte[]>();
		// 整条数据中如果有中文，则String.length大小和申请的byte数组大小不一定会一样
		// 因为中文编码问题，一个中文可能会占两个或者三个byte，取决于系统默认编码
		MessageBean messageBean = communicationData.getMessageBean();
		
		ObjectMapper objectMapper = new ObjectMapper();
		// The md5 field is computed over this JSON text of the whole MessageBean, not over the
		// encoded bytes, so it follows whatever properties Jackson serializes from the bean.
		String dataMessage = objectMapper.writeValueAsString(messageBean);
		
		
		String body = messageBean.getBody();
		int author = messageBean.getAuthor();
		int version = messageBean.getVersion();
		int request = messageBean.getRequest();
		// A null body is sent as an empty body, which gives a length of 0 and a 24-byte MESSAGE.
		if (body == null) {
			body = "";
		}
		// 要计算body.getBytes()的length，而不是String中body的length，原因是中文占三个byte
		int length = body.getBytes().length;
		int verify = messageBean.getVerify();
		int device = messageBean.getDevice();

		// The order here is the order decodeMessage reads the fields: author, version, request,
		// verify, length, device, then the body bytes.
		list.add(ByteUtil.toHH(author));
		list.add(ByteUtil.toHH(version));
		list.add(ByteUtil.toHH(request));
		list.add(ByteUtil.toHH(verify));
		list.add(ByteUtil.toHH(length));
		list.add(ByteUtil.toHH(device));
		list.add(body.getBytes());

		int type = communicationData.getType();
		int id = communicationData.getId();
		String md5 = Md5Util.getMd5(dataMessage);
		double timestamp = communicationData.getTimestamp();
		// len2 is 24 plus the body's byte count; for the body "hello~" that is 30, which makes the
		// whole frame 86 bytes.
		int len2 = ByteUtil.mergeByteArray(list).length;
		int unused = communicationData.getUnused();

		List<byte[]> list2 = new ArrayList<byte[]>();
		list2.add(ByteUtil.toHH(type));
		list2.add(ByteUtil.toHH(id));
		// decode reads a fixed 32 bytes at offset 8 for this field, so the offsets of the later
		// fields hold only if the md5 string encodes to exactly 32 bytes.
		list2.add(md5.getBytes());
		// decode reverses the 8 bytes at offset 40 before NumberBytes.bytesToDouble, so the byte
		// layout written here and that read must stay paired.
		list2.add(ByteUtil.doubleToByte(timestamp));
		list2.add(ByteUtil.toHH(len2));
		list2.add(ByteUtil.toHH(unused));
		list2.addAll(list);

		return ByteUtil.mergeByteArray(list2);
	}

	/**
	 * Builds a sample frame from fixed values and writes the current time in milliseconds through
	 * longToByte into the timestamp slot.
	 */
	public static byte[] test() {
		List<byte[]> list = new ArrayList<byte[]>();
		String body = "Hello world!";
		int author = 0x14;
		int version = 100;
		int request = 23;
		int length = body.length();
		int verify = 10001;
		int device = 20;

		list.add(ByteUtil.toHH(author));
		list.add(ByteUtil.toHH(version));
		list.add(ByteUtil.toHH(request));
		list.add(ByteUtil.toHH(length));
		list.add(ByteUtil.toHH(verify));
		list.add(ByteUtil.toHH(device));
		list.add(body.getBytes());

		int type = 1;
		int id = 127;
		String md5 = Md5Util.getMd5("test");
		Long timestamp = new Date().getTime();
		int len2 = ByteUtil.mergeByteArray(list).length;
		int unused = 0x14;

		List<byte[]> list2 = new ArrayList<byte[]>();
		list2.add(ByteUtil.toHH(type));
		list2.add(ByteUtil.toHH(id));
		list2.add(md5.getBytes());
		list2.add(ByteUtil.longToByte(timestamp));
		list2.add(ByteUtil.toHH(len2));
		list2.add(ByteUtil.toHH(unused));
		list2.addAll(list);

		return ByteUtil.mergeByteArray(list2);
	}

	public static void main(String[] args) throws Exception {
		CommunicationData communicationData = new CommunicationData();
		communicationData.setId(1);// 4int
		communicationData.setTimestamp(1.2d);// 8double
		communicationData.setType(2);// 4int
		communicationData.setUnused(0);//当前为0，4 int

		// The 4 passed as length is not sent; encode recomputes it from the body, so this bean
		// decodes back with a length of 6.
		MessageBean messageBean = new MessageBean(1, 2, 3, 4, 5, 6, "hello~");
		communicationData.setMessageBean(messageBean);

		// Encodes the bean, then repeats decode's header parsing inline, without its len2 check,
		// and prints each field; with this bean the frame is 86 bytes and len2 is 30.
		byte[] bs = encode(communicationData);
		// 消息类型
		int type = ByteUtil.getInt(ByteUtil.subBytes(bs, 0, 4));
		type = ByteUtil.getInt(ByteUtil.toHH(type));
		// id
		int id = ByteUtil.getInt(ByteUtil.subBytes(bs, 4, 4));
		id = ByteUtil.getInt(ByteUtil.toHH(id));
		// md5
		String md5 = new String(ByteUtil.subBytes(bs, 8, 32));
		// 时间戳
		Double timestamp = NumberBytes.bytesToDouble(ByteUtil.bytesReverseOrder(ByteUtil.subBytes(bs, 40, 8)));
		// len2
		int len2 = ByteUtil.getInt(ByteUtil.subBytes(bs, 48, 4));
		len2 = ByteUtil.getInt(ByteUtil.toHH(len2));
		// unused
		int unused = ByteUtil.getInt(ByteUtil.subBytes(bs, 52, 4));
		unused = ByteUtil.getInt(ByteUtil.toHH(unused));
		
		// MESSAGE
		MessageBean messageBean2 = decodeMessage(ByteUtil.subBytes(bs, 56, len2));
		
		System.out.println("type: " + type);
		System.out.println("id: " + id);
		System.out.println("md5: " + md5);
		System.out.println("timestamp: " + timestamp);
		System.out.println("len2: " + len2);
		System.out.println("unused: " + unused);
		System.out.println(messageBean2);
	}
}
