import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class InGameMenuTest {

	@Test
	public void continueSoundMainMenuNewGameAndExit() throws Exception {
		Play play = new Play();
		play.toMainMenu();
		play.newGame("Cy", "cy@example.com");
		play.pickModel();
		WardrobeCanvas wardrobe = play.game.menuCanvas;
		play.key(Play.STAR);
		assertTrue(wardrobe.menuOpen);
		play.key(Canvas.FIRE);
		assertFalse("Continue closes the menu", wardrobe.menuOpen);

		play.keys(Play.STAR, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals(1, play.game.unused);
		play.key(Canvas.FIRE);
		assertEquals(0, play.game.unused);

		play.keys(Canvas.DOWN, Canvas.FIRE);
		play.untilScreen(2);
		assertEquals("Continue", ((String[]) Play.get(play.game.gameCanvas, "MENU_ITEMS"))[0]);
		play.key(Canvas.FIRE);
		play.untilWardrobe(0);
		assertEquals(1, wardrobe.stage);
		assertFalse(wardrobe.menuOpen);

		play.keys(Play.STAR, Canvas.DOWN, Canvas.FIRE);
		play.untilScreen(20);
		play.paints(3);
		assertSame("New Game opens the details form", play.game.gameCanvas, play.game.display.getCurrent());
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
		play.untilWardrobe(1000);
		play.pickModel();

		FashionWeek game = play.game;
		play.keys(Play.STAR, Canvas.UP, Canvas.FIRE);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
