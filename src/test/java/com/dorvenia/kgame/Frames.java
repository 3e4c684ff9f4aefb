package com.dorvenia.kgame;

import static org.junit.Assert.fail;

import com.dorvenia.kgame.timer.TimingNotice;
import com.dorvenia.stubs.DataServer;
import com.dorvenia.tcp.CommunicationRoute;
import com.dorvenia.tcp.bean.CommunicationData;
import com.dorvenia.tcp.bean.MessageBean;
import com.dorvenia.tcp.mina.MinaClient;
import com.dorvenia.tcp.util.DateUtil;
import com.dorvenia.tcp.util.DecodeMessageUtil;
import com.dorvenia.util.LHHttpClientUtil;
import com.dorvenia.util.LHPropertyFileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.rules.ExternalResource;

/**
 * Test helper: requests go through CommunicationRoute as frames, the way the Mina handler passes them;
 * with no hub connected, TimingNotice's pushes wait in MinaClient's queue.
 */
public class Frames {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The data server replacement of stubs/, for a test class. */
	public static ExternalResource dataServer() {
		return new ExternalResource() {
			private DataServer server;

			@Override
			protected void before() throws Exception {
				server = DataServer.start();
			}

			@Override
			protected void after() {
				server.stop();
			}
		};
	}

	/** The reply body, or null when the service sends no reply. */
	public static String call(int request, int device, String body) throws Exception {
		CommunicationData data = new CommunicationData(1, 7, "", 1.5, 0, 0,
				new MessageBean(0, 1, request, 0, 0, device, body));
		byte[] reply = CommunicationRoute.route(DecodeMessageUtil.decode(DecodeMessageUtil.encode(data)));
		return reply == null ? null : DecodeMessageUtil.decode(reply).getMessageBean().getBody();
	}

	public static JsonNode json(String text) throws Exception {
		return MAPPER.readTree(text);
	}

	public static boolean confirm(String reply) throws Exception {
		return json(reply).get("confirm").asBoolean();
	}

	/** The frames of this request code pushed so far. */
	public static List<CommunicationData> pushed(int request) throws Exception {
		List<CommunicationData> list = new ArrayList<>();
		synchronized (MinaClient.MESSAGES_LOCK) {
			for (Object message : MinaClient.messages) {
				CommunicationData data = DecodeMessageUtil.decode((byte[]) message);
				if (data.getMessageBean().getRequest() == request) {
					list.add(data);
				}
			}
		}
		return list;
	}

	/** The ids of the boxes that got a push of this code for this contest. */
	public static List<Integer> pushedTo(int request, int gameId) throws Exception {
		List<Integer> boxes = new ArrayList<>();
		for (CommunicationData data : pushed(request)) {
			if (json(data.getMessageBean().getBody()).get("id").asInt() == gameId) {
				boxes.add(data.getId());
			}
		}
		return boxes;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The contest as the data server holds it, or null. */
	public static JsonNode stored(int id) throws Exception {
		String url = LHPropertyFileUtil.getInstance().appendSlash(
				LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL"));
		JsonNode reply = json(LHHttpClientUtil.get(url + "ktv/game/?page=1&page_size=1000", null));
		for (JsonNode item : reply.get("result").get("items")) {
			if (item.get("id").asInt() == id) {
				return item;
			}
		}
		return null;
	}

	/** Adds a contest through 12000 and gives back its scheduled TimingNotice. */
	public static TimingNotice add(String title, String boxIds, long start) throws Exception {
		String reply = call(12000, 0, "{\"title\":\"" + title + "\",\"num\":100,\"desc\":\"d\",\"songs\":[{\"id\":1}],"
				+ "\"awards\":[\"话筒\"],\"boxIds\":" + boxIds + ",\"time\":\"" + DateUtil.format(new Date(start)) + "\",\"type\":2}");
		if (!confirm(reply)) {
			fail(reply);
		}
		for (TimingNotice notice : TimingNotice.getTimingNoticeMap().values()) {
			if (title.equals(notice.getGame().getTitle())) {
				return notice;
			}
		}
		throw new AssertionError("not scheduled: " + title);
	}
}
