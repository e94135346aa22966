/*
 * A stand-in for the SDK server, which can't be had: a plain HTTP server on 127.0.0.1 for tests
 * and tries. It takes the SDK's POSTs of {"service", "ver", "data"} and answers
 * {"state": {"code", "msg"}, "data"}: code 1 for success, 10 for a malformed request, 11 for a
 * service it does not know. The one service it knows, ucid.game.gameData, keeps what is sent.
 *
 * By hand: java -cp target/test-classes:<android-all jar, for org.json> sdkserver.SdkServerStub [port]
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply goes out as HTTP 200 with the outcome only in the JSON state code, since handle
 * catches the JSONException from answer, including a missing "service" or "data" key, and turns it
 * into code 10. Each accepted gameData record is appended to a list that handler threads can
 * share, and the reply carries the list's running count.
 */
public class SdkServerStub implements HttpHandler {
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_MALFORMED = 10;
	public static final int CODE_UNKNOWN_SERVICE = 11;

	/** What ucid.game.gameData received: each {"sid", "category", "content"}. */
	public final List<JSONObject> gameData = new CopyOnWriteArrayList<JSONObject>();
	private final HttpServer server;

	/** Starts serving on 127.0.0.1 at port (0 for any free one). */
	public SdkServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			answer = answer(new JSONObject(read(exchange.getRequestBody())));
		} catch (JSONException e) {
			answer = state(CODE_MALFORMED, "malformed request: " + e.getMessage());
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(JSONObject request) throws JSONException {
		String service = request.getString("service");
		JSONObject data = request.getJSONObject("data");
		if (!"ucid.game.gameData".equals(service)) {
			return state(CODE_UNKNOWN_SERVICE, "unknown service: " + service);
		}
		if (!data.has("category") || !data.has("content")) {
			return state(CODE_MALFORMED, "malformed request: category and content are required");
		}
		JSONObject record = new JSONObject();
		record.put("sid", data.optString("sid"));
		record.put("category", data.get("category"));
		record.put("content", data.get("content"));
		gameData.add(record);
		return state(CODE_SUCCESS, "ok").put("data", new JSONObject().put("count", gameData.size()));
	}

	private static JSONObject state(int code, String msg) {
		try {
			return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void main(String[] args) throws IOException {
		SdkServerStub stub = new SdkServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SDK server stand-in at " + stub.url());
	}
}
