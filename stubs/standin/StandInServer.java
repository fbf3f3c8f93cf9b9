package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum server and the app's auth backend, which can't be had: one small HTTP
 * server on 127.0.0.1 that answers JSON, with the forum's flags, users and the providers' tokens
 * from a data file, and its sessions in memory.
 * <ul>
 * <li>GET /forum/config: the forum's flags;</li>
 * <li>POST /forum/signin {userName, password}: a token, also as the cookie "session";</li>
 * <li>GET /forum/account: the session's user; POST /forum/signout ends the session;</li>
 * <li>POST /auth/login {provider, idToken}: SUCCESS and a new session for a token of that provider;</li>
 * <li>POST /auth/help {email}: SUCCESS for an email address.</li>
 * </ul>
 */
public final class StandInServer implements HttpHandler {

    public final JSONObject data;
    public final Map<String, JSONObject> forumSessions = new ConcurrentHashMap<String, JSONObject>();
    private final HttpServer server;

    private StandInServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StandInServer start(int port, String dataFile) throws IOException, JSONException {
        return new StandInServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8")));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Scanner request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            JSONObject body = new JSONObject(request.hasNext() ? request.next() : "{}");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String session = cookie == null ? "" : cookie.replace("session=", "");
            JSONObject sessionUser = forumSessions.get(session);
            if (path.equals("/forum/config")) {
                answer(exchange, 200, data.getJSONObject("forum"));
            } else if (path.equals("/forum/signin")) {
                JSONObject user = findUser(body.optString("userName"), body.optString("password"));
                if (user == null) {
                    answer(exchange, 403, new JSONObject().put("error", "wrong user name or password"));
                } else {
                    String token = UUID.randomUUID().toString();
                    forumSessions.put(token, user);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + token);
                    answer(exchange, 200, new JSONObject().put("token", token));
                }
            } else if (path.equals("/forum/account") && sessionUser != null) {
                answer(exchange, 200, new JSONObject(sessionUser, new String[] {"userName", "userId", "avatarUrl", "restricted"}));
            } else if (path.equals("/forum/signout") && sessionUser != null) {
                forumSessions.remove(session);
                answer(exchange, 200, new JSONObject());
            } else if (path.equals("/auth/login")) {
                boolean known = body.optString("provider").equals(data.getJSONObject("tokens").optString(body.optString("idToken")));
                answer(exchange, 200, known
                        ? new JSONObject().put("status", "SUCCESS").put("session", UUID.randomUUID().toString())
                        : new JSONObject().put("status", "INVALID_TOKEN"));
            } else if (path.equals("/auth/help")) {
                boolean address = body.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
                answer(exchange, 200, new JSONObject().put("status", address ? "SUCCESS" : "INVALID_EMAIL"));
            } else {
                answer(exchange, path.startsWith("/forum/") ? 401 : 404, new JSONObject().put("error", path));
            }
        } catch (JSONException ex) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private JSONObject findUser(String userName, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int n = 0; n < users.length(); n++) {
            JSONObject user = users.getJSONObject(n);
            if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
