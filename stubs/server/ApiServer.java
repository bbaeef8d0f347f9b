// Stand-in for the app's web API server (/index.php/api/<Controller>/<action> on every API host name).
// Run from source: java stubs/server/ApiServer.java [data file] [keystore]; http on 127.0.0.1:80, https on :443.
// State lives in memory; operator content comes from the data file (see its header).

import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class ApiServer {
	static final String ACCESS_CODE = "YOUR_ACCESS_CODE";
	static final String BASE = "http://api.app.example";
	static final String UNTESTED = "未测试", HEALTHY = "平和质";
	static final int PAGE = 10;
	static final SecureRandom RND = new SecureRandom();

	static class ApiError extends RuntimeException {
		final String code;
		ApiError(String code, String msg) { super(msg); this.code = code; }
	}

	static class User {
		String id, phone = "", unionid = "", isDoctor = "", auth = "", sex = "", name, avatar = "", birthday = "",
				fertility = "0", history = "", province = "", city = "", district = "", equipment = "", deviceId = "";
		String hospital = "", department = "", years = "", sn = "", best = "", intro = "", cert = "", cert1 = "";
		double money;
		List<Map<String, Object>> ledger = new ArrayList<>();
		List<Object[]> body; // null before the test; {name, ratio} pairs after it
	}

	static class Post {
		int id; String userId, type, info; List<String> tags, pics; long time; boolean read;
		Set<String> likes = new HashSet<>();
	}

	static class Reply { int id, postId, pid; String userId, content; long time; }

	static class Order {
		int id, postId, status; // 0 quoted, 1 paid, 2 finished, 3 dropped (change of doctor)
		String sn, patient, doctor, price, comment = "", grade, contents;
		boolean offline; long time;
	}

	static class Notice { int id; String owner, userId, type, content, requestId, orderId; long time; boolean read; }

	// operator data
	static List<String[]> data = new ArrayList<>();
	// state
	static Map<String, User> users = new LinkedHashMap<>();
	static Map<String, String> codes = new HashMap<>();
	static List<Post> posts = new ArrayList<>();
	static List<Reply> replies = new ArrayList<>();
	static List<Order> orders = new ArrayList<>();
	static List<Notice> notices = new ArrayList<>();
	static List<String[]> feedback = new ArrayList<>();
	static Map<String, Set<String>> clinicLikes = new HashMap<>();
	static List<byte[]> uploads = new ArrayList<>();
	static List<String> uploadTypes = new ArrayList<>();
	static int nextUser = 1001;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String dataFile = args.length > 0 ? args[0] : "stubs/server/data.txt";
		String keystore = args.length > 1 ? args[1] : "stubs/server/keystore.jks";
		for (String line : Files.readAllLines(Path.of(dataFile), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) data.add(line.split("\\|", -1));
		}
		HttpHandler h = ApiServer::exchange;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", h);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		KeyStore ks = KeyStore.getInstance(new File(keystore), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", h);
		https.setExecutor(Executors.newFixedThreadPool(4));
		https.start();
		System.out.println("API stand-in listening on 127.0.0.1:80 and :443");
	}

	// ---------- HTTP plumbing ----------

	static void exchange(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			int amp = path.indexOf('&');
			if (amp >= 0) path = path.substring(0, amp); // image URLs get "&w=96&h=96" appended
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			synchronized (ApiServer.class) {
				if (path.startsWith("/uploads/")) upload(ex, path);
				else if (path.startsWith("/img/")) image(ex, path);
				else if (path.startsWith("/article/")) article(ex, path);
				else if (path.startsWith("/download/")) send(ex, 200, "application/vnd.android.package-archive",
						("quanelio " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
				else if (path.equals("/index.php/api/Game")) send(ex, 200, "text/html; charset=utf-8",
						gamePage(query.getOrDefault("user_id", "")).getBytes(StandardCharsets.UTF_8));
				else if (path.equals("/index.php/api/Game/result")) {
					Object res;
					try { res = ok(gameResult(query.get("user_id"), query.getOrDefault("answers", ""))); }
					catch (ApiError e) { res = fail(e); }
					sendJson(ex, 200, res);
				} else if (path.startsWith("/index.php/api/")) api(ex, path.substring(15), query, body);
				else sendJson(ex, 404, fail(new ApiError("1005", "接口不存在")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, fail(new ApiError("500", "服务器错误")));
		} finally {
			ex.close();
		}
	}

	static void api(HttpExchange ex, String action, Map<String, String> query, byte[] body) throws IOException {
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, fields, files, fileNames);
		else fields = form(new String(body, StandardCharsets.UTF_8));
		String data = fields.containsKey("data") ? fields.get("data") : query.get("data");
		String token = query.get("access_token"), ts = query.get("timestamp");
		Object res;
		try {
			// ApiRequestUtils hashes base64(json) + timestamp + code; a null base64 (no params) hashes "null"
			if (token == null || ts == null || !ts.matches("\\d+") || !token.equals(sha1(data + ts + ACCESS_CODE)))
				throw new ApiError("1001", "签名错误");
			Map<String, String> p = new HashMap<>();
			if (data != null && !data.isEmpty()) {
				Object o;
				try { o = parseJson(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)); }
				catch (RuntimeException e) { throw new ApiError("1006", "参数错误"); }
				if (!(o instanceof Map)) throw new ApiError("1006", "参数错误");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
					if (e.getValue() != null) p.put(e.getKey().toString(), e.getValue().toString());
			}
			Object out = call(action, new P(p, files, fileNames));
			res = out instanceof Envelope ? ((Envelope) out).map : ok(out);
		} catch (ApiError e) {
			res = fail(e);
		}
		sendJson(ex, 200, res);
	}

	static class Envelope { final Map<String, Object> map; Envelope(Map<String, Object> m) { map = m; } }

	static Map<String, Object> ok(Object data) { return m("errcode", "0", "errmsg", "成功", "data", data); }

	static Map<String, Object> fail(ApiError e) { return m("errcode", e.code, "errmsg", e.getMessage()); }

	static void sendJson(HttpExchange ex, int status, Object o) throws IOException {
		StringBuilder b = new StringBuilder();
		json(b, o);
		send(ex, status, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static void multipart(byte[] body, String ct, Map<String, String> fields, Map<String, byte[]> files,
			Map<String, String> names) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start), hdrEnd = indexOf(body, blank, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null) {
				if (file != null) { files.put(name, content); names.put(name, file); }
				else fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static String attr(String headers, String key) {
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return mt.find() ? mt.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------- small JSON reader and writer ----------

	static Object parseJson(String s) {
		int[] i = {0};
		Object o = value(s, i);
		ws(s, i);
		if (i[0] != s.length()) throw new IllegalArgumentException("trailing text");
		return o;
	}

	static void ws(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }

	static Object value(String s, int[] i) {
		ws(s, i);
		char c = s.charAt(i[0]);
		if (c == '"') return string(s, i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i[0]++; ws(s, i);
			if (s.charAt(i[0]) == '}') { i[0]++; return m; }
			while (true) {
				ws(s, i);
				String k = string(s, i);
				ws(s, i);
				if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException(": expected");
				m.put(k, value(s, i));
				ws(s, i);
				char d = s.charAt(i[0]++);
				if (d == '}') return m;
				if (d != ',') throw new IllegalArgumentException(", expected");
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i[0]++; ws(s, i);
			if (s.charAt(i[0]) == ']') { i[0]++; return l; }
			while (true) {
				l.add(value(s, i));
				ws(s, i);
				char d = s.charAt(i[0]++);
				if (d == ']') return l;
				if (d != ',') throw new IllegalArgumentException(", expected");
			}
		}
		int st = i[0];
		while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
		String lit = s.substring(st, i[0]);
		if (lit.isEmpty()) throw new IllegalArgumentException("value expected");
		return lit.equals("null") ? null : lit;
	}

	static String string(String s, int[] i) {
		if (s.charAt(i[0]++) != '"') throw new IllegalArgumentException("string expected");
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i[0]++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i[0]++);
			switch (e) {
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
				default: b.append(e);
			}
		}
	}

	static void json(StringBuilder b, Object o) {
		if (o == null) b.append("null");
		else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) b.append(',');
				first = false;
				json(b, e.getKey().toString());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o) {
				if (!first) b.append(',');
				first = false;
				json(b, x);
			}
			b.append(']');
		} else b.append(o);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---------- request parameters ----------

	static class P {
		final Map<String, String> p; final Map<String, byte[]> files; final Map<String, String> names;
		P(Map<String, String> p, Map<String, byte[]> f, Map<String, String> n) { this.p = p; files = f; names = n; }
		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		boolean has(String k) { return p.containsKey(k); }
		User user(String k) {
			User u = users.get(s(k));
			if (u == null) throw new ApiError("1004", "用户不存在");
			return u;
		}
		int page() {
			try { return Math.max(1, Integer.parseInt(s("page"))); } catch (NumberFormatException e) { return 1; }
		}
		String file(String k) { return files.containsKey(k) ? store(files.get(k), names.get(k)) : null; }
	}

	static String store(byte[] bytes, String name) {
		String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
		if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
		uploads.add(bytes);
		uploadTypes.add(ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg");
		return BASE + "/uploads/" + uploads.size() + "." + ext;
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	static String date(long t, String fmt) { return new SimpleDateFormat(fmt).format(new Date(t * 1000)); }

	static String money(double d) { return String.format("%.2f", d); }

	static double round(double d) { return Math.round(d * 100) / 100.0; }

	static List<String[]> rows(String kind) {
		List<String[]> l = new ArrayList<>();
		for (String[] r : data) if (r[0].equals(kind)) l.add(r);
		return l;
	}

	/** The kind's first row, null if the data file has none. */
	static String[] first(String kind) {
		List<String[]> l = rows(kind);
		return l.isEmpty() ? null : l.get(0);
	}

	static String[] row(String kind, int field, String value) {
		for (String[] r : rows(kind)) if (r.length > field && r[field].equals(value)) return r;
		return null;
	}

	static String f(String[] r, int i) { return r != null && r.length > i ? r[i] : ""; }

	// ---------- the API ----------

	static Object call(String action, P p) {
		switch (action) {
			case "Public/getCode": return getCode(p);
			case "User/login": return login(p, false);
			case "User/login1": return login(p, true);
			case "User/auth": return auth(p);
			case "User/selectData": return selectData(p.user("user_id"));
			case "User/saveData": return saveData(p);
			case "User/sex": { User u = p.user("user_id"); u.sex = p.s("sex"); u.equipment = p.s("equipment"); return m(); }
			case "User/feedback": {
				User u = p.user("user_id");
				if (p.s("content").isEmpty()) throw new ApiError("2012", "内容不能为空");
				feedback.add(new String[]{u.id, p.s("content")});
				return new Envelope(m("errcode", "0", "errmsg", "感谢您的反馈", "data", m()));
			}
			case "User/corporeity": return corporeity(p.user("user_id"));
			case "User/account": return account(p.user("user_id"));
			case "User/withdraw": return withdraw(p);
			case "User/notice": return noticeList(p.user("user_id"));
			case "User/read": {
				Notice n = notice(p.s("notice_id"));
				n.read = true;
				return m("notice_id", "" + n.id);
			}
			case "User/mypatient": return myPatients(p);
			case "User/mypatientHistory": return patientHistory(p.user("user_id"));
			case "Public/update": return update(p);
			case "Public/greet": return greet(p);
			case "Request/issue": return issue(p);
			case "Request/inquiry": return postList(p, "2");
			case "Request/health": return postList(p, "1");
			case "Request/index": return postList(p, "3");
			case "Request/once": {
				Post r = post(p.s("request_id"));
				return List.of(postJson(r, p.s("user_id"), true));
			}
			case "Request/read": { Post r = post(p.s("request_id")); r.read = true; return m("request_id", "" + r.id); }
			case "Reply/index": return replyList(p);
			case "Reply/add": return addReply(p);
			case "Like/likeRequest": return like(p, true);
			case "Like/cancelRequest": return like(p, false);
			case "Tag/random": return randomTags();
			case "Tag/everyday": return tags("everyday");
			case "Tag/medical1": return tags("medical1");
			case "Tag/medical2": return tags("medical2");
			case "Article/lists": return articles(p);
			case "Request/receivingList": return receivingList(p);
			case "Request/receiving": return receiving(p);
			case "Request/pay": return payInfo(order(p.s("order_id")));
			case "Request/change": return change(order(p.s("order_id")));
			case "Request/payFinish": return payFinish(order(p.s("order_id")));
			case "Request/order": return orderState(p);
			case "Request/finish": return finish(order(p.s("order_id")));
			case "Request/offline": return offline(order(p.s("order_id")));
			case "Request/push": return push(p);
			case "Appraise/my": return myAppraisals(p.user("user_id"));
			case "Appraise/info": {
				Order o = order(p.s("order_id"));
				User d = users.get(o.doctor);
				return m("order_sn", o.sn, "username", d.name, "intro", d.intro);
			}
			case "Appraise/once": {
				Order o = order(p.s("order_id"));
				return o.grade == null ? "" : m("grade", o.grade, "contents", o.contents);
			}
			case "Appraise/add": return appraise(p);
			case "Find/doctor": return doctors(p);
			case "Find/doctorIntro": return doctorIntro(p.user("user_id"));
			case "Find/outpatient": return clinics(p);
			case "Find/outpatientIntro": {
				String[] c = row("clinic", 1, p.s("outpatient_id"));
				if (c == null) throw new ApiError("2013", "诊所不存在");
				return m("id", f(c, 1), "avatar", f(c, 5), "name", f(c, 2), "location", f(c, 3), "info", f(c, 4));
			}
			default: throw new ApiError("1005", "接口不存在");
		}
	}

	// ----- account -----

	static Object getCode(P p) {
		String phone = p.s("phone");
		if (!phone.matches("1\\d{10}")) throw new ApiError("1002", "手机号格式错误");
		int len = 4 + RND.nextInt(3);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < len; i++) code.append(RND.nextInt(10));
		codes.put(phone, code.toString());
		return m("code", code.toString());
	}

	static Object login(P p, boolean wx) {
		User u = null;
		String key = wx ? p.s("unionid") : p.s("phone");
		if (key.isEmpty()) throw new ApiError("1006", "参数错误");
		for (User x : users.values()) if (key.equals(wx ? x.unionid : x.phone)) u = x;
		if (u == null) {
			if (!wx && !codes.containsKey(key)) throw new ApiError("1003", "请先获取验证码");
			u = new User();
			u.id = "" + nextUser++;
			if (wx) u.unionid = key; else u.phone = key;
			u.name = "用户" + (key.length() > 4 ? key.substring(key.length() - 4) : key);
			users.put(u.id, u);
		}
		u.deviceId = p.s("deviceId");
		return m("user_id", u.id, "is_doctor", u.isDoctor, "sex", u.sex, "identity_auth", u.auth, "notice", unread(u));
	}

	static int unread(User u) {
		int n = 0;
		for (Notice x : notices) if (x.owner.equals(u.id) && !x.read) n++;
		return n;
	}

	static Object auth(P p) {
		User u = p.user("user_id");
		u.name = p.s("username").isEmpty() ? u.name : p.s("username");
		u.hospital = p.s("hospital"); u.department = p.s("department"); u.years = p.s("years");
		u.sn = p.s("sn"); u.best = p.s("best"); u.intro = p.s("intro");
		String c = p.file("certificate"), c1 = p.file("certificate1"), a = p.file("avatar");
		if (c != null) u.cert = c;
		if (c1 != null) u.cert1 = c1;
		if (a != null) u.avatar = a;
		u.isDoctor = "1";
		boolean complete = !p.s("username").isEmpty();
		for (String v : new String[]{u.hospital, u.department, u.years, u.sn, u.best, u.intro, u.cert, u.cert1, u.avatar})
			complete &= !v.isEmpty();
		u.auth = complete ? "1" : "0";
		return m("is_doctor", u.isDoctor, "identity_auth", u.auth);
	}

	static Object selectData(User u) {
		return m("user_id", u.id, "avatar", u.avatar, "birthday", u.birthday, "sex", u.sex, "fertility", u.fertility,
				"history", u.history, "province", u.province, "city", u.city, "district", u.district, "username", u.name, "device_id", u.deviceId);
	}

	static Object saveData(P p) {
		User u = p.user("user_id");
		if (p.has("username") && !p.s("username").isEmpty()) u.name = p.s("username");
		if (p.has("sex")) u.sex = p.s("sex");
		if (p.has("fertility")) u.fertility = p.s("fertility");
		if (p.has("birthday")) u.birthday = p.s("birthday");
		if (p.has("history")) u.history = p.s("history");
		if (p.has("province")) u.province = p.s("province");
		if (p.has("city")) u.city = p.s("city");
		if (p.has("district")) u.district = p.s("district");
		String a = p.file("avatar");
		if (a != null) u.avatar = a;
		return new Envelope(m("errcode", "0", "errmsg", "保存成功", "data", selectData(u)));
	}

	static Object update(P p) {
		String[] v = first("version");
		if (v == null || compareVersions(p.s("version"), f(v, 1)) >= 0) return new ArrayList<>();
		return m("version", f(v, 1), "download_url", f(v, 2), "log", f(v, 3), "qrcode", f(v, 4));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	static int num(String[] parts, int i) {
		try { return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0; }
		catch (NumberFormatException e) { return 0; }
	}

	static Object greet(P p) {
		User u = p.user("user_id");
		List<String[]> g = rows("greet");
		String text = g.isEmpty() ? "" : f(g.get((int) (now() / 86400 % g.size())), 1);
		return m("content", u.name + "，" + text);
	}

	// ----- constitution -----

	static String mainBody(User u) {
		if (u.body == null) return "";
		return u.body.isEmpty() ? HEALTHY : (String) u.body.get(0)[0];
	}

	static Object corporeity(User u) {
		String[] b = row("body", 1, u.body == null ? UNTESTED : mainBody(u));
		Object list = null;
		if (u.body != null && u.body.isEmpty()) list = "";
		else if (u.body != null) {
			List<Object> l = new ArrayList<>();
			for (Object[] x : u.body) l.add(m("name", x[0], "ratio", x[1]));
			list = l;
		}
		return m("corporeity", list, "advice", f(b, 2), "suggest", f(b, 3));
	}

	static Object gameResult(String userId, String answers) {
		User u = users.get(userId == null ? "" : userId);
		if (u == null) throw new ApiError("1004", "用户不存在");
		List<String[]> qs = rows("question");
		String[] a = answers.split(",");
		if (a.length != qs.size()) throw new ApiError("3001", "请回答全部题目");
		Map<String, Integer> count = new LinkedHashMap<>();
		for (String[] b : rows("body")) count.put(b[1], 0);
		for (int i = 0; i < qs.size(); i++) {
			int k;
			try { k = Integer.parseInt(a[i].trim()); } catch (NumberFormatException e) { k = -1; }
			if (k < 0 || k + 2 >= qs.get(i).length) throw new ApiError("3001", "请回答全部题目");
			String type = qs.get(i)[k + 2].substring(qs.get(i)[k + 2].indexOf('=') + 1);
			count.merge(type, 1, Integer::sum);
		}
		List<Object[]> body = new ArrayList<>();
		for (Map.Entry<String, Integer> e : count.entrySet())
			if (e.getValue() > 0 && !e.getKey().equals(HEALTHY)) body.add(new Object[]{e.getKey(), round((double) e.getValue() / qs.size())});
		body.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
		u.body = body.size() > 9 ? body.subList(0, 9) : body;
		StringBuilder content = new StringBuilder();
		for (Object[] x : u.body) content.append(content.length() > 0 ? "，" : "").append(Math.round((Double) x[1] * 100)).append("%").append(x[0]);
		String[] share = first("share");
		String main = mainBody(u);
		return m("title", f(share, 1), "desc", f(row("body", 1, main), 2),
				"content", "我的体质测试结果：" + (u.body.isEmpty() ? HEALTHY : content), "url", f(share, 2), "image", f(share, 3));
	}

	static String gamePage(String userId) {
		String uid = userId.replaceAll("[^0-9A-Za-z]", "");
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>体质测试</title></head><body><h3>体质测试</h3>");
		List<String[]> qs = rows("question");
		for (int i = 0; i < qs.size(); i++) {
			b.append("<div><p>").append(i + 1).append(". ").append(html(qs.get(i)[1])).append("</p>");
			for (int k = 2; k < qs.get(i).length; k++) {
				String ans = qs.get(i)[k];
				b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(k - 2).append("\">")
						.append(html(ans.contains("=") ? ans.substring(0, ans.indexOf('=')) : ans)).append("</label> ");
			}
			b.append("</div>");
		}
		b.append("<p><button onclick=\"share2()\">提交</button></p><p id=\"r\"></p><script>\nvar uid='").append(uid)
				.append("', n=").append(qs.size()).append(", res=null;\n")
				.append("function done(t){res=t;try{document.getElementById('r').innerText=JSON.parse(t).data.content;}catch(e){}"
						+ "if(window.Game)Game.setResult(t);}\n")
				.append("function share2(){if(res){done(res);return;}var a=[];for(var i=0;i<n;i++){"
						+ "var c=document.querySelector('input[name=q'+i+']:checked');if(!c){alert('请先回答第'+(i+1)+'题');return;}a.push(c.value);}"
						+ "var x=new XMLHttpRequest();x.open('GET','/index.php/api/Game/result?user_id='+uid+'&answers='+a.join(','),true);"
						+ "x.onload=function(){var o=JSON.parse(x.responseText);if(o.errcode=='0')done(x.responseText);else alert(o.errmsg);};x.send();}\n")
				.append("</script></body></html>");
		return b.toString();
	}

	static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	// ----- balance -----

	static void ledger(User u, String type, String num) { u.ledger.add(0, m("type", type, "uptime", (int) now(), "num", num)); }

	/** A doctor's money is his total earned (the sum of his income entries); a patient's is his balance. */
	static Object account(User u) {
		double earned = 0;
		for (Map<String, Object> e : u.ledger) {
			double num = Double.parseDouble(e.get("num").toString());
			if (num > 0) earned += num;
		}
		return m("money", round(u.isDoctor.equals("1") ? earned : u.money), "list", u.ledger);
	}

	static Object withdraw(P p) {
		User u = p.user("user_id");
		double amount;
		try { amount = Double.parseDouble(p.s("price")); } catch (NumberFormatException e) { amount = -1; }
		if (amount <= 0 || p.s("account").isEmpty() || p.s("name").isEmpty()) throw new ApiError("2008", "提现信息有误");
		if (amount > u.money + 1e-9) throw new ApiError("2007", "余额不足");
		u.money = round(u.money - amount);
		ledger(u, "提现", "-" + money(amount));
		return m("money", u.money);
	}

	// ----- notices -----

	static void notify(String owner, String from, String type, String content, Post r, Order o) {
		if (owner == null || owner.equals(from)) return;
		Notice n = new Notice();
		n.id = notices.size() + 1; n.owner = owner; n.userId = from; n.type = type; n.content = content;
		n.requestId = r == null ? "" : "" + r.id; n.orderId = o == null ? "" : "" + o.id; n.time = now();
		notices.add(n);
	}

	static Notice notice(String id) {
		for (Notice n : notices) if (("" + n.id).equals(id)) return n;
		throw new ApiError("2014", "消息不存在");
	}

	static Object noticeList(User u) {
		List<Object> l = new ArrayList<>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			if (!n.owner.equals(u.id)) continue;
			User from = users.get(n.userId);
			l.add(m("notice_id", "" + n.id, "user_id", n.userId, "avatar", from.avatar, "username", from.name,
					"content", n.content, "type", n.type, "request_id", n.requestId, "order_id", n.orderId,
					"create_time", (int) n.time, "isread", n.read ? "1" : "0"));
		}
		return l;
	}

	// ----- posts -----

	static String typeName(String t) { return t.equals("1") ? "健康日志" : t.equals("2") ? "问诊" : "话题"; }

	static Post post(String id) {
		for (Post r : posts) if (("" + r.id).equals(id)) return r;
		throw new ApiError("2002", "内容不存在");
	}

	static boolean taken(Post r) {
		for (Order o : orders) if (o.postId == r.id && o.status != 3) return true;
		return false;
	}

	static List<String> tagNames(List<String> ids) {
		List<String> l = new ArrayList<>();
		for (String id : ids) { String[] t = row("label", 2, id); if (t != null) l.add(t[3]); }
		return l;
	}

	static Map<String, Object> postJson(Post r, String viewer, boolean timeText) {
		User u = users.get(r.userId);
		int n = 0;
		for (Reply x : replies) if (x.postId == r.id) n++;
		return m("id", "" + r.id, "user_id", r.userId, "avatar", u.avatar, "username", u.name, "sex", u.sex, "city", u.city,
				"addtime", timeText ? (Object) date(r.time, "yyyy-MM-dd HH:mm") : (Object) (int) r.time, "info", r.info,
				"reply", "" + n, "corporeity", mainBody(u), "receive", taken(r) ? "1" : "0", "isread", r.read ? "1" : "0",
				"likes", "" + r.likes.size(), "islike", r.likes.contains(viewer) ? "1" : "0", "pic", r.pics,
				"tag", tagNames(r.tags), "request_type", r.type);
	}

	static Object issue(P p) {
		User u = p.user("user_id");
		String type = p.s("request_type");
		if (!type.matches("[123]")) throw new ApiError("1006", "参数错误");
		List<String> tags = new ArrayList<>();
		if (!p.s("tag").isEmpty()) {
			Object t;
			try { t = parseJson(p.s("tag")); } catch (RuntimeException e) { throw new ApiError("1006", "参数错误"); }
			if (t instanceof List) for (Object x : (List<?>) t) if (x != null && row("label", 2, x.toString()) != null) tags.add(x.toString());
		}
		if (p.s("info").isEmpty() && !(type.equals("1") && !tags.isEmpty())) throw new ApiError("2012", "内容不能为空");
		Post r = new Post();
		r.id = posts.size() + 1; r.userId = u.id; r.type = type; r.info = p.s("info"); r.tags = tags; r.time = now();
		r.pics = new ArrayList<>();
		for (String k : new String[]{"pic1", "pic2", "pic3"}) { String url = p.file(k); if (url != null) r.pics.add(url); }
		posts.add(r);
		return m("request_id", "" + r.id);
	}

	static Object postList(P p, String type) {
		User u = p.user("user_id");
		// a doctor sees every question and log; a patient sees his own; topics: onlyMe=yes own, else all
		boolean all = type.equals("3") ? !p.s("onlyMe").equals("yes") : u.isDoctor.equals("1");
		List<Object> l = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post r = posts.get(i);
			if (r.type.equals(type) && (all || r.userId.equals(u.id))) l.add(r);
		}
		List<Object> out = new ArrayList<>();
		for (Object r : page(l, p.page())) out.add(postJson((Post) r, u.id, false));
		return out;
	}

	static Object replyList(P p) {
		Post r = post(p.s("request_id"));
		List<Reply> l = new ArrayList<>();
		for (Reply x : replies) if (x.postId == r.id) l.add(x);
		List<Object> out = new ArrayList<>();
		for (Reply x : page(l, p.page())) {
			User u = users.get(x.userId);
			Reply parent = x.pid == 0 ? null : replies.get(x.pid - 1);
			out.add(m("reply_id", "" + x.id, "user_id", x.userId, "avatar", u.avatar, "username", u.name, "content", x.content,
					"create_time", (int) x.time, "pusername", parent == null ? "0" : users.get(parent.userId).name));
		}
		return m("list", out, "count", "" + l.size());
	}

	static Object addReply(P p) {
		Post r = post(p.s("request_id"));
		User u = p.user("user_id");
		if (p.s("content").isEmpty()) throw new ApiError("2012", "内容不能为空");
		int pid;
		try { pid = p.s("pid").isEmpty() ? 0 : Integer.parseInt(p.s("pid")); } catch (NumberFormatException e) { pid = -1; }
		if (pid < 0 || pid > replies.size() || (pid > 0 && replies.get(pid - 1).postId != r.id))
			throw new ApiError("2015", "回复对象不存在");
		Reply x = new Reply();
		x.id = replies.size() + 1; x.postId = r.id; x.pid = pid; x.userId = u.id; x.content = p.s("content"); x.time = now();
		replies.add(x);
		notify(r.userId, u.id, "3", u.name + "回复了您的" + typeName(r.type) + "：" + x.content, r, null);
		if (pid > 0 && !replies.get(pid - 1).userId.equals(r.userId))
			notify(replies.get(pid - 1).userId, u.id, "3", u.name + "回复了您：" + x.content, r, null);
		return m("reply_id", "" + x.id);
	}

	static Object like(P p, boolean on) {
		User u = p.user("user_id");
		Set<String> set;
		if (p.has("outpatient_id")) {
			if (row("clinic", 1, p.s("outpatient_id")) == null) throw new ApiError("2013", "诊所不存在");
			set = clinicLikes.computeIfAbsent(p.s("outpatient_id"), k -> new HashSet<>());
		} else set = post(p.s("request_id")).likes;
		if (on) set.add(u.id); else set.remove(u.id);
		return m("likes", "" + set.size(), "islike", on ? "1" : "0");
	}

	static Object tags(String group) {
		List<Object> l = new ArrayList<>();
		for (String[] t : rows("label")) if (t[1].equals(group)) l.add(m("id", t[2], "value", t[3]));
		return l;
	}

	static Object randomTags() {
		List<String[]> all = rows("label");
		Collections.shuffle(all, RND);
		List<Object> l = new ArrayList<>();
		for (String[] t : all.subList(0, Math.min(6, all.size()))) l.add(m("id", t[2], "value", t[3]));
		return l;
	}

	static Object articles(P p) {
		String[] b = first("banner");
		List<Object> l = new ArrayList<>();
		for (String[] a : page(rows("article"), p.page()))
			l.add(m("title", f(a, 1), "intro", f(a, 2), "img", f(a, 3), "direct", f(a, 4), "directurl", f(a, 5)));
		return m("banner", m("bannerimg", f(b, 1), "bannerurl", f(b, 2), "direct", f(b, 3)), "lists", l);
	}

	// ----- orders -----

	static Order order(String id) {
		for (Order o : orders) if (("" + o.id).equals(id)) return o;
		throw new ApiError("2005", "订单不存在");
	}

	static void status(Order o, int... allowed) {
		for (int s : allowed) if (o.status == s) return;
		throw new ApiError("2006", "订单状态不允许此操作");
	}

	static Object receivingList(P p) {
		p.user("user_id");
		List<Post> l = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).type.equals("2") && !taken(posts.get(i))) l.add(posts.get(i));
		List<Object> out = new ArrayList<>();
		for (Post r : page(l, p.page())) out.add(m("request_id", "" + r.id, "info", r.info, "avatar", users.get(r.userId).avatar,
				"user_id", r.userId, "username", users.get(r.userId).name));
		return m("data", out);
	}

	static Object receiving(P p) {
		User d = p.user("doctor_id");
		if (!d.isDoctor.equals("1") || !d.auth.equals("1")) throw new ApiError("2001", "医生未通过认证");
		Post r = post(p.s("request_id"));
		if (!r.type.equals("2")) throw new ApiError("2002", "只能接问诊单");
		if (taken(r)) throw new ApiError("2003", "该问诊已被接单");
		double price;
		try { price = Double.parseDouble(p.s("price")); } catch (NumberFormatException e) { price = -1; }
		if (price < 0 || price >= 10000) throw new ApiError("2004", "价格错误");
		Order o = new Order();
		o.id = orders.size() + 1; o.postId = r.id; o.patient = r.userId; o.doctor = d.id; o.price = money(price); o.time = now();
		o.sn = "QN" + date(o.time, "yyyyMMdd") + String.format("%04d", o.id);
		orders.add(o);
		notify(o.patient, d.id, "2", d.name + "医生接了您的问诊，报价" + o.price + "元", r, o);
		return m("order_id", "" + o.id, "order_sn", o.sn);
	}

	static Object payInfo(Order o) {
		if (o.status == 3) throw new ApiError("2006", "订单已取消");
		User d = users.get(o.doctor);
		Post r = posts.get(o.postId - 1);
		return m("order_id", "" + o.id, "order_sn", o.sn, "price", o.price, "info", r.info, "avatar", d.avatar,
				"orderName", "在线问诊-" + d.name + "医生", "orderDesc", r.info.length() > 60 ? r.info.substring(0, 60) : r.info,
				"status", "" + o.status);
	}

	static Object change(Order o) {
		status(o, 0);
		o.status = 3;
		return m("order_id", "" + o.id);
	}

	static Object payFinish(Order o) {
		status(o, 0);
		o.status = 1;
		User pa = users.get(o.patient);
		ledger(pa, "问诊支付", "-" + o.price);
		notify(o.doctor, o.patient, "4", pa.name + "已支付问诊订单" + o.sn + "，请开始咨询", posts.get(o.postId - 1), o);
		return m("order_id", "" + o.id);
	}

	static Object orderState(P p) {
		String pa = p.s("patient_id"), d = p.s("doctor_id");
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.patient.equals(pa) && o.doctor.equals(d) && o.status == 1) return m("isTalk", "no", "order_id", "" + o.id);
		}
		return m("isTalk", "yes", "order_id", "");
	}

	static Object finish(Order o) {
		status(o, 1);
		o.status = 2;
		User d = users.get(o.doctor);
		notify(o.patient, o.doctor, "6", "与" + d.name + "医生的咨询已完成，请评价", posts.get(o.postId - 1), o);
		return m("order_id", "" + o.id);
	}

	static Object offline(Order o) {
		status(o, 1, 2);
		o.offline = true;
		notify(o.doctor, o.patient, "5", users.get(o.patient).name + "希望线下处理问诊" + o.sn, posts.get(o.postId - 1), o);
		return m("order_id", "" + o.id);
	}

	static Object push(P p) {
		User u = p.user("user_id");
		Post r = post(p.s("request_id"));
		Order last = null;
		for (Order o : orders) if (o.postId == r.id && o.status != 3) last = o;
		String to = last == null ? r.userId : u.id.equals(last.doctor) ? last.patient : last.doctor;
		if (last != null) last.comment = p.s("comment");
		notify(to, u.id, "5", u.name + "的线下处理意见：" + (p.s("comment").isEmpty() ? "无" : p.s("comment")), r, last);
		return m("request_id", "" + r.id);
	}

	// ----- appraisals -----

	static Object myAppraisals(User u) {
		List<Object> l = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.status != 2 || !(o.patient.equals(u.id) || o.doctor.equals(u.id))) continue;
			User other = users.get(o.patient.equals(u.id) ? o.doctor : o.patient);
			l.add(m("order_id", "" + o.id, "avatar", other.avatar, "username", other.name,
					"contents", o.contents == null ? "" : o.contents, "grade", o.grade == null ? "" : o.grade));
		}
		return l;
	}

	static Object appraise(P p) {
		User u = p.user("user_id");
		Order o = order(p.s("order_id"));
		if (!o.patient.equals(u.id)) throw new ApiError("2011", "无权评价此订单");
		if (o.status != 2) throw new ApiError("2009", "订单未完成");
		if (o.grade != null) throw new ApiError("2010", "已评价过");
		int grade;
		try { grade = Integer.parseInt(p.s("grade")); } catch (NumberFormatException e) { grade = -1; }
		if (grade < 0 || grade > 5) throw new ApiError("1006", "参数错误");
		if (p.s("contents").isEmpty()) throw new ApiError("2012", "内容不能为空");
		o.grade = "" + grade;
		o.contents = p.s("contents");
		User d = users.get(o.doctor);
		d.money = round(d.money + Double.parseDouble(o.price));
		ledger(d, "问诊收入", "+" + o.price);
		return m("order_id", "" + o.id);
	}

	// ----- find -----

	static String popularity(User d) {
		int all = 0, good = 0;
		for (Order o : orders) if (o.doctor.equals(d.id) && o.grade != null) { all++; if (Integer.parseInt(o.grade) >= 4) good++; }
		return all == 0 ? "暂无评价" : Math.round(100.0 * good / all) + "%";
	}

	static Object doctors(P p) {
		p.user("user_id");
		List<User> l = new ArrayList<>();
		for (User u : users.values()) if (u.isDoctor.equals("1") && u.auth.equals("1")) l.add(u);
		List<Object> out = new ArrayList<>();
		for (User d : page(l, p.page())) out.add(m("user_id", d.id, "username", d.name, "hospital", d.hospital,
				"years", d.years, "avatar", d.avatar, "popularity", popularity(d), "professional", d.department));
		return out;
	}

	static Object doctorIntro(User d) {
		return m("user_id", d.id, "username", d.name, "years", d.years, "hospital", d.hospital, "avatar", d.avatar,
				"popularity", popularity(d), "best", d.best, "intro", d.intro, "professional", d.department);
	}

	static Object clinics(P p) {
		User u = p.user("user_id");
		List<Object> l = new ArrayList<>();
		for (String[] c : rows("clinic")) {
			Set<String> likes = clinicLikes.getOrDefault(f(c, 1), Set.of());
			l.add(m("id", f(c, 1), "avatar", f(c, 5), "name", f(c, 2), "location", f(c, 3), "info", f(c, 4),
					"islike", likes.contains(u.id) ? "1" : "0", "likes", "" + likes.size()));
		}
		return l;
	}

	// ----- doctor's patients -----

	static Object myPatients(P p) {
		User d = p.user("user_id");
		List<String> ids = new ArrayList<>();
		Map<String, Post> last = new HashMap<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (!o.doctor.equals(d.id) || (o.status != 1 && o.status != 2) || ids.contains(o.patient)) continue;
			ids.add(o.patient);
			last.put(o.patient, posts.get(o.postId - 1));
		}
		List<Object> out = new ArrayList<>();
		for (String id : page(ids, p.page())) {
			User u = users.get(id);
			out.add(m("user_id", u.id, "username", u.name, "info", last.get(id).info, "corporeity", mainBody(u), "avatar", u.avatar));
		}
		return out;
	}

	static Object patientHistory(User u) {
		List<Object> l = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post r = posts.get(i);
			if (r.userId.equals(u.id) && !r.type.equals("3"))
				l.add(m("history", date(r.time, "yyyy-MM-dd") + " " + typeName(r.type) + "："
						+ (r.info.isEmpty() ? String.join("、", tagNames(r.tags)) : r.info), "request_id", "" + r.id));
		}
		return l;
	}

	// ---------- files and pages ----------

	static void upload(HttpExchange ex, String path) throws IOException {
		String name = path.substring(9);
		int n;
		try { n = Integer.parseInt(name.contains(".") ? name.substring(0, name.indexOf('.')) : name); } catch (NumberFormatException e) { n = 0; }
		if (n < 1 || n > uploads.size()) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
		send(ex, 200, uploadTypes.get(n - 1), uploads.get(n - 1));
	}

	static void image(HttpExchange ex, String path) throws IOException {
		String hex = path.substring(5).replace(".png", "");
		if (!hex.matches("[0-9a-fA-F]{6}")) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(hex, 16);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	static void article(HttpExchange ex, String path) throws IOException {
		List<String[]> a = rows("article");
		int n;
		try { n = Integer.parseInt(path.substring(9)); } catch (NumberFormatException e) { n = 0; }
		if (n < 1 || n > a.size()) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
		String[] r = a.get(n - 1);
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(f(r, 1))
				+ "</title></head><body><h3>" + html(f(r, 1)) + "</h3><p>" + html(f(r, 2)) + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}
}
