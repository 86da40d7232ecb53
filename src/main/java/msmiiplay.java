/*
 * MIDlet entry point that creates the Display and one shared Game on first start, resumes it, and
 * releases Game resources on destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class msmiiplay extends MIDlet {

    public static Game game = null;

    public static Display display;

    public static boolean ready;
    public boolean started      = false;

    public msmiiplay() {
        ready = false;
    }
    
    public final void startGame() throws MIDletStateChangeException
    {
        // started is never cleared, so later startApp calls, such as after a pause, return here
        // without calling resume.
        if (started)
            return;

        started = true;

        if (game == null) {
            display = Display.getDisplay(this);
            game    = new Game(this);
        }
        
        game.resume();
    }
    
    public final void pauseApp() { }
    
    public final void destroyApp(boolean unconditional) {
        if (game != null) {
            Game.releaseResources();
            game = null;
        }

        notifyDestroyed();
    }
    
    public final void startApp() throws MIDletStateChangeException {
        startGame();
    }

}
