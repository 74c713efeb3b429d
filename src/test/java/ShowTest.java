/*
 * Plays five models through to the show and checks each model's score and the running total as
 * they were shown. It then declines to submit, finds the score and name at the top of the
 * high-score table, and exits. After a restart the table, name and email are still loaded.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ShowTest {

	@Test
	public void fiveModelsThenTheShowThenTheTopTableKeptOverARestart() throws Exception {
		Play play = new Play();
		play.toMainMenu();
		play.newGame("Ann", "ann@example.com");
		int[][] shown = play.playGame();
		assertArrayEquals(new int[] {2, 3, 4, 5, 6}, play.game.menuCanvas.scores);
		assertArrayEquals("each score counted up", new int[] {2, 3, 4, 5, 6}, shown[0]);
		// Each total is the sum so far: 2, 2 + 3 = 5, 5 + 4 = 9, 9 + 5 = 14, 14 + 6 = 20.
		assertArrayEquals("the running total", new int[] {2, 5, 9, 14, 20}, shown[1]);

		// POUND at the submit prompt skips submitting and returns to the main menu.
		play.key(Play.POUND);
		play.untilScreen(2);
		assertEquals(20, play.game.gameCanvas.theScores[0]);
		assertEquals("Ann", play.game.gameCanvas.record[0]);
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals(GameCanvas.STATE_HIGH_SCORES, FashionWeek.screen);

		FashionWeek before = play.game;
		play.keys(Play.POUND, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertNotSame("Exit destroys the MIDlet", before, MIDletBridge.getCurrentMIDlet());
		play.restart();
		play.toMainMenu();
		assertEquals(20, play.game.gameCanvas.theScores[0]);
		assertEquals("Ann", play.game.gameCanvas.record[0]);
		assertEquals("Ann", play.game.gameCanvas.nameTextBoxVal);
		assertEquals("ann@example.com", play.game.gameCanvas.emailTextBoxVal);
	}
}
