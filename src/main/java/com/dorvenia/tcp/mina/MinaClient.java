/*
 * Owns the single TCP connection to the host and port read from conf.properties. getInstance()
 * lazily creates the one instance, connect() builds the NioSocketConnector once and reuses it
 * until it is disposed, and send() writes to the live session or appends to the static messages
 * list. ClientMessageHandlerAdapter flushes that list when a session is created, and both sides
 * guard it with MESSAGES_LOCK.
 */
package com.dorvenia.tcp.mina;

import com.dorvenia.util.LHPropertyFileUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {

    private static Logger LOG = Logger.getLogger(MinaClient.class);
    private SocketConnector connector;			// 连接对象
    private ConnectFuture future;
    private IoSession session;
 
    // 如果存在网络故障
    public static List<Object> messages = new ArrayList<Object>();
    public static Object MESSAGES_LOCK = new Object();
    
    private static MinaClient instance;
    
	private MinaClient() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error("初始化失败", e);
			// Any failure reading HOSTNAME or PORT, including a non-numeric port, ends the process
			// with exit status 0 and no instance is produced.
			System.exit(0);
		}
	}
    
	public static MinaClient getInstance() {
		// The whole check-and-create runs under the class lock, so concurrent first calls still
		// create only one instance.
		synchronized (MinaClient.class) {
			if(instance == null) {
				instance = new MinaClient();
			}
		}
		return instance;
	}
	
	public void init() throws Exception {
		hostname = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "HOSTNAME").trim();
		port = Integer.parseInt(LHPropertyFileUtil.getInstance().getProperty("conf.properties", "PORT").trim());
		
	}

	private String hostname;
    private int port;
	
	public static void main(String[] args) {
		System.out.println(new Date().getTime());
	}
	
    public boolean connect() {
        try {
        	// A disposed connector cannot connect again, so a new one is built. The codec filter
        	// sits ahead of the thread pool, so the handler receives decoded byte arrays and runs
        	// on pool threads rather than the I/O thread.
        	if(connector == null  || connector.isDisposed()) {
        		LOG.info("New NioSocketConnector!");
        		connector = new NioSocketConnector();
        		connector.setConnectTimeoutMillis(3000);
				DefaultIoFilterChainBuilder filterChain = connector.getFilterChain();
				filterChain.addLast("codec", new ProtocolCodecFilter(new ByteArrayCodecFactory()));
				filterChain.addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));
				connector.setHandler(new ClientMessageHandlerAdapter());
				// 1024 * 1024 = 1,048,576 bytes for each socket buffer.
				connector.getSessionConfig().setReceiveBufferSize(1024 * 1024);	//1M
				connector.getSessionConfig().setSendBufferSize(1024 * 1024);
			}
        	
            this.future = connector.connect(new InetSocketAddress(hostname, port));  
            // Blocks until the attempt ends, which the 3000 ms connect timeout bounds; getSession
            // throws if the attempt failed, which lands in the catch and returns false.
            this.future.awaitUninterruptibly();
            session = this.future.getSession();
            return true;
        } catch (Exception e) {
        	LOG.error("连接失败", e);
            return false;
        }
    }

    public void setAttribute(Object key, Object value) {
        // Throws NullPointerException if called before any connect has produced a session.
        this.session.setAttribute(key, value);
    }

    /**
     * Messages queued while disconnected go out after the registration frame of the next session,
     * in the order they were added.
     */
    public void send(Object message) {
        if (isConnected()) {
            session.write(message);
        } else {
        	synchronized (MESSAGES_LOCK) {
				messages.add(message);
			}
    		LOG.info("当前连接断开，消息已经存储到消息队列");
        }
    }

    public boolean isConnected() {
        if (this.session != null && this.session.isConnected()) {
            return true;
        }
        return false;
    }

    public boolean dispose() {
        // Waits up to 1000 ms for the session to close without closing it, then disposes the
        // connector so that the next connect() builds a new one.
        CloseFuture future = this.session.getCloseFuture();
        future.awaitUninterruptibly(1000);
        this.connector.dispose();
        return true;
    }
    
    public void close() {
    	session.close(true);
    }

    public SocketConnector getConnector() {  
        return this.connector;  
    }  
  
    public IoSession getSession() {  
        return this.session;  
    }    
    
}
