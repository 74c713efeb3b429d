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
    String dividedString[] = new String[4];
    
    private int tempScore;
    private int swapCount;

    String defaultName;
    String defaultEmail;
    
    private String moreOptionsBackup;
    TextBoxScreen(FashionWeek game) {
    	super("", "", 30, TextField.ANY);
    	
    	defaultName = "";
        defaultEmail = "";
        
        this.game = game;

        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        
        if(game.savedData != null && game.savedData != "") {
            moreOptionsBackup = game.savedData;
            int i = 0;

            while(moreOptionsBackup.indexOf("::") != -1) {
                dividedString[i] = moreOptionsBackup.substring(0, moreOptionsBackup.indexOf("::"));
                moreOptionsBackup = moreOptionsBackup.substring(moreOptionsBackup.indexOf("::") + 2);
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
            if(getString().length() == 0) {
                Alert factAlert = new Alert("");
                factAlert.setString("Please fill the fields");
                factAlert.setType(AlertType.INFO);
                factAlert.setTimeout(Alert.FOREVER);

                game.display.setCurrent(factAlert);
                return;
            }

            switch(game.gameCanvas.fieldIndex) {

                case 0:
                    game.gameCanvas.playerName = getString();
                    break;

                case 1:
                    game.gameCanvas.playerEmail = getString();
                    break;
            }
            FashionWeek.state = 20;
            game.display.setCurrent(game.gameCanvas);

        } else if(command == cancelCommand) {
        	FashionWeek.state = 20;
            game.display.setCurrent(game.gameCanvas);
        }
    }

    public final void saveScores() {
        name = game.gameCanvas.playerName;
        email = game.gameCanvas.playerEmail;
        
        for(int i = 0; i < game.gameCanvas.entries.length; i++)
        {
            swapCount = 0;

            for(int j = 0; j < game.gameCanvas.entries.length - i - 1; j++) {
                if(game.gameCanvas.entries[j] < game.gameCanvas.entries[j + 1]) {

                    tempScore = game.gameCanvas.entries[j];
                    tempName = game.gameCanvas.entryNames[j];

                    game.gameCanvas.entries[j] = game.gameCanvas.entries[j + 1];
                    game.gameCanvas.entryNames[j] = game.gameCanvas.entryNames[j + 1];

                    game.gameCanvas.entries[j + 1] = tempScore;
                    game.gameCanvas.entryNames[j + 1] = tempName;

                    swapCount++;

                }
            }

            if(swapCount == 0) {
                break;
            }
        }

        scoresString = game.gameCanvas.entryNames[0] + "@" +
                game.gameCanvas.entries[0] + "/" +
                game.gameCanvas.entryNames[1]  + "*" +
                game.gameCanvas.entries[1] + "~" +
                game.gameCanvas.entryNames[2] + "^" +
                game.gameCanvas.entries[2] + "(" +
                game.gameCanvas.entryNames[3] + ")" +
                game.gameCanvas.entries[3] + "!" +
                game.gameCanvas.entryNames[4] +"#" +
                game.gameCanvas.entries[4] + "%" +
                game.gameCanvas.entryNames[5] + "&" +
                game.gameCanvas.entries[5];

        game.savedData = name + "::" + email + "::" + country
                + "::" + "lv" + game.gameCanvas.version;

        scoresString = scoresString + "$" + game.savedData;

        ScoreStore.saveScores(scoresString);

    }

}
