/*
 * Opens Instructions and then About from the main menu and turns their pages with DOWN and UP. The
 * page number stops at 2, and POUND goes back to the main menu, screen 2.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PagedTextTest {

	@Test
	public void instructionsAndAboutTurnPagesAndGoBack() {
		Play play = new Play();
		play.toMainMenu();
		GameCanvas canvas = play.game.gameCanvas;
		play.keys(Canvas.DOWN, Canvas.FIRE);
		assertEquals(GameCanvas.STATE_INSTRUCTIONS, FashionWeek.screen);
		assertEquals(1, canvas.pageNum);
		play.key(Canvas.DOWN);
		assertEquals(2, canvas.pageNum);
		play.key(Canvas.DOWN);
		assertEquals("the last page stays", 2, canvas.pageNum);
		play.key(Canvas.UP);
		assertEquals(1, canvas.pageNum);
		play.key(Play.POUND);
		assertEquals(2, FashionWeek.screen);

		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals(GameCanvas.STATE_CREDITS, FashionWeek.screen);
		play.key(Canvas.DOWN);
		assertEquals(2, canvas.pageNum);
		play.key(Play.POUND);
		assertEquals(2, FashionWeek.screen);
	}
}
