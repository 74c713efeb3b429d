/*
 * Walks the details form with keys and text-box commands. An empty name, then an empty email, is
 * each turned away with its own alert. The country picker is then stepped to United States, and
 * the line saved in the FashionWeek record store is read back. A second round types the "::"
 * separator into both fields, and a restart still reaches the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class DetailsTest {

	@Test
	public void emptyFieldsAreRefusedThenTheCountryIsPickedAndAllIsSaved() throws Exception {
		Play play = new Play();
		play.toMainMenu();
		play.key(Canvas.FIRE);
		play.untilScreen(20);
		play.key(Canvas.FIRE);
		play.untilShown(play.game.textBox);
		// OK with the text box still empty shows an alert instead of going back to the form.
		play.command("okCommand");
		assertEquals("Please fill the fields", ((Alert) play.game.display.getCurrent()).getString());
		play.command(Alert.DISMISS_COMMAND);
		play.untilShown(play.game.textBox);
		play.game.textBox.setString("Bo");
		play.command("okCommand");
		play.untilShown(play.game.gameCanvas);
		assertEquals("Bo", play.game.gameCanvas.nameTextBoxVal);

		// From the name field, two DOWN presses reach the confirm item; with the email still
		// empty, FIRE alerts and the screen stays at 20.
		play.keys(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals("Please fill in name and e-mail", ((Alert) play.game.display.getCurrent()).getString());
		play.command(Alert.DISMISS_COMMAND);
		play.untilShown(play.game.gameCanvas);
		assertEquals(20, FashionWeek.screen);
		play.key(Canvas.UP);
		play.type("bo@example.com");
		play.keys(Canvas.DOWN, Canvas.FIRE);
		play.untilScreen(3);

		for (int i = 0; i < 6; i++) {
			play.key(Canvas.LEFT); // A, Z, Y, X, W, V, U
		}
		play.keys(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.FIRE); // other, Uruguay, United States
		assertEquals("United States", play.game.textBox.country);
		play.untilShown(play.game.menuCanvas);
		assertSame(play.game.menuCanvas, play.game.display.getCurrent());

		RecordStore store = RecordStore.openRecordStore("FashionWeek", false);
		String saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
		store.closeRecordStore();
		// Only the tail is compared, the four values joined by "::" after a "$"; whatever comes
		// before the "$" is not checked.
		assertTrue(saved, saved.endsWith("$Bo::bo@example.com::United States::lv0"));

		// the separator "::" typed in name and email, saved: the game still starts again
		play.restart();
		play.toMainMenu();
		play.newGame("Bo::Jo", "bo::jo@example.com");
		play.restart();
		play.toMainMenu();
	}
}
