/*
 * Every request passes through one synchronized handler: the query string and, for POST, the form
 * body are merged into one parameter map (body values win), slashes are trimmed from the path and
 * route dispatches on it. Any exception becomes code 80001 with its message, still sent as HTTP
 * 200; this covers unknown paths, missing or non-integer parameters and unknown contest ids.
 * Contest ids count up from 1 and are not reused after a delete.
 */
package com.dorvenia.stubs;

import com.dorvenia.util.LHPropertyFileUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 数据服务器的替代品（stubs/，不是真正的数据服务器）：在内存中完成GameDaoImpl调用的接口。
 * 机顶盒取自stubs/boxes.json，歌曲取自stubs/songs.json；比赛只存在内存中，停止即丢失。
 * 成功返回{"code":"80000","result":…}，失败返回其他code和msg；页码从1开始。
 */
public class DataServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer server;
	private final List<Map<String, Object>> boxes;
	private final List<Map<String, Object>> songs;
	// 比赛id对应比赛记录
	private final Map<Integer, Map<String, Object>> games = new LinkedHashMap<>();
	private int nextId = 1;

	public DataServer(String host, int port, String dataDir) throws Exception {
		TypeReference<List<Map<String, Object>>> type = new TypeReference<List<Map<String, Object>>>() {};
		boxes = MAPPER.readValue(new File(dataDir, "boxes.json"), type);
		songs = MAPPER.readValue(new File(dataDir, "songs.json"), type);
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * 按conf.properties的DATA_SERVER_URL启动
	 */
	public static DataServer start() throws Exception {
		return start("stubs");
	}

	/**
	 * 同上，机顶盒和歌曲取自dataDir
	 */
	public static DataServer start(String dataDir) throws Exception {
		URL url = new URL(LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL"));
		DataServer dataServer = new DataServer(url.getHost(), url.getPort(), dataDir);
		dataServer.server.start();
		return dataServer;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("数据服务器替代品已启动：" + LHPropertyFileUtil.getInstance().getProperty("conf.properties", "DATA_SERVER_URL"));
	}

	private synchronized void handle(HttpExchange exchange) {
		Map<String, Object> reply;
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parse(read(exchange.getRequestBody())));
			}
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			reply = success(route(path, params));
		} catch (Exception e) {
			reply = new HashMap<>();
			reply.put("code", "80001");
			reply.put("msg", e.getMessage());
		}
		try {
			byte[] bs = MAPPER.writeValueAsBytes(reply);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, bs.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private Object route(String path, Map<String, String> params) throws Exception {
		switch (path) {
		case "box/info":
			return boxes;
		case "ktv/game/add":
			Map<String, Object> game = new LinkedHashMap<>();
			game.put("id", nextId);
			game.put("title", required(params, "title"));
			game.put("num", number(params, "num"));
			game.put("desc", required(params, "desc"));
			game.put("songs", required(params, "songs"));
			game.put("awards", required(params, "awards"));
			game.put("boxids", required(params, "boxids"));
			game.put("time", Long.parseLong(required(params, "time")));
			game.put("status", "1".equals(required(params, "status")));
			game.put("scores", null);
			games.put(nextId, game);
			Map<String, Object> result = new HashMap<>();
			result.put("id", nextId++);
			return result;
		case "ktv/game/delete":
			games.remove(stored(params).get("id"));
			return null;
		case "ktv/game/update":
			Map<String, Object> updated = stored(params);
			updated.put("status", "1".equals(required(params, "status")));
			updated.put("scores", required(params, "scores"));
			return null;
		case "ktv/game":
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> g : games.values()) {
				items.add(item(g));
			}
			return page(items, params);
		case "media/by/match":
			List<Map<String, Object>> matched = new ArrayList<>();
			String words = params.get("words") == null ? "" : params.get("words").toLowerCase();
			for (Map<String, Object> song : songs) {
				String text = (song.get("name") + " " + song.get("singer")).toLowerCase();
				boolean all = true;
				for (String word : words.trim().split("\\s+")) {
					all = all && text.contains(word);
				}
				if (all) {
					matched.add(song);
				}
			}
			return page(matched, params);
		case "ktv/game/by/box":
			return byBox(number(params, "type"));
		default:
			throw new Exception("接口不存在：" + path);
		}
	}

	/**
	 * type 1：未进行的比赛（开始时间从早到晚）；type 2：最近3场已进行的比赛（从近到远）；其他：两者都有
	 */
	private List<Map<String, Object>> byBox(int type) {
		List<Map<String, Object>> notPlayed = new ArrayList<>();
		List<Map<String, Object>> played = new ArrayList<>();
		for (Map<String, Object> g : games.values()) {
			(Boolean.TRUE.equals(g.get("status")) ? played : notPlayed).add(item(g));
		}
		Comparator<Map<String, Object>> byTime = Comparator.comparing(g -> (Long) g.get("time"));
		notPlayed.sort(byTime);
		played.sort(byTime.reversed());
		played = played.subList(0, Math.min(3, played.size()));
		List<Map<String, Object>> list = new ArrayList<>();
		if (type != 2) {
			list.addAll(notPlayed);
		}
		if (type != 1) {
			list.addAll(played);
		}
		return list;
	}

	/**
	 * 比赛记录去掉boxids，即Game4Data的字段
	 */
	private static Map<String, Object> item(Map<String, Object> game) {
		Map<String, Object> item = new LinkedHashMap<>(game);
		item.remove("boxids");
		return item;
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> params) throws Exception {
		int page = number(params, "page");
		int size = number(params, "page_size");
		if (page < 1 || size < 1) {
			throw new Exception("page和page_size必须大于0");
		}
		int pages = (all.size() + size - 1) / size;
		int from = Math.min((page - 1) * size, all.size());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("has_next", page < pages);
		result.put("num_items", all.size());
		result.put("num_pages", pages);
		result.put("items", all.subList(from, Math.min(from + size, all.size())));
		return result;
	}

	private Map<String, Object> stored(Map<String, String> params) throws Exception {
		Map<String, Object> game = games.get(number(params, "id"));
		if (game == null) {
			throw new Exception("比赛不存在：" + params.get("id"));
		}
		return game;
	}

	private static String required(Map<String, String> params, String name) throws Exception {
		String value = params.get(name);
		if (value == null) {
			throw new Exception("缺少参数：" + name);
		}
		return value;
	}

	private static int number(Map<String, String> params, String name) throws Exception {
		try {
			return Integer.parseInt(required(params, name));
		} catch (NumberFormatException e) {
			throw new Exception("参数不是整数：" + name);
		}
	}

	private static Map<String, Object> success(Object result) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", "80000");
		reply.put("result", result);
		return reply;
	}

	/**
	 * 解析a=1&b=2形式的参数；没有=的参数视为缺少
	 */
	private static Map<String, String> parse(String text) throws Exception {
		Map<String, String> params = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
