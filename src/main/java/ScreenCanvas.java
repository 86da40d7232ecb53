/*
 * Full-screen canvas base that copies its size into Screen.width and Screen.height on
 * construction.
 */
import com.nokia.mid.ui.FullCanvas;

public abstract class ScreenCanvas extends FullCanvas {

    public ScreenCanvas(boolean unused) {
        super();

        Screen.width  = getWidth();
        Screen.height = getHeight();
    }

}
