package com.dorvenia.kgame.dao;

import com.dorvenia.kgame.bean.Box;
import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.Game4Box;
import com.dorvenia.kgame.bean.GamesResponse;
import com.dorvenia.kgame.bean.Score;
import com.dorvenia.kgame.bean.SongsResponse;

import java.util.List;

/**
 * Game operations for the ERP and set-top box sides. In GameDaoImpl, page indexes start at zero,
 * and most failed calls log the error and return an empty value or false, while addGame throws.
 */
public interface GameDao {
	
	/**
	 * 获取所有机顶盒信息
	 * */
	public List<Box> getAllBoxIds() throws Exception;
	
	/**
	 * 添加新的比赛
	 * @param game 比赛信息
	 * @return 比赛id
	 * */
	public int addGame(Game game) throws Exception;
	
	/**
	 * 删除比赛
	 * @param id 比赛id
	 * */
	public boolean deleteGame(int id) throws Exception;
	
	/**
	 * 获取所有比赛信息
	 * @param page 页码
	 * @param num 每页大小
	 * */
	public GamesResponse getGamesByPage(int page,int num) throws Exception;
	
	/**
	 * 获取所有进入比赛可点的歌曲
	 * @param page 页码
	 * @param num 每页大小
	 * @param str 关键字
	 * */
	public SongsResponse getGameSongsByPage(int page,int num,String str) throws Exception;
	
	/**
	 *机顶盒获取比赛
	 * @param type 类型
	 */
	public List<Game4Box> getGameByType(int type) throws Exception;
	
	/**
	 *机顶盒获取房间名称
	 * @param boxId 盒子id
	 */
	public String getRoomNameByBoxId(int boxId) throws Exception;
	
	/**
	 *更新比赛,结束比赛更新结果,开始比赛更改状态 
	 */
	public boolean updateSocres(int id, List<Score> scores, boolean status) throws Exception;
}
