/*
 * Opens the wardrobe's in-game menu with STAR and tries each item. Continue closes the menu. Sound
 * flips game.unused. Main Menu leaves for screen 2, whose first item is then Continue, and that
 * returns to stage 1 with the worn bag restored. New Game opens the details form again, and Exit
 * replaces the running MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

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
		play.keys(Canvas.FIRE, Canvas.RIGHT);
		play.paints(12);
		play.keys(Canvas.FIRE, Canvas.RIGHT); // bag 1 worn, bag 2 only browsed
		play.paints(12);

		play.keys(Play.STAR, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		// After a Yes at the sound prompt unused is 0; the Sound item flips it to 1 and FIRE again
		// flips it back.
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
		// Comparing the top-left pixel shows the first clothes image is bag 1, the one worn, not
		// bag 2, the one last browsed.
		assertEquals("the model wears bag 1 again", pixel(Image.createImage("/bag/1.png")),
			pixel(((Image[]) Play.get(wardrobe, "clothes"))[0]));

		play.keys(Play.STAR, Canvas.DOWN, Canvas.FIRE);
		play.untilScreen(20);
		play.paints(3);
		assertSame("New Game opens the details form", play.game.gameCanvas, play.game.display.getCurrent());
		// The form still holds the name and email typed before, so DOWN, DOWN, FIRE confirms them
		// and the next FIRE takes the country offered.
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
		play.untilWardrobe(1000);
		play.pickModel();

		FashionWeek game = play.game;
		play.keys(Play.STAR, Canvas.UP, Canvas.FIRE);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}

	/**
	 * Reads the ARGB value of the single pixel at 0,0.
	 */
	private static int pixel(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}
}
