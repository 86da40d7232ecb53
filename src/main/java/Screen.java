/**
 * Device profile: the display size ScreenCanvas reads from the full canvas, and the fixed
 * features of this build.
 */
public final class Screen {

    /**
     * Pixels of the full canvas. GameStage puts the ground four fifths down, e.g. at 160 when
     * height is 200.
     */
    public static int width;
    public static int height;

    /**
     * Passed by Game to ScreenCanvas, which does not use it.
     */
    public static boolean initialScreen = true;

    /** Menu background sheet and logo are drawn. */
    public static final boolean colorDisplay = true;
    /** Five language files; the language list opens on the first start and from Options. */
    public static final boolean languageForced = true;
    public static final boolean hasMusicSetting = true;
    public static final boolean hasSoundMode = true;
    public static final boolean audioEnabled = true;
    /** Separate resource files rather than m4.bin, static.bin and menu.bin. */
    public static final boolean binaryAssets = false;
    /** No expiry text exists. */
    public static final boolean showExpiry = false;
}
