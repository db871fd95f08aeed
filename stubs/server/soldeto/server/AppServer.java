/*
 * Stand-in for the app's shop/member server and its content server; it is not the real one.
 * Neither server can be reached here, so this small com.sun.net.httpserver server answers both on
 * 127.0.0.1:80 (stubs/hosts points the shop host names here, BuildConfig.CMS_SERVER points the
 * content server here). It keeps its own state, seeded from seed.json beside it: members, SMS codes,
 * orders, comments, favourites and event sign-ups. Requests are checked, state changes, and every
 * answer is computed from that state and the request. Shop bodies are "var jsonObj=" + JSON + ";",
 * content bodies plain JSON, any .png/.jpg path a small placeholder picture.
 * The salon's side, which the app has no screen for, is serviceDone and addFavorite; tests make
 * requests fail with fail.
 */
package soldeto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer implements HttpHandler {

	private static final String SEED = "stubs/server/soldeto/server/seed.json";
	private static final String ICON = "http://www.shop.example/upload/member/";
	/** Bespeak's time slots and the start each maps to in OrderInfo. */
	private static final String[][] SLOTS = { { "6:30~9:00", "7:00" }, { "9:00~11:30", "10:00" },
			{ "11:30~14:00", "12:00" }, { "14:00~16:30", "15:00" }, { "16:30~19:00", "17:00" } };
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final Pattern PRESET = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日.*-(.+)");
	private static final String SIGN_UP = "来吧支付我/";
	private static final String WAITING = "待服务", TO_COMMENT = "去评价", COMMENTED = "已评价";

	private static AppServer instance;

	static class Member {
		String mobile, password, token;
	}

	static class Order {
		String no, member, goodsNo, status = WAITING, commentFlag = "0", linkman, mobile, address, message, presetTime;
	}

	static class Comment {
		String member, goodsNo, orderNo, comment, score, score1, score2;
	}

	static class Favorite {
		String id, member, goodsNo;
	}

	private final List<JSONObject> designers = new ArrayList<>();
	/** goods number -> work of the seed, with its designer under "designer" */
	private final Map<String, JSONObject> goods = new LinkedHashMap<>();
	private final List<JSONObject> contents = new ArrayList<>();
	private final List<Member> members = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Favorite> favorites = new ArrayList<>();
	private final List<String> signUps = new ArrayList<>();
	private final Random random = new Random();
	/** part of a request's path and query -> how many more such requests fail */
	private final Map<String, Integer> failures = new HashMap<>();
	private int seq;

	/** Starts the stand-in once per JVM on 127.0.0.1:80; later calls return the running one. */
	public static synchronized AppServer start() {
		if (instance == null) {
			try {
				AppServer app = new AppServer();
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", app);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "AppServer");
					t.setDaemon(true);
					return t;
				}));
				// the dispatcher thread takes its daemon flag from the thread that starts it
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				instance = app;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	private AppServer() throws Exception {
		InputStream in = AppServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(SEED);
		}
		JSONObject seed;
		try (InputStream s = in) {
			seed = new JSONObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray ds = seed.getJSONArray("designers");
		for (int i = 0; i < ds.length(); i++) {
			JSONObject d = ds.getJSONObject(i);
			designers.add(d);
			JSONArray works = d.getJSONArray("works");
			for (int j = 0; j < works.length(); j++) {
				goods.put(works.getJSONObject(j).getString("no"), works.getJSONObject(j).put("designer", d));
			}
		}
		JSONArray cs = seed.getJSONArray("contents");
		for (int i = 0; i < cs.length(); i++) {
			contents.add(cs.getJSONObject(i));
		}
		JSONArray ms = seed.getJSONArray("members");
		for (int i = 0; i < ms.length(); i++) {
			Member m = new Member();
			m.mobile = ms.getJSONObject(i).getString("mobile");
			m.password = ms.getJSONObject(i).getString("password");
			members.add(m);
		}
	}

	// ---------------------------------------------------------------- the salon's side and tests

	/** The code last "sent" to that mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return sent.get(mobile);
	}

	/** The salon has done the service of that order: 待服务 becomes 去评价. */
	public synchronized void serviceDone(String orderNo) {
		Order o = order(orderNo);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderNo);
		}
		if (WAITING.equals(o.status)) {
			o.status = TO_COMMENT;
		}
	}

	/** The salon adds a favourite for the member with that token. */
	public synchronized void addFavorite(String token, String goodsNo) {
		Member m = byToken(token);
		if (m == null || !goods.containsKey(goodsNo)) {
			throw new IllegalArgumentException("no member " + token + " or goods " + goodsNo);
		}
		Favorite f = new Favorite();
		f.id = String.valueOf(++seq);
		f.member = m.mobile;
		f.goodsNo = goodsNo;
		favorites.add(f);
	}

	/** The newest order number of the member with that token, or null. */
	public synchronized String lastOrderNo(String token) {
		Member m = byToken(token);
		List<Order> mine = m == null ? new ArrayList<>() : ordersOf(m);
		return mine.isEmpty() ? null : mine.get(0).no;
	}

	/** Tests: the next times requests whose path and query hold that part are answered with status 500. */
	public synchronized void fail(String part, int times) {
		failures.put(part, times);
	}

	private synchronized boolean failing(String request) {
		for (Map.Entry<String, Integer> f : failures.entrySet()) {
			if (f.getValue() > 0 && request.contains(f.getKey())) {
				f.setValue(f.getValue() - 1);
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int status = 200;
		byte[] body;
		String type = "text/plain;charset=UTF-8";
		try {
			String lower = path.toLowerCase();
			if (failing(ex.getRequestURI().toString())) {
				status = 500;
				body = "server error".getBytes(StandardCharsets.UTF_8);
			} else if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
				body = png(path);
				type = "image/png";
			} else {
				String text;
				synchronized (this) {
					text = path.startsWith("/json/") && path.endsWith(".html")
							? shopBody(shop(path.substring(6, path.length() - 5), q))
							: content(path, q);
				}
				if (text == null) {
					status = 404;
					text = "not found";
				} else if (text.startsWith("<")) {
					type = "text/html;charset=UTF-8";
				} else if (!path.startsWith("/json/")) {
					type = "application/json;charset=UTF-8";
				}
				body = text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			body = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String shopBody(JSONObject json) {
		// callers drop the first 12 characters, and some every ';', so no value may hold one
		return json == null ? null : "var jsonObj=" + json.toString().replace(';', '；') + ";";
	}

	/** Query values arrive percent-encoded or as raw UTF-8; both are decoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				q.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else if (c < 0x100) {
				b.write(c);
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(cp) - 1;
			}
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- shop / member endpoints

	private JSONObject shop(String name, Map<String, String> q) throws Exception {
		Member me = byToken(q.get("token"));
		String mobile = q.getOrDefault("mobile", "");
		switch (name) {
		case "loginMemberJson": {
			Member m = byMobile(q.get("username"));
			boolean ok = m != null && m.password.equals(q.get("password")) && !empty(q.get("token"));
			if (ok) {
				bind(m, q.get("token"));
			}
			return result(ok);
		}
		case "createRegCodeJson": {
			if (!mobile.matches("1\\d{10}")) {
				return result(false);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			sent.put(mobile, code);
			System.out.println("SMS " + mobile + " " + code);
			return result(true);
		}
		case "verifyRegCodeJson": {
			boolean ok = codeOk(mobile, q.get("code")) && byMobile(mobile) == null && !empty(q.get("password"))
					&& !empty(q.get("mobileId"));
			if (ok) {
				Member m = new Member();
				m.mobile = mobile;
				m.password = q.get("password");
				members.add(m);
				bind(m, q.get("mobileId"));
				codes.remove(mobile);
			}
			return result(ok);
		}
		case "updatePasswordJson": {
			Member m = byMobile(mobile);
			boolean ok = m != null && codeOk(mobile, q.get("code")) && !empty(q.get("password"));
			if (ok) {
				m.password = q.get("password");
				codes.remove(mobile);
			}
			return result(ok);
		}
		case "memberInfoJson": {
			JSONArray data = new JSONArray();
			if (me != null) {
				List<Order> mine = ordersOf(me);
				Order last = mine.isEmpty() ? null : mine.get(0);
				data.put(new JSONObject().put("address", last == null ? "" : last.address).put("mobile", me.mobile)
						.put("linkman", last == null ? "" : last.linkman).put("iconUrl", ICON + me.mobile + ".png"));
			}
			return new JSONObject().put("data", data);
		}
		case "goodsListJson": {
			String cat = q.get("categoryNo"), merchant = q.get("merchant"), words = q.get("goodsName");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject g : goods.values()) {
				JSONObject d = g.getJSONObject("designer");
				boolean hit = cat != null ? cat.equals(d.getString("category"))
						: merchant != null ? merchant.equals(d.getString("username"))
								: words == null || containsAll(g.getString("name"), words);
				if (hit) {
					rows.add(goodsRow(g.getString("no")));
				}
			}
			return page(rows, q);
		}
		case "merchantListByCateJson": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject d : designers) {
				if (d.getString("category").equals(q.get("categoryNo"))) {
					JSONObject row = new JSONObject();
					for (String k : new String[] { "username", "nickname", "userDesc", "score", "score1", "score2",
							"city", "organization", "userPicture", "company", "star" }) {
						row.put(k, d.getString(k));
					}
					String user = d.getString("username");
					rows.add(row.put("scoreCount", d.getInt("scoreCount")
							+ count(comments, c -> designerOf(c.goodsNo).equals(user))));
				}
			}
			return page(rows, q);
		}
		case "createOrderJson": {
			String cart = q.getOrDefault("shopCart", ""), preset = q.getOrDefault("presetTime", "");
			String goodsNo = cart.endsWith("_1") ? cart.substring(0, cart.length() - 2) : cart;
			boolean ok = me != null && goods.containsKey(goodsNo) && PRESET.matcher(preset).matches()
					&& mobile.matches("\\d{11}") && !empty(q.get("linkman")) && !empty(q.get("address"));
			if (ok) {
				Order o = new Order();
				o.no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++seq);
				o.member = me.mobile;
				o.goodsNo = goodsNo;
				o.linkman = q.get("linkman");
				o.mobile = mobile;
				o.address = q.get("address");
				o.message = q.getOrDefault("message", "");
				o.presetTime = preset;
				orders.add(o);
			}
			return result(ok);
		}
		case "orderListJson": {
			List<JSONObject> rows = new ArrayList<>();
			for (Order o : me == null ? new ArrayList<Order>() : ordersOf(me)) {
				JSONObject g = goodsRow(o.goodsNo);
				rows.add(new JSONObject().put("order", new JSONObject().put("no", o.no).put("status", o.status))
						.put("subOrders", new JSONArray().put(new JSONObject().put("orderNo", o.no)
								.put("goodsNo", o.goodsNo).put("commentFlag", o.commentFlag)))
						.put("goods", g.get("goods")).put("admin", g.get("admin")));
			}
			return page(rows, q);
		}
		case "orderInfoJson": {
			Order o = order(q.get("orderNo"));
			JSONArray data = new JSONArray();
			if (o != null && me != null && o.member.equals(me.mobile)) {
				data.put(new JSONObject().put("order", new JSONObject().put("no", o.no).put("linkman", o.linkman)
						.put("mobile", o.mobile).put("address", o.address).put("orderMessage", o.message)
						.put("presetTime", presetTime(o.presetTime))));
			}
			return new JSONObject().put("data", data);
		}
		case "addGoodsCommentJson": {
			String sub = q.getOrDefault("orderSubNo", "");
			Order o = order(sub.endsWith("_1") ? sub.substring(0, sub.length() - 2) : sub);
			boolean ok = me != null && o != null && o.member.equals(me.mobile) && TO_COMMENT.equals(o.status)
					&& o.goodsNo.equals(q.getOrDefault("goodsNo", o.goodsNo)) && !empty(q.get("comment"))
					&& score(q.get("score")) && score(q.get("score1")) && score(q.get("score2"));
			if (ok) {
				Comment c = new Comment();
				c.member = me.mobile;
				c.goodsNo = o.goodsNo;
				c.orderNo = o.no;
				c.comment = q.get("comment");
				c.score = q.get("score");
				c.score1 = q.get("score1");
				c.score2 = q.get("score2");
				comments.add(c);
				o.status = COMMENTED;
				o.commentFlag = "1";
			}
			return result(ok);
		}
		case "memberCommentListJson": {
			List<JSONObject> rows = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment c = comments.get(i);
				if (me != null && c.member.equals(me.mobile)) {
					JSONObject g = goodsRow(c.goodsNo);
					rows.add(new JSONObject().put("member", new JSONObject().put("iconUrl", ICON + c.member + ".png"))
							.put("goods", g.get("goods")).put("admin", g.get("admin"))
							.put("goodsComment", new JSONObject().put("comment", c.comment).put("score", c.score)
									.put("score1", c.score1).put("score2", c.score2)));
				}
			}
			return page(rows, q);
		}
		case "favoriteListJson": {
			List<JSONObject> rows = new ArrayList<>();
			for (Favorite f : favorites) {
				if (me != null && f.member.equals(me.mobile)) {
					JSONObject g = goods.get(f.goodsNo);
					rows.add(new JSONObject().put("id", f.id).put("goodsNo", f.goodsNo).put("goodsName", g.getString("name"))
							.put("sellPrice", g.getString("price")).put("favoriteCount", favoriteCount(f.goodsNo))
							.put("goodsPicture", g.getString("pic")));
				}
			}
			return page(rows, q);
		}
		case "delFavoriteJson":
			return result(me != null && favorites.removeIf(f -> f.member.equals(me.mobile) && f.id.equals(q.get("id"))));
		case "activityApplyJson": {
			String title = q.getOrDefault("title", "");
			boolean ok = me != null && count(contents, c -> c.getString("summary").startsWith(SIGN_UP + title + "/")) > 0;
			if (ok && !signUps.contains(me.mobile + "/" + title)) {
				signUps.add(me.mobile + "/" + title);
			}
			return result(ok);
		}
		default:
			return null;
		}
	}

	private JSONObject goodsRow(String no) throws Exception {
		JSONObject g = goods.get(no), d = g.getJSONObject("designer");
		JSONObject item = new JSONObject().put("no", no).put("name", g.getString("name"))
				.put("sellPrice", g.getString("price")).put("goodsDesc", g.getString("desc"))
				.put("goodsPicture", g.getString("pic")).put("merchantCompany", d.getString("company"))
				.put("categoryNo", d.getString("category")).put("city", d.getString("city"))
				.put("favoriteCount", favoriteCount(no));
		JSONObject admin = new JSONObject().put("nickname", d.getString("nickname")).put("star", d.getString("star"))
				.put("userPicture", d.getString("userPicture"));
		return new JSONObject().put("goods", item).put("admin", admin)
				.put("goodsPropRps", new JSONArray().put(new JSONObject().put("goodsNo", no)));
	}

	/** One page of rows: pageNo counts from 1, rowCount is the whole number of rows. */
	private static JSONObject page(List<JSONObject> rows, Map<String, String> q) throws Exception {
		int size = Math.max(1, num(q.get("pageSize"), 10)), no = Math.max(1, num(q.get("pageNo"), 1));
		int from = (int) Math.min(rows.size(), (long) (no - 1) * size), to = (int) Math.min(rows.size(), (long) from + size);
		return new JSONObject().put("rowCount", rows.size()).put("pageNo", no).put("pageSize", size)
				.put("hasPrevious", no > 1).put("data", new JSONArray(rows.subList(from, to)));
	}

	/** "2026年12月12日星期六-9:00~11:30" becomes "2026年12月12日 周六-10:00", the slot's start as OrderInfo maps it. */
	static String presetTime(String in) {
		Matcher m = PRESET.matcher(in);
		if (!m.matches()) {
			return in;
		}
		LocalDate day = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		String slot = m.group(4), start = slot.contains("~") ? slot.substring(0, slot.indexOf('~')) : slot;
		for (String[] s : SLOTS) {
			if (s[0].equals(slot)) {
				start = s[1];
			}
		}
		return String.format("%04d年%02d月%02d日 %s-%s", day.getYear(), day.getMonthValue(), day.getDayOfMonth(),
				WEEK[day.getDayOfWeek().getValue() - 1], start);
	}

	// ---------------------------------------------------------------- content endpoints

	private String content(String path, Map<String, String> q) throws Exception {
		if (path.equals("/userRes/user/res/file/getAllByFolderName.html")) {
			JSONArray data = new JSONArray();
			for (JSONObject d : designers) {
				if (d.getString("username").equals(q.get("merchantName")) && "win_pic".equals(q.get("folderName"))) {
					JSONArray list = new JSONArray();
					JSONArray pics = d.getJSONArray("pics");
					for (int i = 0; i < pics.length(); i++) {
						list.put(new JSONObject().put("filePath", pics.getString(i)));
					}
					data.put(new JSONObject().put("list", list));
				}
			}
			return new JSONObject().put("data", data).toString();
		}
		if (!path.equals("/infocms/csi_custom.jspx")) {
			return null;
		}
		String tpl = q.getOrDefault("tpl", ""), channel = q.getOrDefault("channelId", "");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : contents) {
			if (String.valueOf(c.getInt("channel")).equals(channel)) {
				rows.add(new JSONObject().put("content_id", String.valueOf(c.getInt("id")))
						.put("content_name", c.getString("name")).put("image", c.getString("image"))
						.put("summary", c.getString("summary")).put("tag", c.getString("tag")));
			}
		}
		switch (tpl) {
		case "getContentList":
			return new JSONObject().put("data", new JSONArray(rows)).toString();
		case "getNewContentList": {
			int count = Math.max(1, num(q.get("count"), 10)), userPage = Math.max(0, num(q.get("userPage"), 0));
			int from = (int) Math.min(rows.size(), (long) userPage * count), to = (int) Math.min(rows.size(), (long) from + count);
			return new JSONObject().put("data", new JSONArray(rows.subList(from, to))).toString();
		}
		case "getContentData":
			for (JSONObject c : contents) {
				if (String.valueOf(c.getInt("id")).equals(q.get("contentId"))) {
					return html(c);
				}
			}
			return null;
		default:
			return null;
		}
	}

	private static String html(JSONObject c) throws Exception {
		String name = c.getString("name"), summary = c.getString("summary");
		if (summary.startsWith(SIGN_UP)) {
			String[] f = summary.split("/");
			summary = "活动：" + f[1] + "<br>地点：" + f[2] + "<br>时间：" + f[3] + "<br>费用：" + f[4];
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + name + "</title></head><body><h3>" + name
				+ "</h3><img src=\"/" + c.getString("image") + "\" width=\"100%\"><p>" + summary + "</p></body></html>";
	}

	/** An 8x8 PNG of one colour, taken from the path so that different pictures differ. */
	private static byte[] png(String path) throws IOException {
		int rgb = path.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			raw.write(0);
			for (int x = 0; x < 8; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- state helpers

	private Member byMobile(String mobile) {
		for (Member m : members) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	private Member byToken(String token) {
		for (Member m : members) {
			if (m.token != null && m.token.equals(token)) {
				return m;
			}
		}
		return null;
	}

	/** The token is the phone's IMEI: it belongs to the member who logged in or signed up last on it. */
	private void bind(Member m, String token) {
		for (Member other : members) {
			if (token.equals(other.token)) {
				other.token = null;
			}
		}
		m.token = token;
	}

	private boolean codeOk(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	private Order order(String no) {
		for (Order o : orders) {
			if (o.no.equals(no)) {
				return o;
			}
		}
		return null;
	}

	/** The member's orders, newest first. */
	private List<Order> ordersOf(Member m) {
		List<Order> mine = new ArrayList<>();
		for (Order o : orders) {
			if (o.member.equals(m.mobile)) {
				mine.add(0, o);
			}
		}
		return mine;
	}

	private String designerOf(String goodsNo) throws Exception {
		return goods.get(goodsNo).getJSONObject("designer").getString("username");
	}

	private int favoriteCount(String goodsNo) {
		return count(favorites, f -> f.goodsNo.equals(goodsNo));
	}

	private interface Test<T> {
		boolean test(T t) throws Exception;
	}

	private static <T> int count(List<T> list, Test<T> test) {
		int n = 0;
		for (T t : list) {
			try {
				n += test.test(t) ? 1 : 0;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return n;
	}

	private static boolean containsAll(String name, String words) {
		for (String w : words.trim().split("\\s+")) {
			if (!name.contains(w)) {
				return false;
			}
		}
		return true;
	}

	private static boolean score(String s) {
		return s != null && s.matches("[1-5]");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(String s, int dflt) {
		return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : dflt;
	}

	private static JSONObject result(boolean ok) throws Exception {
		return new JSONObject().put("result", String.valueOf(ok));
	}
}
