/*
 * Wraps a resource's bytes from ResourceLoader in a ByteArrayStream, and requests garbage
 * collection followed by a 50 ms pause.
 */
import java.io.InputStream;

public final class StreamUtil {

    public static final InputStream openResource(Class cls, String name) {
        return new ByteArrayStream(ResourceLoader.readResource(name));
    }

    public static final void collectGarbage() {
        System.gc();

        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
    }
}
