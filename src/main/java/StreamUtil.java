import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class StreamUtil {

    static {
        new Hashtable();
        new Hashtable();
        new Hashtable();
        new Vector();
        new Hashtable();
        new Hashtable();
    }

    /**
     * cls is not used. A missing resource passes null to ByteArrayStream.
     */
    public static final InputStream openResource(Class cls, String name) {
        InputStream openResource = null;

        byte[] src;

        openResource = new ByteArrayStream(src = ResourceLoader.readResource(name));

        return openResource;
    }

    /**
     * The 50 ms sleep gives the collector time to run after the gc request.
     */
    public static final void collectGarbage() {
        System.gc();

        try {
            Thread.sleep(50L);
        } catch (InterruptedException localInterruptedException) {
        }
    }
}
