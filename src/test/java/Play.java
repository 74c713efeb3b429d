import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real FashionWeek in MicroEmulator headless and plays it with keys,
 * each key handed to the emulator's event thread, as on a phone.
 */
class Play {
	static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND, ZERO = Canvas.KEY_NUM0;

	interface Check {
		boolean ok();
	}

	FashionWeek game;

	Play() {
		// With the system class loader the game's classes are the test's own, so this cast and
		// FashionWeek.screen reach the running game.
		Headless.main(new String[] {"--usesystemclassloader", "FashionWeek"});
		game = (FashionWeek) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the MIDlet again in the same emulator and record store, as after switching the phone off and on. */
	void restart() throws Exception {
		for (Class<?> store : new Class<?>[] {ScoreStore.class, UserStore.class}) {
			// Clearing each store's static opened flag makes the restarted MIDlet open its record
			// store anew.
			field(store, "opened").set(null, Boolean.FALSE);
		}
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		game = (FashionWeek) MIDletBridge.getCurrentMIDlet();
	}

	/** Chooses a command of the form or text box now shown, as the soft key under it would. */
	void command(String name) throws Exception {
		command((Command) get(game.display.getCurrent(), name));
	}

	void command(Command command) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, game.display.getCurrent());
		settle(game.gameCanvas);
	}

	/** A private member, read the way the screen shows it. */
	static Object get(Object owner, String name) {
		try {
			return field(owner.getClass(), name).get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// Walks up the superclasses for fields a parent declares, and rethrows once the top class
		// has none.
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	/** Presses a key (a key code, or a game action such as Canvas.FIRE) on the canvas now shown. */
	void key(int code) {
		Canvas canvas = (Canvas) game.display.getCurrent();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(
			code >= Canvas.UP && code <= Canvas.GAME_D ? canvas.getKeyCode(code) : code);
		settle(canvas);
	}

	/** Waits until the events queued so far have run (or the MIDlet is gone) and the canvas has painted once more. */
	void settle(Canvas canvas) {
		final boolean[] done = new boolean[1];
		// callSerially runs after the events already queued, so done means the key has been
		// handled.
		game.display.callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		until("the event thread", new Check() {
			public boolean ok() {
				// An Exit may destroy the MIDlet before the runnable runs, so a new current MIDlet
				// also ends the wait.
				return done[0] || MIDletBridge.getCurrentMIDlet() != game;
			}
		});
		if (MIDletBridge.getCurrentMIDlet() == game) {
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	/** Waits until the check holds, for ten seconds at the most. */
	void until(String what, Check check) {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			pause(20);
		}
	}

	void untilScreen(final int screen) {
		until("screen " + screen + " (now " + FashionWeek.screen + ")", new Check() {
			public boolean ok() {
				return FashionWeek.screen == screen;
			}
		});
	}

	void untilShown(final Displayable d) {
		until("displayable " + d, new Check() {
			public boolean ok() {
				return game.display.getCurrent() == d;
			}
		});
	}

	/** Sound prompt (Yes), intro, main menu. */
	void toMainMenu() {
		// Screen 101 is the sound prompt, where STAR answers Yes; 1 is the intro and 2 the main
		// menu.
		untilScreen(101);
		key(STAR);
		untilScreen(1);
		key(Canvas.FIRE);
		untilScreen(2);
	}

	/** Start Game (or Play Again) on the main menu: name, email, the country the keys pick; then the story board. */
	void newGame(String name, String email, int... countryKeys) throws Exception {
		key(Canvas.FIRE);
		untilScreen(20);
		type(name);
		key(Canvas.DOWN);
		type(email);
		keys(Canvas.DOWN, Canvas.FIRE);
		untilScreen(3);
		// With no keys, the country first highlighted is taken.
		keys(countryKeys);
		key(Canvas.FIRE);
		untilWardrobe(1000);
	}

	/** FIRE on the details field now highlighted, the text into its text box, OK. */
	void type(String text) throws Exception {
		key(Canvas.FIRE);
		untilShown(game.textBox);
		game.textBox.setString(text);
		command("okCommand");
		untilShown(game.gameCanvas);
	}

	void untilWardrobe(final int state) {
		until("wardrobe state " + state, new Check() {
			public boolean ok() {
				return game.display.getCurrent() == game.menuCanvas && game.menuCanvas.state == state;
			}
		});
	}

	/** From the story board: the model offered, past the hints, into the wardrobe's categories. */
	void pickModel() {
		key(Canvas.FIRE);
		untilWardrobe(1);
		key(Canvas.FIRE);
		untilWardrobe(0);
		until("the hints", new Check() {
			public boolean ok() {
				return game.menuCanvas.hintStep == 1;
			}
		});
	}

	/** Lets the wardrobe paint until an item slid in. */
	void paints(int count) {
		for (int i = 0; i < count; i++) {
			settle(game.menuCanvas);
		}
	}

	/**
	 * Dresses models 0 to 4 in turn in their own hair and bag item 1, then watches the show to the
	 * submit prompt; answers each model's score as it was counted up and the total shown beside it.
	 */
	int[][] playGame() {
		for (int model = 0; model < 5; model++) {
			pickModel();
			keys(Canvas.FIRE, Canvas.RIGHT);
			paints(12);
			keys(Canvas.FIRE, POUND);
			// After the fifth model the wardrobe goes to state 40, not to another story board.
			untilWardrobe(model < 4 ? 1000 : 40);
		}
		final WardrobeCanvas wardrobe = game.menuCanvas;
		int[][] shown = new int[2][5];
		key(Canvas.FIRE);
		for (int model = 0; model < 5; model++) {
			// scoreStep 1 is when a model's counted-up score is on screen; POUND then moves on.
			until("the score of model " + model, new Check() {
				public boolean ok() {
					return wardrobe.state == 3 && ((Integer) get(wardrobe, "scoreStep")) == 1;
				}
			});
			shown[0][model] = (Integer) get(wardrobe, "scoreTick");
			shown[1][model] = wardrobe.totalScore;
			key(POUND);
		}
		// Screen 13 is the submit prompt.
		untilScreen(13);
		return shown;
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
