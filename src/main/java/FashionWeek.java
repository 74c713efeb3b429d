/*
 * Acts as the MIDlet entry point: the constructor builds the shared screens, font and stores once,
 * then startApp loads the saved scores and user data into them, starts a repeating timer task and
 * shows the game canvas. Screens reach each other through this object's package fields and through
 * the static screen value, which the timer task and the command handlers read and change. pauseApp
 * shuts the application down rather than suspending it, and the timer is cancelled before the
 * exit.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class FashionWeek extends MIDlet
{
    Display display;

    GameCanvas gameCanvas;
    WardrobeCanvas menuCanvas;
    TextBoxScreen textBox;
    SubmitScreen submitForm;
    FontSprite font;

    private ScoreTimerTask timerTask;
    private Timer timer;

    UserStore userStore;

    Font plainSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Each row is one palette passed to FontSprite.create, which builds one image per row, so
     * setFrame accepts 0 to 3; a row recolours the font image only if that image's palette has
     * exactly two entries.
     */
    private final static int[][] colorTable = {
            {0x00ff3366, 0x00000000}, {0x00ffffff, 0x00000000}, {0x00ffff00, 0x00000000}, {0x00000000, 0x00000000}
    };

    byte seconds = 00;

    String savedData;
    
	public static int screen;
    
    public int w;
    public int h;

    int unused;

    public FashionWeek() {
        seconds = 0;

        // Four empty fields separated by '::'; TextBoxScreen splits this to prefill name and
        // email, which therefore start empty.
        savedData = "::::::";

        w = 128;
        h = 160;
        // The TextBoxScreen constructor reads savedData, so savedData has to be set before this
        // line.
        textBox = new TextBoxScreen(this);
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);

        menuCanvas = new WardrobeCanvas(this);
        menuCanvas.setFullScreenMode(true);

        gameCanvas.setFullScreenMode(true);

        submitForm = new SubmitScreen(this);

        timerTask = new ScoreTimerTask(this);

        userStore = new UserStore(this);

        try {
            // A load failure is only logged, and font stays null.
            font = FontSprite.create("/text_N60.fnt", colorTable);
        } catch(Exception e) {
            System.out.println("Exception while loading font images...");
        }
    }

    protected void startApp() {
        try {
            screen = 0;

            textBox.scoresString = ScoreStore.loadScores();
            gameCanvas.parseScores(textBox.scoresString);

            userStore.userData = UserStore.loadUserData();
            userStore.parseUserData(userStore.userData);

            // Rebuilt after the loads so that its defaults are parsed from savedData again.
            textBox = new TextBoxScreen(this); //reset the initialization data

            timer = new Timer();
            // Runs ScoreTimerTask at once and then every 100 ms, which drives both the redraws and
            // the delayed score submission.
            timer.schedule(timerTask, 0, 100);

            display.setCurrent(gameCanvas);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Cancelling the timer stops any further ScoreTimerTask runs before the canvases are dropped.
     */
    protected void destroyApp(boolean uc) {
        if(timer != null) {
            timer.cancel();
        }

        if(gameCanvas != null) {
            gameCanvas = null;
        }

        if(menuCanvas != null) {
            menuCanvas = null;
        }
    }

}
