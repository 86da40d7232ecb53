import org.junit.Before;
import org.junit.BeforeClass;

/** One MIDlet for the class, reaching the main menu; each test starts and ends there. */
public abstract class OnMainMenu {

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    @Before
    public void onMainMenu() throws Exception {
        // A test that leaves the phone somewhere other than the menu makes the next one time out
        // here.
        Phone.awaitMainMenu();
    }
}
