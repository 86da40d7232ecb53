/*
 * Tests the game's data against a running MIDlet: language strings, font data, the key table and
 * the wave tables, reached through Phone's reflection calls. Setup reaches the menu and then parks
 * Game in state 99, so the frame loop stays out of the way while the tests call loaders and read
 * fields directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataFilesTest {

    /**
     * The characters the font can draw; these 80 match the length glyphAdvance must have, and '~'
     * is allowed separately because text uses it to split lines.
     */
    private static final String GLYPHS = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZÇÊÂÛÔÎÉÁÚÓÍÈÀÙÒÌËÄÜÖÏÑß!#%'()*,-.:?@\\¿¡$©/";

    /** The menu is reached, then the loop is parked in a state it neither runs nor paints. */
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.waitFor("MenuScreen", "state", 2, 20000);
        Phone.set("Game", "gameState", (byte) 99);
        // Gives the running frame time to see the parked state.
        Thread.sleep(300);
    }

    @Test
    public void eachLanguageFileHoldsItsCountInGlyphs() throws Exception {
        // String 33 is the language's own title, so five distinct titles show that five different
        // files were loaded.
        Set<String> titles = new HashSet<>();
        for (byte language = 1; language <= 5; language++) {
            Phone.set("Game", "languageIndex", language);
            Phone.call("Game", "trimStrings", false);
            Phone.call("Game", "loadStrings");
            String[] strings = (String[]) Phone.get("Game", "strings");
            // Every language file must hold the same 68 strings.
            assertEquals(68, strings.length);
            for (String s : strings) {
                for (char c : s.toCharArray()) {
                    assertTrue("'" + c + "' in " + s, c == '~' || GLYPHS.indexOf(c) >= 0);
                }
            }
            titles.add(strings[33]);
        }
        assertEquals(5, titles.size());
    }

    @Test
    public void fontLoads() throws Exception {
        assertTrue(Phone.num("Game", "glyphHeight") > 0);
        assertEquals(80, ((byte[]) Phone.get("Game", "glyphAdvance")).length);
        assertNotNull(Phone.get("Game", "silverFontImage"));
        assertNotNull(Phone.get("Game", "goldFontImage"));
    }

    /** Centre select (53): fire in play, select in the menu, and the last pair elsewhere. */
    @Test
    public void keyTableAnswersByState() throws Exception {
        Phone.set("Game", "gameState", (byte) 4);
        assertEquals((byte) 6, Phone.call("Game", "lookupKeyAction", 53));
        assertEquals((byte) 8, Phone.call("Game", "lookupKeyAction", 6));
        Phone.set("Game", "gameState", (byte) 2);
        assertEquals((byte) 15, Phone.call("Game", "lookupKeyAction", 53));
        assertEquals((byte) 16, Phone.call("Game", "lookupKeyAction", 6));
        Phone.set("Game", "gameState", (byte) 99);
        assertEquals((byte) 16, Phone.call("Game", "lookupKeyAction", 6));
        // A key with no entry in the table answers -99.
        assertEquals((byte) -99, Phone.call("Game", "lookupKeyAction", 42));
    }

    @Test
    public void wavesHoldSevenLevels() throws Exception {
        // Each of the seven levels needs a positive time limit and as many point values as wave
        // times; level 1 has two waves.
        Phone.call("Game", "loadWaves");
        byte[] headers = (byte[]) Phone.get("Game", "waveHeaders");
        short[][] times = (short[][]) Phone.get("Game", "waveTimes");
        int[][] points = (int[][]) Phone.get("Game", "waveParamsB");
        for (int level = 0; level < 7; level++) {
            assertTrue(headers[level] > 0);
            assertEquals(times[level].length, points[level].length);
        }
        assertEquals(2, times[0].length);
    }
}
