/*
 * Drives each contest request code through Frames.call against one data server stub shared by the
 * whole class. Contests are added ten minutes ahead, and their timed steps are fired by calling
 * TimingNotice.timer directly, with waitFor polling until the pushes or the state appear. Contests
 * from earlier tests stay on the shared server, so each test finds its own by title or id.
 */
package com.dorvenia.kgame;

import static com.dorvenia.kgame.Frames.*;
import static org.junit.Assert.*;

import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.GameState;
import com.dorvenia.kgame.bean.Score;
import com.dorvenia.kgame.dao.GameDaoImpl;
import com.dorvenia.kgame.timer.TimingNotice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The ERP and box requests, through CommunicationRoute and the data server replacement.
 */
public class GameJobsTest {

	/**
	 * Far enough ahead that a contest's own schedule does not reach a step during the run.
	 */
	private static final long LATER = System.currentTimeMillis() + 10 * 60 * 1000;

	@ClassRule
	public static final ExternalResource DATA_SERVER = dataServer();

	@Test
	public void addGameWithoutBoxIdsStoresItAndInvitesEveryBox() throws Exception {
		// as on a freshly started service
		TimingNotice.getBoxId_roomname().clear();
		TimingNotice notice = add("add", "null", LATER);
		JsonNode stored = stored(notice.getGame().getId());
		assertEquals("add", stored.get("title").asText());
		// The data server keeps seconds, so the millisecond start is compared after dividing by
		// 1000.
		assertEquals(LATER / 1000, stored.get("time").asLong());
		List<Integer> boxIds = new ArrayList<>(notice.getGame().getBoxIds());
		Collections.sort(boxIds);
		// With boxIds null, the contest goes to all three boxes the data server lists.
		assertEquals(Arrays.asList(101, 102, 103), boxIds);

		// A time that strict parsing rejects is answered with confirm false.
		assertFalse(confirm(call(12000, 0, "{\"title\":\"bad\",\"time\":\"tomorrow\"}")));
	}

	@Test
	public void deleteGame() throws Exception {
		int id = add("delete", "[101]", LATER).getGame().getId();
		assertTrue(confirm(call(12001, 0, "{\"id\":" + id + "}")));
		assertNull(stored(id));
		assertFalse(confirm(call(12001, 0, "{\"id\":" + id + "}")));
	}

	@Test
	public void gamesByPageForTheErp() throws Exception {
		add("page", "[101]", LATER);
		JsonNode all = json(call(12002, 0, "{\"page\":0,\"num\":1000}"));
		JsonNode reply = json(call(12002, 0, "{\"page\":0,\"num\":1}"));
		// total counts every contest, whatever the page size.
		assertEquals(all.get("total"), reply.get("total"));
		assertEquals(1, reply.get("games").size());
		JsonNode game = null;
		for (JsonNode each : all.get("games")) {
			game = "page".equals(each.get("title").asText()) ? each : game;
		}
		assertTrue(game.get("time").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("话筒", game.get("awards").get(0).asText());
		// No uploads yet, so the ranking serializes as null.
		assertTrue(game.get("scores").isNull());
	}

	@Test
	public void gameSongsByWords() throws Exception {
		JsonNode reply = json(call(12010, 0, "{\"page\":1,\"num\":1,\"words\":\"蓝色\"}"));
		// Two songs match, but num 1 returns only the first.
		assertEquals(2, reply.get("total").asInt());
		assertEquals("岁月如歌", reply.get("songs").get(0).get("name").asText());
	}

	@Test
	public void gamesByTypeForTheBoxes() throws Exception {
		add("coming", "[101]", LATER);
		// Type 1 lists a not-yet-started contest for an invited box; type 2 does not.
		assertTrue(call(12008, 101, "{\"type\":1}").contains("\"title\":\"coming\""));
		assertFalse(call(12008, 101, "{\"type\":2}").contains("\"title\":\"coming\""));
	}

	@Test
	public void acceptOnlyInJoinOnlyInvitedOnlyOnce() throws Exception {
		TimingNotice notice = add("accept", "[101,102]", LATER);
		String body = "{\"id\":" + notice.getGame().getId() + "}";
		// Before the join step, acceptance is refused. Box 103 is not invited. Box 101 is accepted
		// once and refused the second time.
		assertFalse(confirm(call(12005, 101, body)));
		join(notice);
		assertFalse(confirm(call(12005, 103, body)));
		assertTrue(confirm(call(12005, 101, body)));
		assertFalse(confirm(call(12005, 101, body)));
	}

	@Test
	public void uploadedScoresMakeTheRankingThatIsStoredAndPushed() throws Exception {
		TimingNotice notice = add("upload", "[101,102,103]", LATER);
		int id = notice.getGame().getId();
		join(notice);
		for (int box = 101; box <= 103; box++) {
			assertTrue(confirm(call(12005, box, "{\"id\":" + id + "}")));
		}
		// An upload before the start step is refused.
		assertFalse(confirm(call(12007, 101, "{\"id\":" + id + ",\"score\":92}")));
		notice.timer(0, notice.getGame(), GameState.GAME2_START);
		// Each of the three boxes that accepted gets a 12006 start push.
		waitFor(() -> pushedTo(12006, id).size() == 3);

		// A box outside the contest and an unknown contest id are both refused.
		assertFalse(confirm(call(12007, 104, "{\"id\":" + id + ",\"score\":99}")));
		assertFalse(confirm(call(12007, 101, "{\"id\":9999,\"score\":99}")));
		assertTrue(confirm(call(12007, 101, "{\"id\":" + id + ",\"score\":92}")));
		// the half-hour deadline comes due after the first upload: the contest goes on
		notice.timer(0, notice.getGame(), GameState.GAME2_NO_SCORE);
		Thread.sleep(300);
		assertTrue(confirm(call(12007, 102, "{\"id\":" + id + ",\"score\":88.5}")));
		// 12009 also takes an upload; with the third score in, the contest moves to its end state.
		assertTrue(confirm(call(12009, 103, "{\"id\":" + id + ",\"score\":92}")));
		waitFor(() -> notice.getState() == GameState.GAME2_END);

		// Highest first; the two 92.0 scores keep box 101 ahead of box 103.
		String ranking = "[{\"boxId\":101,\"roomname\":\"小包1号\",\"score\":92.0},"
				+ "{\"boxId\":103,\"roomname\":\"豪华包3号\",\"score\":92.0},"
				+ "{\"boxId\":102,\"roomname\":\"中包2号\",\"score\":88.5}]";
		assertEquals(Arrays.asList(101, 102, 103), sorted(pushedTo(12009, id)));
		assertEquals(ranking, json(pushed(12009).get(0).getMessageBean().getBody()).get("scores").toString());
		Score first = new Score(101, null, 92.0), second = new Score(103, null, 92.0);
		assertEquals(-first.compareTo(second), second.compareTo(first));

		// the contest's later timers come due: the ranking stays
		notice.timer(0, notice.getGame(), GameState.GAME2_UPLOAD);
		notice.timer(0, notice.getGame(), GameState.GAME2_NO_SCORE);
		Thread.sleep(500);
		// Still three ranking pushes: the later steps send none.
		assertEquals(3, pushed(12009).size());
		// The ERP listing shows the stored ranking with status true.
		assertTrue(call(12002, 0, "{\"page\":0,\"num\":1000}").contains("\"scores\":" + ranking + ",\"status\":true"));
		assertTrue(call(12008, 101, "{\"type\":2}").contains("\"scores\":" + ranking));
	}

	@Test
	public void unreadableBodiesGetEmptyAnswers() throws Exception {
		assertFalse(confirm(call(12001, 0, "{}")));
		// An unreadable 12002 body is answered like page 0 with ten per page.
		assertEquals(call(12002, 0, "{\"page\":0,\"num\":10}"), call(12002, 0, "page 1"));
		assertEquals("{\"total\":0,\"songs\":null}", call(12010, 0, "words"));
		assertEquals("[]", call(12008, 101, "{\"type\":\"new\"}"));
		assertFalse(confirm(call(12005, 101, "accept")));
		assertFalse(confirm(call(12007, 101, "{\"id\":1}")));
		assertNull(call(12345, 101, "{}"));
	}

	@Test
	public void dataServerFailuresAreFalseEmptyOrThrown() throws Exception {
		GameDaoImpl dao = new GameDaoImpl();
		// Unknown ids make updates and deletes return false, and a page of size 0 has null games.
		assertFalse(dao.updateSocres(9999, null, true));
		assertFalse(dao.deleteGame(9999));
		assertNull(dao.getGamesByPage(0, 0).getGames());
		try {
			dao.addGame(new Game());
			fail();
		} catch (Exception e) {
			// The data server's refusal comes through as the exception message, as JSON text with
			// its quotes.
			assertEquals("\"缺少参数：title\"", e.getMessage());
		}
	}

	private static void join(TimingNotice notice) throws Exception {
		notice.timer(0, notice.getGame(), GameState.GAME2_JOIN);
		// The step takes effect asynchronously, so the state is polled rather than read at once.
		waitFor(() -> notice.getState() == GameState.GAME2_JOIN);
	}

	private static List<Integer> sorted(List<Integer> list) {
		// Sorts in place, since pushes arrive in no fixed box order.
		Collections.sort(list);
		return list;
	}
}
