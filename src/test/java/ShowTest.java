import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShowTest {

	@Test
	public void fiveModelsThenTheShowThenTheTopTableKeptOverARestart() throws Exception {
		final Play play = new Play();
		play.toMainMenu();
		play.newGame("Ann", "ann@example.com");
		for (int model = 0; model < 5; model++) {
			play.pickModel();
			play.keys(Canvas.FIRE, Canvas.RIGHT);
			play.paints(12);
			play.keys(Canvas.FIRE, Play.POUND);
			play.untilWardrobe(model < 4 ? 1000 : 40);
		}
		final WardrobeCanvas wardrobe = play.game.menuCanvas;
		assertArrayEquals(new int[] {2, 3, 4, 5, 6}, wardrobe.scores);

		play.key(Canvas.FIRE);
		int total = 0;
		for (int model = 0; model < 5; model++) {
			play.until("the score of model " + model, new Play.Check() {
				public boolean ok() {
					return wardrobe.state == 3 && ((Integer) get(wardrobe, "scoreStep")) == 1;
				}
			});
			total += wardrobe.scores[model];
			assertEquals(wardrobe.scores[model], get(wardrobe, "scoreTick"));
			assertEquals(total, wardrobe.totalScore);
			play.key(Play.POUND);
		}
		assertEquals(20, total);
		play.untilScreen(13);

		play.key(Play.POUND);
		play.untilScreen(2);
		assertEquals(20, play.game.gameCanvas.theScores[0]);
		assertEquals("Ann", play.game.gameCanvas.record[0]);
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals(GameCanvas.STATE_HIGH_SCORES, FashionWeek.screen);

		FashionWeek before = play.game;
		play.keys(Play.POUND, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertNotSame(before, org.microemu.MIDletBridge.getCurrentMIDlet());
		play.restart();
		play.toMainMenu();
		assertEquals(20, play.game.gameCanvas.theScores[0]);
		assertEquals("Ann", play.game.gameCanvas.record[0]);
		assertEquals("Ann", play.game.gameCanvas.nameTextBoxVal);
		assertEquals("ann@example.com", play.game.gameCanvas.emailTextBoxVal);
	}

	static Object get(Object owner, String name) {
		try {
			return Play.get(owner, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
