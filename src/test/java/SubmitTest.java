/*
 * Plays a game with United States picked by six LEFT and three UP on the country screen, then
 * answers Yes with STAR at the submit prompt. It checks the form's summary text, waits for the
 * main menu, and matches the stub's printed line for the recorded query.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SubmitTest {

	static final int L = Canvas.LEFT, U = Canvas.UP;

	@Test
	public void yesAtThePromptShowsTheFormSubmitsAndReturnsToTheMainMenu() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		server.start();
		try {
			Play play = new Play();
			play.toMainMenu();
			play.newGame("Ann", "ann@example.com", L, L, L, L, L, L, U, U, U);
			play.playGame();
			play.key(Play.STAR);
			play.untilShown(play.game.submitForm);
			assertEquals("Name: Ann\nEmail: ann@example.com\nCountry: United States\nScore: 2\n",
				((StringItem) play.game.submitForm.get(0)).getText());
			play.untilShown(play.game.gameCanvas);
			assertEquals(2, FashionWeek.screen);
			assertEquals("recorded game=FashionWeek name=Ann score=2 series=N60 email=ann@example.com"
				+ " country=United States UID=0", server.line("recorded"));
		} finally {
			server.stop();
		}
	}
}
