/*
 * Stand-in for the shop server (the ddch backend). A small in-memory replacement built on the
 * JDK's com.sun.net.httpserver, written from what the app's callers send and parse: each
 * endpoint reads the GET or form parameters the app sends (a JSON object in "json" where the app
 * posts one) and answers as the app's callbacks parse it, lists as {"count", "update_time",
 * "results": [rows with the column names of the app's models]}, plain answers as the status code
 * or text the app compares. It binds 127.0.0.1 only and serves every endpoint under both
 * /server/<name> and /server2/<name>; the catalogue and the seed accounts are read at start from
 * stubs/server/seed.json (system property ddch.seed overrides the path), where "@HOST@" stands
 * for http://127.0.0.1:<port>. Images under /img/* are generated PNGs, pages under /page/* a
 * tiny HTML page. Accounts, settings, addresses, wallets, coupons and orders are kept
 * in memory only. Run: java server.ShopServer <port>
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer implements HttpHandler {

	/** One endpoint: request parameters in, reply body out. */
	private interface Endpoint {
		String call(Map<String, String> p) throws Exception;
	}

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Coins awarded by the daily sign-in (getCoinbyAccount). */
	private static final int COINS_PER_DAY = 5;
	/** Client table names whose rows come from the seed's "products" list. */
	private static final String[] PRODUCT_TABLES = { "hot", "product", "product_des", "value", "sale" };

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Random random = new Random();
	private final JSONObject seed;
	private final JSONObject defaults;

	public static ShopServer start(int port) throws IOException {
		ShopServer server = new ShopServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ShopServer server = start(port);
		System.out.println("Shop server stand-in on http://127.0.0.1:" + server.getPort() + "/server/");
	}

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		String path = System.getProperty("ddch.seed", "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		try {
			seed = new JSONObject(text.replace("@HOST@", "http://127.0.0.1:" + getPort()));
			defaults = seed.getJSONObject("defaults");
			JSONArray list = seed.getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				accounts.put(a.getString("account").toLowerCase(), a);
			}
		} catch (JSONException e) {
			http.stop(0);
			throw new IOException("bad seed file " + path + ": " + e.getMessage());
		}
		registerCatalogue();
		registerAccounts();
		registerUserData();
		registerOld();
	}

	// ---- endpoints -------------------------------------------------------------------------

	private void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	private void registerCatalogue() {
		on("getTitleBar", p -> catalogue("titlebar", p, true));
		on("getDiscover", p -> catalogue("discover", p, false));
		on("getContact", p -> catalogue("contact", p, false));
		on("getProductType", p -> catalogue("type", p, false));
		on("getProductSort", p -> catalogue("sort", p, false));
		on("getOwerUpdate", p -> catalogue("ower", p, true));
		on("getIssue", p -> catalogue("issue", p, false));
		on("getEveryday", p -> catalogue("everyday", p, true));
		on("getAllCoupon", p -> catalogue("coupon", p, true));
		on("getHotIconNew", p -> products("hot", p));
		on("getProductNameNew", p -> products("product", p));
		on("getAllProductDesNew", p -> products("product_des", p));
		on("getAllValueNew", p -> products("value", p));
		on("getAllValue", p -> products("value", p));
		on("getSale", p -> products("sale", p));
		on("getAreaContact", p -> list(select(seed.getJSONArray("area_contact"), "area_id", str(p, "area_id")),
				latest(seed.getJSONArray("area_contact"))));
		on("getVersion", p -> {
			JSONArray rows = new JSONArray();
			for (String name : new String[] { "titlebar", "discover", "contact", "hot", "type", "sort", "product",
					"product_des", "value", "sale" }) {
				String table = isProductTable(name) ? "products" : name;
				rows.put(new JSONObject().put("update_time", latest(seed.getJSONArray(table))).put("name", name)
						.put("remark", ""));
			}
			return list(rows, now());
		});
	}

	private void registerAccounts() {
		on("login", p -> login(str(p, "name"), str(p, "password")));
		on("userlogin", p -> {
			JSONObject j = json(p);
			return login(j.optString("account"), j.optString("password"));
		});
		on("register", p -> {
			String name = str(p, "name");
			if (name.isEmpty() || str(p, "password").isEmpty())
				return "2";
			if (account(name) != null)
				return "3";
			JSONObject a = new JSONObject().put("id", accounts.size() + 1).put("account", name)
					.put("password", str(p, "password")).put("phone", str(p, "phone")).put("salers", str(p, "salers"))
					.put("auth", 0);
			accounts.put(name.toLowerCase(), a);
			return "1";
		});
		on("updatePassword", p -> {
			JSONObject a = account(str(p, "name"));
			if (a == null || str(p, "password").isEmpty())
				return "31";
			if (a.optString("password").equals(str(p, "password")))
				return "32";
			a.put("password", str(p, "password"));
			return "30";
		});
		on("getAuthCode", p -> String.valueOf(100000 + random.nextInt(900000)));
		on("UpdateAuth", p -> {
			JSONObject a = account(str(p, "name"));
			String number = str(p, "number").trim();
			if (a == null || !number.matches("[0-9]+"))
				return new JSONObject().put("status", 400).toString();
			a.put("auth", 1).put("auth_number", number);
			return new JSONObject().put("status", 200).toString();
		});
		on("umeng_token", p -> {
			JSONObject a = account(str(p, "name"));
			if (a != null)
				a.put("token", str(p, "token"));
			return "1";
		});
		on("getAccountInfo", p -> {
			JSONObject a = account(str(p, "account"));
			JSONArray info = new JSONArray().put(field(a, "device_id")).put(field(a, "auth"))
					.put(field(a, "area_id")).put(field(a, "area_code"));
			return list(info, now());
		});
	}

	private void registerUserData() {
		on("getUserSetting", p -> {
			JSONObject a = account(str(p, "account"));
			JSONArray rows = new JSONArray();
			if (a != null)
				rows.put(a.has("setting") ? a.getJSONObject("setting") : setting(a, 2, "", ""));
			return list(rows, now());
		});
		on("updateUserSetting", p -> {
			JSONObject j = json(p);
			JSONObject a = account(j.optString("account"));
			JSONArray rows = new JSONArray();
			if (a != null) {
				a.put("setting", setting(a, j.optInt("value_type"), j.optString("app_name"), j.optString("product_type")));
				rows.put(a.getJSONObject("setting"));
			}
			return list(rows, now());
		});
		on("getUserAddress", p -> list(array(account(str(p, "account")), "addresses"), now()));
		on("getDefaultAddress", p -> list(select(array(account(str(p, "account")), "addresses"), "a_status", "1"), now()));
		on("insertUserAddress", p -> saveAddress(json(p)));
		on("updateUserAddress", p -> saveAddress(json(p)));
		on("deteleAddress", p -> {
			JSONObject a = account(str(p, "account"));
			if (a == null)
				return "0";
			remove(array(a, "addresses"), "a_position", str(p, "position"));
			return "1";
		});
		on("getWellet", p -> {
			JSONObject a = account(str(p, "account"));
			JSONArray rows = new JSONArray();
			if (a != null && a.has("wallet"))
				rows.put(a.getJSONObject("wallet"));
			return list(rows, now());
		});
		on("updateWellet", p -> {
			JSONObject j = json(p);
			JSONObject a = account(j.optString("account"));
			if (a == null)
				return "0";
			// type "" only creates a missing wallet (sent with zeros after a fresh install); "update" overwrites.
			if (!a.has("wallet") || "update".equals(j.optString("type")))
				wallet(a).put("a_balance", j.optDouble("a_balance", 0)).put("a_coin", j.optInt("a_coin"))
						.put("a_count", j.optInt("a_count"));
			return "1";
		});
		on("getCoinbyAccount", p -> {
			JSONObject a = account(str(p, "account"));
			JSONArray rows = new JSONArray();
			if (a != null) {
				JSONObject w = wallet(a);
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				if (!w.optString("update_time").startsWith(today))
					w.put("a_coin", w.optInt("a_coin") + COINS_PER_DAY).put("update_time", now());
				rows.put(w);
			}
			return list(rows, now());
		});
		on("getCoupon", p -> list(array(account(str(p, "account")), "coupons"), now()));
		on("getCouponInfo", p -> {
			JSONObject j = json(p);
			JSONArray all = seed.getJSONArray("coupon");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < j.optInt("count"); i++) {
				JSONObject c = find(all, "_id", j.optString(String.valueOf(i)));
				if (c != null)
					rows.put(c);
			}
			return list(rows, latest(all));
		});
		on("insertCoupon", p -> {
			JSONObject a = account(str(p, "account"));
			String id = str(p, "coupon_id").trim();
			if (a == null)
				return "51";
			if (find(seed.getJSONArray("coupon"), "_id", id) == null)
				return "52";
			if (find(array(a, "coupons"), "coupon_id", id) != null)
				return "53";
			array(a, "coupons").put(new JSONObject().put("coupon_id", Integer.parseInt(id)).put("coupon_status", 1)
					.put("remark", ""));
			return "50";
		});
		on("consumeCoupon", p -> {
			JSONObject c = find(array(account(str(p, "account")), "coupons"), "coupon_id", str(p, "coupon_id").trim());
			if (c == null)
				return "0";
			c.put("coupon_status", 2);
			return "1";
		});
		on("postOrder", p -> {
			JSONObject j = json(p);
			JSONObject a = account(j.optString("o_name"));
			if (a == null)
				return "0";
			array(a, "orders").put(new JSONObject().put("o_status", j.optInt("o_status", 1))
					.put("o_time", j.optString("o_time", now())).put("o_info", j.optString("o_info"))
					.put("o_money", j.optDouble("o_money", 0)).put("o_number", j.optString("o_number"))
					.put("o_name", j.optString("o_name")).put("remark", j.optString("remark")));
			return "1";
		});
		on("getOrder", p -> list(array(account(str(p, "name")), "orders"), now()));
		on("updateOrderStatus", p -> {
			JSONArray orders = array(account(str(p, "name")), "orders");
			long time = number(str(p, "time"));
			int status = Integer.parseInt(str(p, "status").trim());
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (parseTime(o.optString("o_time")) != time)
					continue;
				if (status == 0)
					orders.remove(i);
				else
					o.put("o_status", status);
			}
			return "1";
		});
	}

	/** Endpoints only the older screens (view.*) call. */
	private void registerOld() {
		on("getKeywordlist", p -> list(select(seed.getJSONArray("keywords"), "type", str(p, "type")), now()));
		on("getSampleName", p -> {
			JSONArray rows = seed.getJSONObject("sample_names").optJSONArray(str(p, "name"));
			return list(rows != null ? rows : new JSONArray(), now());
		});
		on("getGuideAttribute", p -> {
			// Three levels: type_id -> vender (brand) -> series -> years.
			JSONArray level = seed.getJSONObject("guide").optJSONArray(str(p, "type_id"));
			if (p.containsKey("vender_id"))
				level = children(level, p.get("vender_id"), "series");
			if (p.containsKey("series_id"))
				level = children(level, p.get("series_id"), "years");
			JSONArray rows = new JSONArray();
			for (int i = 0; level != null && i < level.length(); i++)
				rows.put(new JSONObject().put("_id", level.getJSONObject(i).getInt("_id"))
						.put("remark", level.getJSONObject(i).getString("remark")));
			return list(rows, now());
		});
		on("getAttributeValue", p -> {
			JSONObject guide = seed.getJSONObject("guide");
			for (Iterator<String> it = guide.keys(); it.hasNext();) {
				JSONArray series = children(guide.getJSONArray(it.next()), str(p, "vender_id"), "series");
				JSONObject year = find(children(series, str(p, "series_id"), "years"), "_id", str(p, "year_id"));
				if (year != null)
					return String.valueOf(year.getDouble("value"));
			}
			return "";
		});
		on("getOthers", p -> list(seed.getJSONArray("others"), now()));
		on("getInfo", p -> {
			JSONObject info = find(seed.getJSONArray("info"), "type_id", str(p, "type"));
			return info != null ? info.toString() : "";
		});
	}

	// ---- catalogue -------------------------------------------------------------------------

	/** Rows of a seed table changed after the `version` parameter (or all of them when full). */
	private String catalogue(String table, Map<String, String> p, boolean full) throws JSONException {
		JSONArray all = seed.getJSONArray(table);
		long since = full ? Long.MIN_VALUE : number(str(p, "version"));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (parseTime(all.getJSONObject(i).optString("update_time")) > since)
				rows.put(all.getJSONObject(i));
		return list(rows, latest(all));
	}

	/** The product-derived tables (hot, product, product_des, value, sale), versioned like the others. */
	private String products(String kind, Map<String, String> p) throws JSONException {
		JSONArray all = seed.getJSONArray("products");
		long since = number(str(p, "version"));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject prod = all.getJSONObject(i);
			if (parseTime(prod.optString("update_time")) <= since)
				continue;
			int code = prod.getInt("c_id");
			if (kind.equals("hot"))
				rows.put(new JSONObject().put("h_homepage", prod.getInt("homepage")).put("hc_id", code)
						.put("ht_id", prod.getString("t_id")).put("h_position", prod.getInt("position"))
						.put("h_des", prod.getString("des")).put("h_icon", prod.getString("icon"))
						.put("h_sale_num", prod.getInt("sale")).put("visible", prod.getInt("visible"))
						.put("remark", "").put("ower_type", 0));
			else if (kind.equals("product"))
				rows.put(new JSONObject().put("c_id", code).put("p_name", prod.getString("name")).put("remark", ""));
			else if (kind.equals("value"))
				rows.put(new JSONObject().put("v_code_id", code).put("v_value", prod.getDouble("money"))
						.put("v_low", prod.getDouble("low")).put("remark", ""));
			else if (kind.equals("sale"))
				rows.put(new JSONObject().put("code_id", code).put("sale_count", prod.getInt("sale"))
						.put("lib_count", prod.getInt("lib")));
			else {
				JSONArray details = prod.getJSONArray("details");
				for (int k = 0; k < details.length(); k++) {
					JSONObject d = details.getJSONObject(k);
					rows.put(new JSONObject().put("p_code_id", code).put("p_position", d.getInt("p_position"))
							.put("p_count", d.getInt("p_count")).put("p_des", d.getString("p_des"))
							.put("remark", d.getString("remark")));
				}
			}
		}
		return list(rows, latest(all));
	}

	private static boolean isProductTable(String name) {
		for (String t : PRODUCT_TABLES)
			if (t.equals(name))
				return true;
		return false;
	}

	// ---- accounts and user data ------------------------------------------------------------

	private String login(String name, String password) {
		JSONObject a = account(name);
		if (a == null)
			return "12";
		return a.optString("password").equals(password) ? "10" : "11";
	}

	private JSONObject account(String name) {
		return name == null ? null : accounts.get(name.trim().toLowerCase());
	}

	/** An account value, or the seed default when the account is unknown or lacks it. */
	private String field(JSONObject a, String key) {
		return a != null && a.has(key) ? a.optString(key) : defaults.optString(key);
	}

	private JSONObject setting(JSONObject a, int valueType, String appName, String productType) throws JSONException {
		return new JSONObject().put("account_id", a.optInt("id")).put("value_type", valueType).put("app_name", appName)
				.put("product_type", productType).put("remark", field(a, "area_code"));
	}

	private JSONObject wallet(JSONObject a) throws JSONException {
		if (!a.has("wallet"))
			a.put("wallet", new JSONObject().put("a_count", 0).put("a_coin", 0).put("a_balance", 0.0)
					.put("update_time", format(0)).put("remark", ""));
		return a.getJSONObject("wallet");
	}

	/** insertUserAddress and updateUserAddress: store the address in its slot (account, position). */
	private String saveAddress(JSONObject j) throws JSONException {
		JSONObject a = account(j.optString("account_name"));
		if (a == null)
			return "0";
		String remark = j.optString("remark");
		JSONArray list = array(a, "addresses");
		remove(list, "a_position", j.optString("position"));
		list.put(new JSONObject().put("a_name", j.optString("name")).put("a_position", j.optInt("position"))
				.put("a_status", j.optInt("status")).put("a_address", j.optString("address"))
				.put("a_phone", j.optString("phone")).put("remark", "null".equals(remark) ? "" : remark));
		return "1";
	}

	// ---- small helpers ---------------------------------------------------------------------

	/** The list envelope every list reply uses. */
	private static String list(JSONArray rows, String updateTime) throws JSONException {
		return new JSONObject().put("count", rows.length()).put("update_time", updateTime).put("results", rows)
				.toString();
	}

	/** A per-account list, created empty on first use; an empty list for an unknown account. */
	private static JSONArray array(JSONObject a, String key) throws JSONException {
		if (a == null)
			return new JSONArray();
		if (!a.has(key))
			a.put(key, new JSONArray());
		return a.getJSONArray(key);
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		for (int i = 0; rows != null && i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equals(value))
				return rows.getJSONObject(i);
		return null;
	}

	private static JSONArray select(JSONArray rows, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(key).equals(value))
				out.put(rows.getJSONObject(i));
		return out;
	}

	private static void remove(JSONArray rows, String key, String value) throws JSONException {
		for (int i = rows.length() - 1; i >= 0; i--)
			if (rows.getJSONObject(i).optString(key).equals(value))
				rows.remove(i);
	}

	private static JSONArray children(JSONArray level, String id, String key) throws JSONException {
		JSONObject item = find(level, "_id", id);
		return item != null ? item.optJSONArray(key) : null;
	}

	private static String latest(JSONArray rows) throws JSONException {
		long max = 0;
		for (int i = 0; i < rows.length(); i++)
			max = Math.max(max, parseTime(rows.getJSONObject(i).optString("update_time")));
		return format(max);
	}

	private static long parseTime(String text) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(long time) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
	}

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Map<String, String> p, String key) {
		String value = p.get(key);
		return value != null ? value : "";
	}

	private static JSONObject json(Map<String, String> p) throws JSONException {
		return new JSONObject(str(p, "json"));
	}

	// ---- HTTP ------------------------------------------------------------------------------

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body = null;
		try {
			if (parts.length == 3 && (parts[1].equals("server") || parts[1].equals("server2"))
					&& endpoints.containsKey(parts[2])) {
				String reply = endpoints.get(parts[2]).call(params(ex));
				if (reply.startsWith("{"))
					type = "application/json; charset=utf-8";
				body = reply.getBytes(StandardCharsets.UTF_8);
			} else if (parts.length == 3 && parts[1].equals("img")) {
				type = "image/png";
				body = png(parts[2]);
			} else if (parts.length == 3 && parts[1].equals("page")) {
				type = "text/html; charset=utf-8";
				body = "<html><body><h3>示例页面</h3><p>Shop server stand-in.</p></body></html>"
						.getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = null;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	/** GET parameters from the query, POST ones from the form-urlencoded body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;)
				buffer.write(chunk, 0, n);
			decode(new String(buffer.toByteArray(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String raw, Map<String, String> p) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** A striped 240x240 PNG whose colour depends on the name. */
	private static byte[] png(String name) throws IOException {
		int color = 0x404040 | (name.hashCode() & 0xBFBFBF);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				image.setRGB(x, y, (x + y) / 30 % 2 == 0 ? color : 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
