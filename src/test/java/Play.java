import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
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

	final FashionWeek game;

	Play() {
		Headless.main(new String[] {"--usesystemclassloader", "FashionWeek"});
		game = (FashionWeek) MIDletBridge.getCurrentMIDlet();
	}

	/** Presses a key (a key code, or a game action such as Canvas.FIRE) on the canvas now shown. */
	void key(int code) {
		Canvas canvas = (Canvas) game.display.getCurrent();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(
			code >= Canvas.UP && code <= Canvas.GAME_D ? canvas.getKeyCode(code) : code);
		settle(canvas);
	}

	/** Waits until the events queued so far have run and the canvas has painted once more. */
	void settle(Canvas canvas) {
		final boolean[] done = new boolean[1];
		game.display.callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		until("the event thread", new Check() {
			public boolean ok() {
				return done[0];
			}
		});
		canvas.repaint();
		canvas.serviceRepaints();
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
		untilScreen(101);
		key(STAR);
		untilScreen(1);
		key(Canvas.FIRE);
		untilScreen(2);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
