package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (what no registry serves): the JDK's HTTP server answering every
 * endpoint the app calls from a seed file, with all state kept in memory while it runs.
 */
public class StandInServer {

	/**
	 * One route's handler: it takes the merged request parameters and returns the JSON body, and
	 * any exception it throws becomes a 500 in handle.
	 */
	interface Api {
		JsonNode call(Map<String, String> p) throws Exception;
	}

	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Matches seed strings such as "today-3 18:00:00", where group 1 is the signed day offset and
	 * group 2 is the rest including its leading space; plain "today" has offset 0.
	 */
	private static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?((?: .*)?)$");
	/**
	 * Only shop1, shop2, shop4, shop5, shop6 and shop7 link an upload to a shop image field in
	 * saveImage; any other name, shop3 included, stores the file without linking it.
	 */
	private static final Pattern SHOP_IMAGE = Pattern.compile("^shop([124567])$");
	/**
	 * Text fields that editShop copies as sent; the region codes and coordinates are parsed
	 * separately there.
	 */
	private static final String[] SHOP_FIELDS = {"name", "address", "delivery_address", "open_time", "close_time", "contact",
			"phone1", "phone2", "qq", "introduction", "notes", "bank_account", "bank_name", "bank"};
	/**
	 * Shared templates that handlers return only as deep copies, so these nodes stay unchanged.
	 */
	private static final ObjectNode NO_LOGIN = err(2, "登录已失效，请重新登录");
	private static final ObjectNode NOT_YOURS = err(3, "无权操作该门店");

	private final String seedPath;
	/**
	 * Lower-case path without trailing slash, mapped to {method, Api}; one method per path, and a
	 * later route() call for the same path replaces the earlier one.
	 */
	private final Map<String, Object[]> routes = new HashMap<>();
	/**
	 * Upload name to bytes, with fileTypes holding the Content-Type under the same key; keys must
	 * be lower case because handle lower-cases the request path before looking them up.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileTypes = new HashMap<>();
	/**
	 * Phone to the code awaiting checkcode, removed once it is used; lastSms keeps the latest code
	 * even after use, for lastSmsCode.
	 */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	/**
	 * Phones that passed checkcode, one set per flow; addShop and resetPassword consume the
	 * entries, so each verification allows one registration or one reset.
	 */
	private final Set<String> verifiedRegister = new HashSet<>();
	private final Set<String> verifiedReset = new HashSet<>();
	private final SecureRandom random = new SecureRandom();
	/**
	 * The seed tree, changed in place by handlers; read or change it only while holding this
	 * object's monitor.
	 */
	private ObjectNode db;
	private HttpServer server;

	public StandInServer(String seedPath) {
		// A null path falls back to the default seed file, resolved against the working directory.
		this.seedPath = seedPath == null ? "stubs/server/seed.json" : seedPath;
		try {
			db = (ObjectNode) MAPPER.readTree(Files.readAllBytes(Paths.get(this.seedPath)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Relative dates are resolved once at load, so every handler sees concrete yyyy-MM-dd
		// values.
		resolveDates(db);
		// Each "images" entry maps a name to a hex RGB colour; the colour is parsed base 16 and
		// becomes a 160x120 solid PNG served under /uploads/<name>.
		Iterator<Map.Entry<String, JsonNode>> it = db.path("images").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			files.put(e.getKey().toLowerCase(Locale.ROOT), solidPng(Integer.parseInt(e.getValue().asText(), 16)));
			fileTypes.put(e.getKey().toLowerCase(Locale.ROOT), "image/png");
		}
		// Routes that answer seed data return deep copies because handle serialises the result
		// after releasing the lock, when another request could be changing the live node.
		route("GET", "/api/config/shop", p -> db.get("config").deepCopy());
		route("POST", "/api/shopaccount/signin", this::signin);
		route("GET", "/api/shopaccount/getcode", this::getCode);
		route("POST", "/api/shopaccount/checkcode", this::checkCode);
		route("POST", "/api/shopaccount/resetpw", this::resetPassword);
		route("POST", "/api/shopaccount/addshop", this::addShop);
		route("POST", "/api/order/getlist", this::orderList);
		route("POST", "/api/order/getinfo", this::orderInfo);
		route("GET", "/api/order/setcomplete", this::completeOrder);
		route("POST", "/api/order/setshopreply", this::replyOrder);
		route("POST", "/api/shopaccount/goods", this::goodsList);
		route("POST", "/api/shopaccount/goodsdetail", this::goodsDetail);
		route("POST", "/api/shopaccount/goodsstatus", this::goodsStatus);
		// goodsadd and goodsedit share one handler; the edit flag makes goods_id required.
		route("POST", "/api/shopaccount/goodsadd", p -> saveGoods(p, false));
		route("POST", "/api/shopaccount/goodsedit", p -> saveGoods(p, true));
		route("GET", "/api/shopaccount/getservice", p -> ok().set("list", db.get("services").deepCopy()));
		route("POST", "/api/shopaccount/getshopservice", this::shopServices);
		route("POST", "/api/shopaccount/updateservice", this::updateService);
		route("POST", "/api/shopaccount/getshop", this::getShop);
		route("POST", "/api/shopaccount/editshop", this::editShop);
		route("POST", "/api/shopaccount/saveimage", this::saveImage);
		route("GET", "/api/index/getregion", p -> ok().set("list", db.get("regions").deepCopy()));
		route("POST", "/api/index/getoperationdata", this::operationData);
		route("POST", "/api/index/feedback", this::feedback);
	}

	/**
	 * Binds to loopback only; port 0 picks a free port, and the bound port is returned either way.
	 */
	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		// The delay of 0 closes at once; clearing the field lets stop be called twice.
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	/** The live data (seed plus every change); lock on this server while reading or changing it. */
	public ObjectNode data() {
		return db;
	}

	public static void main(String[] args) {
		// Arguments are the port (default 8080) and an optional seed path.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = new StandInServer(args.length > 1 ? args[1] : null);
		System.out.println("stand-in server on port " + s.start(port));
	}

	// ---- HTTP plumbing

	private void route(String method, String path, Api api) {
		// Stored as an untyped pair; handle casts r[0] to compare the method and r[1] to call the
		// Api.
		routes.put(path, new Object[] {method, api});
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Lower-casing makes routes case-insensitive, and the trailing slash is dropped except
			// on "/", so "/API/Order/GetList/" reaches "/api/order/getlist".
			String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String method = ex.getRequestMethod();
			// Uploads bypass the route table and answer GET or HEAD; a missing name gets a
			// plain-text 404.
			if (path.startsWith("/uploads/") && ("GET".equals(method) || "HEAD".equals(method))) {
				String name = path.substring("/uploads/".length());
				byte[] body;
				String type;
				synchronized (this) {
					body = files.get(name);
					type = fileTypes.get(name);
				}
				send(ex, body == null ? 404 : 200, body == null ? "text/plain" : type, body == null ? "not found".getBytes() : body);
				return;
			}
			if (path.equals("/copyright/shop.html") && "GET".equals(method)) {
				send(ex, 200, "text/html; charset=utf-8", db.path("copyright").asText().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object[] r = routes.get(path);
			// An unknown path gives 404 and a known path with the wrong method gives 405, each
			// with a JSON error whose errcode equals the HTTP status.
			if (r == null || !r[0].equals(method)) {
				send(ex, r == null ? 404 : 405, "application/json; charset=utf-8",
						MAPPER.writeValueAsBytes(err(r == null ? 404 : 405, r == null ? "not found" : "method not allowed")));
				return;
			}
			// Parameters are read before taking the lock, so a slow request body never blocks
			// other handlers.
			Map<String, String> p = params(ex);
			JsonNode out;
			synchronized (this) {
				out = ((Api) r[1]).call(p);
			}
			send(ex, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(out));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(err(500, String.valueOf(e))));
		} finally {
			// Closing in finally ends every exchange, including after a failure.
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		// A length of -1 tells the JDK server there is no body, which HEAD needs; otherwise the
		// exact length is sent.
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		// Query fields are read first and body fields second, so a body field replaces a query
		// field of the same name.
		Map<String, String> p = new LinkedHashMap<>();
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		// A missing Content-Type becomes the text "null" and falls through to form parsing.
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			parseMultipart(body, type, p);
		} else if (body.length > 0) {
			// Any body that is not multipart is parsed as form-urlencoded, whatever its declared
			// type.
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseUrlEncoded(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		// A pair without '=' gets an empty value, so "a=1&b" gives {a: "1", b: ""}; URLDecoder
		// also turns '+' into a space.
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts become values; a file part becomes a data URI. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
		// The boundary may be quoted; it ends at a quote or a semicolon.
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!m.find()) {
			return;
		}
		// ISO-8859-1 maps each byte to one char and back, so binary file parts survive the split
		// and the getBytes round trip; text parts are then decoded as UTF-8.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		// The preamble before the first boundary and the closing "--" after the last have no blank
		// line, so the h < 0 check skips them.
		for (String part : all.split("--" + Pattern.quote(m.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String value = part.substring(h + 4);
			// Drops the CRLF that belongs to the next boundary line.
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			// A file part becomes "data:<type>;base64,<bytes>", so store handles multipart uploads
			// and base64 form fields alike; a PNG part becomes "data:image/png;base64,...".
			if (head.contains("filename=")) {
				Matcher ct = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(head);
				p.put(name.group(1), "data:" + (ct.find() ? ct.group(1).trim() : "application/octet-stream") + ";base64,"
						+ Base64.getEncoder().encodeToString(bytes));
			} else {
				p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- helpers

	private static ObjectNode ok() {
		// errcode 0 marks success; handlers merge this node into copies of records with setAll, so
		// errcode and errmsg replace any same-named fields.
		ObjectNode n = MAPPER.createObjectNode();
		n.put("errcode", 0);
		n.put("errmsg", "成功");
		return n;
	}

	private static ObjectNode err(int code, String msg) {
		ObjectNode n = MAPPER.createObjectNode();
		n.put("errcode", code);
		n.put("errmsg", msg);
		return n;
	}

	private static String str(JsonNode n, String field) {
		// Numbers come back as text, so find and the id comparisons match whether the seed holds 3
		// or "3"; a missing field and a JSON null both give null.
		JsonNode v = n.get(field);
		return v == null || v.isNull() ? null : v.asText();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static Double number(String s) {
		try {
			// Gives null for null or unparsable input; surrounding spaces are trimmed first.
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int intParam(Map<String, String> p, String name, int def) {
		Double d = number(p.get(name));
		// Negative values clamp to 0 and fractions truncate: "-5" gives 0, "2.9" gives 2, and a
		// missing value gives def.
		return d == null ? def : Math.max(0, d.intValue());
	}

	private static String money(double d) {
		// Whole amounts lose their decimals: 120.0 gives "120" and 12.5 gives "12.50".
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d);
	}

	private ObjectNode find(String array, String field, String value) {
		// Returns the first match; a null value never matches.
		for (JsonNode n : db.withArray(array)) {
			if (value != null && value.equals(str(n, field))) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private int nextId(String array, String field) {
		// Highest numeric value plus one; text ids are parsed by asInt and unparsable ones count
		// as 0, so ids 3 and "7" give 8, and an empty array gives 1.
		int max = 0;
		for (JsonNode n : db.withArray(array)) {
			max = Math.max(max, n.path(field).asInt());
		}
		return max + 1;
	}

	/** The user whose user_id and token match, or null. */
	private ObjectNode user(Map<String, String> p) {
		// A user may hold several tokens; signin adds one per login and none is ever removed, so
		// earlier logins stay valid.
		ObjectNode u = find("users", "user_id", p.get("user_id"));
		if (u != null && p.get("token") != null) {
			for (JsonNode t : u.withArray("tokens")) {
				if (t.asText().equals(p.get("token"))) {
					return u;
				}
			}
		}
		return null;
	}

	/** The shop of the authorised user, or an error node (errcode != 0). */
	private ObjectNode shopOf(Map<String, String> p, String shopParam) {
		ObjectNode u = user(p);
		if (u == null) {
			return NO_LOGIN.deepCopy();
		}
		String shopId = str(u, "shop_id");
		// A shop parameter is optional, but when sent it must equal the user's shop_id as text:
		// with shop_id 3, "3" passes and "4" gets errcode 3.
		if (p.containsKey(shopParam) && !shopId.equals(p.get(shopParam))) {
			return NOT_YOURS.deepCopy();
		}
		return find("shops", "id", shopId);
	}

	private static boolean failed(ObjectNode shop) {
		// Relies on shop records having no errcode field of their own.
		return shop.has("errcode");
	}

	/** Stores a data URI and answers its URL, or null when it is not one. */
	private String store(String dataUri) {
		// Accepts only "data:<type>;base64,<data>"; anything else, undecodable data or an empty
		// payload gives null, and the handler reports a bad image.
		if (dataUri == null || !dataUri.startsWith("data:") || dataUri.indexOf(',') < 0) {
			return null;
		}
		String head = dataUri.substring(5, dataUri.indexOf(','));
		if (!head.endsWith(";base64")) {
			return null;
		}
		String type = head.substring(0, head.length() - 7);
		byte[] bytes;
		try {
			// The MIME decoder skips line breaks, and spaces go back to '+' because form encoding
			// turned every '+' in the base64 into a space.
			bytes = Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1).replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		// Lower-case hex from the UUID keeps the name reachable through handle's lower-cased path;
		// the extension follows the type's ending: png, gif, or jpg for anything else.
		String name = UUID.randomUUID().toString().replace("-", "")
				+ (type.endsWith("png") ? ".png" : type.endsWith("gif") ? ".gif" : ".jpg");
		files.put(name, bytes);
		fileTypes.put(name, type.isEmpty() ? "application/octet-stream" : type);
		// For example "data:image/png;base64,..." gives "<config.urlPath>/uploads/<32 hex
		// chars>.png".
		return db.path("config").path("urlPath").asText() + "/uploads/" + name;
	}

	private static byte[] solidPng(int rgb) {
		// Only the low 24 bits of rgb are used in TYPE_INT_RGB, so the image is one opaque colour.
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static void resolveDates(JsonNode n) {
		if (n instanceof ObjectNode) {
			ObjectNode o = (ObjectNode) n;
			// Field names are copied first so that replacing values does not disturb the
			// iteration.
			List<String> names = new ArrayList<>();
			o.fieldNames().forEachRemaining(names::add);
			for (String f : names) {
				JsonNode v = o.get(f);
				Matcher m = v.isTextual() ? RELATIVE_DATE.matcher(v.asText()) : null;
				if (m != null && m.matches()) {
					// parseInt accepts the leading sign; "today-1 18:00" becomes yesterday's ISO
					// date followed by " 18:00", and "today+2" becomes the date two days ahead.
					int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
					o.put(f, java.time.LocalDate.now().plusDays(days) + m.group(2));
				} else {
					resolveDates(v);
				}
			}
		} else if (n instanceof ArrayNode) {
			n.forEach(StandInServer::resolveDates);
		}
	}

	// ---- accounts

	private JsonNode signin(Map<String, String> p) {
		// An unknown username and a wrong password get the same errcode 1.
		ObjectNode u = find("users", "username", p.get("username"));
		if (u == null || !str(u, "password").equals(p.get("password"))) {
			return err(1, "用户名或密码错误");
		}
		// A fresh token on each login; the clientid, when sent, is kept on the user.
		String token = UUID.randomUUID().toString().replace("-", "");
		u.withArray("tokens").add(token);
		if (p.get("clientid") != null) {
			u.put("clientid", p.get("clientid"));
		}
		ObjectNode shop = find("shops", "id", str(u, "shop_id"));
		ObjectNode out = ok();
		out.put("user_id", str(u, "user_id"));
		out.put("shop_id", str(u, "shop_id"));
		out.put("token", token);
		out.put("username", str(u, "username"));
		out.put("shop_name", shop == null ? null : str(shop, "name"));
		out.put("shop_image", shop == null ? null : str(shop, "image1"));
		return out;
	}

	private JsonNode getCode(Map<String, String> p) {
		String phone = p.get("phone");
		// Only 11 digits beginning with 1 pass.
		if (phone == null || !phone.matches("1\\d{10}")) {
			return err(1, "手机号码格式不正确");
		}
		// Six digits, zero-padded, so 42 gives "000042"; a new request replaces the old code, so
		// only the latest one works.
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		lastSms.put(phone, code);
		// Printed to stdout in place of sending an SMS.
		System.out.println("SMS to " + phone + ": " + code);
		return ok();
	}

	private JsonNode checkCode(Map<String, String> p) {
		String phone = p.get("phone");
		// The code is removed only on success, so a wrong code or a wrong-flow error leaves it
		// usable.
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			return err(1, "验证码错误");
		}
		// act "resetpw" selects the reset flow and anything else selects registration; the phone
		// doubles as the username, so registration needs it unused and reset needs it taken.
		boolean reset = "resetpw".equals(p.get("act"));
		boolean registered = find("users", "username", phone) != null;
		if (reset && !registered) {
			return err(2, "该手机号尚未注册");
		}
		if (!reset && registered) {
			return err(2, "该手机号已注册");
		}
		smsCodes.remove(phone);
		(reset ? verifiedReset : verifiedRegister).add(phone);
		return ok();
	}

	private JsonNode resetPassword(Map<String, String> p) {
		String username = p.get("username");
		String password = p.get("password");
		ObjectNode u = find("users", "username", username);
		if (password == null || password.length() < 6) {
			return err(1, "密码不能少于6位");
		}
		// Two modes: with oldpassword, an in-app change that checks the old password; without it,
		// a forgotten-password reset that needs a prior checkcode with act=resetpw. The length
		// check comes first in both.
		if (p.containsKey("oldpassword")) {
			if (u == null || !str(u, "password").equals(p.get("oldpassword"))) {
				return err(2, "原密码错误");
			}
		} else if (u == null) {
			return err(2, "该手机号尚未注册");
		} else if (!verifiedReset.remove(username)) {
			return err(3, "请先验证手机号");
		}
		u.put("password", password);
		return ok();
	}

	private JsonNode addShop(Map<String, String> p) {
		String username = p.get("username");
		String password = p.get("password");
		if (find("users", "username", username) != null) {
			return err(2, "该手机号已注册");
		}
		// The verification is consumed only on success, so a failed attempt such as a bad key can
		// be retried.
		if (!verifiedRegister.contains(username)) {
			return err(3, "请先验证手机号");
		}
		if (password == null || password.length() < 6) {
			return err(1, "密码不能少于6位");
		}
		boolean keyOk = false;
		// The key must equal one of the seed's promoterKeys.
		for (JsonNode k : db.withArray("promoterKeys")) {
			keyOk |= k.asText().equals(p.get("key"));
		}
		if (!keyOk) {
			return err(4, "地推密钥不正确");
		}
		Double lat = number(p.get("latitude"));
		Double lng = number(p.get("longitude"));
		// A coordinate of exactly 0 counts as no location.
		if (lat == null || lng == null || lat == 0 || lng == 0) {
			return err(5, "定位信息不正确");
		}
		int shopId = nextId("shops", "id");
		int userId = nextId("users", "user_id");
		ObjectNode shop = db.withArray("shops").addObject();
		shop.put("id", shopId);
		// The name is a fixed prefix plus the last four characters of the username, so a phone
		// ending in 1234 gives a name ending in "1234".
		shop.put("name", "新门店" + username.substring(Math.max(0, username.length() - 4)));
		shop.put("address", "");
		shop.put("latitude", lat);
		shop.put("longitude", lng);
		shop.put("contact", username);
		shop.put("promoter_key", p.get("key"));
		ObjectNode u = db.withArray("users").addObject();
		// user_id is stored as text but returned as a number; the shop's id is stored as a number.
		u.put("user_id", String.valueOf(userId));
		u.put("username", username);
		u.put("password", password);
		u.put("shop_id", shopId);
		u.putArray("tokens");
		verifiedRegister.remove(username);
		ObjectNode out = ok();
		out.put("shop_id", shopId);
		out.put("user_id", userId);
		return out;
	}

	// ---- orders

	private ObjectNode orderOut(JsonNode order) {
		// A copy without the verify and Taobao codes and the delete flag, so these never reach the
		// app; the shop fields are added as text.
		ObjectNode o = order.deepCopy();
		o.remove(Arrays.asList("verify_code", "taobao_code", "isdelete"));
		ObjectNode shop = find("shops", "id", str(order, "shop_id"));
		if (shop != null) {
			o.put("shop_name", str(shop, "name"));
			o.put("shop_contact", str(shop, "contact"));
			o.put("shop_address", str(shop, "address"));
			o.put("shop_latitude", str(shop, "latitude"));
			o.put("shop_longitude", str(shop, "longitude"));
		}
		if (!o.has("items")) {
			o.putArray("items");
		}
		return o;
	}

	private List<JsonNode> orders(String shopId, boolean skipDeleted) {
		// skipDeleted drops orders whose isdelete is "1".
		List<JsonNode> l = new ArrayList<>();
		for (JsonNode o : db.withArray("orders")) {
			if (shopId.equals(str(o, "shop_id")) && !(skipDeleted && "1".equals(str(o, "isdelete")))) {
				l.add(o);
			}
		}
		return l;
	}

	private JsonNode orderList(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		Set<Integer> statuses = new HashSet<>();
		// status is a comma list: "1,2" gives {1, 2}, and a missing status gives the text "null",
		// an empty set and an empty list.
		for (String s : String.valueOf(p.get("status")).split(",")) {
			if (s.trim().matches("\\d+")) {
				statuses.add(Integer.parseInt(s.trim()));
			}
		}
		// Only isdelete "2" hides deleted orders; any other value lists them.
		boolean skipDeleted = "2".equals(p.get("isdelete"));
		// Orders added after searchTime are left out, so pages stay stable while new orders
		// arrive; "yyyy-MM-dd HH:mm:ss" text compares in time order. The first call gets the
		// current time back to send on later pages.
		String searchTime = p.get("searchTime");
		List<JsonNode> all = orders(str(shop, "id"), skipDeleted);
		List<JsonNode> l = new ArrayList<>();
		for (JsonNode o : all) {
			if (statuses.contains(o.path("status").asInt())
					&& (searchTime == null || String.valueOf(str(o, "add_time")).compareTo(searchTime) <= 0)) {
				l.add(o);
			}
		}
		// Lists with pending orders (status 1) run by reserve_date ascending, then id as text; all
		// other lists run by install_time, newest first.
		if (statuses.contains(1)) {
			l.sort(Comparator.comparing((JsonNode o) -> String.valueOf(str(o, "reserve_date"))).thenComparing(o -> str(o, "id")));
		} else {
			l.sort(Comparator.comparing((JsonNode o) -> String.valueOf(str(o, "install_time"))).reversed());
		}
		int offset = intParam(p, "offset", 0);
		int limit = intParam(p, "limit", 10);
		ObjectNode out = ok();
		out.put("searchTime", searchTime == null ? now("yyyy-MM-dd HH:mm:ss") : searchTime);
		if ("Y".equals(p.get("isCount"))) {
			// countList counts every status from 1 to 7 over all of the shop's orders, ignoring
			// the status and searchTime filters: counts[0] holds status 1.
			int[] counts = new int[7];
			for (JsonNode o : all) {
				int s = o.path("status").asInt();
				if (s >= 1 && s <= 7) {
					counts[s - 1]++;
				}
			}
			ArrayNode c = out.putArray("countList");
			for (int n : counts) {
				c.add(n);
			}
		}
		ArrayNode list = out.putArray("list");
		// An offset past the end gives an empty list.
		for (int i = offset; i < Math.min(l.size(), offset + limit); i++) {
			list.add(orderOut(l.get(i)));
		}
		return out;
	}

	private JsonNode orderInfo(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode o = find("orders", "id", p.get("order_id"));
		// Another shop's order reads as missing rather than forbidden.
		if (o == null || !str(shop, "id").equals(str(o, "shop_id"))) {
			return err(1, "订单不存在");
		}
		return orderOut(o).setAll(ok());
	}

	/** order_verify is the verify code, or the whole scan text "<order id>_<1 = Taobao>_<verify code>". */
	private JsonNode completeOrder(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		// "57_1_AB12" gives scannedId "57" and verify code "AB12"; a text that does not split into
		// exactly three parts is used whole as the code.
		String verify = String.valueOf(p.get("order_verify"));
		String scannedId = null;
		String[] parts = verify.split("_");
		if (parts.length == 3) {
			scannedId = parts[0];
			verify = parts[2];
		}
		String orderId = p.get("order_id");
		if (orderId != null && scannedId != null && !orderId.equals(scannedId)) {
			return err(1, "二维码与订单不符");
		}
		if (orderId == null) {
			orderId = scannedId;
		}
		ObjectNode order = null;
		// With an id, the last order with that id wins; without one, the first order with a
		// matching code is kept unless a later match is pending. With A (status 2) and then B
		// (status 1) sharing a code, B is chosen.
		for (JsonNode o : orders(str(shop, "id"), true)) {
			if (orderId != null ? orderId.equals(str(o, "id"))
					: verify.equals(str(o, "verify_code")) && (order == null || o.path("status").asInt() == 1)) {
				order = (ObjectNode) o;
			}
		}
		if (order == null) {
			return err(1, "订单不存在");
		}
		if (order.path("status").asInt() != 1) {
			return err(2, "该订单已完成，请勿重复验证");
		}
		if (!verify.equals(str(order, "verify_code"))) {
			return err(3, "验证码错误");
		}
		// Taobao orders also need order_taobao_verify equal to the stored taobao_code; a missing
		// taobao_code compares as the text "null".
		if (order.path("is_Taobao_verify").asInt() == 1 && !String.valueOf(str(order, "taobao_code")).equals(p.get("order_taobao_verify"))) {
			return err(4, "淘宝验证码错误");
		}
		// install_assessment "0" marks the order as not yet rated, and replyOrder refuses to reply
		// until it is rated.
		order.put("status", 2);
		order.put("install_time", now("yyyy-MM-dd HH:mm:ss"));
		order.put("install_assessment", "0");
		return ok();
	}

	private JsonNode replyOrder(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		// This route takes the order as "id", not "order_id".
		ObjectNode o = find("orders", "id", p.get("id"));
		if (o == null || !str(shop, "id").equals(str(o, "shop_id"))) {
			return err(1, "订单不存在");
		}
		if (empty(p.get("reply"))) {
			return err(2, "回复内容不能为空");
		}
		String assessment = str(o, "install_assessment");
		if (assessment == null || "0".equals(assessment)) {
			return err(3, "该订单尚未评价");
		}
		// Only one reply per order.
		if (!empty(str(o, "reply"))) {
			return err(4, "已回复过该评价");
		}
		o.put("reply", p.get("reply"));
		return ok();
	}

	// ---- goods and services

	private List<ObjectNode> goodsOf(ObjectNode shop) {
		// The shop's goods whose isdelete is not "1".
		List<ObjectNode> l = new ArrayList<>();
		for (JsonNode g : db.withArray("goods")) {
			if (str(shop, "id").equals(str(g, "shop_id")) && !"1".equals(str(g, "isdelete"))) {
				l.add((ObjectNode) g);
			}
		}
		return l;
	}

	private int onSale(ObjectNode shop) {
		// Status "2" means on sale; str turns a numeric 2 into "2" as well.
		int n = 0;
		for (ObjectNode g : goodsOf(shop)) {
			n += "2".equals(str(g, "status")) ? 1 : 0;
		}
		return n;
	}

	private JsonNode goodsList(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		List<ObjectNode> l = goodsOf(shop);
		// On-sale goods come first (false sorts before true), then goods by id as a number,
		// highest first.
		l.sort(Comparator.comparing((ObjectNode g) -> !"2".equals(str(g, "status")))
				.thenComparing(Comparator.comparingInt((ObjectNode g) -> g.path("id").asInt()).reversed()));
		int offset = intParam(p, "offset", 0);
		int limit = intParam(p, "limit", 10);
		ObjectNode out = ok();
		// count is the total before paging.
		out.put("count", l.size());
		ArrayNode list = out.putArray("list");
		for (int i = offset; i < Math.min(l.size(), offset + limit); i++) {
			list.add(l.get(i).deepCopy());
		}
		return out;
	}

	private ObjectNode goodsOf(ObjectNode shop, String id) {
		// Searches only this shop's undeleted goods, so another shop's id reads as missing.
		for (ObjectNode g : goodsOf(shop)) {
			if (str(g, "id").equals(id)) {
				return g;
			}
		}
		return null;
	}

	private JsonNode goodsDetail(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode g = goodsOf(shop, p.get("id"));
		return g == null ? err(1, "商品不存在") : g.deepCopy().setAll(ok());
	}

	private JsonNode goodsStatus(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode g = goodsOf(shop, p.get("goods_id"));
		String status = p.get("status");
		if (g == null) {
			return err(1, "商品不存在");
		}
		// Only 2 (on sale) and 4 are accepted.
		if (!"2".equals(status) && !"4".equals(status)) {
			return err(2, "状态不正确");
		}
		// Putting goods on sale checks the goodsValidLength limit unless they are already on sale:
		// with a limit of 3 and three on sale, a fourth gets errcode 3. A missing limit reads as
		// 0, so then nothing can go on sale.
		if ("2".equals(status) && !"2".equals(str(g, "status")) && onSale(shop) >= db.path("config").path("goodsValidLength").asInt()) {
			return err(3, "在售特价商品数量已达上限");
		}
		g.put("status", status);
		g.put("updatetime", now("yyyy-MM-dd HH:mm:ss"));
		return ok();
	}

	private JsonNode saveGoods(Map<String, String> p, boolean edit) throws IOException {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode g = null;
		// Checks run before any change: goods exist (edit only), required fields, numeric price
		// and number, info a non-empty JSON array, the sale limit, then images.
		if (edit && (g = goodsOf(shop, p.get("goods_id"))) == null) {
			return err(1, "商品不存在");
		}
		for (String f : new String[] {"title", "sale_price", "number", "special_sessions", "info"}) {
			if (empty(p.get(f))) {
				return err(2, "缺少参数 " + f);
			}
		}
		if (number(p.get("sale_price")) == null || number(p.get("number")) == null) {
			return err(2, "价格或数量格式不正确");
		}
		JsonNode info;
		try {
			info = MAPPER.readTree(p.get("info"));
		} catch (IOException e) {
			info = null;
		}
		if (info == null || !info.isArray() || info.size() == 0) {
			return err(2, "包含产品不能为空");
		}
		// Any status other than "4" becomes "2".
		String status = "4".equals(p.get("status")) ? "4" : "2";
		// New goods, or goods not already on sale, count against the limit.
		boolean toSale = "2".equals(status) && (g == null || !"2".equals(str(g, "status")));
		if (toSale && onSale(shop) >= db.path("config").path("goodsValidLength").asInt()) {
			return err(3, "在售特价商品数量已达上限");
		}
		String[] urls = new String[4];
		// image1 to image4 are optional, but any that is sent must be a valid data URI; multipart
		// file parts already arrive as data URIs.
		for (int i = 0; i < 4; i++) {
			String data = p.get("image" + (i + 1));
			if (data != null && (urls[i] = store(data)) == null) {
				return err(4, "图片格式不正确");
			}
		}
		String time = now("yyyy-MM-dd HH:mm:ss");
		// New goods get a text id, total_number "0", isdelete "0" and four null images.
		if (g == null) {
			g = db.withArray("goods").addObject();
			g.put("id", String.valueOf(nextId("goods", "id")));
			g.put("shop_id", str(shop, "id"));
			g.put("total_number", "0");
			g.put("isdelete", "0");
			g.put("addtime", time);
			for (int i = 1; i <= 4; i++) {
				g.putNull("image" + i);
			}
		}
		// Only sent fields are overwritten; info is stored as the raw JSON text, and total_price,
		// starttime and endtime stay optional.
		for (String f : new String[] {"title", "info", "total_price", "sale_price", "number", "special_sessions", "starttime", "endtime"}) {
			if (p.containsKey(f)) {
				g.put(f, p.get(f));
			}
		}
		g.put("status", status);
		g.put("updatetime", time);
		// Images not sent keep their earlier URL.
		for (int i = 0; i < 4; i++) {
			if (urls[i] != null) {
				g.put("image" + (i + 1), urls[i]);
			}
		}
		ObjectNode out = ok();
		out.put("id", str(g, "id"));
		return out;
	}

	private JsonNode shopServices(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode out = ok();
		ArrayNode list = out.putArray("list");
		for (JsonNode s : db.withArray("shopServices")) {
			if (str(shop, "id").equals(str(s, "shop_id"))) {
				list.add(s.deepCopy());
			}
		}
		return out;
	}

	private JsonNode updateService(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		ObjectNode service = find("services", "id", p.get("id"));
		// The service must exist and have a non-zero pid; entries with pid 0 cannot be priced.
		if (service == null || service.path("pid").asInt() == 0) {
			return err(1, "服务项目不存在");
		}
		// An empty or missing price removes the shop's price for the service; a negative or
		// unparsable one is rejected.
		String price = p.get("price") == null ? "" : p.get("price").trim();
		Double value = number(price);
		if (!price.isEmpty() && (value == null || value < 0)) {
			return err(2, "价格格式不正确");
		}
		// Any existing row is removed and a new one appended, so a shop holds at most one price
		// per service, and "80" replaces the row with a new edit_time.
		ArrayNode all = db.withArray("shopServices");
		for (int i = 0; i < all.size(); i++) {
			if (str(shop, "id").equals(str(all.get(i), "shop_id")) && p.get("id").equals(str(all.get(i), "service_id"))) {
				all.remove(i);
				break;
			}
		}
		if (!price.isEmpty()) {
			ObjectNode s = all.addObject();
			s.put("service_id", service.path("id").asInt());
			s.put("shop_id", str(shop, "id"));
			s.put("price", price);
			s.put("edit_time", now("yyyy-MM-dd HH:mm:ss"));
		}
		return ok();
	}

	// ---- shop

	private JsonNode getShop(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		// A copy without promoter_key, with the success fields merged over it.
		ObjectNode out = shop.deepCopy();
		out.remove("promoter_key");
		return out.setAll(ok());
	}

	private JsonNode editShop(Map<String, String> p) {
		// This route names the shop "id", not "shop_id".
		ObjectNode shop = shopOf(p, "id");
		if (failed(shop)) {
			return shop;
		}
		// A name that is sent but blank is rejected; a name that is not sent is left alone.
		if (p.containsKey("name") && empty(p.get("name"))) {
			return err(1, "店铺名不能为空");
		}
		ObjectNode change = MAPPER.createObjectNode();
		for (String f : SHOP_FIELDS) {
			if (p.containsKey(f)) {
				change.put(f, p.get(f));
			}
		}
		// Region codes are stored as integers ("310100.0" gives 310100) and longitude and latitude
		// as doubles; the "itude" suffix picks the latter.
		for (String f : new String[] {"province", "city", "district", "longitude", "latitude"}) {
			if (p.containsKey(f)) {
				Double d = number(p.get(f));
				if (d == null) {
					return err(2, "参数格式不正确：" + f);
				}
				if (f.endsWith("itude")) {
					change.put(f, d);
				} else {
					change.put(f, d.intValue());
				}
			}
		}
		// Nothing is applied until every field has passed, so an edit changes all its fields or
		// none; a request with no known field gets errcode 3.
		if (change.size() == 0) {
			return err(3, "没有要修改的内容");
		}
		shop.setAll(change);
		return ok();
	}

	private JsonNode saveImage(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		String url = store(p.get("file"));
		if (url == null) {
			return err(1, "图片格式不正确");
		}
		// The file is stored and its URL returned even when the name does not pick a shop image
		// field.
		Matcher m = SHOP_IMAGE.matcher(String.valueOf(p.get("name")));
		if (m.matches()) {
			shop.put("image" + m.group(1), url);
		}
		ObjectNode out = ok();
		out.put("url", url);
		return out;
	}

	private JsonNode feedback(Map<String, String> p) {
		// Needs only a valid login, not a shop.
		ObjectNode u = user(p);
		if (u == null) {
			return NO_LOGIN.deepCopy();
		}
		if (empty(p.get("content"))) {
			return err(1, "反馈内容不能为空");
		}
		ObjectNode f = db.withArray("feedback").addObject();
		f.put("user_id", str(u, "user_id"));
		f.put("content", p.get("content"));
		f.put("time", now("yyyy-MM-dd HH:mm:ss"));
		return ok();
	}

	/**
	 * Rows for this year's months with finished orders (and the current month), newest first, then
	 * the year (month 0). Per shop: type 1 average rating, 2 finished orders, 3 amount; seq ranks it
	 * among all shops, seq_city among the shops of its city; count and c_count are those shop totals.
	 */
	private JsonNode operationData(Map<String, String> p) {
		ObjectNode shop = shopOf(p, "shop_id");
		if (failed(shop)) {
			return shop;
		}
		// Year and month come from the current time in the default time zone; months are 1-based
		// here.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String myId = str(shop, "id");
		String city = String.valueOf(str(shop, "city"));
		// shop id -> month (0 = year) -> {orders, amount, rating sum, rated}
		Map<String, Map<Integer, double[]>> stats = new HashMap<>();
		// Newest month first; the current month is always present even with no orders.
		TreeSet<Integer> months = new TreeSet<>(Collections.reverseOrder());
		months.add(thisMonth);
		for (JsonNode o : db.withArray("orders")) {
			int status = o.path("status").asInt();
			String time = str(o, "install_time");
			// Only orders with status 2 to 7, not deleted, finished this year, count; the month
			// comes from characters 5 to 7 of install_time, so "2024-03-09 ..." gives month 3.
			if (status < 2 || status > 7 || time == null || "1".equals(str(o, "isdelete"))
					|| !time.startsWith(year + "-") || time.length() < 7) {
				continue;
			}
			int month = Integer.parseInt(time.substring(5, 7));
			// Only months with the caller's own orders become rows, while stats gather every shop
			// for the rankings.
			if (myId.equals(str(o, "shop_id"))) {
				months.add(month);
			}
			Double rating = number(str(o, "install_assessment"));
			Double price = number(str(o, "price"));
			// Each order counts in its month and in month 0, the whole year.
			for (int m : new int[] {month, 0}) {
				double[] s = stats.computeIfAbsent(str(o, "shop_id"), k -> new HashMap<>()).computeIfAbsent(m, k -> new double[4]);
				s[0]++;
				s[1] += price == null ? 0 : price;
				// Unrated orders (missing, "0" or unparsable rating) are left out of the average:
				// ratings 5, 4 and "0" average 4.5.
				if (rating != null && rating > 0) {
					s[2] += rating;
					s[3]++;
				}
			}
		}
		months.add(0);
		List<ObjectNode> shops = new ArrayList<>();
		for (JsonNode s : db.withArray("shops")) {
			shops.add((ObjectNode) s);
		}
		int cityCount = 0;
		for (ObjectNode s : shops) {
			// Cities compare as text; a shop without a city gives "null" and so matches other
			// shops without one.
			cityCount += city.equals(String.valueOf(str(s, "city"))) ? 1 : 0;
		}
		ObjectNode out = ok();
		ArrayNode count = out.putArray("count");
		ArrayNode list = out.putArray("list");
		List<Integer> ordered = new ArrayList<>(months);
		ordered.remove(Integer.valueOf(0));
		ordered.add(0);
		for (int m : ordered) {
			ObjectNode c = count.addObject();
			c.put("year", year);
			c.put("month", m);
			// count and c_count are the same on every row: all shops, and the shops in the
			// caller's city.
			c.put("count", shops.size());
			c.put("c_count", cityCount);
			for (int type = 1; type <= 3; type++) {
				double mine = value(stats, myId, m, type);
				// Rank is 1 plus the number of shops with a strictly higher value, so ties share a
				// rank: values 5, 4, 4 rank the two 4s both 2nd. seq_city counts only higher shops
				// in the same city.
				int seq = 1;
				int seqCity = 1;
				for (ObjectNode s : shops) {
					if (value(stats, str(s, "id"), m, type) > mine) {
						seq++;
						seqCity += city.equals(String.valueOf(str(s, "city"))) ? 1 : 0;
					}
				}
				ObjectNode item = list.addObject();
				item.put("year", year);
				item.put("month", m);
				// Assumes the caller's shop id is numeric.
				item.put("shop_id", Integer.parseInt(myId));
				item.put("type", type);
				// Ratings are shown with one decimal ("4.5"); counts and amounts go through money
				// ("12", "99.50").
				item.put("exp", type == 1 ? String.format(Locale.US, "%.1f", mine) : money(mine));
				item.put("seq", String.valueOf(seq));
				item.put("seq_city", String.valueOf(seqCity));
				item.put("seq_month", m);
			}
		}
		return out;
	}

	private static double value(Map<String, Map<Integer, double[]>> stats, String shopId, int month, int type) {
		double[] s = stats.getOrDefault(shopId, Collections.emptyMap()).get(month);
		if (s == null) {
			return 0;
		}
		// Type 1 is the average rating (0 when nothing is rated), type 2 the finished order count
		// and type 3 the sum of prices; a shop or month with no orders gives 0.
		return type == 1 ? (s[3] == 0 ? 0 : s[2] / s[3]) : type == 2 ? s[0] : s[1];
	}
}
