/*
 * Handles Mina session events for the client connection. Each received byte array is decoded and
 * routed, and any reply goes back through MinaClient.send; a frame that fails to decode is read as
 * the hub's registration reply instead. Creating a session sends the registration frame and then
 * the queued messages, and closing one starts a blocking reconnect loop.
 */
package com.dorvenia.tcp.mina;

import com.dorvenia.tcp.CommunicationRoute;
import com.dorvenia.tcp.ServiceRegistered;
import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.RegisteredResult;
import com.dorvenia.tcp.util.ByteUtil;
import com.dorvenia.tcp.util.DecodeMessageUtil;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.codehaus.jackson.map.ObjectMapper;

public class ClientMessageHandlerAdapter implements IoHandler {
	
	private static final Logger LOG = Logger.getLogger(ClientMessageHandlerAdapter.class);
	
	private ObjectMapper mapper = new ObjectMapper();
	
	@Override
	public void exceptionCaught(IoSession session, Throwable e) throws Exception {
		LOG.error("发生严重异常", e);
		// Closes the client's current session immediately, not the session passed in; the close
		// then fires sessionClosed, which reconnects.
		MinaClient.getInstance().getSession().close(true);
	}

	@Override
	public void messageReceived(IoSession session, Object obj) throws Exception {
		byte[] bytes = (byte[]) obj;
		try {
			
			CommunicationData data = DecodeMessageUtil.decode(bytes);
			LOG.info("收到信息" + data);
			
			byte[] bs = CommunicationRoute.route(data);
			if(bs != null) {
				MinaClient.getInstance().send(bs);
			}
			
		}catch (Exception e) {
			
			// The fallback layout is a four-byte length at offset 0 followed by the JSON body from
			// offset 4. An exception thrown here leaves messageReceived and reaches
			// exceptionCaught.
			int len = ByteUtil.getInt(ByteUtil.subBytes(bytes, 0, 4));
			len = ByteUtil.getInt(ByteUtil.toHH(len));
			String body = new String(ByteUtil.subBytes(bytes, 4, len));
			RegisteredResult registeredResult = mapper.readValue(body, RegisteredResult.class);
			// Status 1 takes the failure path: it logs the reason and closes the session, which in
			// turn fires sessionClosed and its reconnect loop. Any other status is logged as
			// success.
			if(registeredResult.getStatus() == 1) {
				LOG.info("注册失败，原因为" + registeredResult.getReason());
				MinaClient.getInstance().close();
			}else {
				LOG.info("注册成功");
			}
			
		}
	}

	@Override
	public void messageSent(IoSession session, Object obj) throws Exception {

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		LOG.info("连接断开，正在准备重连");
		int i = 1;
		// Retries every 3000 ms on the thread that delivered this event until a session is
		// connected, with no limit on attempts; connect() returns false on any exception, which
		// keeps the loop going.
		while(!MinaClient.getInstance().isConnected() && (!MinaClient.getInstance().connect())) {
			LOG.info("正在进行第" + i + "次重连");
			Thread.sleep(3000);
			i++;
		}
		LOG.info("重新连接成功");
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		//注册tcp连接
		session.write(ServiceRegistered.getRegisteredData());
		// Queued messages follow the registration frame, so the server sees registration first.
		// The flush and clear hold MESSAGES_LOCK so send() cannot add while iterating.
		if(!MinaClient.messages.isEmpty()) {
			synchronized (MinaClient.MESSAGES_LOCK) {
				//把上次断开到消息队列的信息发出去
				for (Object message : MinaClient.messages) {
					session.write(message);
				}
				MinaClient.messages.clear();
			}
		}
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

	}

	/**
	 * The hub closed its side: closing ours fires sessionClosed, which reconnects.
	 */
	@Override
	public void inputClosed(IoSession session) throws Exception {
		session.closeNow();
	}

}
