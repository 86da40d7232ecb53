/*
 * Reads a named resource fully into a byte array in 1024-byte chunks, returning null if it is
 * missing or a read fails.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {

    public static final byte[] readResource(String name) {
        byte[] data = null;
        InputStream is;

        // Resolved through the current thread object's class; a leading slash makes the name
        // absolute.
        if ((is = Thread.currentThread().getClass().getResourceAsStream(name)) != null) {
            try {
                byte[] tmp = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int n;

                while ((n = is.read(tmp)) > 0) {
                    baos.write(tmp, 0, n);
                }

                // Assigned only after the loop, so a failure mid-read returns null.
                data = baos.toByteArray();
                baos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }
        return data;
    }
}
