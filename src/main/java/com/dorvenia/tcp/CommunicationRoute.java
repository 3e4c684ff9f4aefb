/*
 * Dispatches each decoded frame to a GameController method chosen by the request code in its
 * MessageBean. It returns that method's reply bytes for the caller to send, or null when the code
 * matches none of the listed values or the handler throws.
 */
package com.dorvenia.tcp;

import com.dorvenia.kgame.controller.GameController;
import com.dorvenia.tcp.bean.CommunicationData;

import org.apache.log4j.Logger;

public class CommunicationRoute {

	private static Logger LOG = Logger.getLogger(CommunicationRoute.class);
	
	/**
	 * A null data or a null MessageBean raises an exception inside the try, so it is logged and
	 * yields null like any other failure; the caller sends nothing back for a null reply.
	 */
	public static byte[] route(CommunicationData data) {
		try {
			
			if(data.getMessageBean().getRequest() == 12000) {
				return GameController.addGame(data);
			}else if(data.getMessageBean().getRequest() == 12001) {
				return GameController.deleteGame(data);
			}else if(data.getMessageBean().getRequest() == 12002) {
				return GameController.getGamesByPage(data);
			}else if(data.getMessageBean().getRequest() == 12005) {
				return GameController.accept(data);
			}else if(data.getMessageBean().getRequest() == 12007) {
				return GameController.uploadScore(data);
			}else if(data.getMessageBean().getRequest() == 12008) {
				return GameController.getGameByType(data);
			}else if(data.getMessageBean().getRequest() == 12009) {
				return GameController.uploadScore(data);
			}else if(data.getMessageBean().getRequest() == 12010) {
				return GameController.getGameSongs(data);
			}
			
			return null;
			
		} catch (Exception e) {
			
			LOG.error("发生严重异常", e);
			return null;
			
		}
	}
}
