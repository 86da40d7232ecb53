import java.io.ByteArrayInputStream;

/**
 * The stream StreamUtil opens over the bytes ResourceLoader read.
 */
public final class ByteArrayStream extends ByteArrayInputStream {

    /**
     * Reads the whole array, from index 0 to its end, through ByteArrayInputStream.
     */
    public ByteArrayStream(byte[] data) {
        super(data);
    }
}
