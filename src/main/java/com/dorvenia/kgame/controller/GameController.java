/*
 * Handles game requests that arrive as CommunicationData. Each static handler reads the JSON body
 * from the message bean, parses its parameters, calls the shared GameService and writes the
 * service's reply back into that same body as JSON. It then returns the whole message encoded by
 * DecodeMessageUtil, so the reply reuses the request's message and replaces only its body. On a
 * parse failure every handler except getGamesByPage logs the body and answers at once with a
 * freshly built response object that no service has filled. getGamesByPage instead carries on with
 * default paging.
 */
package com.dorvenia.kgame.controller;

import com.dorvenia.kgame.bean.AddGameParam;
import com.dorvenia.kgame.bean.ConfirmRespones;
import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.Game4Box;
import com.dorvenia.kgame.bean.GameSonsParam;
import com.dorvenia.kgame.bean.GamesResponse;
import com.dorvenia.kgame.bean.SongsResponse;
import com.dorvenia.kgame.service.GameService;
import com.dorvenia.kgame.service.GameServiceImpl;
import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.util.DecodeMessageUtil;
import com.dorvenia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class GameController {
	private static Logger LOG = Logger.getLogger(GameController.class);
	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * Created once when the class loads and shared by every handler and every call.
	 */
	private static GameService gameService = new GameServiceImpl();
	public static byte[] addGame(CommunicationData data) throws Exception {
		 String body = data.getMessageBean().getBody();
		 ConfirmRespones resp = new ConfirmRespones();
		 AddGameParam param = null;
		 Game game = null;
		 try {
			param = mapper.readValue(body, AddGameParam.class);
			// Building the Game is inside the try as well, so a failure in the Game constructor
			// also yields the unfilled reply.
			game = new Game(param);
		} catch (Exception e) {
			LOG.error("【添加K歌比赛参数解析失败，参数为"+body+"】",e);
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		resp = gameService.addGame(game,param.getType());
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] deleteGame(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		ConfirmRespones resp = new ConfirmRespones();
		int id = 0;
		try {
			JsonNode parent = mapper.readTree(body);
			// get returns null for a missing key, which throws here and is caught. toString gives
			// the node's JSON text, so {"id":7} parses to 7, but {"id":"7"} yields the text with
			// its quotes, and parseInt fails.
			id = Integer.parseInt(parent.get("id").toString());
		} catch (Exception e) {
			LOG.error("【删除K歌比赛参数解析失败，参数为"+body+"】",e);
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		resp = gameService.deleteGame(id);
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] getGamesByPage(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		GamesResponse resp = new GamesResponse();
		int num = 10;
		// These are the defaults if parsing fails, the first page of ten, and this handler carries
		// on instead of returning. A num parsed before the failure is kept.
		int page = 0;
		try {
			JsonNode parent = mapper.readTree(body);
			num = Integer.parseInt(parent.get("num").toString());
			page = Integer.parseInt(parent.get("page").toString());
		} catch (Exception e) {
			LOG.error("【分页获取K歌比赛参数解析失败，参数为"+body+"。使用默认参数(num="+num+",page="+page+"返回数据】",e);
		}
		
		// The values go to the service as parsed, with no range check, so a negative page or num
		// is passed along unchanged.
		resp = gameService.getGamesByPage(page,num);
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] getGameSongs(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		SongsResponse resp = new SongsResponse();
		GameSonsParam param = new GameSonsParam();
		try {
			param = JsonUtils.toBean(GameSonsParam.class,body);
		} catch (Exception e) {
			LOG.error("【分页获取允许K歌比赛的歌曲参数解析失败，参数为"+body+"】",e);
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		// Page, num and words come straight from the parsed parameter object.
		resp = gameService.getGameSongsByPage(param.getPage(),param.getNum(),param.getWords());
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] getGameByType(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		List<Game4Box> resp = new ArrayList<Game4Box>();
		int type = 0;
		try {
			JsonNode parent = mapper.readTree(body);
			type = Integer.parseInt(parent.get("type").toString());
		} catch (Exception e) {
			LOG.error("【根据类型获取K歌比赛参数解析失败，参数为"+body+"。使用默认参数(type="+type+")返回数据】",e);
			// Although the log mentions a default type, this path answers with the empty list and
			// never calls the service.
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		resp = gameService.getGameByType(type);
		
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] accept(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		ConfirmRespones resp = new ConfirmRespones();
		Integer id = null;
		// The box is identified by the message's device field, not by anything in the body.
		Integer boxId = data.getMessageBean().getDevice();
		try {
			id = Integer.parseInt(mapper.readTree(body).get("id").toString());
		} catch (Exception e) {
			LOG.error("【接受邀请参数解析失败，参数为"+body+"】",e);
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		resp = gameService.accept(id,boxId);
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
	}

	public static byte[] uploadScore(CommunicationData data) throws Exception {
		String body = data.getMessageBean().getBody();
		ConfirmRespones resp = new ConfirmRespones();
		Integer id = null;
		Double score = null;
		Integer boxId = data.getMessageBean().getDevice();
		try {
			id = Integer.parseInt(mapper.readTree(body).get("id").toString());
			// The body is parsed twice, and both keys must be present. Score goes through the same
			// node-text route as id, so {"score":95.5} gives 95.5 while a quoted value fails.
			score = Double.valueOf(mapper.readTree(body).get("score").toString());
		} catch (Exception e) {
			LOG.error("【积分上传参数解析失败，参数为"+body+"】",e);
			data.getMessageBean().setBody(mapper.writeValueAsString(resp));
			return DecodeMessageUtil.encode(data);
		}
		// The service receives the game id, the sending box and the score together.
		resp = gameService.uploadScore(id,boxId,score);
		data.getMessageBean().setBody(mapper.writeValueAsString(resp));
		return DecodeMessageUtil.encode(data);
		
	}

}
