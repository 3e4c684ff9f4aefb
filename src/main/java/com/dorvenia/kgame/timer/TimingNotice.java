/*
 * Runs one contest as a chain of one-shot java.util.Timer tasks. calc picks the first delay. Each
 * task sets the state, sends that state's message through MinaClient to the boxes in the game's
 * box list, then calls process, which schedules the next task. At the end, process writes results
 * through GameDao and removes the contest from timingNoticeMap. States go NOTIFY (repeated), JOIN,
 * START, then UPLOAD once scores arrive or NO_SCORE after 30 minutes, ending in GAME2_END; the
 * static box-to-room map is shared by all contests.
 */
package com.dorvenia.kgame.timer;

import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.GameState;
import com.dorvenia.kgame.bean.NoticeResponse;
import com.dorvenia.kgame.bean.Score;
import com.dorvenia.kgame.bean.StartResponse;
import com.dorvenia.kgame.bean.UploadScoreResponse;
import com.dorvenia.kgame.dao.GameDao;
import com.dorvenia.kgame.dao.GameDaoImpl;
import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;
import com.dorvenia.tcp.mina.MinaClient;
import com.dorvenia.tcp.util.DecodeMessageUtil;
import com.dorvenia.tcp.util.Md5Util;
import com.dorvenia.util.IpUtil;
import com.dorvenia.util.JsonUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Drives one game through its states with one-shot timers. Instances sit in timingNoticeMap under
 * the game id until the game ends. The map, accepts and scores are read and changed both by the
 * timer threads and by the request threads.
 */
public class TimingNotice {
	private static Logger LOG = Logger.getLogger(TimingNotice.class);

	// 所有进行中的比赛，比赛id对应定时通知
	private static Map<Integer, TimingNotice> timingNoticeMap = new ConcurrentHashMap<Integer, TimingNotice>();

	// 针对此场比赛的状态
	private GameState state;
	// 此场比赛相关的信息
	private Game game = new Game();
	// 接受邀请的机顶盒BOXID
	private List<Integer> accepts = new CopyOnWriteArrayList<Integer>();
	// 所有分数情况
	private Set<Score> scores = new ConcurrentSkipListSet<Score>();
	// 剩余各次通知的等待时间
	private List<Integer> notifyTimes = new ArrayList<Integer>();

	// 所有机顶盒-房间对应表
	private static Map<Integer, String> boxId_roomname = new Hashtable<Integer, String>();

	private GameDao gameDao = new GameDaoImpl();

	public static void main(String[] args) {
		TimingNotice notice = new TimingNotice();
		notice.timer(0, null, GameState.GAME2_END);
	}

	/**
	 * 定时器
	 * @param time
	 * @param game
	 * @param state
	 */
	public void timer(long time, Game game, GameState state) {
		// Timer.schedule rejects a negative delay, and process passes one when the start time has
		// already passed, so the task runs at once instead.
		if (time < 0) {
			time = 0;
		}

		// Each call starts a new Timer thread; the task cancels it after its single run so the
		// thread ends.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// GAME2_END only stops the timer, and so does any timer of a contest already ended, or
				// the NO_SCORE deadline once a score is in (the UPLOAD timer then ends the contest).
				// A null state keeps the current one, which is how NOTIFY repeats.
				if (state == GameState.GAME2_END || getState() == GameState.GAME2_END
						|| (state == GameState.GAME2_NO_SCORE && !scores.isEmpty())) {
					timer.cancel();
					return;
				}
				if (state != null)
					setState(state);
				// A failed send is only logged; process still advances the chain.
				if (!noticeBox(game)) {
					LOG.info("通知失败");
				}

				process(game);
				timer.cancel();
			}
		}, time);
	}


	/**
	 * 计算定时器需要通知的次数
	 * @param game
	 * @param now
	 * @throws Exception
	 */
	public void calc(Game game, long now) throws Exception {
		// 30 000 ms, so graps * 60 is 1 800 000 ms, the 30-minute spacing between notices.
		int graps = 30 * 1000;

		// 开始比赛的真正时间
		long timeofStart = game.getTime();
		// 开始时间已过则按现在计算
		if (timeofStart - now < 0) {
			// A start time already past counts as now, which lands in the last branch and fires
			// JOIN at once.
			timeofStart = now;
		}

		// With the start 150 minutes away, 150 > 120 queues three 30-minute waits. The first
		// notice fires after 30 minutes, and process then fires the others at 90, 60 and 30
		// minutes before the start, then schedules JOIN for the start time.
		if (timeofStart - now > 4 * graps * 60) {
			this.notifyTimes.add(graps * 60);// 等3次
			this.notifyTimes.add(graps * 60);
			this.notifyTimes.add(graps * 60);
			setState(GameState.GAME2_NOTIFY);
			timer(timeofStart - now - 4 * graps * 60, game, null);
		} else if (timeofStart - now > 3 * graps * 60) {
			this.notifyTimes.add(graps * 60);// 等2次
			this.notifyTimes.add(graps * 60);
			setState(GameState.GAME2_NOTIFY);
			timer(timeofStart - now - 3 * graps * 60, game, null);
		} else if (timeofStart - now > 2 * graps * 60) {
			this.notifyTimes.add(graps * 60);// 等1次
			setState(GameState.GAME2_NOTIFY);
			timer(timeofStart - now - 2 * graps * 60, game, null);
		} else if (timeofStart - now > graps * 60) {
			setState(GameState.GAME2_NOTIFY);
			timer(timeofStart - now - 1 * graps * 60, game, null);
		} else {
			setGame(game);
			timer(timeofStart - now, game, GameState.GAME2_JOIN);
		}
	}

	/**
	 * 定时器处理每个状态的轮询
	 * @param game
	 */
	public void process(Game game) {
		long now = new Date().getTime();
		// 开始比赛的时间
		long timeofStart = game.getTime();

		// Switches on the state the task just set; when noticeBox has ended a contest with no
		// accepts, the state is GAME2_END and nothing is scheduled.
		switch (state) {
		case GAME2_NOTIFY:
			if (notifyTimes.isEmpty()) {// 等待时间已经为空了，即将进入开始时间
				timer(timeofStart - now, game, GameState.GAME2_JOIN);
			} else {
				// The wait is removed after scheduling, so the list is consumed front first, one
				// wait per notice.
				timer(notifyTimes.get(0), game, null);
				notifyTimes.remove(0);
			}
			break;

		case GAME2_JOIN:
			setGame(game);
			// 1分钟后开始比赛
			timer(60 * 1000, game, GameState.GAME2_START);
			break;

		case GAME2_START:
			// 30分钟内上传分数
			timer(30 * 60 * 1000, game, GameState.GAME2_NO_SCORE);
			break;

		// Reached only when no score arrived within 30 minutes, since the run check cancels this
		// timer otherwise. Once the entry is removed from the map, accept and upload calls for
		// this id get an unconfirmed reply.
		case GAME2_NO_SCORE:
			try {
				gameDao.updateSocres(game.getId(), null, true);
			} catch (Exception e1) {
				LOG.error("修改比赛状态出错", e1);
			}
			state = GameState.GAME2_END;
			timingNoticeMap.remove(game.getId());
			break;

		// Scores are copied into a list for the DAO before the collections are cleared below.
		case GAME2_UPLOAD:
			try {
				List<Score> list = new ArrayList<Score>();
				list.addAll(scores);
				gameDao.updateSocres(game.getId(), list, true);
			} catch (Exception e) {
				LOG.error("上传积分出错", e);
			}
			state = GameState.GAME2_END;

			// 在这里完成所有修改数据，清空数据
			accepts.clear();
			scores.clear();
			notifyTimes.clear();
			timingNoticeMap.remove(game.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * 通知机顶盒
	 * @param game
	 */
	public boolean noticeBox(Game game) {
		if (game == null) {
			LOG.info("通知机顶盒失败，参数为NULL");
			return false;
		}

		MessageBean bean = new MessageBean();

		// Each state sends its own request code with a JSON body built from the game; NO_SCORE
		// sends nothing.
		switch (state) {
		case GAME2_NOTIFY:
			bean.setRequest(12003);
			try {
				bean.setBody(JsonUtils.toJson(new NoticeResponse(game)));
			} catch (Exception e) {
				LOG.error("error", e);
				return false;
			}
			break;

		case GAME2_JOIN:
			bean.setRequest(12004);
			try {
				bean.setBody(JsonUtils.toJson(new NoticeResponse(game)));
			} catch (Exception e) {
				LOG.error("error", e);
				return false;
			}
			break;

		case GAME2_START:

			// With no accepts, the contest ends here before process runs, and process then
			// schedules nothing.
			if (accepts.isEmpty()) {
				LOG.info("没有机顶盒接受邀请，直接结束比赛");
				try {
					gameDao.updateSocres(game.getId(), null, true);
				} catch (Exception e1) {
					LOG.error("修改比赛状态出错", e1);
				}
				setState(GameState.GAME2_END);
				timingNoticeMap.remove(game.getId());
				return true;
			}

			bean.setRequest(12006);
			// From here on, messages go only to the boxes that accepted.
			game.getBoxIds().clear();
			game.getBoxIds().addAll(accepts);
			try {
				bean.setBody(JsonUtils.toJson(new StartResponse(game)));
			} catch (Exception e) {
				LOG.error("error", e);
				return false;
			}
			break;

		case GAME2_NO_SCORE:
			LOG.info("没有机顶盒上传积分，比赛结束");
			return true;

		// Scores are copied onto the game so the JSON body carries them; the boxes reached are the
		// ones uploadScore added to the list.
		case GAME2_UPLOAD:
			bean.setRequest(12009);
			LOG.info("积分推送中");
			try {
				List<Score> list = new ArrayList<Score>();
				list.addAll(scores);
				game.setScores(list);
				bean.setBody(JsonUtils.toJson(new UploadScoreResponse(game)));
			} catch (Exception e) {
				LOG.error("error", e);
				return false;
			}
			break;

		default:
			break;
		}

		// One message is sent per box in the list. The first encode or send exception returns
		// false, and the remaining boxes get no message.
		for (Integer boxId : game.getBoxIds()) {
			CommunicationData data = new CommunicationData();
			data.setType(2);
			data.setId(boxId);
			data.setMd5(Md5Util.getMd5("invite"));
			data.setTimestamp(new Date().getTime() / 1000);

			try {
				// The host's address, converted to an int, goes into this field; if the lookup
				// fails, the field stays unset and sending continues.
				data.setUnused(IpUtil.ipToInt(InetAddress.getLocalHost().getHostAddress()));
			} catch (UnknownHostException e) {
				LOG.info("获取IP失败");
			}

			data.setMessageBean(bean);
			try {
				LOG.info("Notice：" + getState() + ", Time:" + new Date() + " > " + data);
				MinaClient.getInstance().send(DecodeMessageUtil.encode(data));
			} catch (Exception e) {
				LOG.error("对象编码出错," + data, e);
				return false;
			}
		}

		return true;
	}

	// ----------------------------set--get--------------------------
	public GameState getState() {
		return state;
	}

	public void setState(GameState state) {
		this.state = state;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public List<Integer> getAccepts() {
		return accepts;
	}

	public void setAccepts(List<Integer> accepts) {
		this.accepts = accepts;
	}

	public Set<Score> getScores() {
		return scores;
	}

	public void setScores(Set<Score> scores) {
		this.scores = scores;
	}


	public static Map<Integer, TimingNotice> getTimingNoticeMap() {
		return timingNoticeMap;
	}

	public static void setTimingNoticeMap(Map<Integer, TimingNotice> timingNoticeMap) {
		TimingNotice.timingNoticeMap = timingNoticeMap;
	}
	
	public static Map<Integer, String> getBoxId_roomname() {
		return boxId_roomname;
	}

	public static void setBoxId_roomname(Map<Integer, String> boxId_roomname) {
		TimingNotice.boxId_roomname = boxId_roomname;
	}

	@Override
	public String toString() {
		return "TimingNotice [state=" + state + ", game=" + game + ", accepts=" + accepts + ", scores=" + scores
				+ ", notifyTimes=" + notifyTimes + "]";
	}
}
