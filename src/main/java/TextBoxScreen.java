/*
 * Edits one player detail at a time, the name or the email as chosen by GameCanvas.detailsIndex,
 * and on OK or Cancel returns to the game canvas in the enter-details state. The constructor
 * splits the owner's savedData on '::' to get the default name and email. saveScores sorts the
 * GameCanvas score and name arrays in place, flattens the top six into a separator-delimited
 * string with the saved data appended, and writes it through ScoreStore.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class TextBoxScreen extends TextBox implements CommandListener
{
	private Command cancelCommand;
    private Command okCommand;
    private FashionWeek game;
        
    String scoresString;
    private String tempName;
    String name, email, country;
    /**
     * Holds up to four '::'-separated fields of savedData; slots that are not reached stay null.
     */
    String dividedString[] = new String[4];
    
    private int tempScore;
    private int swapCount;

    String defaultName;
    String defaultEmail;
    
    private String remaining;
    TextBoxScreen(FashionWeek game) {
    	super("", "", 30, TextField.ANY);
    	
    	defaultName = "";
        defaultEmail = "";
        
        this.game = game;

        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        
        if(game.savedData != null && !game.savedData.equals("")) {
            remaining = game.savedData;
            int i = 0;

            // Takes the text before each '::' in turn, so 'p::q::r::lv1' gives 'p', 'q' and 'r'
            // and leaves 'lv1' in remaining, because no separator follows it.
            while(i < dividedString.length && remaining.indexOf("::") != -1) {
                dividedString[i] = remaining.substring(0, remaining.indexOf("::"));
                remaining = remaining.substring(remaining.indexOf("::") + 2);
                i += 1;
            }

            defaultName = dividedString[0];
            defaultEmail = dividedString[1];
        }
        
        addCommand(okCommand);
        addCommand(cancelCommand);
        
        this.setCommandListener(this);
    }
    

    public final void commandAction(Command command, Displayable displayable) {

        if(command == okCommand) {
            // An empty entry is refused with a modal alert; once it is dismissed the display
            // returns to this box.
            if(getString().length() == 0) {
                Alert factAlert = new Alert("");
                factAlert.setString("Please fill the fields");
                factAlert.setType(AlertType.INFO);
                factAlert.setTimeout(Alert.FOREVER);

                game.display.setCurrent(factAlert);
                return;
            }

            // Only indexes 0 and 1 store the text; any other index drops it but still returns to
            // the details screen.
            switch(game.gameCanvas.detailsIndex) {

                case 0:
                    game.gameCanvas.nameTextBoxVal = getString();
                    break;

                case 1:
                    game.gameCanvas.emailTextBoxVal = getString();
                    break;
            }
            FashionWeek.screen = GameCanvas.STATE_ENTER_DETAILS;
            game.display.setCurrent(game.gameCanvas);

        } else if(command == cancelCommand) {
        	FashionWeek.screen = GameCanvas.STATE_ENTER_DETAILS;
            game.display.setCurrent(game.gameCanvas);
        }
    }

    /**
     * Bubble-sorts theScores in descending order, moving the record names in step, and stops after
     * a pass with no swaps: 5, 9, 7 becomes 9, 7, 5 after the first pass, and the second pass ends
     * the loop. Both arrays need at least six entries for the string built below.
     */
    public final void saveScores() {
        name = game.gameCanvas.nameTextBoxVal;
        email = game.gameCanvas.emailTextBoxVal;
        
        for(int i = 0; i < game.gameCanvas.theScores.length; i++)
        {
            swapCount = 0;

            for(int j = 0; j < game.gameCanvas.theScores.length - i - 1; j++) {
                if(game.gameCanvas.theScores[j] < game.gameCanvas.theScores[j + 1]) {

                    tempScore = game.gameCanvas.theScores[j];
                    tempName = game.gameCanvas.record[j];

                    game.gameCanvas.theScores[j] = game.gameCanvas.theScores[j + 1];
                    game.gameCanvas.record[j] = game.gameCanvas.record[j + 1];

                    game.gameCanvas.theScores[j + 1] = tempScore;
                    game.gameCanvas.record[j + 1] = tempName;

                    swapCount++;

                }
            }

            if(swapCount == 0) {
                break;
            }
        }

        // Alternating separators let each pair be cut apart: name, '@', score, '/', name, '*', and
        // so on to the sixth score, matching the layout of the ScoreStore default.
        scoresString = game.gameCanvas.record[0] + "@" +
                game.gameCanvas.theScores[0] + "/" +
                game.gameCanvas.record[1]  + "*" +
                game.gameCanvas.theScores[1] + "~" +
                game.gameCanvas.record[2] + "^" +
                game.gameCanvas.theScores[2] + "(" +
                game.gameCanvas.record[3] + ")" +
                game.gameCanvas.theScores[3] + "!" +
                game.gameCanvas.record[4] +"#" +
                game.gameCanvas.theScores[4] + "%" +
                game.gameCanvas.record[5] + "&" +
                game.gameCanvas.theScores[5];

        // Rebuilt in the same '::' layout the constructor parses, ending with 'lv' and the canvas
        // version, and appended after '$'.
        game.savedData = name + "::" + email + "::" + country
                + "::" + "lv" + game.gameCanvas.version;

        scoresString = scoresString + "$" + game.savedData;

        ScoreStore.saveScores(scoresString);

    }

}
