/*
 * Checks that the right soft key on the main menu enters Game state 15, after which the MIDlet
 * destroys itself and clears msmiiplay.game and Game.scene.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftKeyShowsTheExitLogoAndEndsTheMidlet() throws Exception {
        Phone.toMainMenu();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(15, Phone.num("Game", "gameState"));
        Phone.waitFor(() -> (Boolean) Phone.get("Game", "destroying"), 5000);
        Phone.waitFor(() -> Phone.get("msmiiplay", "game") == null, 1000);
        assertNull(Phone.get("Game", "scene"));
    }
}
