import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScorecardTest {

	@Test
	public void theListFromTheServerScrollsAndGoesBackAndIsEmptyWithTheServerDown() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		server.start();
		try {
			submit("Bo", 10);
			submit("Zoe", 30);
			submit("Al", 20);
			submit("Zoe", 5);
			Play play = new Play();
			play.toMainMenu();
			GameCanvas canvas = play.game.gameCanvas;
			play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
			assertEquals(GameCanvas.STATE_GLOBAL_SCORES, FashionWeek.screen);
			play.key(Play.STAR);
			play.untilScreen(255);
			assertEquals("YOUR RANK IS 0", Play.get(canvas, "enemyList"));
			StringBuffer[] names = (StringBuffer[]) Play.get(canvas, "enemyner");
			StringBuffer[] scores = (StringBuffer[]) Play.get(canvas, "scoreList");
			assertEquals("Zoe-30,Al-20,Bo-10,-", rows(names, scores, 1, 5));
			play.key(Canvas.DOWN);
			assertEquals(1, Play.get(canvas, "xRank"));
			play.key(Canvas.UP);
			assertEquals(0, Play.get(canvas, "xRank"));
			play.key(Play.POUND);
			assertEquals(2, FashionWeek.screen);

			server.stop();
			play.keys(Canvas.FIRE, Play.STAR);
			play.untilScreen(255);
			names = (StringBuffer[]) Play.get(canvas, "enemyner");
			scores = (StringBuffer[]) Play.get(canvas, "scoreList");
			assertEquals("no rows", "-,-,-,-", rows(names, scores, 1, 5));
			play.key(Play.POUND);
			assertEquals(2, FashionWeek.screen);
		} finally {
			server.stop();
		}
	}

	/** Another phone's submission, through the same proxy setting. */
	private static void submit(String name, int score) throws Exception {
		InputStream in = new URL("http://www.game-scores.example/backend/scoresubmission.asp?game=FashionWeek&name="
			+ name + "&score=" + score + "&series=N60&email=" + name + "@example.com&country=Peru&UID=1").openStream();
		in.close();
	}

	private static String rows(StringBuffer[] names, StringBuffer[] scores, int from, int to) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < to; i++) {
			text.append(i > from ? "," : "").append(names[i]).append('-').append(scores[i]);
		}
		return text.toString();
	}
}
