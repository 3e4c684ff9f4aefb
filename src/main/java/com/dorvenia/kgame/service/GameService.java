package com.dorvenia.kgame.service;

import com.dorvenia.kgame.bean.ConfirmRespones;
import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.Game4Box;
import com.dorvenia.kgame.bean.GamesResponse;
import com.dorvenia.kgame.bean.SongsResponse;

import java.util.List;

/**
 * K歌比赛Service
 */
public interface GameService {
	
	/**
	 * 添加K歌比赛
	 * @param game
	 * @param type
	 * @return
	 */
	public ConfirmRespones addGame(Game game, int type);

	/**
	 * 删除K歌比赛
	 * @param id
	 * @return
	 */
	public ConfirmRespones deleteGame(int id);

	/**
	 * 分页查询K歌比赛
	 * @param page
	 * @param num
	 * @return
	 */
	public GamesResponse getGamesByPage(int page, int num);

	/**
	 * 分页查询K歌比赛对应的歌曲
	 * @param page
	 * @param num
	 * @param words
	 * @return
	 */
	public SongsResponse getGameSongsByPage(int page, int num, String words);

	/**
	 * 机顶盒根据类型查询K歌比赛
	 * @param type
	 * @return
	 */
	public List<Game4Box> getGameByType(int type);

	/**
	 * 机顶盒接受比赛
	 * @param id
	 * @param boxId
	 * @return
	 */
	public ConfirmRespones accept(int id, int boxId);

	/**
	 * 机顶盒上传比赛积分
	 * @param id
	 * @param boxId
	 * @param score
	 * @return
	 */
	public ConfirmRespones uploadScore(int id, int boxId, double score);

}
