package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server: every "http://*.example/" URL (shared/API.md). The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort, so requests come with an absolute URI; they are
 * answered by path and query whatever the host (plain relative paths work too). Each JSON reply is
 * built from the data files in System.getProperty("stub.data", "stubs/data"), filtered by the
 * request; any other path is a file under that folder's files/, and the APK named by version.json
 * download_url is generated (app_bytes long).
 */
public final class StubServer {
	static final int NEWS_PER_PAGE = 10;
	static final int SITES_SHOWN = 14;

	private final HttpServer http;
	private final ExecutorService executor;
	private final File dataDir = new File(System.getProperty("stub.data", "stubs/data"));

	private StubServer(HttpServer http, ExecutorService executor) {
		this.http = http;
		this.executor = executor;
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			StubServer server = new StubServer(http, executor);
			http.createContext("/", server::handle);
			http.setExecutor(executor);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server on 127.0.0.1:" + server.port() + ", data " + server.dataDir.getAbsolutePath());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> q = query(uri.getRawQuery());
			Object reply = "ver1".equals(q.get("m")) ? api(q) : "version2".equals(q.get("m")) ? ads(q) : null;
			if (reply != null) {
				send(ex, "application/json; charset=utf-8", json(reply, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
			} else if (q.containsKey("m")) {
				status(ex, 404);
			} else {
				file(ex, uri.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			status(ex, 500);
		} finally {
			ex.close();
		}
	}

	// ---- index.php?m=ver1&a=...

	private Object api(Map<String, String> q) throws IOException {
		String a = String.valueOf(q.get("a"));
		switch (a) {
		case "help": {
			Map<String, Object> cats = load("categories.json");
			Map<String, Object> city = city(q.get("id"));
			Map<String, Object> day = day(city, 0);
			Map<String, Object> info = map("week", week(LocalDate.now()), "city", city.get("title"), "weather", day.get("weather"),
					"grados", weather(city).get("grados"), "ads_city_id", city.get("ads_city_id"), "weather_id", city.get("id"));
			return map("catid_list", cats.get("catid_list"), "weather_info", info, "music_list", cats.get("music_list"));
		}
		case "hawar": {
			List<String> catids = Arrays.asList(String.valueOf(q.get("catid")).split(","));
			int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
			List<Object> found = new ArrayList<>();
			for (Object o : list(load("news.json"), "hewerler")) {
				// catid 1 is the home entry: its feed holds every category
				if (catids.contains("1") || catids.contains(((Map<?, ?>) o).get("catid"))) {
					found.add(o);
				}
			}
			int from = Math.max(0, Math.min(found.size(), (page - 1) * NEWS_PER_PAGE));
			return map("hewerler", found.subList(from, Math.min(found.size(), from + NEWS_PER_PAGE)));
		}
		case "check_ver": {
			Map<String, Object> ver = load("version.json");
			ver.remove("app_bytes");
			return ver;
		}
		case "get_weather": {
			Map<String, Object> city = city(q.get("id"));
			Map<String, Object> w = weather(city);
			LocalDate today = LocalDate.now();
			Map<String, Object> info = map("date", today.toString(), "grados", w.get("grados"), "icon", day(city, 0).get("icon"),
					"weather", day(city, 0).get("weather"), "city", city.get("title"),
					"month", list(load("weather.json"), "months").get(today.getMonthValue() - 1), "week", week(today),
					"background_image", w.get("background_image"));
			List<Object> days = new ArrayList<>();
			for (int i = 0; i < list(w, "days").size(); i++) {
				Map<String, Object> d = day(city, i);
				LocalDate date = today.plusDays(i);
				days.add(map("date", date.format(DateTimeFormatter.ofPattern("MM-dd")), "week", week(date), "weather", d.get("weather"),
						"icon", d.get("icon"), "max", d.get("max"), "min", d.get("min"), "wind", d.get("wind")));
			}
			Map<String, Object> calendar = map("today", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(HijrahDate.from(today)));
			return map("uptime", String.valueOf(System.currentTimeMillis() / 1000), "weather_info", info,
					"result", map("calendar", calendar, "weather_data", days));
		}
		case "weather_city_list":
			return load("cities.json");
		case "site_list": {
			List<Object> cats = new ArrayList<>();
			for (Object o : list(load("sites.json"), "list")) {
				Map<String, Object> cat = new LinkedHashMap<>(cast(o));
				List<Object> links = list(cat, "list");
				cat.put("list", links.subList(0, Math.min(SITES_SHOWN, links.size())));
				cats.add(cat);
			}
			return map("list", cats);
		}
		case "site_list_more":
			for (Object o : list(load("sites.json"), "list")) {
				if (cast(o).get("siteid").equals(q.get("siteid"))) {
					return map("info", map("siteid", cast(o).get("siteid"), "title", cast(o).get("title")), "list", cast(o).get("list"));
				}
			}
			return map("info", map(), "list", new ArrayList<>());
		case "boy_girl":
			return map("status", "success", "id", q.get("id"), "gender", q.get("gender"));
		case "home":
			return map("status", "success", "catid_list", load("categories.json").get("catid_list"));
		default:
			return null;
		}
	}

	// ---- ?m=version2&do=app_ads|zenmelia_app_ads: welcome ads with a "city" show only for that city
	private Object ads(Map<String, String> q) throws IOException {
		if (!"app_ads".equals(q.get("do")) && !"zenmelia_app_ads".equals(q.get("do"))) {
			return null;
		}
		Map<String, Object> ads = load("ads.json");
		List<Object> welcome = new ArrayList<>();
		for (Object o : list(ads, "welcome")) {
			if (!cast(o).containsKey("city") || cast(o).get("city").equals(q.get("city"))) {
				welcome.add(o);
			}
		}
		ads.put("welcome", welcome);
		return ads;
	}

	/** The city of that weather id, or the first city of the list for an unknown or empty id. */
	private Map<String, Object> city(String id) throws IOException {
		Map<String, Object> first = null;
		for (Object p : list(load("cities.json"), "city")) {
			for (Object c : list(cast(p), "min_list")) {
				if (first == null) {
					first = cast(c);
				}
				if (cast(c).get("id").equals(id)) {
					return cast(c);
				}
			}
		}
		return first;
	}

	private Map<String, Object> weather(Map<String, Object> city) throws IOException {
		return cast(cast(load("weather.json").get("cities")).get(city.get("id")));
	}

	private Map<String, Object> day(Map<String, Object> city, int i) throws IOException {
		return cast(list(weather(city), "days").get(i));
	}

	private String week(LocalDate date) throws IOException {
		return (String) list(load("weather.json"), "weeks").get(date.getDayOfWeek().getValue() - 1);
	}

	// ---- files

	private static final Map<String, String> TYPES = new HashMap<>();
	static {
		String[] t = {"html", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav",
				"mp3", "audio/mpeg", "pdf", "application/pdf", "zip", "application/zip", "txt", "text/plain; charset=utf-8",
				"apk", "application/vnd.android.package-archive", "json", "application/json; charset=utf-8"};
		for (int i = 0; i < t.length; i += 2) {
			TYPES.put(t[i], t[i + 1]);
		}
	}

	private void file(HttpExchange ex, String path) throws IOException {
		Map<String, Object> ver = load("version.json");
		if (path.equals(URI.create((String) ver.get("download_url")).getPath())) {
			long size = Long.parseLong((String) ver.get("app_bytes"));
			ex.getResponseHeaders().set("Content-Type", TYPES.get("apk"));
			ex.sendResponseHeaders(200, size);
			OutputStream out = ex.getResponseBody();
			byte[] chunk = new byte[65536];
			for (int i = 0; i < chunk.length; i++) {
				chunk[i] = (byte) i;
			}
			for (long left = size; left > 0; left -= chunk.length) {
				out.write(chunk, 0, (int) Math.min(chunk.length, left));
			}
			return;
		}
		File root = new File(dataDir, "files").getCanonicalFile();
		File f = new File(root, path).getCanonicalFile();
		if (f.isDirectory()) {
			f = new File(f, "index.html");
		}
		if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
			status(ex, 404);
			return;
		}
		String name = f.getName();
		String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		send(ex, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	private static void status(HttpExchange ex, int code) throws IOException {
		ex.sendResponseHeaders(code, -1);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	// ---- JSON: objects as LinkedHashMap, arrays as List, strings, numbers as BigDecimal

	private Map<String, Object> load(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		return cast(parse(text, new int[] {0}));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> m, String key) {
		return (List<Object>) m.get(key);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object parse(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == (c == '{' ? '}' : ']')) {
				p[0]++;
			} else {
				do {
					if (c == '{') {
						String key = (String) parse(s, p);
						skip(s, p);
						p[0]++; // ':'
						m.put(key, parse(s, p));
					} else {
						l.add(parse(s, p));
					}
					skip(s, p);
				} while (s.charAt(p[0]++) == ',');
			}
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			p[0]++;
			while ((c = s.charAt(p[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(p[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16);
						p[0] += 4;
					} else if ("bfnrt".indexOf(c) >= 0) {
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		int start = p[0];
		while (p[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(p[0])) < 0) {
			p[0]++;
		}
		String t = s.substring(start, p[0]);
		return t.equals("null") ? null : t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : new BigDecimal(t);
	}

	private static void skip(String s, int[] p) {
		while (Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
	}

	private static StringBuilder json(Object v, StringBuilder b) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				json(e.getKey(), b.append(sep)).append(':');
				json(e.getValue(), b);
				sep = ",";
			}
			if (sep.equals("{")) {
				b.append(sep);
			}
			return b.append('}');
		}
		if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<?>) v) {
				json(o, b.append(sep));
				sep = ",";
			}
			if (sep.equals("[")) {
				b.append(sep);
			}
			return b.append(']');
		}
		if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			return b.append('"');
		}
		return b.append(v);
	}
}
