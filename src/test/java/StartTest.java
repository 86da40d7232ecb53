/*
 * Starts the game from scratch and checks that Game's gameState passes 0, 1 and 2 in that order.
 * By the time MenuScreen reaches state 2, the strings, glyph height and first sound must be
 * loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsBothLogosThenTheLanguageList() throws Exception {
        Phone.start();
        Phone.waitFor("Game", "gameState", 0, 1000);
        Phone.waitFor("Game", "gameState", 1, 5000);
        Phone.waitFor("Game", "gameState", 2, 5000);
        Phone.waitFor("MenuScreen", "state", 2, 10000);
        assertEquals(68, ((String[]) Phone.get("Game", "strings")).length);
        assertTrue(Phone.num("Game", "glyphHeight") > 0);
        assertNotNull(((Object[]) Phone.get("SoundManager", "sounds"))[0]);
    }
}
