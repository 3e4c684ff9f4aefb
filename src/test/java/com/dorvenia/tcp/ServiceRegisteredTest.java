/*
 * Runs the service's main against a local ServerSocket that plays the hub. The socket reads each
 * registration, answers with a chosen status, exchanges frames with 56-byte headers, and is closed
 * to force a reconnect. Log lines from the handler are captured so the test can wait for the
 * outcome of each registration.
 */
package com.dorvenia.tcp;

import static com.dorvenia.kgame.Frames.waitFor;
import static org.junit.Assert.*;

import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;
import com.dorvenia.tcp.bean.RegisteredBean;
import com.dorvenia.tcp.mina.ClientMessageHandlerAdapter;
import com.dorvenia.tcp.mina.MinaClient;
import com.dorvenia.tcp.util.DecodeMessageUtil;
import com.dorvenia.tcp.util.Md5Util;
import com.dorvenia.util.LHPropertyFileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The start through the real Mina connection, with a listening socket in place of the hub.
 */
public class ServiceRegisteredTest {

	/**
	 * Appended to from Mina's threads while the test thread polls it.
	 */
	private final List<String> logged = new CopyOnWriteArrayList<>();

	@Test
	public void registersAnswersReconnectsAndSendsWhatWasQueued() throws Exception {
		Logger.getLogger(ClientMessageHandlerAdapter.class).addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}
			@Override
			public boolean requiresLayout() {
				return false;
			}
			@Override
			public void close() {
			}
		});
		// The listener must be up first, since main connects straight to the configured host and
		// port.
		ServerSocket hub = listen();
		ServiceRegistered.main(new String[0]);
		Socket first = hub.accept();
		assertEquals("kgame", register(first, 0));
		waitFor(() -> logged.contains("注册成功"));

		new DataOutputStream(first.getOutputStream()).write(frame(12001, "{}"));
		// An empty 12001 body is refused, and the reply comes back on the same socket.
		assertEquals("{\"confirm\":false}", read(first).getMessageBean().getBody());

		// the hub drops: what is sent meanwhile waits for the next connection
		hub.close();
		first.close();
		// Waiting for the disconnect makes the send below go to the queue instead of the closed
		// session.
		waitFor(() -> !MinaClient.getInstance().isConnected());
		MinaClient.getInstance().send(frame(12004, "{\"id\":5}"));
		hub = listen();
		Socket second = hub.accept();
		// Status 1 here still lets the queued frame through before the service reacts to the
		// failure.
		assertEquals("kgame", register(second, 1));
		assertEquals("{\"id\":5}", read(second).getMessageBean().getBody());

		// status 1: the service closes and registers again
		waitFor(() -> logged.contains("注册失败，原因为md5"));
		// The next registration is answered with 0, ending the test on a working connection.
		assertEquals("kgame", register(hub.accept(), 0));
		hub.close();
	}

	private static ServerSocket listen() throws Exception {
		LHPropertyFileUtil conf = LHPropertyFileUtil.getInstance();
		ServerSocket hub = new ServerSocket(Integer.parseInt(conf.getProperty("conf.properties", "PORT")), 50,
				InetAddress.getByName(conf.getProperty("conf.properties", "HOSTNAME")));
		// accept fails after 10 seconds instead of hanging the test.
		hub.setSoTimeout(10000);
		return hub;
	}

	/** Reads the registration frame, checks its md5 and answers with the status; gives the function. */
	private static String register(Socket socket, int status) throws Exception {
		socket.setSoTimeout(10000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The registration starts with a big-endian body length, then 32 ASCII hex digits of the
		// body's MD5, then the body.
		byte[] body = new byte[in.readInt()];
		byte[] md5 = new byte[32];
		in.readFully(md5);
		in.readFully(body);
		assertEquals(Md5Util.getMd5(new String(body, StandardCharsets.UTF_8)), new String(md5, StandardCharsets.US_ASCII));
		byte[] reply = ("{\"status\":" + status + ",\"reason\":\"md5\"}").getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// The reply uses the 4-byte length form that the codec expects for a session's first
		// message.
		out.writeInt(reply.length);
		out.write(reply);
		return new ObjectMapper().readValue(body, RegisteredBean.class).getFunction();
	}

	private static byte[] frame(int request, String body) throws Exception {
		CommunicationData data = new CommunicationData();
		// Every other header field keeps its default; box 101 is the sender.
		data.setMessageBean(new MessageBean(0, 1, request, 0, 0, 101, body));
		return DecodeMessageUtil.encode(data);
	}

	private static CommunicationData read(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] bs = new byte[56];
		in.readFully(bs);
		// The body length is the big-endian int at byte 48; a value of 17 makes a 73-byte frame.
		byte[] frame = new byte[56 + ByteBuffer.wrap(bs, 48, 4).getInt()];
		System.arraycopy(bs, 0, frame, 0, 56);
		in.readFully(frame, 56, frame.length - 56);
		return DecodeMessageUtil.decode(frame);
	}
}
