/*
 * Checks that an add request meant for every box fails when the data server lists no boxes, and
 * that nothing gets scheduled.
 */
package com.dorvenia.kgame;

import static com.dorvenia.kgame.Frames.*;
import static org.junit.Assert.*;

import com.dorvenia.kgame.timer.TimingNotice;
import com.dorvenia.stubs.DataServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 12000 for every box on a freshly started service, while the data server lists no boxes.
 */
public class NoBoxesTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void contestThatCannotBeScheduledIsNotConfirmed() throws Exception {
		// Empty box and song lists in a temporary folder replace the stub's usual data for this
		// server only.
		Files.write(dir.newFile("boxes.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.newFile("songs.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
		DataServer server = DataServer.start(dir.getRoot().getPath());
		try {
			// The body has no boxIds, so the contest would go to every box, and there are none.
			assertFalse(confirm(call(12000, 0, "{\"title\":\"none\",\"num\":100,\"desc\":\"d\",\"songs\":[],"
					+ "\"awards\":[],\"time\":\"2030-01-01 00:00:00\",\"type\":2}")));
			assertTrue(TimingNotice.getTimingNoticeMap().isEmpty());
		} finally {
			server.stop();
		}
	}
}
