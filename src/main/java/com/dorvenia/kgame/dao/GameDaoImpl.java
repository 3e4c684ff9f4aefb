/*
 * Implements game data access over HTTP against a remote data service whose base URL comes from
 * conf.properties. Each request method builds its endpoint from that base, sends string parameters
 * by GET or POST through LHHttpClientUtil, and treats the reply as successful only when its "code"
 * field matches "80000", then maps the "result" field into beans with JsonUtils. On failure,
 * addGame throws, while the other request methods log the "msg" field and return false or a
 * default object. The methods share no state beyond the static logger and need no call order.
 */
package com.dorvenia.kgame.dao;

import com.dorvenia.kgame.bean.Box;
import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.Game4Box;
import com.dorvenia.kgame.bean.Game4Data;
import com.dorvenia.kgame.bean.Game4ERP;
import com.dorvenia.kgame.bean.GamesResponse;
import com.dorvenia.kgame.bean.Score;
import com.dorvenia.kgame.bean.SongsResponse;
import com.dorvenia.kgame.bean.data.PageGameResponse;
import com.dorvenia.kgame.bean.data.PageSongResponse;
import com.dorvenia.util.JsonUtils;
import com.dorvenia.util.LHHttpClientUtil;
import com.dorvenia.util.LHPropertyFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.type.TypeReference;

public class GameDaoImpl implements GameDao {

	private static Logger LOG = Logger.getLogger(GameDaoImpl.class);
	
	/**
	 * Sends a real update for game 7198 with no scores and status true, so the service receives
	 * status "1" and an empty scores list, and prints the returned boolean.
	 */
	public static void main(String[] args) throws Exception{
		System.out.println(new GameDaoImpl().updateSocres(7198, null, true));
	}
	
	@Override
	public List<Box> getAllBoxIds() throws Exception{
		// The base URL is read from conf.properties into a local and made to end with a slash, so
		// the relative paths below can be appended directly; each method does the same.
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String GETALLBOXIDS_URL = DATA_SERVER_URL + "box/info/";
		List<Box> response = new ArrayList<>();
		String json = LHHttpClientUtil.get(GETALLBOXIDS_URL, null);
		// The comparison includes the quote characters, so the extracted code text must carry them
		// to match; any other value, including a missing code, takes the failure branch.
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			// The TypeReference keeps the generic element type, so Jackson builds Box objects
			// rather than plain maps.
			response = JsonUtils.toBeanByJavaType(new TypeReference<List<Box>>(){},JsonUtils.getJsonByFieldName(json, "result"));
			return response;
		} else {
			LOG.error("获取机顶盒信息失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			// Returns the empty list created above, so callers see a failure the same way as a
			// service with no boxes.
			return response;
		}
	}

	@Override
	public int addGame(Game game) throws Exception{
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String ADDGAME_URL = DATA_SERVER_URL + "ktv/game/add/";
		Map<String, String> params = new HashMap<>();
		params.put("title", game.getTitle());
		params.put("num", game.getNum()+"");
		params.put("desc", game.getDesc());
		// Songs, awards and box ids are each serialized to JSON text and sent as one form field
		// apiece.
		params.put("songs", JsonUtils.toJson(game.getSongs()));
		params.put("awards", JsonUtils.toJson(game.getAwards()));
		params.put("boxids", JsonUtils.toJson(game.getBoxIds()));
		// The service receives the game time divided by 1000, so values from getTime and the
		// service's time field differ by that factor.
		params.put("time", (game.getTime()/1000)+"");
		params.put("status","0");//默认关赛0
		String json = LHHttpClientUtil.post(ADDGAME_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			// The id is read from inside the result object; parseInt throws NumberFormatException
			// if that text is not a bare integer.
			int id = Integer.parseInt(JsonUtils.getJsonByFieldName(JsonUtils.getJsonByFieldName(json, "result"), "id"));
			LOG.info("添加比赛成功,比赛id:"+id);
			return id;
		} else {
			// Unlike the other methods, a failed add throws with the service's message, so callers
			// must catch it to report the failure.
			throw new Exception(JsonUtils.getJsonByFieldName(json, "msg"));
		}
	}

	@Override
	public boolean deleteGame(int id) throws Exception {
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String DELETEGAME_URL = DATA_SERVER_URL + "ktv/game/delete/";
		Map<String, String> params = new HashMap<>();
		params.put("id", id+"");
		String json = LHHttpClientUtil.post(DELETEGAME_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			LOG.info("删除比赛成功");
			return true;
		} else {
			LOG.error("删除比赛失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			// Failure is reported through the return value, not an exception.
			return false;
		}
	}

	@Override
	public GamesResponse getGamesByPage(int page, int num) throws Exception {
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String GETGAMESBYPAGE_URL = DATA_SERVER_URL + "ktv/game/";
		GamesResponse response = new GamesResponse();
		Map<String, String> params = new HashMap<>();
		// Callers count pages from zero while the service counts from one, so page 0 is sent as
		// "1".
		params.put("page", (page+1)+"");
		params.put("page_size", num+"");
		String json = LHHttpClientUtil.get(GETGAMESBYPAGE_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			PageGameResponse pageGameResponse = JsonUtils.toBean(PageGameResponse.class, JsonUtils.getJsonByFieldName(json, "result"));
			List<Game4ERP> game4erps = new ArrayList<>();
			// Each item is converted with the ERP-facing mapping, keeping the service's order.
			for(Game4Data game4Data :pageGameResponse.getItems()){
				game4erps.add(Game4Data.getGame4ERP(game4Data));
			}
			response.setGames(game4erps);
			// The total comes from the service's num_items field, not from the size of the
			// converted list.
			response.setTotal(pageGameResponse.getNum_items());
			LOG.info("ERP获取比赛成功");
			return response;
		} else {
			LOG.error("ERP获取比赛失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			// The response is returned as constructed, with neither setter called.
			return response;
		}
	}

	@Override
	public SongsResponse getGameSongsByPage(int page, int num, String str) throws Exception {
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String GETGAMESONGSBYPAGE_URL = DATA_SERVER_URL + "media/by/match/";
		SongsResponse response = new SongsResponse();
		Map<String, String> params = new HashMap<>();
		// The same zero-to-one page shift as getGamesByPage applies here.
		params.put("page", (page+1)+"");
		params.put("page_size", num+"");
		params.put("words", str);
		String json = LHHttpClientUtil.get(GETGAMESONGSBYPAGE_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			PageSongResponse pageSongResponse = JsonUtils.toBean(PageSongResponse.class, JsonUtils.getJsonByFieldName(json, "result"));
			// Song items are passed through as parsed, without the per-item conversion used for
			// games.
			response.setSongs(pageSongResponse.getItems());
			response.setTotal(pageSongResponse.getNum_items());
			LOG.info("获取允许K歌的歌曲成功");
			return response;
		} else {
			LOG.error("获取允许K歌的歌曲失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			return response;
		}
	}

	@Override
	public List<Game4Box> getGameByType(int type) throws Exception {
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String GETGAMEBYTYPE_URL = DATA_SERVER_URL + "ktv/game/by/box/";
		List<Game4Box> response = new ArrayList<>();
		Map<String, String> params = new HashMap<>();
		params.put("type", type+"");
		String json = LHHttpClientUtil.get(GETGAMEBYTYPE_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			List<Game4Data> game4Datas = JsonUtils.toBeanByJavaType(new TypeReference<List<Game4Data>>(){}, JsonUtils.getJsonByFieldName(json, "result"));
			for(Game4Data game4Data :game4Datas){
				// Items go through the box-facing mapping, which differs from the ERP mapping used
				// in getGamesByPage.
				response.add(Game4Data.getGame4Box(game4Data));
			}
			LOG.info("机顶盒获取比赛成功");
			return response;
		} else {
			LOG.error("机顶盒获取比赛失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			return response;
		}
	}

	@Override
	public String getRoomNameByBoxId(int boxId) throws Exception {
		return null;
	}

	@Override
	public boolean updateSocres(int id, List<Score> scores, boolean status) throws Exception {
		String DATA_SERVER_URL = LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL");
		DATA_SERVER_URL = LHPropertyFileUtil.getInstance().appendSlash(DATA_SERVER_URL);
		String UPDATESOCRES_URL = DATA_SERVER_URL + "ktv/game/update/";
		Map<String, String> params = new HashMap<>();
		params.put("id", id+"");
		// True marks the game started ("1"), false marks it closed ("0"), matching the "0" that
		// addGame sends for new games.
		params.put("status", status?"1":"0");
		// A null list is replaced so the scores field is always serialized from a list, making
		// null behave the same as empty.
		if(scores==null)
			scores = new ArrayList<>();
		params.put("scores", JsonUtils.toJson(scores));
		String json = LHHttpClientUtil.post(UPDATESOCRES_URL, params);
		if ("\"80000\"".equals(JsonUtils.getJsonByFieldName(json, "code"))) {
			LOG.info("比赛更新完毕");
			return true;
		} else {
			LOG.error("比赛更新失败 :"+JsonUtils.getJsonByFieldName(json, "msg"));
			return false;
		}
	}

}
