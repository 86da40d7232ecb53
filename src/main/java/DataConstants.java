/**
 * Holds two seven-entry byte tables and a flag that is always true.
 */
public interface DataConstants {

    byte baseSteps[] = { 0, 0, 1, 0, 0, 1, 1 },
     baseFlags[] = { 0, 0, 0, 1, 0, 1, 0 };

    boolean initialized = computeInitialized();

    static boolean computeInitialized() {
        return true;
    }

}
