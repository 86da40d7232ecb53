import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone and reaches the game's classes through the
 * MIDlet's own class loader.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static ClassLoader loader;

    private Phone() {
    }

    public static void start() throws Exception {
        Headless.main(new String[] {"--propertiesjad", "msmiiplay.jad", "--appclasspath", "target/classes", "msmiiplay"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 10000);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    public static int num(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    public static void set(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    /** Calls a static method of the game, or one of the Game instance when cls is null. */
    public static Object call(String cls, String name, Object... args) throws Exception {
        Object target = cls == null ? get("msmiiplay", "game") : null;
        Class<?> c = cls == null ? target.getClass() : Class.forName(cls, true, loader);
        for (Method m : c.getDeclaredMethods()) {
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
        Thread.sleep(200);
    }

    public static void release(int code) throws Exception {
        call(null, "keyReleased", code);
        Thread.sleep(200);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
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
            throw new AssertionError(cls + "." + name + " stayed " + get(cls, name) + ", not " + value);
        }
    }

    /** From a fresh start: the language list, then English, then the main menu. */
    public static void toMainMenu() throws Exception {
        start();
        waitFor("MenuScreen", "state", 2, 20000);
        press(FIRE);
        waitFor("MenuScreen", "state", 3, 2000);
    }
}
