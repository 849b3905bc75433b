package example.gamesdk;

import com.android.vending.billing.IInAppBillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's API server (the sign-in and payment service at api.gamesdk.example, not
 * rebuilt). HTTPS on port 443 with the PKCS12 key named by the system properties
 * test.tls.keystore / test.tls.password, HTTP on port 80 (logload), both on the loopback address
 * that api.gamesdk.example resolves to (the test JVM's -Djdk.net.hosts.file); the client trusts that key.
 * Start: start() (ports below 1024: root).
 * Answers every URL in API from what it is sent; all state in memory, seeded again by each start():
 * - player@example.com / secret1: id 1001, "player", 50000 scoin
 * - 0912345678 / secret2: id 1002, "phoneplayer", 1000 scoin
 * - 0977000111 / secret3: id 1003, "otpplayer": its login answers confirm_otp, code sent to 0977000111
 * - prepaid cards (type number serial), each pays once: viettel 11112222333 10001 (10000),
 *   mobifone 44445555666 20002 (20000), vinaphone 77778888999 30003 (50000)
 * - packages "card_N", "scoin_N", "bank_N", "iap_N" (N 1..3) cost 10000, 20000, 100000;
 *   the third was 120000 for 800 points (old_price, old_point), the others have no old values
 * - Facebook (loginbig4 type 2): any token; its account is made on first sight
 * - codes (registration by phone, OTP): random, read with lastCode(phone)
 * Test hooks: lastCode(phone), setUnavailable(type, message), signIn(login) (a fresh access token).
 */
public class ApiStandIn {
	static final String BASE = "https://api.gamesdk.example";
	static final String[] TYPES = {"card", "scoin", "bank", "iap"}, NAMES = {"Card", "Scoin", "Bank", "Google Play"};
	static final int[] PRICES = {10000, 20000, 100000};
	static final byte[] ICON = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQqDiBFTEMLQkAAtVaAbl+5LMAAAAASUVORK5CYII=");
	static final Random random = new Random();

	static class Account {
		String id, login, password, name, viet;
		int scoin;
		boolean otp;
	}

	static class Order {
		Account account;
		String info;
		int amount;
		boolean paid;
	}

	static Map<String, Account> logins, tokens, vietTokens, facebook, otps;
	static Map<String, String> codes, pending, cards, unavailable;
	static Map<String, Order> orders;
	static Set<String> used, invited;
	static JSONObject config;
	static int nextId;
	static HttpServer https;

	/** Seeds the data; starts the servers once (one pair per JVM). */
	public static synchronized void start() {
		try {
			vStart();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void vStart() throws Exception {
		logins = new HashMap<>(); tokens = new HashMap<>(); vietTokens = new HashMap<>(); facebook = new HashMap<>();
		otps = new HashMap<>(); codes = new HashMap<>(); pending = new HashMap<>(); unavailable = new HashMap<>();
		orders = new HashMap<>(); used = new HashSet<>(); invited = new HashSet<>(); cards = new HashMap<>();
		nextId = 1001;
		account("player@example.com", "secret1", "player", 50000, false);
		account("0912345678", "secret2", "phoneplayer", 1000, false);
		account("0977000111", "secret3", "otpplayer", 0, true);
		cards.put("11112222333", "viettel:10001:10000");
		cards.put("44445555666", "mobifone:20002:20000");
		cards.put("77778888999", "vinaphone:30003:50000");
		config = new JSONObject().put("icon", BASE + "/static/icon.png").put("login_big4", "all").put("dialog_warning", true)
				.put("warning_age", true).put("facebook_app_id", "1234567890");
		if (https != null) return;
		// a copy of this class in another class loader may hold the ports
		Object old = System.getProperties().get("ApiStandIn.servers");
		if (old != null) for (HttpServer s : (HttpServer[]) old) s.stop(0);
		char[] password = System.getProperty("test.tls.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.gamesdk.example"), 443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer[] servers = {s, HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.gamesdk.example"), 80), 0)};
		for (HttpServer server : servers) {
			server.createContext("/", ApiStandIn::handle);
			server.start();
		}
		https = s;
		System.getProperties().put("ApiStandIn.servers", servers);
	}

	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized void setUnavailable(String type, String message) {
		unavailable.put(type, message);
	}

	public static synchronized String signIn(String login) {
		return issue(logins.get(login)).optString("access_token");
	}

	static void handle(HttpExchange x) throws IOException {
		Object a;
		try {
			Map<String, String> p = new HashMap<>();
			params(p, x.getRequestURI().getRawQuery());
			params(p, new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			String path = x.getRequestURI().getPath();
			synchronized (ApiStandIn.class) {
				a = answer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), p);
			}
		} catch (Exception e) {
			a = "{\"status\":\"fail\",\"message\":\"Bad request: " + e.getClass().getSimpleName() + "\"}";
		}
		String type = "application/json; charset=utf-8";
		if (a instanceof String && ((String) a).startsWith("Location: ")) {
			x.getResponseHeaders().add("Location", ((String) a).substring(10));
			x.sendResponseHeaders(302, -1);
			x.close();
			return;
		}
		if (a instanceof String && ((String) a).startsWith("<")) type = "text/html; charset=utf-8";
		if (a == ICON) type = "image/png";
		byte[] out = a instanceof byte[] ? (byte[]) a : String.valueOf(a).getBytes("UTF-8");
		x.getResponseHeaders().add("Content-Type", type);
		x.sendResponseHeaders(a == null ? 404 : 200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** Query and form fields, decoded as a server does ('+' is a space). */
	static void params(Map<String, String> p, String query) throws Exception {
		if (query == null || query.isEmpty()) return;
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(i < 0 ? kv : kv.substring(0, i), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static Object answer(String route, Map<String, String> p) throws Exception {
		Account me = tokens.get(p.get("access_token"));
		String phone = p.get("phone"), info = p.get("order_info");
		switch (route) {
			case "app/oinfo":
				return (me == null ? r("fail", "message", "Your session has ended, please log in again")
						: r("success", "user_info", new JSONObject().put("id", me.id).put("username", me.name).put("email", me.login)))
						.put("config", config);
			case "auth/loginmobile": {
				Account a = logins.get(p.get("email"));
				if (a == null || !unbase64(p.get("password")).equals(a.password)) return r("fail", "message", "Wrong account or password");
				if (!a.otp) return issue(a);
				String otpToken = token("otp");
				otps.put(otpToken, a);
				codes.put(a.login, code());
				return r("confirm_otp", "otp_token", otpToken, "message", "Enter the code sent to " + a.login, "syntax", "OTP " + a.id, "phone_number", "8077");
			}
			case "auth/loginbig4": {
				String token = p.get("big4_access_token"), type = p.get("big4_type");
				Account a = type.equals("2") ? facebook.get(token) : type.equals("1") || type.equals("7") ? vietTokens.get(token) : null;
				if (a == null && type.equals("2") && !token.isEmpty()) {
					a = account("fb" + nextId + "@facebook.example", null, "fbplayer" + nextId, 0, false);
					facebook.put(token, a);
				}
				return a == null ? r("fail", "message", "This sign-in was refused") : issue(a);
			}
			case "auth/recoverpassword":
				return logins.containsKey(p.get("email")) ? r("success", "message", "A new password was sent to " + p.get("email"))
						: r("fail", "message", "No account uses " + p.get("email"));
			case "auth/confirmotp": {
				Account a = otps.get(p.get("otp_token"));
				if (a == null || !p.get("otp").equals(codes.get(a.login))) return r("fail", "message", "Wrong code");
				otps.remove(p.get("otp_token"));
				return issue(a);
			}
			case "auth/registermobile": {
				String email = p.get("email");
				if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return r("fail", "message", "Invalid email address");
				if (logins.containsKey(email)) return r("fail", "message", "This email is already registered");
				return issue(account(email, unbase64(p.get("password")), email.substring(0, email.indexOf('@')), 0, false));
			}
			case "auth/activemobile":
				if (logins.containsKey(phone)) return r("fail", "message", "This phone number is already registered");
				pending.put(phone, unbase64(p.get("password")));
				codes.put(phone, code());
				return r("success", "message", "A code was sent to " + phone);
			case "auth/verifyactivemobile":
				if (!pending.containsKey(phone) || !p.get("code").equals(codes.get(phone))) return r("fail", "message", "Wrong code");
				return issue(account(phone, pending.remove(phone), phone, 0, false));
			case "pay/paylist": {
				JSONArray data = new JSONArray();
				int balance = me == null ? 0 : me.scoin;
				for (int t = 0; t < TYPES.length; t++) {
					JSONArray list = new JSONArray();
					for (int i = 0; i < PRICES.length; i++) {
						String price = "" + PRICES[i], point = "" + PRICES[i] / 100;
						list.put(new JSONObject().put("order_info", TYPES[t] + "_" + (i + 1)).put("image", BASE + "/static/icon.png")
								.put("price", price).put("old_price", i == 2 ? "120000" : "").put("point", point).put("old_point", i == 2 ? "800" : "")
								.put("no_enough", balance >= PRICES[i] ? "0" : "1").put("buy_scoin", "" + Math.max(0, PRICES[i] - balance)));
					}
					String off = unavailable.get(TYPES[t]);
					JSONObject method = new JSONObject().put("type", TYPES[t]).put("name", NAMES[t]).put("list", list).put("bonus_message", "")
							.put("status", off == null ? "available" : "maintenance").put("message", off == null ? "" : off);
					if (t == 0) method.put("card_types", new JSONArray().put(new JSONObject().put("value", "viettel").put("display", "Viettel"))
							.put(new JSONObject().put("value", "mobifone").put("display", "Mobifone"))
							.put(new JSONObject().put("value", "vinaphone").put("display", "Vinaphone")));
					data.put(method);
				}
				return r("success", "data", data);
			}
			case "pay/card": {
				String number = p.get("card_number"), card = cards.get(number);
				if (me == null) return r("fail", "message", "Please log in again");
				if (card == null || !card.startsWith(p.get("card_type") + ":" + p.get("card_serial") + ":")) return r("fail", "message", "Wrong card number or serial");
				if (!used.add(number)) return r("fail", "message", "This card has already been used");
				return r("success", "order_id", order(me, "card", Integer.parseInt(card.split(":")[2]), true));
			}
			case "pay/scoin":
				if (me == null) return r("fail", "message", "Please log in again");
				if (price(info) < 0) return r("fail", "message", "Unknown package");
				if (me.scoin < price(info)) return r("fail", "message", "Your scoin balance is too low");
				me.scoin -= price(info);
				return r("success", "order_id", order(me, info, price(info), true));
			case "pay/create":
				return price(info) < 0 ? r("fail", "message", "Unknown package") : r("success", "data", order(me, info, price(info), false));
			case "pay/appstore": {
				String data = p.get("purchase_data");
				JSONObject purchase = new JSONObject(data);
				Order o = orders.get(purchase.optString("developerPayload"));
				if (o == null || o.paid || !o.info.equals(purchase.optString("productId")) || !IInAppBillingService.Stub.sign(data).equals(p.get("signature")))
					return r("fail", "message", "The purchase could not be verified");
				o.paid = true;
				return r("success", "order_id", purchase.getString("developerPayload"));
			}
			case "mobile/invitefriends": {
				JSONArray lists = new JSONArray();
				for (String id : p.get("friend_ids").split(","))
					if (!id.isEmpty() && invited.add((me == null ? "" : me.id) + ":" + id)) lists.put(id);
				return r("success", "lists", lists);
			}
			case "mobile/logload":
				return r("success");
			case "PayMobile/Scoin":
			case "PayMobile/Atm": {
				boolean buy = route.endsWith("Scoin");
				String id = order(me, buy ? "buy_scoin" : info, buy ? Integer.parseInt(p.get("price")) : price(info), false);
				return "<html><body><p>" + (buy ? "Buy " + p.get("price") + " scoin" : "Pay for " + id)
						+ "</p><a id=\"confirm\" href=\"/dialog/PayMobile/Confirm?order_id=" + id + "&redirect_uri="
						+ URLEncoder.encode(p.get("redirect_uri"), "UTF-8") + "\">Confirm</a></body></html>";
			}
			case "PayMobile/Confirm": {
				Order o = orders.get(p.get("order_id"));
				boolean ok = o != null && !o.paid && o.account != null && o.amount > 0;
				if (ok) {
					o.paid = true;
					if (o.info.equals("buy_scoin")) o.account.scoin += o.amount;
				}
				return "Location: " + p.get("redirect_uri") + "?status=" + (ok ? "success" : "fail") + "&order_id=" + p.get("order_id");
			}
			case "static/icon.png":
				return ICON;
		}
		return null;
	}

	static JSONObject r(String status, Object... keyValues) {
		try {
			JSONObject j = new JSONObject().put("status", status);
			for (int i = 0; i < keyValues.length; i += 2) j.put((String) keyValues[i], keyValues[i + 1]);
			return j;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	static Account account(String login, String password, String name, int scoin, boolean otp) {
		Account a = new Account();
		a.id = "" + nextId++;
		a.login = login;
		a.password = password;
		a.name = name;
		a.scoin = scoin;
		a.otp = otp;
		a.viet = token("vt");
		logins.put(login, a);
		vietTokens.put(a.viet, a);
		return a;
	}

	static JSONObject issue(Account a) {
		String accessToken = token("at");
		tokens.put(accessToken, a);
		return r("success", "access_token", accessToken, "vietid_token", a.viet);
	}

	static String order(Account a, String info, int amount, boolean paid) {
		Order o = new Order();
		o.account = a;
		o.info = info;
		o.amount = amount;
		o.paid = paid;
		String id = "" + (100000 + orders.size());
		orders.put(id, o);
		return id;
	}

	static int price(String info) {
		try {
			return PRICES[Integer.parseInt(info.substring(info.indexOf('_') + 1)) - 1];
		} catch (Exception e) {
			return -1;
		}
	}

	static String token(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}

	static String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static String unbase64(String s) throws Exception {
		return new String(Base64.getMimeDecoder().decode(s), "UTF-8");
	}
}
