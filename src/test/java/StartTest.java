import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingBarSoundPromptIntroThenMainMenuWhoseHighlightMoves() throws Exception {
		Play play = new Play();
		// Screen 0, the loading bar, is checked before any wait.
		assertEquals(0, FashionWeek.screen);
		play.toMainMenu();
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		play.untilScreen(GameCanvas.STATE_HIGH_SCORES);
		play.keys(Play.POUND);
		play.untilScreen(2);
		// The highlight stays on High Scores after going back, so two UPs reach Instructions.
		play.keys(Canvas.UP, Canvas.UP, Canvas.FIRE);
		assertEquals(GameCanvas.STATE_INSTRUCTIONS, FashionWeek.screen);

		// a font that also holds glyphs of codes 128 and up (233, 255) loads as the game's own does
		FontSprite.create("/latin1.fnt", (int[][]) Play.get(play.game, "colorTable"));
	}
}
