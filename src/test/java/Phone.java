import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone and reaches the game's classes through the
 * MIDlet's own class loader.
 */
public final class Phone {

    /**
     * Negative codes as keyPressed gets them for the arrows, centre select and soft keys. Other
     * keys pass their character code, e.g. 35 or '7'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static ClassLoader loader;

    private Phone() {
    }

    public static void start() throws Exception {
        Headless.main(new String[] {"--propertiesjad", "msmiiplay.jad", "--appclasspath", "target/classes", "msmiiplay"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 10000);
        // The game's classes and their statics belong to this loader. Looking them up through the
        // test's own loader could give separate copies.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Reads a static field, or one of the Game instance (stageStartTime). */
    public static Object get(String cls, String name) throws Exception {
        Field f = field(cls, name);
        // Instance fields are read from msmiiplay.game, the running Game.
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : get("msmiiplay", "game"));
    }

    public static int num(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    /** Sets a static field, or one of the Game instance. */
    public static void set(String cls, String name, Object value) throws Exception {
        Field f = field(cls, name);
        f.set(Modifier.isStatic(f.getModifiers()) ? null : get("msmiiplay", "game"), value);
    }

    /** Calls a static method of the game, or one of the Game instance when cls is null. */
    public static Object call(String cls, String name, Object... args) throws Exception {
        Object target = cls == null ? get("msmiiplay", "game") : null;
        Class<?> c = cls == null ? target.getClass() : Class.forName(cls, true, loader);
        for (Method m : c.getDeclaredMethods()) {
            // The first method with that name and argument count wins, so overloads with the same
            // count cannot be told apart.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A key held long enough for the 100 ms frame to read it. */
    public static void press(int... codes) throws Exception {
        for (int code : codes) {
            hold(code);
            release(code);
        }
    }

    public static void hold(int code) throws Exception {
        call(null, "keyPressed", code);
        // 200 ms held and 200 ms released, so each press spans at least two 100 ms frames.
        Thread.sleep(200);
    }

    public static void release(int code) throws Exception {
        call(null, "keyReleased", code);
        Thread.sleep(200);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // The condition is checked before the deadline, so one that is true at the limit still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static void waitFor(String cls, String name, int value, long millis) throws Exception {
        try {
            waitFor(() -> num(cls, name) == value, millis);
        } catch (AssertionError e) {
            // Reports the value read after the timeout, which may differ from what the last poll
            // saw.
            throw new AssertionError(cls + "." + name + " stayed " + get(cls, name) + ", not " + value);
        }
    }

    /** Moves the menu selection down to the item with this text id and selects it. */
    public static void choose(int itemId) throws Exception {
        byte[] items = (byte[]) get("MenuScreen", "itemIds");
        // Only DOWN is pressed. The id must be in the current menu, or this never returns.
        while (items[num("MenuScreen", "selectedIndex")] != itemId) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main or game menu: Play, New game (Yes over a saved one), until the level runs. */
    public static void newGame() throws Exception {
        chooseNewGame();
        waitFor("Game", "gameState", 4, 10000);
        waitFor("GameStage", "gameState", 0, 5000);
        Thread.sleep(200);
    }

    public static void chooseNewGame() throws Exception {
        // State 3 is the main menu, where Play (39) comes first.
        if (num("MenuScreen", "state") == 3) {
            choose(39);
        }
        choose(52);
        // State 8 asks about the saved game; 15 answers yes.
        if (num("MenuScreen", "state") == 8) {
            choose(15);
        }
    }

    /** From play: pause, then the menu. */
    public static void leavePlay() throws Exception {
        press(LEFT_SOFT, RIGHT_SOFT);
        awaitMainMenu();
    }

    public static void awaitMainMenu() throws Exception {
        waitFor("MenuScreen", "state", 3, 10000);
        // MenuScreen can reach state 3 before Game's loop is in state 2, so both are awaited.
        waitFor("Game", "gameState", 2, 1000);
    }

    /** From a fresh start: the language list, then English, then the main menu. */
    public static void toMainMenu() throws Exception {
        start();
        waitFor("MenuScreen", "state", 2, 20000);
        // FIRE takes the first entry of the language list, English.
        press(FIRE);
        waitFor("MenuScreen", "state", 3, 2000);
    }
}
