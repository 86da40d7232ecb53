/*
 * Plays the game through the Phone helper from the main-menu setup inherited from OnMainMenu, then
 * checks named values of Game, GameStage and MenuScreen. Most tests start a new game, hold or
 * press keys, and wait within a timeout for a value to appear. All but the time-up test end with
 * leavePlay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends OnMainMenu {

    /**
     * Turns the invincibility cheat off before every test, so a hit costs a life unless a test
     * turns the cheat on itself, as the 1415 test does.
     */
    @Before
    public void cheatOff() throws Exception {
        Phone.set("Game", "cheatInvincible", false);
    }

    /**
     * The element type is not known here, so the cast gives a wildcard Vector.
     */
    private static Vector<?> soldiers() throws Exception {
        return (Vector<?>) Phone.get("GameStage", "soldiers");
    }

    /**
     * Reflection reads the public int field worldX. It works for any sprite class that has that
     * field and throws NoSuchFieldException for one that does not.
     */
    private static int x(Object sprite) throws Exception {
        return sprite.getClass().getField("worldX").getInt(sprite);
    }

    @Test
    public void newGameLoadsLevelOneAndPlaysAfterTheIntro() throws Exception {
        Phone.chooseNewGame();
        Phone.waitFor("Game", "loadingProgress", 100, 5000);
        Phone.waitFor("Game", "gameState", 4, 1000);
        assertEquals(2, Phone.num("GameStage", "gameState"));
        assertEquals(1, Phone.num("Game", "currentLevel"));
        Phone.waitFor("GameStage", "gameState", 0, 3000);
        Phone.leavePlay();
    }

    @Test
    public void holdingFireClearsTheFirstWaveForItsPoints() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.FIRE);
        // The condition is polled until finalScore turns positive, and the test fails after 5000
        // ms.
        Phone.waitFor(() -> Phone.num("GameStage", "finalScore") > 0, 5000);
        Phone.release(Phone.FIRE);
        // Exactly 100 is expected, so only the first wave's points may be counted when the score
        // first rises.
        assertEquals(100, Phone.num("GameStage", "finalScore"));
        Phone.leavePlay();
    }

    @Test
    public void clearingLevelOneAndWalkingRightLoadsLevelTwo() throws Exception {
        Phone.newGame();
        Phone.hold(Phone.FIRE);
        // Both the wave counter reaching 2 and an empty soldier list must hold at once before fire
        // is released.
        Phone.waitFor(() -> Phone.num("GameStage", "nextWave") == 2 && soldiers().isEmpty(), 10000);
        Phone.release(Phone.FIRE);
        Phone.hold(Phone.LEFT);
        Phone.release(Phone.LEFT);
        // A tap of LEFT from the start must leave worldX at 0, so the player cannot move left of
        // the view's edge.
        assertEquals("the player stays in the view", 0, x(Phone.get("GameStage", "player")));
        Phone.hold(Phone.RIGHT);
        Phone.waitFor("GameStage", "gameState", 4, 10000);
        Phone.release(Phone.RIGHT);
        Phone.waitFor("Game", "currentLevel", 2, 5000);
        Phone.waitFor("GameStage", "gameState", 0, 5000);
        // savedLevel is zeroed and then reloaded. Reading back 2 shows that level 2 was stored,
        // not just held in memory.
        Phone.set("Game", "savedLevel", (byte) 0);
        Phone.call("Game", "loadSettings");
        assertEquals(2, Phone.num("Game", "savedLevel"));
        Phone.leavePlay();
    }

    @Test
    public void aHitWithNoLivesLeftKeepsAContinueThatRestartsAtScoreZero() throws Exception {
        Phone.newGame();
        Phone.set("Game", "lives", (byte) 0);
        Phone.waitFor("GameStage", "gameState", 3, 15000);
        Phone.waitFor("MenuScreen", "state", 3, 5000);
        assertEquals(-1, Phone.num("Game", "savedLives"));
        Phone.choose(39);
        Phone.choose(53);
        assertEquals(18, Phone.num("MenuScreen", "state"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameStage", "gameState", 0, 10000);
        assertEquals(0, Phone.num("GameStage", "finalScore"));
        Phone.leavePlay();
    }

    @Test
    public void theClockRunningOutShowsTimeUp() throws Exception {
        Phone.newGame();
        // Backdating the stage start by 200000 ms (200 s) puts any stage limit under 200 s in the
        // past.
        Phone.set("Game", "stageStartTime", System.currentTimeMillis() - 200000L);
        Phone.waitFor("MenuScreen", "state", 17, 2000);
        assertEquals(true, Phone.get("Game", "timeUp"));
    }

    @Test
    public void pauseThenContinueAndPauseThenMenu() throws Exception {
        Phone.newGame();
        long start = (Long) Phone.get("Game", "stageStartTime");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, Phone.num("GameStage", "gameState"));
        Thread.sleep(1000);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Phone.num("GameStage", "gameState"));
        // After a 1000 ms pause, the start time must have moved forward by at least that much.
        assertTrue("paused time is not counted", (Long) Phone.get("Game", "stageStartTime") - start >= 1000);
        Phone.set("Game", "score", 321);
        Phone.leavePlay();
        // The score set during play must come back as savedScore after leaving play.
        assertEquals(321, Phone.num("Game", "savedScore"));
    }

    @Test
    public void cheat1415KeepsLivesOnAHit() throws Exception {
        // Entered in the menu, where its last digit, 5, also selects Play.
        Phone.press(35, '1', '4', '1', '5');
        assertTrue((Boolean) Phone.get("Game", "cheatInvincible"));
        Phone.newGame();
        Phone.set("Game", "lives", (byte) 0);
        Object player = Phone.get("GameStage", "player");
        // Waits until the first soldier's worldX is below the player's worldX plus 16. The 500 ms
        // sleep then gives the hit time to land with lives already at 0.
        Phone.waitFor(() -> !soldiers().isEmpty() && x(soldiers().get(0)) < x(player) + 16, 15000);
        Thread.sleep(500);
        assertEquals(0, Phone.num("Game", "lives"));
        assertEquals(0, Phone.num("GameStage", "gameState"));
        Phone.leavePlay();
    }
}
