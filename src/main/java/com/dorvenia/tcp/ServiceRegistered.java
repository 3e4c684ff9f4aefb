/*
 * Registers this service with the hub: registered() keeps the service name and timestamp in static
 * fields and opens the Mina connection, and getRegisteredData() turns those fields into the
 * registration frame each time a session is created. Loading the class first configures log4j from
 * log4j.properties in the working directory.
 */
package com.dorvenia.tcp;

import com.dorvenia.tcp.bean.RegisteredBean;
import com.dorvenia.tcp.mina.MinaClient;
import com.dorvenia.tcp.util.ByteUtil;
import com.dorvenia.tcp.util.Md5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.codehaus.jackson.map.ObjectMapper;

public class ServiceRegistered {

	private static String function;
	private static double timestamp;
	
	static {
		String path = System.getProperty("user.dir");
		PropertyConfigurator.configure(path + "/log4j.properties");
	}
	
	public static void registered(RegisteredBean bean) throws Exception {
		
		ServiceRegistered.function = bean.getFunction();
		ServiceRegistered.timestamp = bean.getTimestamp();
		
		MinaClient.getInstance().connect();
	}
	
	/**
	 * The frame is the body length passed through ByteUtil.toHH, then the MD5 string of the body
	 * as bytes, then the JSON body. Each reconnect rebuilds it from the same stored fields, so the
	 * timestamp stays the one given to registered().
	 */
	public static byte[] getRegisteredData() throws Exception {
		
		ObjectMapper mapper = new ObjectMapper();
		
		RegisteredBean bean = new RegisteredBean(function, timestamp);
		String body = mapper.writeValueAsString(bean);
		
		List<byte[]> bytelist = new ArrayList<>();
		bytelist.add(ByteUtil.toHH(body.length()));
		bytelist.add(Md5Util.getMd5(body).getBytes());
		bytelist.add(body.getBytes());
		
		return ByteUtil.mergeByteArray(bytelist);
	}
	
	public static void main(String[] args) throws Exception {
		
		registered(new RegisteredBean("kgame", new Date().getTime()));
		
	}
}
