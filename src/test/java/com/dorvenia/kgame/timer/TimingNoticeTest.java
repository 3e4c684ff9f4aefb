/*
 * Tests the invitation schedule that calc works out from a contest's start, plus the join and
 * start pushes, against a class-wide data server stub. Pushed frames are read back from
 * MinaClient's queue.
 */
package com.dorvenia.kgame.timer;

import static com.dorvenia.kgame.Frames.*;
import static org.junit.Assert.*;

import com.dorvenia.kgame.bean.Game;
import com.dorvenia.kgame.bean.GameState;
import com.dorvenia.tcp.bean.CommunicationData;

import java.util.Arrays;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The contest's timed notices; pushes wait in MinaClient's queue, no hub being connected.
 */
public class TimingNoticeTest {

	private static final long HALF_HOUR = 30 * 60 * 1000;

	@ClassRule
	public static final ExternalResource DATA_SERVER = dataServer();

	@Test
	public void invitationsOnEachSideOfTheHalfHourSteps() throws Exception {
		long now = System.currentTimeMillis();
		for (int k = 1; k <= 4; k++) {
			// just past k half hours: an invitation now and k-1 more; just before: none now
			TimingNotice above = calc(2 * k, now + k * HALF_HOUR + 300, now);
			TimingNotice below = calc(2 * k + 1, now + k * HALF_HOUR - 300, now);
			assertTrue(above.toString().contains("notifyTimes=" + Collections.nCopies(k - 1, (int) HALF_HOUR)));
			// Example for k = 2: a start at now plus one hour and 300 ms leaves one further
			// half-hour wait, while a start at now plus one hour minus 300 ms leaves none and
			// sends nothing yet.
			assertTrue(below.toString().contains("notifyTimes=" + Collections.nCopies(Math.max(0, k - 2), (int) HALF_HOUR)));
		}
		// A start exactly one half hour away leaves the state unset.
		assertNull(calc(11, now + HALF_HOUR, now).getState());
		// One invitation per even-id contest built above; the sleep then checks that no late ones
		// follow.
		waitFor(() -> pushed(12003).size() == 4);
		Thread.sleep(500);
		assertEquals(4, pushed(12003).size());
		for (CommunicationData data : pushed(12003)) {
			assertEquals(0, json(data.getMessageBean().getBody()).get("id").asInt() % 2);
		}
	}

	@Test
	public void joinAtTheStartToEveryInvitedBoxThenStartToThoseWhoAccepted() throws Exception {
		TimingNotice notice = add("timed", "null", System.currentTimeMillis() + 2000);
		int id = notice.getGame().getId();
		// boxIds is null, so all three listed boxes get the 12004 join notice.
		waitFor(() -> pushedTo(12004, id).size() == 3);
		assertTrue(confirm(call(12005, 102, "{\"id\":" + id + "}")));
		notice.timer(0, notice.getGame(), GameState.GAME2_START);
		waitFor(() -> pushedTo(12006, id).size() == 1);
		// Only box 102 accepted, so only it is told to start.
		assertEquals(Arrays.asList(102), pushedTo(12006, id));
	}

	@Test
	public void contestThatNobodyAcceptedIsClosed() throws Exception {
		TimingNotice notice = add("nobody", "[101]", System.currentTimeMillis() + HALF_HOUR);
		int id = notice.getGame().getId();
		assertFalse(stored(id).get("status").asBoolean());
		notice.timer(0, notice.getGame(), GameState.GAME2_START);
		waitFor(() -> notice.getState() == GameState.GAME2_END);
		// Starting with no acceptances ends the contest and marks it closed on the data server.
		assertTrue(stored(id).get("status").asBoolean());
		assertTrue(pushedTo(12006, id).isEmpty());
	}

	/**
	 * Passing a fixed now keeps the half-hour arithmetic independent of how long the test has run.
	 */
	private static TimingNotice calc(int id, long start, long now) throws Exception {
		Game game = new Game();
		game.setId(id);
		game.setTime(start);
		game.setBoxIds(Arrays.asList(101));
		TimingNotice notice = new TimingNotice();
		notice.setGame(game);
		notice.calc(game, now);
		return notice;
	}
}
