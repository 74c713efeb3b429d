import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScorecardTest {

	@Test
	public void theListFromTheServerScrollsAndGoesBackNotShownWithTheServerDownNorHoldingUpTheKeys() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		server.start();
		final CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = null;
		try {
			submit("Bo", 10);
			submit("Zoe", 30);
			submit("Al", 20);
			// The stub keeps each player's best score, so Zoe's later 5 leaves her at 30 and she
			// is listed once.
			submit("Zoe", 5);
			Play play = new Play();
			play.toMainMenu();
			final GameCanvas canvas = play.game.gameCanvas;
			play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
			assertEquals(GameCanvas.STATE_GLOBAL_SCORES, FashionWeek.screen);
			play.key(Play.STAR);
			play.untilScreen(255);
			// No submission matches this phone's name and email, so the stub answers rank 0.
			assertEquals("YOUR RANK IS 0", Play.get(canvas, "rankLine"));
			StringBuffer[] names = (StringBuffer[]) Play.get(canvas, "nameList");
			StringBuffer[] scores = (StringBuffer[]) Play.get(canvas, "scoreList");
			// Rows 1 to 4 hold the three players, highest first, then an empty row that prints as
			// "-".
			assertEquals("Zoe-30,Al-20,Bo-10,-", rows(names, scores, 1, 5));
			play.key(Canvas.DOWN);
			assertEquals(1, Play.get(canvas, "listOffset"));
			play.key(Canvas.UP);
			assertEquals(0, Play.get(canvas, "listOffset"));
			play.key(Play.POUND);
			assertEquals(2, FashionWeek.screen);

			// With nothing listening on the port the fetch fails, and the game stays on the main
			// menu instead of opening the list.
			server.stop();
			play.keys(Canvas.FIRE, Play.STAR);
			play.untilScreen(2);

			// a server slow to answer, then with the rows alone: Back is taken at once, and stays
			slow = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port), 0);
			// Every request waits on the latch, then answers two rows with no "your rank is" line
			// in front.
			slow.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					try {
						answer.await();
					} catch (InterruptedException e) {
					}
					byte[] body = "Zoe-30~~Al-20~~".getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
					exchange.close();
				}
			});
			slow.start();
			// POUND arrives while the request is still blocked, and the main menu is shown at
			// once.
			play.keys(Canvas.FIRE, Play.STAR, Play.POUND);
			assertEquals(2, FashionWeek.screen);
			answer.countDown();
			// The answer still fills nameList after Back, but the screen stays at the main menu.
			play.until("the late answer", new Play.Check() {
				public boolean ok() {
					return ((StringBuffer[]) Play.get(canvas, "nameList"))[0].toString().equals("Zoe");
				}
			});
			assertEquals(2, FashionWeek.screen);
			play.keys(Canvas.FIRE, Play.STAR);
			play.untilScreen(255);
			assertNull(Play.get(canvas, "rankLine"));
			names = (StringBuffer[]) Play.get(canvas, "nameList");
			scores = (StringBuffer[]) Play.get(canvas, "scoreList");
			assertEquals("Zoe-30,Al-20", names[0] + "-" + scores[1] + "," + names[1] + "-" + scores[2]);
		} finally {
			// Counting down here lets a handler still waiting on the latch finish before both
			// servers stop.
			answer.countDown();
			if (slow != null) {
				slow.stop(0);
			}
			server.stop();
		}
	}

	/** Another phone's submission, through the same proxy setting. */
	private static void submit(String name, int score) throws Exception {
		// The query values are not URL-encoded, which these plain names and numbers do not need.
		// The proxy properties set by ScoreServerProcess send the request to the stub.
		InputStream in = new URL("http://www.game-scores.example/backend/scoresubmission.asp?game=FashionWeek&name="
			+ name + "&score=" + score + "&series=N60&email=" + name + "@example.com&country=Peru&UID=1").openStream();
		in.close();
	}

	/**
	 * Joins rows from up to to - 1 as "name-score", separated by commas; 1 to 5 gives four rows.
	 */
	private static String rows(StringBuffer[] names, StringBuffer[] scores, int from, int to) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < to; i++) {
			text.append(i > from ? "," : "").append(names[i]).append('-').append(scores[i]);
		}
		return text.toString();
	}
}
