/*
 * STAND-IN for the game's score server (www.game-scores.example and www.pufferbyte.example),
 * which these machines cannot reach. It is not that server: it answers the two requests the
 * game makes, keeps the submissions in memory and computes the global scorecard from them.
 *
 *     java stubs/ScoreServer.java PORT
 *
 * The game reaches it when started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Each submission it records is printed as one line, "recorded name=value ...".
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

	/** Each player's best score, by name and email. */
	private static final Map<String, Integer> best = new LinkedHashMap<>();
	private static final Map<String, String> names = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ScoreServer::handle);
		server.start();
		System.out.println("score server on port " + args[0]);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		if (path.endsWith("/scoresubmission.asp")) {
			StringBuilder line = new StringBuilder("recorded");
			for (Map.Entry<String, String> e : query.entrySet()) {
				line.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
			System.out.println(line);
			String player = query.get("name") + "\n" + query.get("email");
			best.merge(player, Integer.valueOf(query.get("score")), Math::max);
			names.put(player, query.get("name"));
			body = "OK";
		} else if (path.endsWith("/globalhighscore1.asp")) {
			// the game submits the name with each space as '_', so the player is looked up that way
			body = scorecard(query.get("name").replace(' ', '_') + "\n" + query.get("email"));
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** "your rank is N~~NAME-SCORE~~...~~": the player's rank (0 without a score), then the ten best, highest first. */
	private static String scorecard(String player) {
		List<String> players = new ArrayList<>(best.keySet());
		players.sort((a, b) -> best.get(b) - best.get(a));
		int rank = 0;
		if (best.containsKey(player)) {
			rank = 1;
			for (String other : players) {
				if (best.get(other) > best.get(player)) {
					rank++;
				}
			}
		}
		StringBuilder text = new StringBuilder("your rank is " + rank + "~~");
		for (String other : players.subList(0, Math.min(10, players.size()))) {
			text.append(names.get(other)).append('-').append(best.get(other)).append("~~");
		}
		return text.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
