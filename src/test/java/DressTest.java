/*
 * Dresses the first model item by item and checks her outfit array, where -1 in a slot means
 * nothing worn there. A dress clears top and skirt, pants clear the dress, and top and skirt are
 * worn together. Done then scores the outfit and moves the wardrobe on to stage 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DressTest {

	static final int F = Canvas.FIRE, L = Canvas.LEFT, R = Canvas.RIGHT;

	@Test
	public void wearTakeOffADressExcludesTopSkirtAndPantsAndDoneScores() throws Exception {
		Play play = new Play();
		play.toMainMenu();
		play.newGame("Di", "di@example.com");
		play.pickModel();
		int[] outfit = play.game.menuCanvas.outfit[0];
		// bag, dress, glasses, hair, hat, necklace, pants, shoes, skirt, top; the hair is the model's own
		play.keys(R, F, F);
		assertArrayEquals(new int[] {-1, 0, -1, 0, -1, -1, -1, -1, -1, -1}, outfit);
		play.key(F);
		assertEquals("FIRE again takes it off", -1, outfit[1]);
		play.key(F);
		play.keys(Play.ZERO, L, L, F, F);
		assertArrayEquals(new int[] {-1, -1, -1, 0, -1, -1, -1, -1, -1, 0}, outfit);
		play.keys(Play.ZERO, L, F, F);
		assertArrayEquals(new int[] {-1, -1, -1, 0, -1, -1, -1, -1, 0, 0}, outfit);
		play.keys(Play.ZERO, R, R, R, F, F);
		assertArrayEquals(new int[] {-1, 0, -1, 0, -1, -1, -1, -1, -1, -1}, outfit);
		play.keys(Play.ZERO, R, R, R, R, R, F, F);
		assertArrayEquals(new int[] {-1, -1, -1, 0, -1, -1, 0, -1, -1, -1}, outfit);

		play.key(Play.POUND);
		play.untilWardrobe(1000);
		// Integer division: (1 + 1) * 100 / 110 is 200 / 110, which truncates to 1.
		assertEquals("(hair 0 + 1) + (pants 0 + 1), * 100 / 110", 1, play.game.menuCanvas.scores[0]);
		assertEquals(2, play.game.menuCanvas.stage);
	}
}
