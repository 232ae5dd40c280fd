// Stand-in for the EG account and payment server, which cannot be had: a small HTTP server on the
// host and port of the string resource eg_server_url (JDK com.sun.net.httpserver), with its users,
// balances and orders in memory. NetWorkMgr posts form fields to <eg_server_url>/<path>; each answer
// is JSON {"code":…, "result":"…", …} with the codes of StateCodeUtil. Whoever starts it gives the
// third_pay setting and the goods table (goods id -> price in dollars; 1 EG point is 1 cent).
package egserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EGServer {
    private static EGServer sRunning;

    private static class User {
        String uid;
        String deviceId;
        String account;
        String password;
        String email;
        int points;
    }

    private final HttpServer mServer;
    private final boolean mThirdPay;
    private final Map<String, String> mGoodsPrices;
    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, String> mOrderGoods = new HashMap<>();
    private int mNextId = 1;

    /** Starts the stand-in at baseUrl, stopping the one started before, with empty state. */
    public static synchronized EGServer start(String baseUrl, boolean thirdPay, Map<String, String> goodsPrices)
            throws IOException {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
        }
        URI uri = URI.create(baseUrl);
        sRunning = new EGServer(new InetSocketAddress(uri.getHost(), uri.getPort()), thirdPay, goodsPrices);
        return sRunning;
    }

    private EGServer(InetSocketAddress address, boolean thirdPay, Map<String, String> goodsPrices) throws IOException {
        mThirdPay = thirdPay;
        mGoodsPrices = new HashMap<>(goodsPrices);
        mServer = HttpServer.create(address, 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        String type = "application/json";
        try {
            if ("user_center".equals(path)) {
                type = "text/html";
                body = "<html><body><h1>User centre</h1><p>" + escape(form.get("uid")) + "</p>"
                        + "<button onclick=\"eg_user.closeCenter()\">Close</button></body></html>";
            } else if ("recharge_page".equals(path)) {
                type = "text/html";
                body = "<html><body><h1>Recharge</h1><form method=\"post\" action=\"recharge\">"
                        + "<input type=\"hidden\" name=\"uid\" value=\"" + escape(form.get("uid")) + "\">"
                        + "<input name=\"amount\" value=\"" + escape(form.get("amount")) + "\">"
                        + "<button>Recharge</button></form>"
                        + "<button onclick=\"eg_user.closeCenter()\">Close</button></body></html>";
            } else {
                body = handle(path, form).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject handle(String path, Map<String, String> form) throws JSONException {
        User user = find("uid", form.get("uid"));
        switch (path) {
            case "config":
                return code(0).put("third_pay", mThirdPay ? "yes" : "no");
            case "guest_login": {
                String deviceId = form.get("device_id");
                if (isEmpty(deviceId)) {
                    return code(2001);
                }
                User guest = find("device", deviceId);
                if (guest == null) {
                    guest = new User();
                    guest.uid = "" + (100000 + mNextId++);
                    guest.deviceId = deviceId;
                    mUsers.add(guest);
                }
                return userAnswer(guest);
            }
            case "login": {
                if (isEmpty(form.get("account")) || isEmpty(form.get("password"))) {
                    return code(2001);
                }
                User owner = find("account", form.get("account"));
                if (owner == null) {
                    return code(2002);
                }
                return owner.password.equals(form.get("password")) ? userAnswer(owner) : code(2007);
            }
            case "bind_account": {
                if (user == null || isEmpty(form.get("account")) || isEmpty(form.get("password"))) {
                    return code(2001);
                }
                if (user.account != null) {
                    return code(2009);
                }
                if (find("account", form.get("account")) != null) {
                    return code(2004);
                }
                user.account = form.get("account");
                user.password = form.get("password");
                return userAnswer(user);
            }
            case "check_email":
                if (user == null) {
                    return code(2002);
                }
                return code(user.email != null ? 0 : 2016);
            case "bind_email": {
                String email = form.get("email");
                if (user == null) {
                    return code(2002);
                }
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return code(2017);
                }
                if (user.email != null) {
                    return code(2026);
                }
                if (find("email", email) != null) {
                    return code(2006);
                }
                user.email = email;
                return userAnswer(user);
            }
            case "egpoint_price": {
                String price = mGoodsPrices.get(form.get("goods_id"));
                if (user == null) {
                    return code(2002);
                }
                if (price == null) {
                    return code(4017);
                }
                return code(0).put("egpoint", "" + user.points).put("server_price", price);
            }
            case "egpoint_pay": {
                String price = mGoodsPrices.get(form.get("goods_id"));
                if (user == null) {
                    return code(2002);
                }
                if (price == null) {
                    return code(4017);
                }
                int cents = new BigDecimal(price).movePointRight(2).intValue();
                if (cents > user.points) {
                    return code(4003);
                }
                user.points -= cents;
                return code(0).put("egpoint", "" + user.points);
            }
            case "recharge": {
                if (user == null || form.get("amount") == null || !form.get("amount").matches("[0-9]{1,7}")) {
                    return code(2001);
                }
                user.points += Integer.parseInt(form.get("amount"));
                return code(0).put("egpoint", "" + user.points);
            }
            case "order": {
                if (user == null || isEmpty(form.get("goods_id")) || isEmpty(form.get("role_id"))) {
                    return code(2001);
                }
                String orderId = "EG" + (mNextId++);
                mOrderGoods.put(orderId, form.get("goods_id"));
                return code(0).put("result", orderId);
            }
            case "verify": {
                String orderId = form.get("order_id");
                boolean known = form.get("sku") != null && form.get("sku").equals(mOrderGoods.get(orderId));
                boolean roleRestore = "0".equals(orderId) && !isEmpty(form.get("role_id"));
                return code(known || roleRestore ? 0 : 4010);
            }
            default:
                return code(-2);
        }
    }

    private User find(String field, String value) {
        if (value == null) {
            return null;
        }
        for (User user : mUsers) {
            String own = "uid".equals(field) ? user.uid : "device".equals(field) ? user.deviceId
                    : "account".equals(field) ? user.account : user.email;
            if (value.equals(own)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code).put("result", "");
    }

    private static JSONObject userAnswer(User user) throws JSONException {
        JSONObject answer = code(0).put("result", user.uid).put("uid", user.uid)
                .put("email_bound", user.email != null);
        if (user.account != null) {
            answer.put("account", user.account);
        }
        return answer;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
