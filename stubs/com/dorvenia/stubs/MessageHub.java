/*
 * Each connection is served on its own thread. A connection becomes the target of typed lines only
 * after its md5 check passes, and a later registration replaces it. When a connection ends, the
 * target is cleared only if it is still that stream. Frames from the service are read as a 56-byte
 * head whose bytes 48 to 51 give the body length. Typed lines are numbered from 1 across
 * connections and dropped with a notice while nothing is registered.
 */
package com.dorvenia.stubs;

import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;
import com.dorvenia.tcp.bean.RegisteredBean;
import com.dorvenia.tcp.bean.RegisteredResult;
import com.dorvenia.tcp.util.DecodeMessageUtil;
import com.dorvenia.tcp.util.Md5Util;
import com.dorvenia.util.LHPropertyFileUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 消息中心的简易替身（stubs/，不是真正的消息中心）：在conf.properties的HOSTNAME:PORT上等待服务连接，
 * 校验注册帧的md5并回复RegisteredResult；标准输入的每一行“REQUEST DEVICE JSON”编码成一帧发给服务；
 * 服务发来的每一帧（回复和推送）解码后打印一行：request、id、device、body。
 */
public class MessageHub {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	// 当前连接的服务
	private static volatile DataOutputStream service;
	private static int nextId = 1;

	public static void main(String[] args) throws Exception {
		String hostname = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "HOSTNAME");
		int port = Integer.parseInt(LHPropertyFileUtil.getInstance().getProperty("conf.properties", "PORT"));
		ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName(hostname));
		System.out.println("消息中心替身已启动：" + hostname + ":" + port + "，输入格式：REQUEST DEVICE JSON");

		Thread input = new Thread(MessageHub::readInput);
		input.setDaemon(true);
		input.start();

		while (true) {
			Socket socket = serverSocket.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	/**
	 * 一个服务连接：先注册，再打印它发来的每一帧
	 */
	private static void serve(Socket socket) {
		DataOutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());

			// 注册帧：长度、32位md5、JSON
			byte[] md5 = new byte[32];
			byte[] body = new byte[in.readInt()];
			in.readFully(md5);
			in.readFully(body);
			String json = new String(body, StandardCharsets.UTF_8);
			RegisteredResult result = new RegisteredResult();
			if (Md5Util.getMd5(json).equals(new String(md5, StandardCharsets.US_ASCII))) {
				System.out.println("服务注册：" + MAPPER.readValue(json, RegisteredBean.class).getFunction());
			} else {
				result.setStatus(1);
				result.setReason("md5校验失败");
				System.out.println("注册被拒绝，md5不匹配：" + json);
			}
			byte[] reply = MAPPER.writeValueAsBytes(result);
			synchronized (MessageHub.class) {
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
				if (result.getStatus() == 0) {
					service = out;
				}
			}

			while (true) {
				byte[] head = new byte[56];
				in.readFully(head);
				int len2 = ByteBuffer.wrap(head, 48, 4).getInt();
				byte[] frame = new byte[56 + len2];
				System.arraycopy(head, 0, frame, 0, 56);
				in.readFully(frame, 56, len2);
				CommunicationData data = DecodeMessageUtil.decode(frame);
				MessageBean bean = data.getMessageBean();
				System.out.println("收到 request=" + bean.getRequest() + " id=" + data.getId()
						+ " device=" + bean.getDevice() + " body=" + bean.getBody());
			}
		} catch (Exception e) {
			System.out.println("服务连接断开：" + e);
		}
		synchronized (MessageHub.class) {
			if (service == out) {
				service = null;
			}
		}
	}

	/**
	 * 标准输入的每一行：REQUEST DEVICE JSON
	 */
	private static void readInput() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] parts = line.trim().split("\\s+", 3);
				try {
					MessageBean bean = new MessageBean(0, 1, Integer.parseInt(parts[0]), 0, 0,
							Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : "");
					CommunicationData data = new CommunicationData();
					data.setType(1);
					data.setTimestamp(System.currentTimeMillis() / 1000.0);
					data.setMessageBean(bean);
					synchronized (MessageHub.class) {
						if (service == null) {
							System.out.println("服务未连接，未发送");
							continue;
						}
						data.setId(nextId++);
						service.write(DecodeMessageUtil.encode(data));
						service.flush();
					}
					System.out.println("已发送 id=" + data.getId());
				} catch (Exception e) {
					System.out.println("未发送：" + e);
				}
			}
		} catch (Exception e) {
			System.out.println("标准输入已关闭：" + e);
		}
	}
}
