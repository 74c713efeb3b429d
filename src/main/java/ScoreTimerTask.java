/*
 * Runs every 100 ms on the timer thread, redrawing the active canvas and performing a delayed
 * score submission. While the submit screen is active, a positive submitState counts up each tick.
 * When it reaches 10, the score is sent in a GET request built from SubmitScreen and TextBoxScreen
 * fields and the UserStore user id. Success clears the form and returns to the game canvas;
 * failure shows a message and puts back the Try Again command.
 */
import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ScoreTimerTask extends TimerTask
{
	private FashionWeek game;

    ScoreTimerTask(FashionWeek game) {
        this.game = game;
    }

    public final void run() {
        if(game.gameCanvas.state == 0)
        {
            game.gameCanvas.refresh();
        } else if(game.gameCanvas.state == 2)
        {
            game.menuCanvas.repaint(0, 0, 320, 320);
        }

        if(FashionWeek.screen == GameCanvas.STATE_SUBMITTING) {
            // Counting from 1 to 10 takes nine ticks, about 0.9 s; since the value keeps rising
            // past 10, the request fires once for each reset to 1.
            if(game.submitForm.submitState > 0) {
                game.submitForm.submitState += 1;
            }

            if(game.submitForm.submitState == 10) {
            	SubmitScreen sbform = game.submitForm;
                try
                {
                    // Spaces in the name become underscores before encoding, and every field
                    // travels in the query string.
                    sbform.connection = (HttpConnection) Connector.open(
                        "http://www.game-scores.example/backend/scoresubmission.asp?" +
                        "game=" + "FashionWeek" +
                        "&name=" + GameCanvas.encode(sbform.playerName.replace(' ', '_')) +
                        "&score=" + sbform.score +
                        "&series=" + "N60" +
                        "&email=" + GameCanvas.encode(sbform.owner.textBox.email) +
                        "&country=" + GameCanvas.encode(sbform.owner.textBox.country) +
                        "&UID=" + sbform.owner.userStore.userId
                    );

                    // Any status other than 200 is handled like a connection error, in the catch.
                    if(sbform.connection.getResponseCode() != HttpConnection.HTTP_OK) {
                        throw new IOException();
                    }

                    while(sbform.size() > 0) {
                        sbform.delete(sbform.size() - 1);
                    }

                    sbform.removeCommand(sbform.tryAgainCommand);

                    FashionWeek.screen = GameCanvas.STATE_MAIN_MENU;
                    sbform.owner.display.setCurrent(sbform.owner.gameCanvas);

                } catch(Exception exception) {
                    exception.printStackTrace();

                    sbform.addCommand(sbform.tryAgainCommand);

                    while(sbform.size() >= 1) {
                        sbform.delete(sbform.size() - 1);
                    }
                    // Resetting attempts lets the next Try Again press count as a first attempt
                    // again.
                    sbform.attempts = 0;
                    sbform.append("Connection Failed\n");
                } finally {
                    // Closing is attempted even when opening failed, and any exception from it is
                    // ignored.
                    try {
                        sbform.connection.close();
                    } catch(Exception exception) {
                    }
                }
            }
        } else {
            game.gameCanvas.refresh();
        }
    }
}
