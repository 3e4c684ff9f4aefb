/*
 * Handles contest requests. New contests are stored through GameDao and registered as a
 * TimingNotice under their id in the shared static map. Set-top boxes then accept and upload
 * scores against that live entry. Read requests go straight to the DAO. Accept and upload succeed
 * only while the timer has put the contest in the matching state (GAME2_JOIN, then GAME2_START),
 * and both change the accepts, scores and box-id lists that the timer threads also read.
 */
package com.dorvenia.kgame.service;

import com.dorvenia.kgame.bean.Box;
import com.dorvenia.kgame.bean.ConfirmRespones;
import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.Game4Box;
import com.dorvenia.kgame.bean.GameState;
import com.dorvenia.kgame.bean.GamesResponse;
import com.dorvenia.kgame.bean.Score;
import com.dorvenia.kgame.bean.SongsResponse;
import com.dorvenia.kgame.dao.GameDao;
import com.dorvenia.kgame.dao.GameDaoImpl;
import com.dorvenia.kgame.timer.TimingNotice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * K歌比赛Service实现
 */
public class GameServiceImpl implements GameService {
	private static Logger LOG = Logger.getLogger(GameServiceImpl.class);

	private GameDao gameDao = new GameDaoImpl();

	@Override
	public ConfirmRespones addGame(Game game, int type) {
		LOG.info("添加比赛：" + game);

		ConfirmRespones respones = new ConfirmRespones();

		if (game == null) {
			return respones;
		}

		// Taken before the DAO calls, so the schedule in calc is measured from when the request
		// arrived.
		long now = new Date().getTime();

		try {
			// The DAO supplies the id, which keys the TimingNotice that accept and uploadScore
			// look up.
			int id = gameDao.addGame(game);
			game.setId(id);

			// 判断距离比赛开始时的时间，循环定时 真正通知
			TimingNotice notice = new TimingNotice();

			// 添加比赛时也刷新机顶盒-房间表
			List<Box> boxs = gameDao.getAllBoxIds();
			// Refreshes the shared box-to-room map from storage; uploadScore later reads room
			// names from it.
			for (Box box : boxs) {
				TimingNotice.getBoxId_roomname().put(box.getBoxid(), box.getRoomname());
			}

			List<Integer> boxIds = game.getBoxIds();
			// A missing or empty invite list means every known box is invited; with no boxes at
			// all, the exception leaves the reply unconfirmed.
			if (boxIds == null || boxIds.isEmpty()) {
				boxIds = new ArrayList<Integer>();
				boxIds.addAll(TimingNotice.getBoxId_roomname().keySet());
				if (boxIds.isEmpty()) {
					throw new Exception("查询所有机顶盒失败，无法添加比赛");
				}
			}
			// The timer threads and the request threads both read and change this list.
			game.setBoxIds(new CopyOnWriteArrayList<Integer>(boxIds));
			notice.setGame(game);
			notice.setState(GameState.GAME2_NOTIFY);
			// The state is set to NOTIFY before calc so that the first null-state timer keeps it;
			// calc then starts the first one-shot timer.
			notice.calc(game, now);

			TimingNotice.getTimingNoticeMap().put(game.getId(), notice);
			// Confirm only once the contest is stored and scheduled; a failure above leaves it false.
			respones.setConfirm(true);
		} catch (Exception e) {
			LOG.error("添加K歌比赛出错", e);
		}
		return respones;
	}

	@Override
	public ConfirmRespones deleteGame(int id) {
		LOG.info("删除比赛，id：" + id);

		ConfirmRespones respones = new ConfirmRespones();

		try {
			respones.setConfirm(gameDao.deleteGame(id));
		} catch (Exception e) {
			LOG.error("删除K歌比赛出错", e);
		}
		return respones;
	}

	/**
	 * 分页查询K歌比赛
	 * @param page
	 * @param num
	 * @return
	 */
	@Override
	public GamesResponse getGamesByPage(int page, int num) {
		LOG.info("ERP获取比赛 page=" + page + ",num=" + num);
		GamesResponse response = new GamesResponse();

		// On a DAO exception, the empty GamesResponse built above is returned, so the caller gets
		// an empty page.
		try {
			response = gameDao.getGamesByPage(page, num);
		} catch (Exception e) {
			LOG.error("分页查询K歌比赛出错", e);
		}
		LOG.info("ERP获取比赛结果：" + response);
		return response;
	}

	/**
	 * 分页查询K歌比赛可以使用的歌曲
	 * @param page
	 * @param num
	 * @param words
	 * @return
	 */
	@Override
	public SongsResponse getGameSongsByPage(int page, int num, String words) {
		LOG.info("ERP获取比赛歌曲 page=" + page + ",num=" + num + ",words=" + words);
		SongsResponse response = new SongsResponse();

		try {
			response = gameDao.getGameSongsByPage(page, num, words);
		} catch (Exception e) {
			LOG.error("分页查询允许K歌比赛的歌曲出错", e);
		}
		return response;
	}

	/**
	 * 机顶盒根据类型查询K歌比赛
	 * @param type
	 * @return
	 */
	@Override
	public List<Game4Box> getGameByType(int type) {
		LOG.info("机顶盒获取比赛 type:" + type);
		List<Game4Box> games = new ArrayList<Game4Box>();

		try {
			games = gameDao.getGameByType(type);
		} catch (Exception e) {
			LOG.error("获取未开始比赛及最近3场已完成的比赛出错", e);
		}
		return games;
	}

	/**
	 * 机顶盒上传分数
	 * @param id
	 * @param boxId
	 * @param score
	 * @return
	 */
	@Override
	public ConfirmRespones uploadScore(int id, int boxId, double score) {
		LOG.info("机顶盒上传积分 id:" + id + ",boxId:" + boxId + ",score:" + score);
		ConfirmRespones respones = new ConfirmRespones();

		// 判断比赛状态
		TimingNotice notice = TimingNotice.getTimingNoticeMap().get(id);
		System.out.println(TimingNotice.getTimingNoticeMap());
		if (notice == null) {
			LOG.info("比赛已经结束,比赛id:" + id);
			return respones;
		}

		// 判断是否在此场比赛中
		if (!notice.getAccepts().contains(boxId)) {
			LOG.info("没有接受邀请的机顶盒不可上传分数,boxId:" + boxId);
			return respones;
		}

		// 判断比赛是否开始
		if (notice.getState() != GameState.GAME2_START) {
			LOG.info("此场比赛状态为【" + notice.getState() + "】，不可以上传积分。id:" + id + ",boxId:" + boxId);
			respones.setConfirm(false);
			return respones;
		}

		// 从接受名单中清除
		notice.getAccepts().remove(Integer.valueOf(boxId));

		// On the first score, the notify list is emptied so the score push reaches only boxes that
		// uploaded, and the 15-second timer ends the contest with whatever scores have arrived by
		// then.
		if (notice.getScores().isEmpty()) {
			notice.getGame().getBoxIds().clear();
			// 第一个上传积分的，等15秒
			notice.timer(15 * 1000, notice.getGame(), GameState.GAME2_UPLOAD);
		}

		// 加入通知名单
		notice.getGame().getBoxIds().add(boxId);

		String roomname = TimingNotice.getBoxId_roomname().get(boxId);
		Score s = new Score(boxId, roomname, score);

		// 排行榜
		notice.getScores().add(s);

		// 判断是否全部上传成功
		if (notice.getAccepts().isEmpty()) {
			LOG.info("所有接受比赛的机顶盒都已经上传积分，直接推送积分给所有机顶盒");
			notice.timer(1, notice.getGame(), GameState.GAME2_UPLOAD);
		}
		respones.setConfirm(true);
		return respones;
	}

	/**
	 * 机顶盒接受邀请
	 * @param id
	 * @param boxId
	 * @return
	 */
	@Override
	public ConfirmRespones accept(int id, int boxId) {
		LOG.info("机顶盒接受比赛 id:" + id + ",boxId:" + boxId);
		ConfirmRespones respones = new ConfirmRespones();

		TimingNotice notice = TimingNotice.getTimingNoticeMap().get(id);
		if (notice == null) {
			LOG.info("比赛已经结束,比赛id:" + id);
			return respones;
		}
		// 判断接受的机顶盒是否在此场比赛中
		if (!notice.getGame().getBoxIds().contains(boxId)) {
			LOG.info("boxId不在此场比赛，boxId:" + boxId);
			respones.setConfirm(false);
			return respones;
		}

		// 判断接受的比赛状态
		if (notice.getState() != GameState.GAME2_JOIN) {
			LOG.info("此场比赛状态为【" + notice.getState() + ")】，不可以接受邀请。id:" + id + ",boxId:" + boxId);
			respones.setConfirm(false);
			return respones;
		}

		// 判断是否已经接受邀请，重复接受
		if (notice.getAccepts().contains(boxId)) {
			LOG.info("已经接受邀请，不可再次接受邀请，boxId:" + boxId);
			respones.setConfirm(false);
			return respones;
		}
		notice.getAccepts().add(boxId);
		respones.setConfirm(true);
		return respones;
	}
}
