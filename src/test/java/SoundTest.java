/*
 * Answers No with POUND at the sound prompt, which sets game.unused to 1 and makes the main menu's
 * third item read "Sound Off". Each FIRE on that item then flips both the label and unused.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundTest {

	@Test
	public void noAtThePromptTurnsSoundOffAndTheMenuItemTogglesIt() throws Exception {
		Play play = new Play();
		play.untilScreen(101);
		play.key(Play.POUND);
		assertEquals(1, FashionWeek.screen);
		assertEquals(1, play.game.unused);
		play.key(Canvas.FIRE);
		play.untilScreen(2);
		String[] items = (String[]) Play.get(play.game.gameCanvas, "MENU_ITEMS");
		assertEquals("Sound Off", items[2]);
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals("Sound On", items[2]);
		assertEquals(0, play.game.unused);
		play.key(Canvas.FIRE);
		assertEquals("Sound Off", items[2]);
		assertEquals(1, play.game.unused);
	}
}
