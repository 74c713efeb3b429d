/*
 * Shows the score submission form with Cancel and, after a failure, Try Again. Try Again sets
 * submitState to 1, which ScoreTimerTask counts up to start the request; Cancel clears the form
 * and returns to the game canvas.
 */
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class SubmitScreen extends Form implements CommandListener
{
	private Command cancelCommand;
    Command tryAgainCommand;
    
    String playerName;
    /**
     * Counts Try Again presses since the last reset; only the first starts a submission, and both
     * Cancel and a failed request set it back to 0.
     */
    int attempts;
    /**
     * At 0 nothing is pending; ScoreTimerTask counts it up from 1 and sends the score when it
     * reaches 10.
     */
    int submitState;
    int score;

    FashionWeek owner;
    HttpConnection connection;
    
    SubmitScreen(FashionWeek owner) {
        
    	super("Submit Points");
    	
        this.owner = owner;

        tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        
        addCommand(cancelCommand);
        
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command == cancelCommand) {
            while(this.size() > 0) {
                delete(this.size() - 1);
            }

            this.removeCommand(tryAgainCommand);

            FashionWeek.screen = GameCanvas.STATE_MAIN_MENU;
            owner.display.setCurrent(owner.gameCanvas);
            attempts = 0;
        } else if(command == tryAgainCommand) {
            attempts = attempts + 1;

            if(attempts == 1) {
                submitState = 1;
                
                // Keeps the first item and removes the rest before the wait message is added.
                while(this.size() > 1) {
                    delete(this.size() - 1);
                }

                this.append("Submitting your score please wait...");
            }
        }
    }

}
