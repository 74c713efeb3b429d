/*
 * Submits with the proxy pointed at a port where nothing listens yet, so the form shows
 * "Connection Failed" and offers Try Again. Cancel goes back to the main menu. After a second game
 * the stub is started, and Try Again both records the submission and returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SubmitFailureTest {

	@Test
	public void withTheServerDownConnectionFailedThenCancelOrTryAgain() throws Exception {
		ScoreServerProcess server = new ScoreServerProcess();
		try {
			Play play = new Play();
			play.toMainMenu();
			play.newGame("Cy", "cy@example.com");
			play.playGame();
			submitAndFail(play);
			play.command("cancelCommand");
			play.untilShown(play.game.gameCanvas);
			assertEquals(2, FashionWeek.screen);

			play.newGame("Cy", "cy@example.com");
			play.playGame();
			submitAndFail(play);
			server.start();
			play.command("tryAgainCommand");
			play.untilShown(play.game.gameCanvas);
			assertEquals(2, FashionWeek.screen);
			// The retried request carries the player's name and this game's score of 2.
			assertTrue(server.line("recorded").contains(" name=Cy score=2 "));
		} finally {
			server.stop();
		}
	}

	private static void submitAndFail(final Play play) throws Exception {
		final SubmitScreen form = play.game.submitForm;
		play.key(Play.STAR);
		play.untilShown(form);
		play.until("Connection Failed", new Play.Check() {
			public boolean ok() {
				return form.size() == 1 && ((StringItem) form.get(0)).getText().equals("Connection Failed\n");
			}
		});
		// Reads the form's commands through Displayable's declared getCommands to check that Try
		// Again was added.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		assertTrue(((Vector<?>) commands.invoke(form)).contains(form.tryAgainCommand));
	}
}
