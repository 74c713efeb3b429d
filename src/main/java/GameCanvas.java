/*
 * Runs the game's front-end screens on one canvas: a loading bar, sound prompt, intro, main menu,
 * name and e-mail entry, country picker, local and global score screens, and the score-submission
 * prompt. paint switches on the shared static FashionWeek.screen to draw the current screen, and
 * several of its cases also move the screen on (progress bars, the LOAD_* cases that rebuild
 * images and music and then pick the next screen), so each repaint also steps the state machine.
 * keyPressed and handleSelect change FashionWeek.screen and the menu, details, country and list
 * indexes that the next paint reads. Global scores are fetched over HTTP on a separate thread into
 * nameList and scoreList, which the STATE_GLOBAL_LIST case reads through listOffset. The MIDI
 * player and menu background are shared by most screens and are rebuilt by calling
 * releaseResources and then loadResources.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas {

	private static final String BACK_MAIN = "Back(#)";
	/**
	 * The (*) and (#) in these labels name the keys that keyPressed checks in its default branch:
	 * the star group answers YES and the pound group answers NO or Back.
	 */
	static final String NO = "No(#)", YES = "Yes(*)", OK = "OK", CONTINUE = "Continue";

	/**
	 * handleSelect opens these screens by computing mainMenuIndex + 20, so each value must stay 20
	 * plus the position of its entry in MENU_ITEMS (1, 3, 4, 5).
	 */
	static final int STATE_GLOBAL_SCORES = 24,  STATE_INSTRUCTIONS = 21, STATE_HIGH_SCORES = 23,
	STATE_CREDITS = 25;

	/**
	 * The STATE_* values are compared with FashionWeek.screen by paint, keyPressed and
	 * handleSelect, so each must be distinct; keyPressed and handleSelect also test the plain
	 * literals 7, 10 and 210 to 214.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_INTRO = 1;
	static final int STATE_MAIN_MENU = 2;
	private static final int STATE_PICK_COUNTRY = 3;
	private static final int STATE_RETURN_TO_SUBMIT = 9;
	static final int STATE_SUBMITTING = 11;
	private static final int STATE_SUBMIT_PROMPT = 13;
	static final int STATE_LOAD_CONTINUE = 15;
	static final int STATE_LOAD_GAME_OVER = 16;
	static final int STATE_LOAD_NEW_GAME = 17;
	private static final int STATE_LOAD_WON = 18;
	private static final int STATE_LOAD_LOST = 19;
	static final int STATE_ENTER_DETAILS = 20;
	private static final int STATE_EXIT = 26;
	private static final int STATE_PAUSE_MENU = 100;
	private static final int STATE_SOUND_PROMPT = 101;
	private static final int STATE_FETCH_REG_SCORES = 240;
	private static final int STATE_GLOBAL_LIST = 255;
	private static final int STATE_MENU_BACKGROUND = 910;
	private static final int STATE_EXPIRED = 7777;
	private static final int STATE_START_GAME = 7778;
	private static final int STATE_SPLASH = 8888;
	private static final int STATE_LOAD_REPLAY = 9999;
	private static final int STATE_RELOAD_MENU = 11112;
	private static final int STATE_SPLASH_DETAILS = 88888;

	/**
	 * letters[i] is the heading for countries[i]; both hold 26 rows, and choiceIndex wraps between
	 * 0 and 25 to index them.
	 */
	private final String[] letters =
	{"A", "B", "C", "D", "E", "F", "G", "H", "I",
		"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * Owning midlet, through which this canvas reaches the display, font, textBox, menuCanvas and
	 * submit form.
	 */
	private FashionWeek midlet;
	int version;
	private int numOfPages;
	private Image loadingImage, introImage, menuImage, soundOn;
	public int pageNum;
	/**
	 * Shared by the loading bar and both splash screens: each paint adds 5 until it reaches 120
	 * (24 paints), then it is reset to 0. The largest value, 120, still fits in a byte.
	 */
	private byte progresser;
	/**
	 * Text shown in the two detail boxes; seeded from textBox defaults when the loading bar
	 * finishes. If either is empty, the OK entry raises an alert.
	 */
	String nameTextBoxVal = "";
	String emailTextBoxVal = "";
	/**
	 * Set by STATE_LOAD_CONTINUE; while true, STATE_ENTER_DETAILS skips the form and hands the
	 * display to menuCanvas.
	 */
	private boolean foundSavedState;
	/**
	 * Six parallel name and score slots: parseScores fills all six, the high-score screen shows
	 * scores 0 to 4, and slot 5 takes the score of the game that just ended.
	 */
	String[] record = {
		"A", "B", "C", "D", "E", "F"
	};
	int[] theScores = {
		0, 0, 0, 0, 0, 0
	};
	/**
	 * Entries are relabelled at run time: entry 0 becomes "Start Game", "Continue" or "Play
	 * Again", and handleSelect matches these labels as strings to choose an action; entry 2
	 * switches between "Sound On" and "Sound Off".
	 */
	private final String[] MENU_ITEMS = {
		"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Pufferbyte", "Exit"
	};
	private final String[] MENU_PAUSE_ITEMS = {
		"Continue", "New Game", "Main Menu", "Exit"
	};
	/**
	 * Replaced on every paint of a text screen before it is passed to drawPagedList.
	 */
	String[] lines;
	private int mainMenuIndex;
	private int pauseIndex;
	/**
	 * Set to 0 while this canvas owns the display and to 2 when control passes to menuCanvas; the
	 * high-score screen draws only while it is 0.
	 */
	int state;
	private Player player;
	private InputStream input;
	/**
	 * Each row ends with "other", so every letter offers at least one entry for optionIndex to
	 * select.
	 */
	private final String[][] countries =
	{
		/* A */{"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
		/* B */{"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
		/* C */{"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
		/* D */{"Denmark", "other"},
		/* E */{"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
		/* F */{"Finland", "France", "other"},
		/* G */{"Germany", "Ghana", "Greece", "other"},
		/* H */{"Hong Kong", "Hungary", "other"},
		/* I */{"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
		/* J */{"Jamaica", "Japan", "Jordan", "other"},
		/* K */{"Kazakhstan", "Kenya", "Kuwait", "other"},
		/* L */{"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
		/* M */{"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
		/* N */{"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
		/* O */{"Oman", "other"},
		/* P */{"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
		/* Q */{"Qatar", "other"},
		/* R */{"Romania", "Russia", "other"},
		/* S */{"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
		/* T */{"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
		/* U */{"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
		/* V */{"Venezuela", "Vietnam", "other"},
		/* W */{"other"},
		/* X */{"other"},
		/* Y */{"Yemen", "other"},
		/* Z */{"Zambia", "Zimbabwe", "other"}
	};
	/**
	 * choiceIndex selects the letter row (0 to 25) and optionIndex the entry within that row;
	 * optionIndex goes back to 0 whenever the letter changes, because rows differ in length.
	 */
	private int choiceIndex, optionIndex;
	private int entries;
	/**
	 * Filled by fetchGlobalScores: nameList has 100 buffers and scoreList 11. The list screen
	 * reads them at listOffset + row, with listOffset kept between 0 and 5.
	 */
	private StringBuffer[] nameList;
	private StringBuffer[] scoreList;
	/**
	 * Set only when the first response line begins with "your rank is"; when it is not null, the
	 * list screen draws it on top and shifts the name rows down by one.
	 */
	private String rankLine;
	private String[] regScoreRecords;
	private String[] rawRecords;
	private String queryName;
	private String queryEmail;
	private String regResponse;
	private String regUrl;
	private HttpConnection regConnection;
	/**
	 * Scroll position of the global list, moved by UP and DOWN within 0 to 5 and reset to 0 by
	 * handleSelect.
	 */
	private int listOffset;
	/**
	 * 0 selects the name box, 1 the e-mail box and 2 the OK button; UP and DOWN wrap around within
	 * this range.
	 */
	int detailsIndex;

	/**
	 * Frees menuCanvas images and pauses it, then builds a new MIDI player and reloads only the
	 * menu background; the loading, intro and sound images are not reloaded here.
	 */
	private void loadResources() {
		WardrobeCanvas sc = midlet.menuCanvas;
		try {
			// Wrapped so that a failure while releasing images does not stop the audio and menu
			// image below from loading.
			sc.releaseImages();
		} catch (Exception e) {
			System.out.println("Error in image loading" + e);
		}
		sc.paused = true;

		try {
			// A fresh stream is opened for each new player; realize() moves the player to the
			// REALIZED state so later start() calls need less setup.
			input = this.getClass().getResourceAsStream("/intro.mid");
			player = Manager.createPlayer(input, "audio/midi");
			player.realize();

			menuImage = Image.createImage("/menubg.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops the images and stream, closes the player and asks for garbage collection. Every caller
	 * here follows it with loadResources, since the menu screens draw menuImage and start the
	 * player.
	 */
	public final void releaseResources() {
		loadingImage = null;
		introImage = null;
		menuImage = null;
		input = null;
		try {
			// Guarded because the player is null if creation failed earlier; the exception is
			// ignored.
			player.close();
		} catch (Exception e) {
		}
		player = null;
		soundOn = null;
		System.gc();
	}

	/**
	 * Loads the startup images and realizes the intro music; any failure is printed and leaves the
	 * remaining fields null.
	 */
	public GameCanvas(FashionWeek midlet) {
		this.midlet = midlet;
		try {
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
			soundOn = Image.createImage("/sound.png");
			input = this.getClass().getResourceAsStream("/intro.mid");
			player = Manager.createPlayer(input, "audio/midi");
			player.realize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Drawing and state stepping happen together here, so the progress bars and LOAD_* transitions
	 * advance only as fast as repaints are requested through refresh.
	 */
	public final void paint(Graphics g) {
		g.setFont(midlet.plainSmall);
		g.setColor(0, 0, 0);
		// A fixed 320x320 area is cleared no matter what size the canvas reports.
		g.fillRect(0, 0, 320, 320);

		switch (FashionWeek.screen) {
			case STATE_LOADING:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.w, 320);
				g.drawImage(loadingImage, midlet.w / 2, midlet.h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(255, 255, 255);
				g.fillRect(midlet.w / 2 - 60, midlet.h - 20, 120, 10);
				g.setColor(255, 0, 0);
				// progresser is the red bar's width in pixels inside the 120-pixel frame drawn
				// next.
				g.fillRect(midlet.w / 2 - 60, midlet.h - 20, progresser, 10);
				g.setColor(0, 0, 0);
				g.drawRect(midlet.w / 2 - 60, midlet.h - 20, 120, 10);
				progresser += 5;
				// When the bar is full, the details fields take textBox's default name and e-mail,
				// and the sound prompt follows.
				if (progresser >= 120) {
					nameTextBoxVal = midlet.textBox.defaultName;
					emailTextBoxVal = midlet.textBox.defaultEmail;
					progresser = 0;
					FashionWeek.screen = STATE_SOUND_PROMPT;
				}
				break;
			case STATE_INTRO:
				// A midlet.unused value of 0 means sound is on (handleSelect stores 0 for "Sound
				// On"). start() runs on every repaint; MMAPI returns at once when the player is
				// already started.
				if (midlet.unused == 0) {
					try {
						player.start();
					} catch (Exception e) {
					}
				}
				// Anchor 20 is Graphics.TOP (16) | Graphics.LEFT (4), so the image's top-left
				// corner sits at 0,0.
				g.drawImage(introImage, 0, 0, 20);
				break;
			case STATE_MAIN_MENU:
				if (midlet.unused == 0) {
					try {
						player.start();
					} catch (Exception e) {
					}
				}
				g.drawImage(menuImage, 0, 0, 20);
				// Rows are 15 pixels apart from y 43, so the seventh entry (index 6) is drawn at y
				// 133; font frame 0 marks the selected row.
				for (int i = 0; i < MENU_ITEMS.length; i++) {
					if (i != mainMenuIndex) {
						midlet.font.setFrame(1);
					} else {
						midlet.font.setFrame(0);
					}
					midlet.font.drawString(g, MENU_ITEMS[i], midlet.w / 2, 43 + (i * 15), Graphics.HCENTER | Graphics.TOP);
				}
				break;
			case STATE_PICK_COUNTRY:
				g.drawImage(menuImage, 0, 0, 20);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, "Your Country", midlet.w / 2, 40, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "<", 10, 60, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, ">", midlet.w - 10, 60, Graphics.HCENTER | Graphics.TOP);
				// Nine letters are visible at a time. Once choiceIndex reaches 9, the window
				// slides so the selected letter stays in the last slot: choiceIndex 12 gives i +
				// 4, showing E to M with M in slot 8.
				for (int i = 0; i < 9; i++) {
					if (choiceIndex < 9) {
						if (i == choiceIndex) {
							midlet.font.setFrame(2);
						} else {
							midlet.font.setFrame(1);
						}
						midlet.font.drawString(g, letters[i], 23 + (i * 10), 60, Graphics.HCENTER | Graphics.TOP);
					} else {
						if (i == 8) {
							midlet.font.setFrame(2);
						} else {
							midlet.font.setFrame(1);
						}
						midlet.font.drawString(g, letters[i + (choiceIndex - 8)], 23 + (i * 10), 60, Graphics.HCENTER | Graphics.TOP);
					}
				}
				// Rows of five or fewer are drawn whole. Longer rows show five entries and slide
				// once optionIndex reaches 5, keeping the selection in slot 4: in the S row,
				// optionIndex 9 shows entries 5 to 9.
				if (countries[choiceIndex].length <= 5) {
					for (int i = 0; i < countries[choiceIndex].length; i++) {
						if (i == optionIndex) {
							midlet.font.setFrame(2);
						} else {
							midlet.font.setFrame(1);
						}
						midlet.font.drawString(g, countries[choiceIndex][i], midlet.w / 2, 84 + (i * 11), Graphics.HCENTER | Graphics.TOP);
					}
				} else {
					for (int i = 0; i < 5; i++) {
						if (optionIndex < 5) {
							if (i == optionIndex) {
								midlet.font.setFrame(2);
							} else {
								midlet.font.setFrame(1);
							}
							midlet.font.drawString(g, countries[choiceIndex][i], midlet.w / 2, 84 + (i * 11), Graphics.HCENTER | Graphics.TOP);
						} else {
							if (i == 4) {
								midlet.font.setFrame(2);
							} else {
								midlet.font.setFrame(1);
							}
							midlet.font.drawString(g, countries[choiceIndex][i + (optionIndex - 4)], midlet.w / 2, 84 + (i * 11), Graphics.HCENTER | Graphics.TOP);
						}
					}
				}
				// Brace glyphs drawn above and below the country list; drawPagedList uses the same
				// glyphs as page markers.
				midlet.font.setFrame(2);
				midlet.font.drawString(g, "}", midlet.w / 2, 140, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "{", midlet.w / 2, 75, Graphics.HCENTER | Graphics.TOP);
				break;
			case STATE_RETURN_TO_SUBMIT:
				g.drawImage(menuImage, 0, 0, 20);
				break;
			case STATE_SUBMIT_PROMPT:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, midlet.w, midlet.h);
				g.drawImage(menuImage, 0, 0, 20);
				// Nine lines at nine per page make one page, so drawPagedList draws no page
				// markers.
				lines = new String[]
				{
					"Submit your score", "to compete with", "gamers from all", "around the globe", "(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)"
				};
				drawPagedList(g, lines, midlet.w / 2, 40, 9, 11, Graphics.HCENTER);
				g.setColor(0, 0, 0);
				// Clears the bottom 10-pixel strip for the softkey labels; YES goes to the left
				// and NO to the right, matching the key groups in keyPressed.
				g.fillRect(0, midlet.h - 10, midlet.w, 10);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, YES, 5, midlet.h - 10 + 1, Graphics.LEFT | Graphics.TOP);
				midlet.font.drawString(g, NO, midlet.w - 5, midlet.h - 10 + 1, Graphics.RIGHT | Graphics.TOP);
				break;
			// Each LOAD_* case draws "LOADING..." for one frame, rebuilds resources, sets the
			// entry-0 label that handleSelect will later match, and moves to the next screen
			// within this same paint.
			case STATE_LOAD_CONTINUE:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				// With the label "Continue" and foundSavedState true, choosing entry 0 resumes
				// menuCanvas instead of starting over.
				MENU_ITEMS[0] = "Continue";
				foundSavedState = true;
				pauseIndex = 0;
				FashionWeek.screen = STATE_MAIN_MENU;
				state = 0;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case STATE_LOAD_GAME_OVER:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				MENU_ITEMS[0] = "Play Again";
				FashionWeek.screen = STATE_SUBMIT_PROMPT;
				state = 0;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case STATE_LOAD_NEW_GAME:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				// A new game clears the saved-state flag and goes straight to the details form
				// with the name box selected.
				foundSavedState = false;
				detailsIndex = 0;
				MENU_ITEMS[0] = "Start Game";
				FashionWeek.screen = STATE_ENTER_DETAILS;
				state = 0;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case STATE_LOAD_WON:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				MENU_ITEMS[0] = "Continue";
				state = 0;
				FashionWeek.screen = STATE_SUBMIT_PROMPT;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case STATE_LOAD_LOST:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				MENU_ITEMS[0] = "Play Again";
				state = 0;
				FashionWeek.screen = STATE_SUBMIT_PROMPT;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			case STATE_ENTER_DETAILS:
				// With a saved game present, the form is skipped and state 2 hands control to
				// menuCanvas.
				if (!foundSavedState) {
					if (midlet.unused == 0) {
						try {
							player.start();
						} catch (Exception e) {
						}
					}
					g.drawImage(menuImage, 0, 0, 20);

					midlet.font.setFrame(1);
					midlet.font.drawString(g, "Your Name", midlet.w / 2, 40, Graphics.HCENTER | Graphics.TOP);
					midlet.font.drawString(g, "Your Email", midlet.w / 2, 80, Graphics.HCENTER | Graphics.TOP);

					g.setColor(0, 0, 0);
					// Two 12-pixel boxes at y 55 and 95, each with a double white border, followed
					// by a 30x15 OK button at y 121 in two shades of red.
					g.fillRect(10, 55, midlet.w - 20, 12);
					g.fillRect(10, 95, midlet.w - 20, 12);
					g.setColor(255, 255, 255);

					g.drawRect(10, 55, midlet.w - 20, 12);
					g.drawRect(9, 54, (midlet.w - 20) + 2, 14);

					g.drawRect(10, 95, midlet.w - 20, 12);
					g.drawRect(9, 94, (midlet.w - 20) + 2, 14);

					g.setColor(255, 0, 78);
					g.fillRect(midlet.w / 2 - 15, 121, 30, 15);
					g.setColor(161, 0, 49);
					g.fillRect(midlet.w / 2 - 15, 121, 30, 9);
					g.setColor(255, 255, 255);
					g.drawRect(midlet.w / 2 - 15, 121, 30, 15);

					// The clip keeps long text inside its box, 3 pixels short of the right border;
					// the full area is restored after each box.
					g.setClip(10, 55, (midlet.w - 20) - 3, 12);
					midlet.font.drawString(g, nameTextBoxVal, 13, 57, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, 320, 320);

					g.setClip(10, 95, (midlet.w - 20) - 3, 12);
					midlet.font.drawString(g, emailTextBoxVal, 13, 97, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, 320, 320);

					midlet.font.drawString(g, OK, midlet.w / 2, 125, Graphics.HCENTER | Graphics.TOP);

					// The focused item's border is redrawn in red. Each branch returns early and
					// so repeats the bottom-band fill that paint would otherwise do at its end.
					switch (detailsIndex) {
						case 0:
							g.setColor(255, 0, 0);
							g.drawRect(10, 55, midlet.w - 20, 12);
							g.drawRect(9, 54, (midlet.w - 20) + 2, 14);
							g.setColor(0, 0, 0);
							g.fillRect(0, 320, 240, 50);
							return;
						case 1:
							g.setColor(255, 0, 0);
							g.drawRect(10, 95, midlet.w - 20, 12);
							g.drawRect(9, 94, (midlet.w - 20) + 2, 14);
							g.setColor(0, 0, 0);
							g.fillRect(0, 320, 240, 50);
							return;
						case 2:
							g.setColor(255, 0, 0);
							g.drawRect(midlet.w / 2 - 15, 121, 30, 15);
							g.drawRect((midlet.w / 2) - 15 - 1, 120, 32, 17);
							g.setColor(0, 0, 0);
							g.fillRect(0, 320, 240, 50);
							return;
						default:
							g.setColor(0, 0, 0);
							g.fillRect(0, 320, 240, 50);
							return;
					}
				} else {
					state = 2;
					midlet.display.setCurrent(midlet.menuCanvas);
				}
				break;
			case STATE_INSTRUCTIONS:
				if (midlet.unused == 0) {
					try {
						player.start();
					} catch (Exception e) {
					}
				}
				g.drawImage(menuImage, 0, 0, 20);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, MENU_ITEMS[1], midlet.w / 2, 40,
					Graphics.HCENTER | Graphics.TOP);

				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 10, midlet.w, 10);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, BACK_MAIN, midlet.w, midlet.h - 10 + 1,
					Graphics.RIGHT | Graphics.TOP);
				lines = new String[]
				{
					"Press '0' to", "activate/deactivate", "menu. Once the menu",
					"is activated, you can", "select your choice", "of weapon, angle",
					"and power by using", "LEFT/4-RIGHT/6", "-UP/2-DOWN/8 keys.", "Press Joystick/5",
					"to shoot at", "the enemy."
				};
				drawPagedList(g, lines, midlet.w / 2, 55, 8, 11, Graphics.HCENTER);
				break;
			case STATE_HIGH_SCORES:
				if (state == 0) {
					if (midlet.unused == 0) {
						try {
							player.start();
						} catch (Exception e) {
						}
					}
					g.drawImage(menuImage, 0, 0, 20);

					midlet.font.setFrame(1);
					midlet.font.drawString(g, MENU_ITEMS[3], midlet.w / 2, 40,
						Graphics.HCENTER | Graphics.TOP);

					// Grey panel 85 pixels high with alternating 12-pixel black and dark grey
					// stripes, one pair every 24 pixels from y 60.
					g.setColor(153, 153, 153);
					g.fillRect(10, 55, midlet.w - 20, 85);
					for (int i = 0; i < 3; i++) {
						g.setColor(0, 0, 0);
						g.fillRect(15, 60 + (i * 24), midlet.w - 30, 12);
					}
					for (int i = 0; i < 3; i++) {
						g.setColor(91, 91, 91);
						g.fillRect(15, 60 + (i * 24) + 12, midlet.w - 30, 12);
					}

					int rowY = 74;
					midlet.font.setFrame(1);
					midlet.font.drawString(g, "Rank", 20, 62, Graphics.LEFT | Graphics.TOP);
					midlet.font.drawString(g, "Score", midlet.w / 2, 62, Graphics.LEFT | Graphics.TOP);
					// Stops at length - 1, so ranks 1 to 5 show theScores[0..4] at y 74, 86, ...,
					// 122; slot 5, the latest game, is not listed.
					for (int i = 0; i < theScores.length - 1; i++, rowY += 12) {
						midlet.font.drawString(g, "" + (i + 1), 20, rowY,
							Graphics.LEFT | Graphics.TOP);

						midlet.font.drawString(g, "" + theScores[i], midlet.w / 2, rowY,

							Graphics.LEFT | Graphics.TOP);
					}
					g.setColor(0, 0, 0);
					g.fillRect(0, midlet.h - 10, midlet.w, 10);
					midlet.font.setFrame(1);
					midlet.font.drawString(g, BACK_MAIN, midlet.w, midlet.h - 10 + 1, Graphics.RIGHT | Graphics.TOP);
				}
				break;
			case STATE_GLOBAL_SCORES:
				if (midlet.unused == 0) {
					try {
						player.start();
					} catch (Exception e) {
					}
				}
				g.drawImage(menuImage, 0, 0, 20);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, MENU_ITEMS[4], midlet.w / 2, 40,
					Graphics.HCENTER | Graphics.TOP);

				lines = new String[]
				{
					"Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset",
					"compatibility"
				};

				// Six lines at ten per page fit on one page.
				drawPagedList(g, lines, midlet.w / 2, 65, 10, 12, Graphics.HCENTER);

				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 10, midlet.w, 10);
				midlet.font.setFrame(1);

				// The star or left softkey calls handleSelect here, which starts the background
				// fetch of the global list.
				midlet.font.drawString(g, "Continue(*)", 5, midlet.h - 10 + 1,
					Graphics.LEFT | Graphics.TOP);

				midlet.font.drawString(g, BACK_MAIN, midlet.w - 5, midlet.h - 10 + 1,
					Graphics.RIGHT | Graphics.TOP);
				break;
			case STATE_CREDITS:
				g.drawImage(menuImage, 0, 0, 20);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, MENU_ITEMS[5], midlet.w / 2, 40,
					Graphics.HCENTER | Graphics.TOP);

				// Thirteen lines at eight per page give two pages; the second shows the last five.
				lines = new String[]
				{
					"Did you know", "that Fugu is a", "fatal delicacy?", "Now experience",
					"the same heart", "pounding but", "yet deliciously", "prepared menu",
					"of games @ www.", "pufferbyte.example.", "What are you", "waiting for?", "Get Hooked!"
				};

				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 10, midlet.w, 10);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, BACK_MAIN, midlet.w, midlet.h - 10 + 1,
					Graphics.RIGHT | Graphics.TOP);

				drawPagedList(g, lines, midlet.w / 2, 55, 8, 11, Graphics.HCENTER);
				break;
			// Stops the music if it is on, then destroys the MIDlet and notifies the platform.
			case STATE_EXIT:
				if (midlet.unused == 0) {
					try {
						player.stop();
					} catch (Exception e) {
					}
				}
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				break;
			// YES goes through handleSelect to the intro with sound left on; NO, in keyPressed,
			// relabels the menu to "Sound Off" and sets midlet.unused to 1.
			case STATE_SOUND_PROMPT:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.w, 320);
				g.drawImage(soundOn, midlet.w / 2, midlet.h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 10, midlet.w, 10);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, YES, 5, midlet.h - 10 + 1, Graphics.LEFT
					| Graphics.TOP);
				midlet.font.drawString(g, NO, midlet.w - 5, midlet.h - 10 + 1,
					Graphics.RIGHT | Graphics.TOP);
				break;
			case STATE_GLOBAL_LIST:
				if (midlet.unused == 0) {
					try {
						player.start();
					} catch (Exception e) {
					}
				}
				g.drawImage(menuImage, 0, 0, 20);

				midlet.font.setFrame(1);
				midlet.font.drawString(g, MENU_ITEMS[4], midlet.w / 2, 40,
					Graphics.HCENTER | Graphics.TOP);

				g.setColor(153, 153, 153);
				g.fillRect(10, 55, midlet.w - 20, 85);
				// Two black stripes from y 84 and three dark grey stripes from y 72 leave the
				// first row free for rankLine.
				for (int i = 0; i < 2; i++) {
					g.setColor(0, 0, 0);
					g.fillRect(15, 60 + (i * 24) + 24, midlet.w - 30, 12);
				}
				for (int i = 0; i < 3; i++) {
					g.setColor(91, 91, 91);
					g.fillRect(15, 60 + (i * 24) + 12, midlet.w - 30, 12);
				}

				int rowY = 74;
				midlet.font.setFrame(1);
				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 12, midlet.w, 12);
				midlet.font.drawString(g, BACK_MAIN, midlet.w, midlet.h - 10, Graphics.RIGHT | Graphics.TOP);
				midlet.font.setFrame(1);
				int rowCount;
				int row;
				// With rankLine, names come from nameList[listOffset + 1..5]; without it, from
				// listOffset + 0..4. Scores start at scoreList[1] in both cases, because
				// fetchGlobalScores advances scoreIndex before storing the first score. With
				// listOffset 5 and no rankLine: names 5 to 9, scores 6 to 10.
				if (rankLine != null) {
					midlet.font.drawString(g, rankLine, 15, 57, Graphics.LEFT
						| Graphics.TOP);
					rowCount = 6;
					row = 1;
				} else {
					rowCount = 5;
					row = 0;
				}
				int scoreRow = 1;
				for (; row < rowCount; row++, scoreRow++, rowY += 12) {
					midlet.font.drawString(g, nameList[listOffset + row].toString(), 15, rowY, Graphics.LEFT | Graphics.TOP);
					midlet.font.drawString(g, scoreList[scoreRow + listOffset].toString(), midlet.w - 20, rowY, Graphics.RIGHT | Graphics.TOP);
				}

				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.h - 10, midlet.w, 10);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, BACK_MAIN, midlet.w, midlet.h - 10 + 1, Graphics.RIGHT | Graphics.TOP);
				// The markers show whether there are rows above (listOffset > 0) or below
				// (listOffset < 5) the current window.
				if (listOffset > 0) {
					midlet.font.drawString(g, "{", midlet.w / 2, midlet.h - 5, Graphics.HCENTER | Graphics.BOTTOM);
				}
				if (listOffset < 5) {
					midlet.font.drawString(g, "}", midlet.w / 2, midlet.h - 5, Graphics.HCENTER
						| Graphics.TOP);
				}
				break;
			case STATE_MENU_BACKGROUND:
				g.drawImage(menuImage, 0, 0, 20);
				break;
			// A fixed-text screen: a red panel at y 10 to 70 plus outlined boxes at y 90 and y
			// 170.
			case STATE_EXPIRED:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240, 320);
				g.setColor(255, 0, 0);
				g.fillRect(5, 10, midlet.w - 10, 60);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, "Thoi gian su dung da het,", midlet.w / 2, 25, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "de choi tiep hay bam vao", midlet.w / 2, 35, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "day de gui tin nhan kich,", midlet.w / 2, 45, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "hoat.", midlet.w / 2, 55, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "Nhap ma so vao day de tiep", midlet.w / 2, 115, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "tuc choi", midlet.w / 2, 125, Graphics.HCENTER | Graphics.TOP);
				midlet.font.drawString(g, "Thoat", midlet.w / 2, 175, Graphics.HCENTER | Graphics.TOP);
				g.setColor(255, 255, 255);
				g.drawRect(5, 10, midlet.w - 10, 60);
				g.drawRect(5, 90, midlet.w - 10, 60);
				g.drawRect(5, 170, midlet.w - 10, 20);
				break;
			// Reached after a country is chosen. Stops the music, clears menuCanvas's total score,
			// hint counters, outfit slots (each set to -1), per-item scores and the five owned
			// flags, sets stage 1, model 0 and menuCanvas.state 100, and hands over the display.
			case STATE_START_GAME:
				if (midlet.unused == 0) {
					try {
						player.stop();
					} catch (Exception e) {
					}
				}
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				midlet.menuCanvas.totalScore = 0;
				midlet.menuCanvas.hintStep = 0;
				midlet.menuCanvas.hintTimer = 0;
				for (int i = 0; i < midlet.menuCanvas.outfit.length; i++) {
					for (int j = 0; j < midlet.menuCanvas.outfit[i].length; j++) {
						midlet.menuCanvas.outfit[i][j] = -1;
					}
				}
				for (int i = 0; i < midlet.menuCanvas.scores.length; i++) {
					midlet.menuCanvas.scores[i] = 0;
				}

				midlet.menuCanvas.stage = 1;
				midlet.menuCanvas.owned[0] = 0;
				midlet.menuCanvas.owned[1] = 0;
				midlet.menuCanvas.owned[2] = 0;
				midlet.menuCanvas.owned[3] = 0;
				midlet.menuCanvas.owned[4] = 0;

				midlet.menuCanvas.selectedModel = 0;
				midlet.menuCanvas.state = 100;
				state = 2;
				midlet.display.setCurrent(midlet.menuCanvas);
				break;
			// Same 24-paint counter as the loading bar; progresser is reset on leaving so the next
			// bar starts empty.
			case STATE_SPLASH:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.w, midlet.h);
				g.drawImage(null, midlet.w / 2, midlet.h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
				progresser += 5;
				if (progresser >= 120) {
					progresser = 0;
					FashionWeek.screen = STATE_INTRO;
				}
				break;
			case STATE_LOAD_REPLAY:
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", midlet.w / 2, midlet.h / 2 - 15,
					Graphics.HCENTER | Graphics.TOP);
				releaseResources();
				loadResources();
				MENU_ITEMS[0] = "Play Again";
				state = 0;
				FashionWeek.screen = STATE_MENU_BACKGROUND;
				midlet.display.setCurrent(midlet.gameCanvas);
				break;
			// Stops and closes the current player and loads a new one, so the main menu paint
			// restarts the music from the beginning when sound is on.
			case STATE_RELOAD_MENU:
				if (midlet.unused == 0) {
					try {
						player.stop();
					} catch (Exception e) {
					}
				}
				progresser = 0;
				releaseResources();
				loadResources();
				FashionWeek.screen = STATE_MAIN_MENU;
				break;
			// Works like STATE_SPLASH but leads to the details form.
			case STATE_SPLASH_DETAILS:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, midlet.w, midlet.h);
				g.drawImage(null, midlet.w / 2, midlet.h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
				progresser += 5;
				if (progresser >= 120) {
					progresser = 0;
					FashionWeek.screen = STATE_ENTER_DETAILS;
				}
				break;
			default:
				break;
		}
		// Blanks a 50-pixel band starting at y 320, below the 320x320 drawing area.
		g.setColor(0, 0, 0);
		g.fillRect(0, 320, 240, 50);
	}

	/**
	 * Requests a repaint of the 320x320 area; since transitions run inside paint, the screen moves
	 * on only as callers keep calling this.
	 */
	public final void refresh() {
		repaint(0, 0, 320, 320);
	}

	/**
	 * The key is first mapped to a game action. UP, DOWN, LEFT, RIGHT and FIRE are handled per
	 * screen; only keys with no game action reach the default branch, which checks softkey codes,
	 * star and pound.
	 */
	public final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		switch (gameAction) {
			case Canvas.UP:
				if (FashionWeek.screen == STATE_MAIN_MENU) {
					// Wraps: from 0, UP goes to the last entry (index 6); the same rule applies to
					// the pause menu.
					mainMenuIndex = ((mainMenuIndex <= 0) ? mainMenuIndex + (MENU_ITEMS.length - 1)
						: mainMenuIndex - 1);
				} else if (FashionWeek.screen == STATE_PAUSE_MENU) {
					pauseIndex = ((pauseIndex <= 0) ? pauseIndex + (MENU_PAUSE_ITEMS.length - 1)
						: pauseIndex - 1);
				} else if (FashionWeek.screen == STATE_ENTER_DETAILS) {
					if (detailsIndex > 0) {
						detailsIndex -= 1;
					} else {
						detailsIndex = 2;
					}
				} else if (FashionWeek.screen == STATE_PICK_COUNTRY) {
					optionIndex = ((optionIndex <= 0) ? optionIndex + (countries[choiceIndex].length - 1)
						: optionIndex - 1);
				} else if (FashionWeek.screen == STATE_GLOBAL_LIST) {
					if (listOffset > 0) {
						listOffset--;
					}
				} else if (FashionWeek.screen == 210 || FashionWeek.screen == STATE_INSTRUCTIONS
					|| FashionWeek.screen == 212 || FashionWeek.screen == STATE_CREDITS) {
					pageNum--;
				}
				break;
			case Canvas.DOWN:
				if (FashionWeek.screen == STATE_MAIN_MENU) {
					mainMenuIndex = ((mainMenuIndex >= (MENU_ITEMS.length - 1)) ? 0 : mainMenuIndex + 1);
				} else if (FashionWeek.screen == STATE_ENTER_DETAILS) {
					if (detailsIndex < 2) {
						detailsIndex += 1;
					} else {
						detailsIndex = 0;
					}
				} else if (FashionWeek.screen == STATE_PICK_COUNTRY) {
					optionIndex = ((optionIndex >= (countries[choiceIndex].length - 1)) ? 0 : optionIndex + 1);
				} else if (FashionWeek.screen == STATE_PAUSE_MENU) {
					pauseIndex = ((pauseIndex >= (MENU_PAUSE_ITEMS.length - 1)) ? 0 : pauseIndex + 1);
				} else if (FashionWeek.screen == STATE_GLOBAL_LIST) {
					if (listOffset < 5) {
						listOffset++;
					}
				} else if (FashionWeek.screen == 210 || FashionWeek.screen == STATE_INSTRUCTIONS
					|| FashionWeek.screen == 212 || FashionWeek.screen == STATE_CREDITS) {
					pageNum++;
				}
				break;
			case Canvas.LEFT:
				if (FashionWeek.screen == STATE_PICK_COUNTRY) {
					// Wraps between 0 and 25 across the 26 letter rows.
					choiceIndex = ((choiceIndex <= 0) ? choiceIndex + 25 : choiceIndex - 1);
					optionIndex = 0;
				}
				break;
			case Canvas.RIGHT:
				if (FashionWeek.screen == STATE_PICK_COUNTRY) {
					choiceIndex = ((choiceIndex >= 25) ? 0 : choiceIndex + 1);
					optionIndex = 0;
				}
				break;
			case Canvas.FIRE:
				// FIRE is ignored on the submission screens, except STATE_RETURN_TO_SUBMIT, which
				// returns to the submit prompt.
				if (FashionWeek.screen != 10 && FashionWeek.screen != 7
					&& FashionWeek.screen != STATE_SUBMIT_PROMPT
					&& FashionWeek.screen != STATE_SUBMITTING
					&& FashionWeek.screen != STATE_RETURN_TO_SUBMIT) {
					handleSelect();
				} else if (FashionWeek.screen == STATE_RETURN_TO_SUBMIT) {
					FashionWeek.screen = STATE_SUBMIT_PROMPT;
					midlet.display.setCurrent(midlet.gameCanvas);
				}
				break;
			default:
				// Left-softkey group (-21, 21, -6 and star). On the submit prompt, the screen is
				// set to STATE_SUBMITTING first, so the check below does not also call
				// handleSelect for this press.
				if ((keyCode == -21) || (keyCode == KEY_STAR)
					|| (keyCode == 21) || (keyCode == -6)) {
					if (FashionWeek.screen == STATE_SUBMIT_PROMPT) {
						FashionWeek.screen = STATE_SUBMITTING;
						SubmitScreen form = midlet.submitForm;
						// The submitted score is the total divided by 10 using integer division:
						// 1234 becomes 123.
						int score = midlet.menuCanvas.totalScore / 10;
						String playerName = midlet.textBox.name;
						form.score = score;
						form.submitState = 1;
						form.attempts = 0;
						form.playerName = playerName;
						form.append("Name: " + playerName + "\nEmail: " + form.owner.textBox.email
							+ "\nCountry: " + form.owner.textBox.country + "\nScore: " + form.score + "\n");
						form.append("Submitting your score please wait...");
						midlet.display.setCurrent(midlet.submitForm);
					}

					if (FashionWeek.screen != 10 && FashionWeek.screen != 7
						&& FashionWeek.screen != STATE_SUBMIT_PROMPT
						&& FashionWeek.screen != STATE_SUBMITTING) {
						handleSelect();
					}
				}
				// Right-softkey group (-22, 22, -7 and pound): the info and list screens go back
				// to the main menu, the sound prompt turns sound off, and the submit prompt
				// declines and keeps the score on the device.
				if ((keyCode == -22) || (keyCode == KEY_POUND)
					|| (keyCode == 22) || (keyCode == -7)) {
					if ((FashionWeek.screen == STATE_GLOBAL_SCORES) || (FashionWeek.screen == STATE_INSTRUCTIONS)
						|| (FashionWeek.screen == STATE_HIGH_SCORES)
						|| (FashionWeek.screen == STATE_CREDITS)
						|| (FashionWeek.screen == STATE_GLOBAL_LIST)) {
						FashionWeek.screen = STATE_MAIN_MENU;
					} else if (FashionWeek.screen == STATE_SOUND_PROMPT) {
						MENU_ITEMS[2] = "Sound Off";
						midlet.unused = 1;
						FashionWeek.screen = STATE_INTRO;
					} else if (FashionWeek.screen == STATE_SUBMIT_PROMPT) {
						// The latest score goes in slot 5, and the scores are saved if it is at
						// least any one of the five stored scores: with 500, 400, 300, 200 and 100
						// stored, 150 is saved and 50 is not.
						theScores[5] = midlet.menuCanvas.totalScore;
						if (midlet.menuCanvas.totalScore >= theScores[0] || midlet.menuCanvas.totalScore >= theScores[1]
							|| midlet.menuCanvas.totalScore >= theScores[2]
							|| midlet.menuCanvas.totalScore >= theScores[3]
							|| midlet.menuCanvas.totalScore >= theScores[4]) {

							record[5] = midlet.textBox.name;
							midlet.textBox.saveScores();
						}
						FashionWeek.screen = STATE_MAIN_MENU;
						midlet.display.setCurrent(midlet.gameCanvas);
					}
				}
				break;
		}
	}

	/**
	 * On the score and info screens, the list, and screens 211 to 214, selecting returns to the
	 * main menu; otherwise it acts on the current screen. listOffset and pageNum are reset at the
	 * end, and paged lists clamp pageNum from 0 up to page 1.
	 */
	private void handleSelect() {
		if (FashionWeek.screen != STATE_HIGH_SCORES && FashionWeek.screen != STATE_INSTRUCTIONS
			&& FashionWeek.screen != STATE_CREDITS
			&& FashionWeek.screen != 211
			&& FashionWeek.screen != 212
			&& FashionWeek.screen != 213
			&& FashionWeek.screen != 214
			&& FashionWeek.screen != STATE_GLOBAL_LIST) {
			if (FashionWeek.screen == STATE_SOUND_PROMPT) {
				FashionWeek.screen = STATE_INTRO;
			} else if (FashionWeek.screen == STATE_INTRO) {
				FashionWeek.screen = STATE_RELOAD_MENU;
			} else if (FashionWeek.screen == STATE_ENTER_DETAILS) {
				switch (detailsIndex) {
					case 0:
						midlet.textBox.setString(nameTextBoxVal);
						midlet.display.setCurrent(midlet.textBox);
						break;
					case 1:
						midlet.textBox.setString(emailTextBoxVal);
						midlet.display.setCurrent(midlet.textBox);
						break;
					case 2:
						// Both fields must be non-empty. An Alert with timeout FOREVER stays until
						// dismissed, after which MIDP shows the previous displayable again.
						if (nameTextBoxVal.length() <= 0 || emailTextBoxVal.length() <= 0) {
							Alert info = new Alert("");
							info.setString("Please fill in name and e-mail");
							info.setType(AlertType.INFO);
							info.setTimeout(Alert.FOREVER);
							midlet.display.setCurrent(info);
						} else {
							FashionWeek.screen = STATE_PICK_COUNTRY;
						}
						break;
					default:
						break;
				}
			} else if (FashionWeek.screen == STATE_PICK_COUNTRY) {
				// Stores and persists the chosen country, then starts the game on the next paint.
				midlet.textBox.country = countries[choiceIndex][optionIndex];
				midlet.textBox.saveScores();
				FashionWeek.screen = STATE_START_GAME;
			} else if (FashionWeek.screen == STATE_MAIN_MENU) {
				// Entry 0 acts according to its current label, entry 2 switches sound on or off in
				// place, and the other entries open screens.
				if (mainMenuIndex > 0) {
					if (mainMenuIndex == 2) {
						// The label carries the sound setting: midlet.unused is 1 when off and 0
						// when on. Player calls are wrapped so a null or failed player is ignored.
						if (MENU_ITEMS[2].equals("Sound On")) {
							MENU_ITEMS[2] = "Sound Off";
							try {
								player.stop();
							} catch (Exception e) {
							}
							midlet.unused = 1;
						} else if (MENU_ITEMS[2].equals("Sound Off")) {
							MENU_ITEMS[2] = "Sound On";
							try {
								player.start();
							} catch (Exception e) {
							}
							midlet.unused = 0;
						}
					} else {
						// menu entries 1, 3, 4, 5 and 6 open screens 21, 23, 24, 25 and 26
						FashionWeek.screen = mainMenuIndex + 20;
					}
				} else if (MENU_ITEMS[0].equals("Play Again")) {
					foundSavedState = false;
					detailsIndex = 0;
					FashionWeek.screen = STATE_ENTER_DETAILS;
					midlet.display.setCurrent(midlet.gameCanvas);
				} else if (MENU_ITEMS[0].equals("Start Game")) {
					detailsIndex = 0;
					FashionWeek.screen = STATE_ENTER_DETAILS;
					midlet.display.setCurrent(midlet.gameCanvas);
				} else if (MENU_ITEMS[0].equals(CONTINUE)) {
					if (midlet.unused == 0) {
						try {
							player.stop();
						} catch (Exception e) {
						}
					}
					midlet.menuCanvas.menuOpen = false;
					midlet.menuCanvas.resume();
					state = 2;
					midlet.display.setCurrent(midlet.menuCanvas);
				}
			} else if (FashionWeek.screen == STATE_GLOBAL_SCORES) {
				// the fetch waits on the network: a thread of its own, not the event thread
				new Thread() {
					// Locking on the canvas makes repeated presses fetch one at a time; the screen
					// is checked again so that a thread which waited until after Back does not
					// fetch.
					public void run() {
						synchronized (GameCanvas.this) {
							if (FashionWeek.screen == STATE_GLOBAL_SCORES) {
								globalScores();
							}
						}
					}
				}.start();
			} else if (FashionWeek.screen == STATE_FETCH_REG_SCORES) {
				regScores();
			}
		} else {
			FashionWeek.screen = STATE_MAIN_MENU;
		}
		listOffset = 0;
		pageNum = 0;
	}

	/**
	 * Splits list into ceil(length / itemsPerPage) pages, clamps pageNum into range, draws that
	 * page's items offset pixels apart, and adds brace markers for the pages before and after.
	 */
	public final void drawPagedList(Graphics g, String[] list, int x, int y, int itemsPerPage, final int offset, int anchor) {

		if (list.length % itemsPerPage == 0) {
			this.numOfPages = list.length / itemsPerPage;
		} else {
			this.numOfPages = list.length / itemsPerPage + 1;
		}
		if (pageNum < 1) {
			pageNum = 1;
		}
		if (pageNum > numOfPages) {
			pageNum = numOfPages;
		}
		midlet.font.setFrame(1);
		// The loop ends at the page end, or earlier at the last item because i jumps to 100; for
		// example, 13 items at 8 per page on page 2 draw items 8 to 12.
		for (int i = (pageNum * itemsPerPage) - itemsPerPage; i < (pageNum * itemsPerPage); i++) {
			// Each row sits (i - first index on the page) * offset below y: item 9 on page 2 with
			// offset 11 is drawn at y + 11.
			midlet.font.drawString(g, list[i], x, y + ((i - (pageNum * itemsPerPage) + itemsPerPage) * offset), Graphics.HCENTER | Graphics.TOP);
			if (i == list.length - 1) {
				i = 100;
			}
		}
		// The first page shows only "}", the last only "{", middle pages show both, and a single
		// page shows neither.
		if ((pageNum == 1) && (numOfPages != 1)) {
			midlet.font.drawString(g, "}", x, (midlet.h - 12), Graphics.HCENTER | Graphics.TOP);
		} else if ((pageNum == numOfPages) && (numOfPages != 1)) {
			midlet.font.drawString(g, "{", x, (midlet.h - 12), Graphics.HCENTER | Graphics.BOTTOM);
		} else if (numOfPages > 1) {
			midlet.font.drawString(g, "}", x, (midlet.h - 12), Graphics.HCENTER | Graphics.TOP);
			midlet.font.drawString(g, "{", x, (midlet.h - 12), Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/**
	 * Expects name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5,
	 * optionally followed by $savedData, and ending in a one-digit version. Each field is found at
	 * the first occurrence of its delimiter, so names must not contain delimiter characters; a
	 * failure stops parsing at that field and keeps the fields already read.
	 */
	final void parseScores(String top3s) {
		try {
			// Record 1
			record[0] = top3s.substring(0, top3s.indexOf('@'));
			theScores[0] = Integer.parseInt(top3s.substring(
				(top3s.indexOf('@') + 1), top3s.indexOf('/')));
			// Record 2
			record[1] = top3s.substring((top3s.indexOf('/') + 1), top3s
				.indexOf('*'));
			theScores[1] = Integer.parseInt(top3s.substring(top3s
				.indexOf('*') + 1, top3s.indexOf('~')));
			// Record 3
			record[2] = top3s.substring((top3s.indexOf('~') + 1), top3s
				.indexOf('^'));
			theScores[2] = Integer.parseInt(top3s.substring(top3s
				.indexOf('^') + 1, top3s.indexOf('(')));
			// Record 4
			record[3] = top3s.substring((top3s.indexOf('(') + 1), top3s
				.indexOf(')'));
			theScores[3] = Integer.parseInt(top3s.substring(top3s
				.indexOf(')') + 1, top3s.indexOf('!')));
			// Record 5
			record[4] = top3s.substring((top3s.indexOf('!') + 1), top3s
				.indexOf('#'));
			theScores[4] = Integer.parseInt(top3s.substring(top3s
				.indexOf('#') + 1, top3s.indexOf('%')));
			// Record 6
			record[5] = top3s.substring((top3s.indexOf('%') + 1), top3s
				.indexOf('&'));
			// Example with '$': "...&5$xyz3" gives score 5, savedData "xyz" (up to the last
			// character) and version 3.
			if (top3s.indexOf("$") != -1) {
				theScores[5] = Integer.parseInt(top3s.substring(top3s
					.indexOf('&') + 1, top3s.indexOf('$')));
				midlet.savedData = top3s.substring(top3s.indexOf('$') + 1,
					top3s.length() - 1);
			} else {
				// Without '$', the last score runs to the end of the string.
				theScores[5] = Integer.parseInt(top3s.substring(top3s
					.indexOf('&') + 1, top3s.length()));
			}

			// The version is read from the final character only, as a single digit.
			version = Integer
				.parseInt(top3s.substring(top3s.length() - 1, top3s.length()));

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds the score-server URL from the stored name and e-mail, reads the whole reply and
	 * passes it to saveRegScores; any failure returns to the main menu, and the connection is
	 * closed in every case.
	 */
	private void regScores() {
		try {
			// A null entry is sent as an empty query value.
			if (midlet.textBox.dividedString[0] != null && midlet.textBox.dividedString[0] != "") {
				queryName = midlet.textBox.dividedString[0];
			} else {
				queryName = "";
			}
			if (midlet.textBox.dividedString[1] != null && midlet.textBox.dividedString[1] != "") {
				queryEmail = midlet.textBox.dividedString[1];
			} else {
				queryEmail = "";
			}
			regResponse = "";
			regUrl = "http://www.pufferbyte.example/backend/globalhighscore1.asp?game=FashionWeek&name="
				+ encode(queryName) + "&email=" + encode(queryEmail);
			regConnection = (HttpConnection) Connector.open(regUrl);
			InputStream stream = regConnection.openInputStream();
			regConnection.getLength();
			regConnection.getResponseCode();
			int read;
			while ((read = stream.read()) != -1) {
				regResponse += (char) read;
			}
			System.out.println(regResponse);
			saveRegScores();
		} catch (Exception e) {
			FashionWeek.screen = STATE_MAIN_MENU;
			e.printStackTrace();
		} finally {
			try {
				// Drops the connection reference after closing it so it can be collected.
				regConnection.close();
				regConnection = null;
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates fresh, empty score buffers before each fetch, because fetchGlobalScores appends to
	 * them rather than replacing them.
	 */
	private void globalScores() {
		scoreList = new StringBuffer[11];
		for (int i = 0; i < scoreList.length; i++) {
			scoreList[i] = new StringBuffer("");
		}
		nameList = fetchGlobalScores();
	}

	/**
	 * Reads the reply and splits it into 100 name lines and up to ten scores, then moves the
	 * display to the list screen if the user is still waiting on STATE_GLOBAL_SCORES.
	 */
	private StringBuffer[] fetchGlobalScores() {
		StringBuffer[] buffers = null;
		HttpConnection connection = null;
		try {
			buffers = new StringBuffer[100];
			if (midlet.textBox.dividedString[0] != null && midlet.textBox.dividedString[0] != "") {
				queryName = midlet.textBox.dividedString[0];
			} else {
				queryName = "";
			}
			if (midlet.textBox.dividedString[1] != null && midlet.textBox.dividedString[1] != "") {
				queryEmail = midlet.textBox.dividedString[1];
			} else {
				queryEmail = "";
			}
			for (int i = 0; i < buffers.length; i++) {
				buffers[i] = new StringBuffer("");
			}
			// Example: "Ann-500~~Bob-450~~" gives buffers[0] "Ann", scoreList[1] "500", buffers[1]
			// "Bob" and scoreList[2] "450"; each "~~" ends a line and clears the score mode.
			StringBuffer response = new StringBuffer("");
			String url = "http://www.pufferbyte.example/backend/globalhighscore1.asp?game=FashionWeek&name="
				+ encode(queryName) + "&email=" + encode(queryEmail);
			connection = (HttpConnection) Connector.open(url);
			InputStream stream = connection.openInputStream();
			int read;
			while ((read = stream.read()) != -1) {
				response.append((char) read);
			}
			stream.close();
			System.out.println(response);
			// lines are separated by "~~"; text after a '-' on a line is that row's score
			int line = 0;
			int scoreIndex = 0;
			boolean firstLine = true;
			boolean inScore = false;
			rankLine = null;
			for (int pos = 0; pos < response.length(); pos++) {
				if (response.charAt(pos) == '~' && response.charAt(pos + 1) == '~') {
					if (firstLine) {
						firstLine = false;
						// "your rank is" is exactly 12 characters, so after taking at most 12
						// characters and trimming, the test passes only when the first line begins
						// with that phrase.
						String head = buffers[line].toString().substring(0, Math.min(12, buffers[line].length())).trim();
						System.out.println("temp=" + head);
						if (head.endsWith("your rank is")) {
							rankLine = buffers[line].toString().toUpperCase();
							System.out.println("rank=" + rankLine);
						}
					}
					pos++;
					line++;
					inScore = false;
				} else if (buffers[line] == null) {
					buffers[line] = new StringBuffer(response.charAt(pos));
				} else if (inScore && scoreIndex < 11) {
					// scoreList has indexes 0 to 10, so only the first ten '-' rows store their
					// scores here.
					scoreList[scoreIndex].append(response.charAt(pos));
				} else if (response.charAt(pos) == '-') {
					inScore = true;
					scoreIndex++;
				} else {
					buffers[line].append(response.charAt(pos));
				}
			}
		} catch (Exception e) {
			// On failure, the screen goes back to the menu; globalScores also assigns the returned
			// array to nameList.
			FashionWeek.screen = STATE_MAIN_MENU;
			e.printStackTrace();
		} finally {
			try {
				connection.close();
				System.gc();
				// the list is read as soon as it is shown; after a failure or Back the screen stays
				nameList = buffers;
				// Moves to the list only if nothing else has changed the screen in the meantime,
				// such as Back or a failure.
				if (FashionWeek.screen == STATE_GLOBAL_SCORES) {
					FashionWeek.screen = STATE_GLOBAL_LIST;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return buffers;
	}

	private void saveRegScores() {
		try {
			entries = Integer.parseInt(regResponse.substring(regResponse.indexOf('{') + 1, regResponse.length()));
			rawRecords = new String[entries];
			regScoreRecords = new String[entries];
			int index = 0;
			while (regResponse.indexOf("~~") != -1) {
				rawRecords[index] = regResponse.substring(0, regResponse.indexOf("~~"));
				// turn backslash-u escapes with four hex digits back into characters
				String raw = rawRecords[index];
				StringBuffer decoded = new StringBuffer();
				int start = -2;
				int next = raw.indexOf("\\u", -2);
				while (start != next) {
					if (next == -1) {
						decoded.append(raw);
						break;
					}
					if (start < 0) {
						start = 0;
					}
					if (next == 0) {
						next = raw.indexOf("\\u", start + 2);
					}
					if (next == -1) {
						next = 0;
					}
					String part = raw.substring(start, next);
					if (part.indexOf("\\u") >= 0) {
						// Every escape must have four hex digits; otherwise parsing throws and the
						// outer catch stops handling the remaining records.
						String hex = part.substring(2, 6);
						String rest = part.substring(6, part.length());
						char ch = (char) Integer.parseInt(hex, 16);
						decoded.append(ch);
						decoded.append(rest);
					} else {
						decoded.append(part);
					}
					start = next;
					if ((next = raw.indexOf("\\u", start + 2)) == -1) {
						next = raw.length();
					}
				}
				regScoreRecords[index] = decoded.toString();
				// Removes the handled record and its "~~", so the loop ends once no separator is
				// left.
				regResponse = regResponse.substring(regResponse.indexOf("~~") + 2);
				if (index < entries - 1) {
					index++;
					if (index == entries - 1) {
						FashionWeek.screen = STATE_GLOBAL_LIST;
						midlet.display.setCurrent(midlet.gameCanvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Percent-encodes a value for use as a URL query parameter.
	static String encode(String value) throws UnsupportedEncodingException {
		// Encodes the value as UTF-8, keeps ASCII letters, digits, '-', '_' and '.', and writes
		// every other byte as %XX in upper-case hex: "a b@é" becomes "a%20b%40%C3%A9".
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns Java's signed bytes into 0 to 255, so 0xC3 is 195 rather
			// than -61.
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
				|| b == '-' || b == '_' || b == '.') {
				out.append((char) b);
			} else {
				// Bytes below 16 need a leading zero: a newline (10) becomes "%0A".
				out.append(b < 16 ? "%0" : "%").append(Integer.toHexString(b).toUpperCase());
			}
		}
		return out.toString();
	}
}
