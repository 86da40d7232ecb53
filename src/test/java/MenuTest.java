/*
 * Drives the menus through one shared MIDlet, choosing items by their text id. Each test must end
 * back on the main menu, because the next test's setup waits for it there. Settings and scores
 * persist between tests, so tests that change them restore them or assert against values they set
 * themselves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MenuTest extends OnMainMenu {

    @Test
    public void buyGameYesReturnsToTheMainMenu() throws Exception {
        // Item 67 opens state 7, and Yes (15) returns to the main menu.
        Phone.choose(67);
        assertEquals(7, Phone.num("MenuScreen", "state"));
        Phone.choose(15);
        Phone.waitFor("MenuScreen", "state", 3, 2000);
    }

    @Test
    public void optionsToggleTheirFieldsAndAreSaved() throws Exception {
        Phone.choose(45);
        boolean fast = (Boolean) Phone.get("Game", "fastMode");
        boolean music = (Boolean) Phone.get("Game", "musicOn");
        Phone.choose(40);
        assertEquals(!fast, Phone.get("Game", "fastMode"));
        Phone.choose(4);
        assertEquals(!music, Phone.get("Game", "musicOn"));
        int mode = Phone.num("Game", "soundMode");
        // Sound mode cycles through three values, so three presses come back to the start.
        for (int i = 1; i <= 3; i++) {
            Phone.choose(3);
            assertEquals((mode + i) % 3, Phone.num("Game", "soundMode"));
        }
        // A fourth press leaves the mode at its start plus one, which the reload check below
        // expects.
        Phone.choose(3);
        // The old values are written back to the fields first, so loadSettings can only restore
        // the toggled values from storage.
        Phone.set("Game", "fastMode", fast);
        Phone.set("Game", "musicOn", music);
        assertEquals(true, Phone.call("Game", "loadSettings"));
        assertEquals(!fast, Phone.get("Game", "fastMode"));
        assertEquals(!music, Phone.get("Game", "musicOn"));
        assertEquals((mode + 1) % 3, Phone.num("Game", "soundMode"));
        Phone.choose(51);
    }

    @Test
    public void languageListLoadsTheChosenLanguage() throws Exception {
        Phone.choose(45);
        // Item 33 opens the language list (state 2), and item 37 there selects language index 4.
        Phone.choose(33);
        assertEquals(2, Phone.num("MenuScreen", "state"));
        Phone.choose(37);
        Phone.waitFor("MenuScreen", "state", 3, 2000);
        assertEquals(4, Phone.num("Game", "languageIndex"));
        assertEquals("SPRACHE", ((String[]) Phone.get("Game", "strings"))[33]);
    }

    @Test
    public void levelListOffersTheReachedLevelsAndStartsOneInRetryMode() throws Exception {
        // This key sequence raises maxLevelReached to 7.
        Phone.press(35, '7', '9', '3', '2');
        assertEquals(7, Phone.num("Game", "maxLevelReached"));
        Phone.choose(39);
        Phone.choose(43);
        assertEquals(10, Phone.num("MenuScreen", "state"));
        assertEquals(8, ((byte[]) Phone.get("MenuScreen", "itemIds")).length);
        // Two steps down from the first entry pick level 3, which starts in retry mode.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Game", "gameState", 4, 10000);
        assertEquals(3, Phone.num("Game", "currentLevel"));
        assertEquals(true, Phone.get("Game", "retryMode"));
        Phone.waitFor("GameStage", "gameState", 0, 5000);
        Phone.leavePlay();
    }

    @Test
    public void highScoresShowTheTableAndReturn() throws Exception {
        Phone.choose(44);
        assertEquals(11, Phone.num("MenuScreen", "state"));
        assertArrayEquals((Object[]) Phone.get("Game", "highScoreNames"), (Object[]) Phone.get("MenuScreen", "scoreNames"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("MenuScreen", "state", 3, 2000);
    }

    @Test
    public void aQualifyingScoreIsEnteredInOrderAndSaved() throws Exception {
        Phone.newGame();
        Phone.set("GameStage", "finalScore", 950);
        // A level clock started 200 s ago exceeds any byte-sized time limit, so the level ends on
        // the next running frame.
        Phone.set("Game", "stageStartTime", System.currentTimeMillis() - 200000L);
        // State 17 comes first, then name entry in state 9.
        Phone.waitFor("MenuScreen", "state", 17, 2000);
        Phone.waitFor("MenuScreen", "state", 9, 8000);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitFor("MenuScreen", "state", 11, 2000);
        // 950 takes second place, between 1000 and 900.
        int[] expected = {1000, 950, 900, 800, 700};
        assertArrayEquals(expected, (int[]) Phone.get("Game", "highScores"));
        assertEquals("BAA", ((String[]) Phone.get("Game", "highScoreNames"))[1]);
        // Zeroing the table and reloading it proves that the new table was saved.
        Phone.set("Game", "highScores", new int[5]);
        Phone.call("Game", "loadSettings");
        assertArrayEquals(expected, (int[]) Phone.get("Game", "highScores"));
        Phone.press(Phone.FIRE);
    }

    @Test
    public void continueResumesTheSavedLevelLivesAndScore() throws Exception {
        Phone.set("Game", "savedLevel", (byte) 4);
        Phone.set("Game", "savedLives", (byte) 2);
        Phone.set("Game", "savedScore", 1234);
        // The saved progress must be on storage before Play (39) and Continue (53) read it back.
        Phone.call("Game", "saveSettings");
        Phone.choose(39);
        Phone.choose(53);
        Phone.waitFor("GameStage", "gameState", 0, 10000);
        assertEquals(4, Phone.num("Game", "currentLevel"));
        assertEquals(2, Phone.num("Game", "lives"));
        assertEquals(1234, Phone.num("GameStage", "finalScore"));
        Phone.leavePlay();
    }

    @Test
    public void aStoppedSoundClearsTheCooldown() throws Exception {
        Object theme = ((Object[]) Phone.get("SoundManager", "sounds"))[0];
        theme.getClass().getMethod("play", int.class).invoke(theme, 1);
        // Once the sound is stopped, cooldownUntil must read -1, whatever value it had before.
        Phone.set("SoundManager", "cooldownUntil", Long.MAX_VALUE);
        theme.getClass().getMethod("stop").invoke(theme);
        assertEquals(-1L, Phone.get("SoundManager", "cooldownUntil"));
    }

    @Test
    public void aboutShowsTheJadNameVersionAndVendor() throws Exception {
        // The about text comes from the JAD's name, version and vendor.
        Phone.choose(50);
        assertEquals(15, Phone.num("MenuScreen", "state"));
        String text = Arrays.toString((String[]) Phone.get("MenuScreen", "lines"));
        assertTrue(text, text.contains("SEVEN WAVES") && text.contains("1.0.0") && text.contains("EXAMPLE STUDIO"));
        Phone.press(Phone.FIRE);
    }

    @Test
    public void eachHelpPageShowsItsText() throws Exception {
        // Help pages 47 to 49 open states 12 to 14 and show strings 59 to 61, split into lines at
        // each '~'.
        Phone.choose(46);
        for (int page = 0; page < 3; page++) {
            Phone.choose(47 + page);
            assertEquals(12 + page, Phone.num("MenuScreen", "state"));
            String shown = String.join(" ", (String[]) Phone.get("MenuScreen", "lines"));
            assertEquals(((String[]) Phone.get("Game", "strings"))[59 + page].replace('~', ' '), shown);
            Phone.press(Phone.FIRE);
        }
        Phone.choose(51);
    }
}
