/*
 * Runs a MIDP game canvas as one background thread that steps a numeric gameState machine about
 * ten times a second. The states cover two timed logo screens, a menu whose loading advances one
 * loadStep per pass, a phased level load, play, a phased return to the menu and a closing logo.
 * Key events arrive on the UI thread and are applied at once outside play. During play only the
 * latest key code is stored, and the run loop turns each change into a release and a press of the
 * shared static held flags. Settings, high scores and continue data sit in one record store
 * record, which loadSettings and saveSettings read and write in the same field order. Loaders fill
 * public static tables for the bitmap font, text lines, key map, sprite sheets and wave data, and
 * releaseResources drops them when the app is destroyed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Nearly all state is static, so the single canvas instance and the static helpers share it; the
 * instance itself is needed for painting, the key callbacks and as the Runnable of gameThread.
 */
public final class Game extends ScreenCanvas implements Runnable {
    /**
     * Set on the first pass of run, so a second call of run returns at once instead of starting a
     * second loop; the constructor clears it.
     */
    private static boolean threadStarted;
    /**
     * Main state: 0 and 1 are the two opening logos, 2 the menu, 3 level loading, 4 play, 5
     * leaving the menu for loading, 11 paused loading, 12 returning to the menu, 13 paused return
     * and 15 the closing logo. run, paint and the key handlers all switch on it.
     */
    public static byte gameState;
    public static msmiiplay midlet;
    public static MenuScreen scene;
    private static GameStage stage;
    /**
     * Flat pairs of key code and action, read two entries at a time by lookupKeyAction and built
     * from the key file by loadKeyMap.
     */
    private static byte[] keyActionMap;
    public static boolean keyHeld0;
    public static boolean keyHeld1;
    public static boolean jumpHeld;
    public static boolean keyHeld3;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean fireHeld;
    public static boolean keyHeld7;
    public static boolean leftSoftHeld;
    public static boolean rightSoftHeld;
    public static boolean menuUpHeld;
    public static boolean menuDownHeld;
    public static boolean menuLeftHeld;
    public static boolean menuRightHeld;
    public static boolean menuSelectHeld;
    public static boolean menuLeftSoftHeld;
    public static boolean menuRightSoftHeld;
    /**
     * During play the key callback only writes the positive key code here, or −1 for none.
     * previousKeyCode is the code whose press was last applied, and the run loop compares the two
     * to turn a change into a release and a press.
     */
    private static int lastKeyCode;
    private static int previousKeyCode;
    /**
     * Time of the previous play pass; a gap of more than one second drops the pending key.
     */
    private static long lastKeyTime;
    public static byte soundMode;
    public static boolean musicOn;
    /**
     * Cheat entry: action 10 arms it, then the next four key presses are read as decimal digits
     * into cheatCode while cheatDigitsLeft counts down from 3 to −1.
     */
    private static boolean cheatEntryActive;
    private static int cheatDigitsLeft;
    private static int cheatCode;
    public static boolean cheatInvincible;
    public static String appVersion;
    public static String vendorName;
    public static String appName;
    public static boolean soundPresent;
    public static boolean soundDefault;
    public static boolean softkeySwap;
    public static String forcedLanguage;
    /**
     * Rises by one on every loop pass; once a second run stores the passes since lastSecondFrame
     * in framesPerSecond, so a counter of 250 against a last value of 240 shows 10.
     */
    public static int frameCounter;
    private static long lastSecondTime;
    private static int lastSecondFrame;
    private static int framesPerSecond;
    public static boolean showFpsOverlay;
    public static int selectedSlot;
    public static int selectedRow;
    public static byte currentLevel;
    public static boolean fastMode;
    public static boolean retryMode;
    public static byte lives;
    public static int score;
    /**
     * Percent shown by drawProgressBar, which caps it at 100.
     */
    public static byte loadingProgress;
    public static int progressY;
    public static int progressWidth;
    public static int offsetX;
    public static int offsetY;
    /**
     * Sub-step counter for states 3 and 12, raised by one after every pass in those states. It is
     * a byte, and state 3 jumps it from 16 to 99 so the next increment lands on its final case
     * 100.
     */
    public static byte phaseTick;
    public static int spareCountP;
    public static int spareCountQ;
    /**
     * Position of loadStep; it stops at 4, which loadStep never advances past.
     */
    private static byte initStep;
    private static Image logoImage;
    /**
     * End time of the logo on screen, set 3000 ms ahead whenever a logo is loaded.
     */
    private static long logoDeadline;
    public static Image arrowImage;
    public static byte arrowWidth;
    public static byte arrowHeight;
    public static Image goImage;
    public static Image hudBarImage;
    public static Sprite hudFontSheet;
    public static Sprite resultsFrameSheet;
    public static Sprite numericFontSheet;
    /**
     * Advance width in pixels of each glyph. The index is a character's position in the fixed
     * character string that measureText, drawCenteredText and drawChar search.
     */
    public static byte[] glyphAdvance;
    public static byte glyphHeight;
    public static byte maxGlyphAdvance;
    private static Image silverFontImage;
    private static Image goldFontImage;
    private static boolean fontLoaded;
    /**
     * Top-left corner of each glyph inside the font image, subtracted in drawChar so the glyph
     * lands on the drawing position.
     */
    private static short[] glyphX;
    private static short[] glyphY;
    private static byte letterSpacing;
    /**
     * Lines of the current language file; paint reads entries 1, 12 and 13 for the loading and
     * pause screens.
     */
    public static String[] strings;
    public static byte languageIndex;
    public static boolean languageChosen;
    private static int stringCount;
    private static boolean stringsLoaded;
    /**
     * Five scores with the matching name at the same index. The static defaults run from 1000 down
     * to 600, and finishLevel compares a final score only against the last entry.
     */
    public static int[] highScores;
    public static String[] highScoreNames;
    /**
     * Continue data stored in the record. savedLives is −2 by default and after playerDied, −1
     * when a game ends with lives below zero, and otherwise the lives to resume with.
     */
    public static byte savedLives;
    public static byte savedLevel;
    public static int savedScore;
    public static byte maxLevelReached;
    /**
     * Wave tables, one slot for each of seven levels, filled by loadWaves; a slot whose header is
     * 0 keeps null rows.
     */
    public static byte[] waveHeaders;
    public static short[][] waveTimes;
    public static byte[][] waveTypes;
    public static byte[][] waveEnemyCounts;
    public static byte[][] waveSpawnX;
    public static byte[][] waveSpawnY;
    public static int[][] waveParamsA;
    public static int[][] waveParamsB;
    /**
     * Block position reached in the packed sheet stream by loadSheetFromStream. sheetLimit is the
     * highest block offset that the stream header allows, and −1 until that header is read.
     */
    public static int sheetsLoaded;
    public static int sheetLimit;
    /**
     * Set five seconds ahead when finishLevel shows the died or time-up scene.
     */
    public static long messageDeadline;
    public static boolean playerDied;
    public static boolean timeUp;
    public Font font = null;
    /**
     * Four text lines that paint draws in the top-left corner over a black box on every frame, in
     * every state.
     */
    public static String debugLine1 = "";
    public static String debugLine2 = "";
    public static String debugLine3 = "";
    public static String debugLine4 = "";
    public long stageStartTime;
    public static Thread gameThread;
    public static boolean destroying;
    /**
     * While nonzero, resume leaves both the stage state and the sound reload alone.
     */
    public static byte pauseState;
    /**
     * Set by applyKeyPress to whether the latest pressed key had code 53; releases do not clear
     * it.
     */
    public static boolean selectHeld;

    static {
        // Defaults in force before the constructor and loadSettings run: −1 for no key, three
        // cheat digits pending, sentinel continue values (lives −2, level −1, score −1) and
        // placeholder high scores in descending order.
        menuRightSoftHeld = false;
        lastKeyCode = -1;
        previousKeyCode = -1;
        lastKeyTime = 0L;
        cheatDigitsLeft = 3;
        appVersion = "0.0.0";
        vendorName = "Unkown";
        appName = "Unknown";
        lives = -1;
        fontLoaded = false;
        languageIndex = -1;
        languageChosen = false;
        stringsLoaded = false;
        highScores = new int[]{1000, 900, 800, 700, 600};
        highScoreNames = new String[]{"A A", "B B", "D D", "E E", "F F"};
        savedLives = -2;
        savedLevel = -1;
        savedScore = -1;
        maxLevelReached = 1;
        sheetLimit = 0;
        destroying = false;
        pauseState = 0;
    }

    /**
     * Reads the application properties, restores or creates the settings record, loads the key map
     * and makes this canvas current; gameThread is started later by resume, which showNotify calls
     * once the canvas is shown.
     */
    public Game(msmiiplay app) {
        super(Screen.initialScreen);
        this.stageStartTime = 0L;
        midlet = app;
        threadStarted = false;

        // With a forced language the index starts at −1, meaning none chosen, and is set below
        // only when the property names one of five codes. Otherwise index 0 is used, and
        // loadStrings then reads its single shared text file.
        if (Screen.languageForced) {
            languageIndex = -1;
        } else {
            languageIndex = 0;
        }

        String version = midlet.getAppProperty("MIDlet-Version");
        if (version != null) {
            appVersion = version.trim();
        }

        String vendor = midlet.getAppProperty("MIDlet-Vendor");
        if (vendor != null) {
            vendorName = vendor.trim().toUpperCase();
        }

        String name = midlet.getAppProperty("MIDlet-Name");
        if (name != null) {
            appName = name.trim().toUpperCase();
        }

        String network = midlet.getAppProperty("Network-Support");
        if (network != null) {
            String networkText = network.trim();
            if (networkText.equals("Y") || networkText.equals("y")) {
            }
        }

        // EN, FR, IT, DE and ES map to 1 to 5, matched only in all-upper or all-lower case, so
        // "Fr" leaves −1. Any value of the property sets languageChosen, which stops loadSettings
        // from replacing the index with the stored one.
        if (Screen.languageForced) {
            String forcedProp = midlet.getAppProperty("UNITYFORCELANGUAGE");
            if (forcedProp != null) {
                forcedLanguage = forcedProp.trim();
                languageChosen = true;
                if (forcedLanguage.equals("EN") || forcedLanguage.equals("en")) {
                    languageIndex = 1;
                } else if (forcedLanguage.equals("FR") || forcedLanguage.equals("fr")) {
                    languageIndex = 2;
                } else if (forcedLanguage.equals("IT") || forcedLanguage.equals("it")) {
                    languageIndex = 3;
                } else if (forcedLanguage.equals("DE") || forcedLanguage.equals("de")) {
                    languageIndex = 4;
                } else if (forcedLanguage.equals("ES") || forcedLanguage.equals("es")) {
                    languageIndex = 5;
                }
            }
        }

        // Each yes/no property counts as true only for a trimmed "Y" or "y"; a missing property or
        // any other text leaves it false.
        soundPresent = false;
        String soundPresentProp = midlet.getAppProperty("Sound-Present");
        if (soundPresentProp != null) {
            String soundPresentText = soundPresentProp.trim();
            if (soundPresentText.equals("Y") || soundPresentText.equals("y")) {
                soundPresent = true;
            }
        }

        soundDefault = false;
        String soundDefaultProp = midlet.getAppProperty("Sound-Default");
        if (soundDefaultProp != null) {
            String soundDefaultText = soundDefaultProp.trim();
            if (soundDefaultText.equals("Y") || soundDefaultText.equals("y")) {
                soundDefault = true;
            }
        }

        softkeySwap = false;
        String softkeyProp = midlet.getAppProperty("SOFTKEY_SWAP");
        if (softkeyProp != null) {
            String softkeyText = softkeyProp.trim();
            if (softkeyText.equals("Y") || softkeyText.equals("y")) {
                softkeySwap = true;
            }
        }

        // These defaults are set before loadSettings, so a stored record overrides them. soundMode
        // becomes 2 with Sound-Default on and 0 otherwise.
        if (Screen.hasMusicSetting) {
            musicOn = soundDefault;
        }

        if (Screen.hasSoundMode) {
            if (soundDefault) {
                soundMode = 2;
            } else {
                soundMode = 0;
            }
        }

        fastMode = false;
        // When no record can be read, on a first run or after a read failure, the defaults are
        // written straight back, which creates the store.
        if (!loadSettings()) {
            if (Screen.languageForced && !languageChosen && languageIndex == 0) {
                languageIndex = 1;
            }
            saveSettings();
        }

        // loadKeyMap has to run after softkeySwap is known, because it swaps the soft key actions
        // while it builds the table.
        loadKeyMap();
        initStep = 0;
        framesPerSecond = 0;
        frameCounter = 0;
        lastSecondTime = 0L;
        lastSecondFrame = 0;
        selectedSlot = 0;
        selectedRow = 0;
        currentLevel = 0;
        loadingProgress = 0;
        gameState = 0;
        msmiiplay.display.setCurrent(this);
    }

    /**
     * Does nothing unless destroying is set, which run sets just before destroyApp. It then drops
     * images, font data, all text, the scene, the stage and the three sheet sprites, and
     * unregisters the four sheet ids 26, 25, 18 and 14 that loadHudAssets and loadFullAssets
     * register.
     */
    public static final void releaseResources() {
        if (!destroying) {
            return;
        } else {
            hudBarImage = null;
            goImage = null;
            arrowImage = null;
            silverFontImage = null;
            goldFontImage = null;
            glyphX = null;
            glyphY = null;
            glyphAdvance = null;
            fontLoaded = false;
            // With false, every text line is dropped and stringsLoaded is cleared.
            trimStrings(false);
            if (scene != null) {
                MenuScreen.release();
                scene = null;
            }
            if (stage != null) {
                GameStage.releaseResources();
                stage = null;
            }
            if (hudFontSheet != null) {
                hudFontSheet.clearSequence();
                hudFontSheet = null;
            }
            if (resultsFrameSheet != null) {
                resultsFrameSheet.clearSequence();
                resultsFrameSheet = null;
            }
            if (numericFontSheet != null) {
                numericFontSheet.clearSequence();
                numericFontSheet = null;
            }
            Sprite.unregisterFrames(26);
            Sprite.unregisterFrames(25);
            Sprite.unregisterFrames(18);
            Sprite.unregisterFrames(14);
            return;
        }
    }

    public final void hideNotify() {
        pauseGame();
    }

    /**
     * Stops sound and clears every held flag so that no key stays pressed when the game continues.
     * Level loading (3) becomes paused loading (11) and the return to the menu (12) becomes 13; in
     * play, a stage in its state 0 is moved to its state 1.
     */
    public static final void pauseGame() {
        SoundManager.stopSounds();
        keyHeld0 = false;
        keyHeld1 = false;
        jumpHeld = false;
        keyHeld3 = false;
        leftHeld = false;
        rightHeld = false;
        fireHeld = false;
        keyHeld7 = false;
        leftSoftHeld = false;
        rightSoftHeld = false;
        menuUpHeld = false;
        menuDownHeld = false;
        menuLeftHeld = false;
        menuRightHeld = false;
        menuSelectHeld = false;
        menuLeftSoftHeld = false;
        menuRightSoftHeld = false;
        switch (gameState) {
            case 3:
                if (phaseTick == 2) {
                    stage = null;
                }
                gameState = 11;
                return;
            case 4:
                if (GameStage.gameState == 0) {
                    GameStage.gameState = 1;
                    return;
                }
                break;
            case 12:
                gameState = 13;
                break;
        }
    }

    /**
     * Called from showNotify. It drops any pending play key, turns level loading (3) into paused
     * loading, and in play moves the stage from its state 0 to 1 unless pauseState is set. With
     * pauseState 0 the sounds are reset, or released and reloaded when Screen.audioEnabled is set.
     */
    public final void resume() {
        long now = System.currentTimeMillis();
        lastKeyCode = -1;
        switch (gameState) {
            case 3:
                gameState = 11;
                break;
            case 4:
                if (0 == pauseState && GameStage.gameState == 0) {
                    GameStage.gameState = 1;
                }
                break;
        }

        if (0 == pauseState) {
            if (!Screen.audioEnabled) {
                SoundManager.resetSounds();
            } else {
                SoundManager.releaseSounds();
                SoundManager.loadSounds();
            }
        }

        // The thread is created only while gameThread is null, so repeated show events never start
        // another loop; the threadStarted check in run guards the same thing.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        MenuScreen.dirty = true;
        repaint();
        // serviceRepaints is forced only while the canvas is on screen; otherwise the repaint
        // request alone is left queued.
        if (isShown()) {
            serviceRepaints();
        }
    }

    public final void showNotify() {
        resume();
    }

    /**
     * Main loop. Each pass performs one step of the current state, updates the frame rate,
     * repaints synchronously and then sleeps to keep passes about 100 ms apart. It returns only
     * once msmiiplay.ready is set.
     */
    public final void run() {
        if (threadStarted) {
            return;
        }
        while (true) {
            threadStarted = true;
            long frameStart = System.currentTimeMillis();

            switch (gameState) {
                case 0:
                    // On the first pass the first logo is loaded with a three-second deadline. The
                    // font and strings load during those seconds, and both return at once after
                    // the first load. When the deadline passes, the second logo takes over for
                    // three more seconds in state 1.
                    if (logoImage == null) {
                        logoImage = loadImagePair("/iplaylogo.png", null);
                        logoDeadline = System.currentTimeMillis() + 3000L;
                    }
                    if (logoDeadline < System.currentTimeMillis()) {
                        logoImage = null;
                        logoImage = loadImagePair("/snklogo.png", null);
                        logoDeadline = System.currentTimeMillis() + 3000L;
                        gameState = 1;
                        break;
                    } else {
                        loadFont();
                        loadStrings();
                        break;
                    }
                case 1:
                    // Sounds load on each pass while the second logo shows; afterwards the menu
                    // scene is built with argument 0 and the menu state takes over.
                    if (logoDeadline < System.currentTimeMillis()) {
                        logoImage = null;
                        scene = new MenuScreen((byte) 0);
                        gameState = 2;
                        break;
                    } else {
                        SoundManager.loadSounds();
                        break;
                    }
                case 2:
                    // MenuScreen.state 1 means loading: one loadStep per pass, repainted at once
                    // so the bar moves. State 0 does nothing, and every other state runs the
                    // menu's own update.
                    switch (MenuScreen.state) {
                        case 0:
                            break;
                        case 1:
                            loadStep();
                            repaint();
                            serviceRepaints();
                            break;
                        default:
                            MenuScreen.update();
                            break;
                    }
                    break;
                case 3:
                    // Phases by phaseTick: 0 frees the old stage, 1 clears it and saves settings,
                    // which persists the continue data set by advanceLevel, 2 builds the stage, 3
                    // to 15 give GameStage.updateState thirteen passes, and 16 starts the level
                    // and jumps to 99. Ticks 17 to 98 are never visited.
                    switch (phaseTick) {
                        case 0:
                            if (stage != null) {
                                GameStage.releaseResources();
                            }
                            loadingProgress = 0;
                            break;
                        case 1:
                            frameCounter = 0;
                            stage = null;
                            saveSettings();
                            break;
                        case 2:
                            stage = new GameStage();
                            loadingProgress += 6;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            GameStage.updateState();
                            break;
                        case 16:
                            this.stageStartTime = System.currentTimeMillis();
                            GameStage.initLevel();
                            loadingProgress = 100;
                            phaseTick = 99;
                            break;
                        case 100:
                            loadingProgress = 100;
                            gameState = 4;
                            lastKeyCode = -1;
                            previousKeyCode = -1;
                            // Both key fields are reset so that no key pressed during loading
                            // carries into play. Sound 0 plays when soundMode is 1, and sound 11
                            // otherwise.
                            if (soundMode == 1) {
                                SoundManager.playSound(0);
                            } else {
                                SoundManager.playSound(11);
                            }
                            break;
                    }
                    repaint();
                    serviceRepaints();
                    // State 11 has no case in this loop, so while loading is paused phaseTick
                    // stays put and loading resumes at the same phase once a key switches back to
                    // 3.
                    phaseTick = (byte) (phaseTick + 1);
                    break;
                case 4:
                    // lastKeyTime is refreshed on every play pass, so this only fires after a
                    // stall of more than a second between passes, for example after returning from
                    // the background, and then the pending key is dropped.
                    if (1000L < System.currentTimeMillis() - lastKeyTime) {
                        lastKeyCode = -1;
                        MenuScreen.dirty = true;
                    }
                    lastKeyTime = System.currentTimeMillis();
                    // Example: a jump key (action 2) is stored as K. On the next pass
                    // previousKeyCode becomes K, and applyKeyPress returns false, so lastKeyCode
                    // is reset to −1. On the pass after that the change releases K, so jumpHeld
                    // lasts exactly one pass. Actions that return true stay held until the key
                    // release clears lastKeyCode.
                    if (lastKeyCode != previousKeyCode) {
                        if (-1 != previousKeyCode) {
                            applyKeyRelease(previousKeyCode);
                        }
                        previousKeyCode = lastKeyCode;
                        if (-1 != previousKeyCode && !applyKeyPress(previousKeyCode)) {
                            lastKeyCode = -1;
                        }
                    }
                    GameStage.tick();
                    break;
                // Leaving the menu: the menu scene is released and level loading starts at phase 0
                // on the next pass.
                case 5:
                    MenuScreen.release();
                    scene = null;
                    gameState = 3;
                    loadingProgress = 0;
                    phaseTick = 0;
                    break;
                case 12:
                    // Returns to the menu over four passes at 25, 50, 75 and 100 percent: the
                    // stage is freed, then cleared and the settings saved, then menu scene 3 is
                    // built, and finally the menu state is entered with music if musicOn.
                    switch (phaseTick) {
                        case 0:
                            GameStage.releaseResources();
                            loadingProgress = 25;
                            break;
                        case 1:
                            stage = null;
                            saveSettings();
                            loadingProgress = 50;
                            break;
                        case 2:
                            scene = new MenuScreen((byte) 3);
                            loadingProgress = 75;
                            break;
                        case 3:
                            loadingProgress = 100;
                            gameState = 2;
                            frameCounter = 0;
                            if (musicOn) {
                                SoundManager.playSound(0);
                            }
                            break;
                        case 4:
                            loadingProgress = 100;
                            gameState = 2;
                            break;
                    }
                    repaint();
                    serviceRepaints();
                    phaseTick = (byte) (phaseTick + 1);
                    break;
                // Closing logo: once its deadline passes, ready is set, and the check below ends
                // the loop on the same pass.
                case 15:
                    if (logoDeadline < System.currentTimeMillis()) {
                        msmiiplay.ready = true;
                        break;
                    }
                    break;
            }
            long now = System.currentTimeMillis();
            // Example: after 1000 ms or more, framesPerSecond gets the passes counted since the
            // last update, usually about 10 at the 100 ms pace.
            if (now - lastSecondTime >= 1000L) {
                framesPerSecond = frameCounter - lastSecondFrame;
                lastSecondTime = now;
                lastSecondFrame = frameCounter;
            }

            repaint();
            serviceRepaints();
            frameCounter++;

            if (msmiiplay.ready) {
                // destroying is set first because releaseResources returns at once without it.
                destroying = true;
                midlet.destroyApp(true);
                return;
            }

            long frameEnd = System.currentTimeMillis();
            int elapsed = (int) (frameEnd - frameStart);
            // A 30 ms pass sleeps 70 ms, so passes start about every 100 ms. A pass of 100 ms or
            // more still sleeps 5 ms, which yields time to the UI thread.
            if (elapsed < 100) {
                try {
                    Thread.sleep(100 - elapsed);
                } catch (Exception ex) {
                }
            } else {
                try {
                    Thread.sleep(5L);
                } catch (Exception ex) {
                }
            }
            isShown();
        }
    }

    /**
     * Starts the closing sequence: the first logo shows in state 15 for three seconds, after which
     * run ends the app.
     */
    public static final void startLogoScreen() {
        logoDeadline = System.currentTimeMillis() + 3000L;
        logoImage = loadImagePair("/iplaylogo.png", null);
        gameState = 15;
    }

    /**
     * Called once per pass while the menu reports loading. Step 0 loads the HUD images and four
     * sprite sheets, from packed binaries when Screen.binaryAssets is set, step 1 reads the wave
     * tables, and steps 2 and 3 only fill the bar. Step 4 opens the first menu scene and returns
     * without advancing, so any later call repeats it.
     */
    public static final void loadStep() {
        switch (initStep) {
            case 0:
                if (Screen.binaryAssets) {
                    loadFullAssets();
                } else {
                    loadHudAssets();
                }
                loadingProgress = 33;
                break;
            case 1:
                loadWaves();
                loadingProgress = 66;
                break;
            case 4:
                int sceneType = 3;
                // Scene 2 is chosen when a forced-language build has no language yet (index −1);
                // otherwise scene 3.
                if (Screen.languageForced && languageIndex == -1) {
                    sceneType = 2;
                }
                frameCounter = 0;
                MenuScreen.setState((byte) sceneType);
                if (musicOn) {
                    SoundManager.playSound(0);
                }
                return;
            case 2:
            case 3:
                loadingProgress = 100;
                break;
        }
        initStep = (byte) (initStep + 1);
    }

    /**
     * States 0, 1 and 15 centre the logo on white. The shift binds after the subtraction: width
     * 176 and image width 100 give 38.
     */
    public final void paint(Graphics g) {
        // Each state paints its own screen, and the frame-rate overlay and debug lines are then
        // drawn on top in every state.
        switch (gameState) {
            case 0:
            case 1:
            case 15:
                g.setClip(0, 0, Screen.width, Screen.height);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Screen.width, Screen.height);
                if (logoImage != null) {
                    g.drawImage(logoImage, Screen.width - logoImage.getWidth() >> 1, Screen.height - logoImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                // finishLevel enters state 2 before it builds the scene, so a repaint in between
                // finds none.
                if (scene != null) {
                    scene.render(g);
                }
                break;
            case 3:
            case 11:
            case 12:
            case 13:
                int barWidth;
                drawBackdrop(g);
                // On a 176-pixel-wide screen the bar is 176 × 60 / 100 = 105 pixels wide, starting
                // at (176 − 105) / 2 = 35. The title line sits one glyph height plus a pixel above
                // the middle, and the bar starts one pixel below it.
                int y = Screen.height / 2;
                drawCenteredText(g, strings[12], y - (glyphHeight + 1), false);
                y++;
                barWidth = Screen.width * 60 / 100;
                switch (gameState) {
                    case 3:
                        drawProgressBar(g, (Screen.width - barWidth) / 2, y, barWidth, 7, loadingProgress);
                        y += 10;
                        drawCenteredText(g, strings[13] + " " + currentLevel, y, false);
                        // leftLabelId selects the left soft key label that paintSoftKeys draws: 0
                        // while loading, 2 while paused, and it is reset to 0 once the return to
                        // the menu runs.
                        MenuScreen.leftLabelId = 0;
                        break;
                    case 11:
                    case 13:
                        drawCenteredText(g, strings[1], y, false);
                        MenuScreen.leftLabelId = 2;
                        break;
                    case 12:
                        drawProgressBar(g, (Screen.width - barWidth) / 2, y, barWidth, 7, loadingProgress);
                        if (MenuScreen.leftLabelId == 2) {
                            MenuScreen.leftLabelId = 0;
                        }
                        break;
                }

                MenuScreen.paintSoftKeys(g, true);
                break;
            case 4:
                GameStage.paint(g);
                break;
        }

        // The frame rate is drawn inside a 20 by 20 clip at (5, 20), so its digits are cut at that
        // box.
        if (showFpsOverlay) {
            g.setClip(5, 20, 20, 20);
            g.setColor(255, 0, 255);
            g.drawString(Integer.toString(framesPerSecond), 5, 20, Graphics.TOP | Graphics.LEFT);
        }

        // Translation and clip are reset so the debug lines land at the canvas corner, whatever
        // the state's own drawing left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());

        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        g.setFont(font);

        // The black box is as wide as the widest of the four lines and four font heights tall;
        // with all four lines empty its width is 0, and nothing is covered.
        int lineWidth = 0;
        if (0 < g.getFont().stringWidth(debugLine1)) {
            lineWidth = g.getFont().stringWidth(debugLine1);
        }
        if (lineWidth < g.getFont().stringWidth(debugLine2)) {
            lineWidth = g.getFont().stringWidth(debugLine2);
        }
        if (lineWidth < g.getFont().stringWidth(debugLine3)) {
            lineWidth = g.getFont().stringWidth(debugLine3);
        }
        if (lineWidth < g.getFont().stringWidth(debugLine4)) {
            lineWidth = g.getFont().stringWidth(debugLine4);
        }

        g.setColor(0);
        g.fillRect(0, 0, lineWidth, 4 * g.getFont().getHeight());
        g.setColor(0xFFFFFF);
        g.drawString(debugLine1, 0, 0 + 0 * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(debugLine2, 0, 0 + 1 * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(debugLine3, 0, 0 + 2 * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(debugLine4, 0, 0 + 3 * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Key codes are made positive so that negative device codes can match the byte table. In play
     * the code is only stored, and the run loop applies it on its own thread before the next stage
     * tick; in every other state it is applied at once.
     */
    public final void handleKeyPress(int keyCode) {
        if (gameState == 4) {
            lastKeyCode = Math.abs(keyCode);
        } else {
            applyKeyPress(Math.abs(keyCode));
        }
    }

    /**
     * Returns whether the run loop should keep the action held in play: true for actions 0, 1, 4,
     * 5, 6, 11, 12 and unmapped keys, and false for the rest, which the loop releases on the next
     * pass.
     */
    private static final boolean applyKeyPress(int keyCode) {
        int multiplier = 0;
        byte action;
        if (keyCode == 53) {
            selectHeld = true;
        } else {
            selectHeld = false;
        }

        action = lookupKeyAction(keyCode);

        // While loading or returning, action 16 is the only one that does anything: it toggles
        // between the running and the paused form of that phase (3 and 11, 12 and 13).
        if (gameState == 3) {
            if (action == 16) {
                gameState = 11;
            }
            return true;
        } else if (gameState == 11) {
            if (action == 16) {
                gameState = 3;
            }
            return true;
        } else if (gameState == 12) {
            if (action == 16) {
                gameState = 13;
            }
            return true;
        } else if (gameState == 13) {
            if (action == 16) {
                gameState = 12;
            }
            return true;
        } else {
            // Four-digit cheat code, most significant digit first
            if (cheatEntryActive) {
                // After arming, keys 1, 4, 1, 5 give 1000 + 400 + 10 + 5 = 1415, which toggles
                // cheatInvincible; each digit is keyCode − 48, so codes 48 to 57 give 0 to 9. The
                // fourth digit takes cheatDigitsLeft to −1, the code is checked and entry ends,
                // match or not. The digit keys still go on to set their own action flags below.
                switch (cheatDigitsLeft--) {
                    case 0:
                        multiplier = 1;
                        break;

                    case 1:
                        multiplier = 10;
                        break;

                    case 2:
                        multiplier = 100;
                        break;

                    case 3:
                        multiplier = 1000;
                        break;

                    default:
                        multiplier = 0;
                        break;
                }
                cheatCode += multiplier * (keyCode - 48);
                if (cheatDigitsLeft < 0) {
                    switch (cheatCode) {
                        case 1415:
                            cheatInvincible = !cheatInvincible;
                            break;

                        case 2005:
                            showFpsOverlay = !showFpsOverlay;
                            break;

                        case 3589:
                            GameStage.initLevel();
                            break;

                        case 7932:
                            maxLevelReached = 7;
                            break;

                        case 9265:
                            GameStage.beginIntro();
                            break;
                    }
                    cheatEntryActive = false;
                }
            }

            switch (action) {
                case -99:
                    return true;

                case 0:
                    keyHeld0 = true;
                    return true;

                case 1:
                    keyHeld1 = true;
                    return true;

                case 2:
                    jumpHeld = true;
                    return false;

                case 3:
                    keyHeld3 = true;
                    return false;

                case 4:
                    leftHeld = true;
                    return true;

                case 5:
                    rightHeld = true;
                    return true;

                case 6:
                    fireHeld = true;
                    return true;

                case 7:
                    keyHeld7 = true;
                    return false;

                case 8:
                    leftSoftHeld = true;
                    return false;

                case 9:
                    rightSoftHeld = true;
                    return false;

                case 10:
                    // Arming resets the code and the count, so a second action 10 in the middle of
                    // entry starts over.
                    cheatEntryActive = true;
                    cheatCode = 0;
                    cheatDigitsLeft = 3;
                    return false;

                case 11:
                    menuUpHeld = true;
                    return true;

                case 12:
                    menuDownHeld = true;
                    return true;

                case 13:
                    menuLeftHeld = true;
                    return false;

                case 14:
                    menuRightHeld = true;
                    return false;

                case 15:
                    menuSelectHeld = true;
                    return false;

                case 16:
                    menuLeftSoftHeld = true;
                    return false;

                case 17:
                    menuRightSoftHeld = true;
                    return false;
            }
        }
        return true;
    }

    /**
     * In play any release clears the stored code, whichever key it was, so the loop releases the
     * held action on the next pass; in other states the release is applied at once.
     */
    public final void handleKeyRelease(int keyCode) {
        if (gameState == 4) {
            lastKeyCode = -1;
        } else {
            applyKeyRelease(Math.abs(keyCode));
        }
    }

    /**
     * Clears the flag of the action the key maps to in the current state; action 10 and unmapped
     * keys change nothing.
     */
    private static final void applyKeyRelease(int keyCode) {
        byte action = lookupKeyAction(keyCode);

        switch (action) {
            case 0:
                keyHeld0 = false;
                return;

            case 1:
                keyHeld1 = false;
                return;

            case 2:
                jumpHeld = false;
                return;

            case 3:
                keyHeld3 = false;
                return;

            case 4:
                leftHeld = false;
                return;

            case 5:
                rightHeld = false;
                return;

            case 6:
                fireHeld = false;
                return;

            case 7:
                keyHeld7 = false;
                return;

            case 8:
                leftSoftHeld = false;
                return;

            case 9:
                rightSoftHeld = false;
                return;

            case 10:
                return;

            case 11:
                menuUpHeld = false;
                return;

            case 12:
                menuDownHeld = false;
                return;

            case 13:
                menuLeftHeld = false;
                return;

            case 14:
                menuRightHeld = false;
                return;

            case 15:
                menuSelectHeld = false;
                return;

            case 16:
                menuLeftSoftHeld = false;
                return;

            case 17:
                menuRightSoftHeld = false;
                return;
        }
    }

    /**
     * Lives start at 5, or 3 in fastMode. The continue data is reset to level 1 and score 0 with
     * those lives and written at once. retryMode is cleared so that level ends advance normally.
     */
    public static final void startNewGame() {
        retryMode = false;
        currentLevel = 1;
        score = 0;
        lives = 5;
        if (fastMode) {
            lives = 3;
        }
        savedLevel = 1;
        savedScore = 0;
        savedLives = lives;
        saveSettings();
        MenuScreen.resume();
    }

    /**
     * Rereads the record so the game continues from the stored values and not from ones changed in
     * memory since then.
     */
    public static final void restoreSaved() {
        retryMode = false;
        loadSettings();
        currentLevel = savedLevel;
        lives = savedLives;
        score = savedScore;
        MenuScreen.resume();
    }

    /**
     * Plays one chosen level: retryMode makes advanceLevel and finishLevel go back to the menu
     * without touching continue data, and beginTransition keeps savedScore.
     */
    public static final void startLevel(byte level) {
        retryMode = true;
        currentLevel = level;
        lives = 5;
        if (fastMode) {
            lives = 3;
        }
        MenuScreen.resume();
    }

    /**
     * Hands the purchase to the phone, which opens the info address, then returns to the main
     * menu.
     */
    public static final void buyGame() {
        try {
            // A ConnectionNotFoundException is ignored, so the menu switch below happens either
            // way.
            midlet.platformRequest(midlet.getAppProperty("MIDlet-Info-URL"));
        } catch (ConnectionNotFoundException ex) {
        }
        MenuScreen.setState((byte) 3);
    }

    /**
     * Starts the four-pass return to the menu in state 12; outside retry mode the current score
     * first becomes the saved score.
     */
    public static final void beginTransition() {
        phaseTick = 0;
        loadingProgress = 0;
        if (!retryMode) {
            savedScore = score;
        }
        gameState = 12;
        MenuScreen.leftLabelId = 0;
    }

    /**
     * Outside retry mode, maxLevelReached is raised to the level just finished before the
     * increment: finishing level 3 with a maximum of 2 records 3 and moves to level 4. These
     * values reach the record when loading phase 1 saves settings.
     */
    public static final void advanceLevel() {
        score = GameStage.finalScore;
        if (retryMode) {
            GameStage.releaseResources();
            stage = null;
            scene = new MenuScreen((byte) 3);
            gameState = 2;
        } else {
            if (currentLevel > maxLevelReached) {
                maxLevelReached = currentLevel;
            }
            currentLevel++;
            savedLives = lives;
            savedLevel = currentLevel;
            savedScore = score;
            phaseTick = 0;
            loadingProgress = 0;
            gameState = 3;
        }
    }

    /**
     * Ends play and picks the next menu scene. previousScore holds the score before this level's
     * final score is taken, and it becomes savedScore when lives remain. Death and time-up scenes
     * get a five-second message deadline; time-up saves nothing.
     */
    public static final void finishLevel() {
        int previousScore = score;
        gameState = 2;
        score = GameStage.finalScore;
        GameStage.releaseResources();
        stage = null;
        if (retryMode) {
            scene = new MenuScreen((byte) 3);
            if (musicOn) {
                SoundManager.playSound(0);
            }
        } else if (playerDied) {
            savedLives = -2;
            savedLevel = currentLevel;
            savedScore = 0;
            maxLevelReached = 7;
            saveSettings();
            scene = new MenuScreen((byte) 16);
            messageDeadline = System.currentTimeMillis() + 5000L;
        } else if (timeUp) {
            scene = new MenuScreen((byte) 17);
            messageDeadline = System.currentTimeMillis() + 5000L;
        } else {
            if (lives < 0) {
                savedLives = -1;
                savedLevel = currentLevel;
                savedScore = 0;
                saveSettings();
            } else {
                savedScore = previousScore;
                saveSettings();
            }

            // Only the lowest table entry is compared and the score must beat it: with the default
            // lowest of 600 and zero lives left, 650 opens scene 9, while 600 opens scene 3.
            if (lives <= 0 && score > highScores[highScores.length - 1]) {
                scene = new MenuScreen((byte) 9);
            } else {
                scene = new MenuScreen((byte) 3);
                if (musicOn) {
                    SoundManager.playSound(0);
                }
            }
        }
        frameCounter = 0;
    }

    /**
     * Each non-empty line "key=action", such as "53=6", adds the bytes 53 and 6, so both values
     * must fit a byte. The table is sized for two bytes per line, and blank lines leave zero pairs
     * at its end.
     */
    private static final void loadKeyMap() {
        String[] keyMapText = readTextLines("/keys.txt");
        keyActionMap = new byte[keyMapText.length * 2];
        int index = 0;
        for (int i = 0; i < keyMapText.length; i++) {
            if (keyMapText[i].length() > 0) {
                int eqIndex = keyMapText[i].indexOf('=');
                String keyText = keyMapText[i].substring(0, eqIndex).trim();
                String actionText = keyMapText[i].substring(eqIndex + 1).trim();
                keyActionMap[index++] = Byte.parseByte(keyText);
                keyActionMap[index++] = Byte.parseByte(actionText);
                // With softkeySwap, game actions 8 and 9 and menu actions 16 and 17 trade places,
                // so the two soft keys swap roles in play and in menus.
                if (softkeySwap) {
                    switch (keyActionMap[index - 1]) {
                        case 8:
                            keyActionMap[index - 1] = 9;
                            break;
                        case 9:
                            keyActionMap[index - 1] = 8;
                            break;
                        case 16:
                            keyActionMap[index - 1] = 17;
                            break;
                        case 17:
                            keyActionMap[index - 1] = 16;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Code 10, which keyPressed produces for code −5, is looked up as 53. The first pair whose
     * action suits the state wins: below 11 in play, 11 or more in the menu. Otherwise the last
     * matching action is returned, or −99 when none match. With pairs 53=6 and 53=15, play gets 6,
     * the menu gets 15 and loading gets 15.
     */
    private static final byte lookupKeyAction(int keyCode) {
        if (keyCode == 10) {
            keyCode = 53;
        }
        byte action = -99;
        for (int i = 0; i < keyActionMap.length; i += 2) {
            if (keyCode == keyActionMap[i]) {
                action = keyActionMap[i + 1];
                if (gameState == 4 && action < 11 || gameState == 2 && action >= 11) {
                    return action;
                }
            }
        }
        return action;
    }

    /**
     * Fills the screen and draws three bands mirrored at top and bottom, returning the first row
     * below the inner top band. With height 208: bands of 33 rows at 0 and 175, 6 rows at 34 and
     * 168, and 4 rows at 44 and 160, returning 48.
     */
    public static final int drawBackdrop(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(5596757);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(2245666);
        int y = 0;
        int h = Screen.height * 16 / 100;
        g.fillRect(0, 0, Screen.width, h);
        g.fillRect(0, Screen.height - (0 + h), Screen.width, h);
        y += h + 1;
        h = Screen.height * 3 / 100;
        g.fillRect(0, y, Screen.width, h);
        g.fillRect(0, Screen.height - (y + h), Screen.width, h);
        y += h + Screen.height * 2 / 100;
        h = Screen.height * 2 / 100;
        g.fillRect(0, y, Screen.width, h);
        g.fillRect(0, Screen.height - (y + h), Screen.width, h);
        return y + h;
    }

    /**
     * Draws a black frame with two-tone bevel rows inside, then covers the inner area from the
     * left in proportion to percent. Example: width 105, height 7 and 66 percent fill 66 × 103 /
     * 100 = 67 of the 103 inner columns over rows y+1 to y+5, leaving the bevels visible only in
     * the unfilled part.
     */
    public static final void drawProgressBar(Graphics g, int x, int y, int width, int height, int percent) {
        percent = percent > 100 ? 100 : percent;
        g.setClip(x, y, width + 1, height + 1);
        g.setColor(0, 0, 0);
        g.fillRect(x, y, width, height);
        int top = y + 1;
        int bottom = y + height - 2;
        int left = x + 1;
        int right = x + width - 2;
        g.setColor(153, 34, 0);
        g.drawLine(left, top, right, top);
        g.setColor(255, 204, 0);
        g.drawLine(left, bottom, right, bottom);
        // The second bevel pair and the middle rows are drawn only if the bar is tall enough; at
        // height 4 the first pair already meets, and no further rows are drawn.
        if (++top < --bottom) {
            g.setColor(204, 85, 0);
            g.drawLine(left, top, right, top);
            g.setColor(255, 153, 17);
            g.drawLine(left, bottom, right, bottom);
            ++top;
            --bottom;
        }

        if (top <= bottom) {
            g.setColor(238, 119, 0);

            for (int row = top; row <= bottom; ++row) {
                g.drawLine(left, row, right, row);
            }
        }
        int fillWidth;
        if ((fillWidth = percent * (width - 2) / 100) > 0) {
            g.setColor(255, 255, 187);
            g.fillRect(left, y + 1, fillWidth, height - 2);
        }
    }

    /**
     * Builds silver and gold versions of one glyph image by splicing a different palette into it.
     * The font data file holds a glyph count byte and a height byte, then for each glyph an x
     * short, a y short and an advance byte. maxGlyphAdvance keeps the widest advance seen.
     */
    private static final void loadFont() {
        if (fontLoaded) {
            return;
        }
        silverFontImage = loadImagePair("/font.img", "/silver.plt");
        goldFontImage = loadImagePair("/font.img", "/gold.plt");
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(StreamUtil.openResource("/font.dat".getClass(), "/font.dat"));
            try {
                glyphX = new short[inputStream.readByte()];
                glyphY = new short[glyphX.length];
                glyphAdvance = new byte[glyphX.length];
                glyphHeight = inputStream.readByte();
                maxGlyphAdvance = 0;
                for (int i = 0; i < glyphX.length; i++) {
                    glyphX[i] = inputStream.readShort();
                    glyphY[i] = inputStream.readShort();
                    glyphAdvance[i] = inputStream.readByte();
                    if (glyphAdvance[i] > maxGlyphAdvance) {
                        maxGlyphAdvance = glyphAdvance[i];
                    }
                }
                letterSpacing = 1;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        fontLoaded = true;
    }

    /**
     * Returns the pixel width of text with one spacing gap between characters and characters
     * outside the font string counted as zero. With letterSpacing 1 and advances 6 and 7, "AB"
     * measures 1 + 13 = 14.
     */
    public static final int measureText(String text) {
        int width = (text.length() - 1) * letterSpacing;

        for (int i = text.length() - 1; i >= 0; i--) {
            // A character's position in this string is its glyph number in the font data; the same
            // string appears in drawCenteredText and drawChar, and the three copies must stay
            // identical.
            int glyph = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZÇÊÂÛÔÎÉÁÚÓÍÈÀÙÒÌËÄÜÖÏÑß!#%'()*,-.:?@\\¿¡$©/".indexOf(text.charAt(i));
            if (glyph != -1) {
                width += glyphAdvance[glyph];
            }
        }
        return width;
    }

    /**
     * '~' separates paragraphs, and an empty paragraph gives an empty line. Words are added
     * greedily and a line breaks when the next space and word would pass maxWidth; a single word
     * wider than maxWidth still gets a line of its own. "GO NOW~~HI" yields the lines "GO NOW" (if
     * it fits), "" and "HI".
     */
    public static final String[] wrapText(String text, int maxWidth) {
        if (text == null && maxWidth > 0) {
            return null;
        }
        Vector lines = new Vector();
        // Text that is blank after trimming gives exactly one empty line.
        if (text.trim().length() == 0) {
            lines.addElement("");
        } else {
            Vector paragraphs = splitString(text, '~');
            for (int i = 0; i < paragraphs.size(); i++) {
                if (((String) paragraphs.elementAt(i)).length() == 0) {
                    lines.addElement("");
                } else {
                    Vector words = splitString((String) paragraphs.elementAt(i), ' ');
                    StringBuffer line = new StringBuffer();
                    line.append((String) words.elementAt(0));
                    for (short w = 1; w < words.size(); w++) {
                        String word = (String) words.elementAt(w);
                        int width = measureText(line.toString() + " " + word);
                        if (width > maxWidth) {
                            lines.addElement(line.toString());
                            line.setLength(0);
                        } else {
                            line.append(" ");
                        }
                        line.append(word);
                    }
                    lines.addElement(line.toString());
                    line.setLength(0);
                    line = null;
                    words.setSize(0);
                    words = null;
                }
                lines.trimToSize();
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        lines.setSize(0);
        lines = null;
        return result;
    }

    /**
     * Trims text and adds a closing separator if it is missing, so the last piece is collected;
     * pieces between adjacent separators come back empty. "A,,B" gives "A", "" and "B", while null
     * or empty text gives an empty Vector.
     */
    private static final Vector splitString(String text, char separator) {
        Vector parts = new Vector();
        if (text != null && text.length() != 0) {
            String trimmed;
            if (!(trimmed = text.trim()).endsWith(String.valueOf(separator))) {
                trimmed = trimmed + separator;
            }
            short start = 0;
            for (short end = (short) trimmed.indexOf(separator, start); end >= 0; end = (short) trimmed.indexOf(separator, start)) {
                parts.addElement(trimmed.substring(start, end));
                start = (short) (end + 1);
            }
            return parts;
        } else {
            return parts;
        }
    }

    /**
     * Counts one pixel per character on top of the glyph advances, matching the trailing gap that
     * drawText adds after every character. With advances 6 and 7, "AB" counts 15, so on a
     * 176-pixel screen it starts at (176 − 15) / 2 = 80.
     */
    public static final void drawCenteredText(Graphics g, String text, int y, boolean silver) {
        int width = text.length();
        for (int i = text.length() - 1; i >= 0; --i) {
            width += glyphAdvance["+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZÇÊÂÛÔÎÉÁÚÓÍÈÀÙÒÌËÄÜÖÏÑß!#%'()*,-.:?@\\¿¡$©/".indexOf(text.charAt(i))];
        }
        drawText(g, text, (Screen.width - width) / 2, y, silver);
    }

    /**
     * Draws left to right, advancing by each glyph's width plus letterSpacing. drawChar narrows
     * the clip for every glyph, so the caller's clip is saved first and restored at the end.
     */
    public static final void drawText(Graphics g, String text, int x, int y, boolean silver) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int cursorX = x;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            cursorX += drawChar(g, text.charAt(i), cursorX, y, silver) + letterSpacing;
        }

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Clips to the glyph's cell at (x, y) and draws the whole font image shifted by the glyph's
     * position, so only that glyph shows; gold is the default and silver is used when asked for. A
     * character outside the font string draws nothing and returns width 0.
     */
    public static final int drawChar(Graphics g, char ch, int x, int y, boolean silver) {
        int glyph;
        if ((glyph = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZÇÊÂÛÔÎÉÁÚÓÍÈÀÙÒÌËÄÜÖÏÑß!#%'()*,-.:?@\\¿¡$©/".indexOf(ch)) == -1) {
            return 0;
        } else {
            int drawX = x;
            int drawY = y;
            byte advance = glyphAdvance[glyph];
            g.setClip(drawX, drawY, advance, glyphHeight);
            drawX -= glyphX[glyph];
            drawY -= glyphY[glyph];
            Image fontImage = goldFontImage;
            if (silver) {
                fontImage = silverFontImage;
            }

            g.drawImage(fontImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            return advance;
        }
    }

    /**
     * Forced-language builds read one file per language index, with English for any other index;
     * other builds read one shared file. The result is kept until trimStrings clears
     * stringsLoaded.
     */
    public static final void loadStrings() {
        if (stringsLoaded) {
            return;
        }
        String defaultPath = null;
        if (Screen.languageForced) {
            switch (languageIndex) {
                case 1:
                    defaultPath = "/EN.txt";
                    break;
                case 2:
                    defaultPath = "/FR.txt";
                    break;
                case 3:
                    defaultPath = "/IT.txt";
                    break;
                case 4:
                    defaultPath = "/DE.txt";
                    break;
                case 5:
                    defaultPath = "/ES.txt";
                    break;
                default:
                    defaultPath = "/EN.txt";
                    break;
            }
        } else {
            defaultPath = "/L.txt";
        }
        InputStream stream = null;
        try {
            // The file is opened only to check that it exists, and readTextLines reopens it. In
            // forced builds a null stream or any throwable switches to English, index 1.
            stream = StreamUtil.openResource("".getClass(), defaultPath);
            if (stream == null && Screen.languageForced) {
                defaultPath = "/EN.txt";
                languageIndex = 1;
            }
        } catch (Throwable t) {
            if (Screen.languageForced) {
                defaultPath = "/EN.txt";
                languageIndex = 1;
            }
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable t) {
            }
        }
        strings = readTextLines(defaultPath);
        stringCount = strings.length;
        stringsLoaded = true;
    }

    /**
     * With keep, the first 33 lines survive in a new array and stringCount becomes 33.
     * stringsLoaded is cleared either way, so the next loadStrings call rereads the whole file.
     */
    public static final void trimStrings(boolean keep) {
        String[] resultList = null;
        if (keep) {
            resultList = new String[33];
            System.arraycopy(strings, 0, resultList, 0, 33);
        }
        for (int i = 0; i < stringCount; i++) {
            strings[i] = null;
        }
        if (keep) {
            strings = resultList;
            stringCount = 33;
        } else {
            strings = null;
            stringCount = 0;
        }
        stringsLoaded = false;
    }

    /**
     * Opens the store without creating it, so a missing store ends in RecordStoreNotFoundException
     * and false. Fields are read in the order saveSettings writes them, and the leading language
     * byte exists only when Screen.languageForced is set. A stored language is used only if no
     * property chose one. A failure part-way leaves the fields read so far updated.
     */
    public static final boolean loadSettings() {
        RecordStore store = null;
        DataInputStream inputStream = null;
        try {
            store = RecordStore.openRecordStore("MetalSlug2", false);
            try {
                byte[] recordData = store.getRecord(1);
                inputStream = new DataInputStream(new ByteArrayInputStream(recordData));
                try {
                    if (Screen.languageForced) {
                        byte languageIndex = inputStream.readByte();
                        if (!languageChosen) {
                            Game.languageIndex = languageIndex;
                        }
                    }
                    for (int i = 0; i < highScoreNames.length; i++) {
                        highScoreNames[i] = inputStream.readUTF();
                        highScores[i] = inputStream.readInt();
                    }
                    soundMode = inputStream.readByte();
                    musicOn = inputStream.readBoolean();
                    fastMode = inputStream.readBoolean();
                    savedLives = inputStream.readByte();
                    savedLevel = inputStream.readByte();
                    savedScore = inputStream.readInt();
                    maxLevelReached = inputStream.readByte();
                } finally {
                    inputStream.close();
                }
            } finally {
                if (store != null) {
                    store.closeRecordStore();
                }
            }
            return true;
        } catch (IOException ex) {
        } catch (RecordStoreFullException ex) {
        } catch (RecordStoreNotFoundException ex) {
        } catch (RecordStoreException ex) {
        }
        return false;
    }

    /**
     * Writes every setting as a single record. The first save adds it, which gives it id 1 in a
     * new store, and later saves overwrite record 1. Any exception is caught here and the caller
     * is not told.
     */
    public static final void saveSettings() {
        RecordStore store = null;
        ByteArrayOutputStream bytes = null;
        DataOutputStream outputStream = null;
        try {
            store = RecordStore.openRecordStore("MetalSlug2", true);
            try {
                bytes = new ByteArrayOutputStream();
                outputStream = new DataOutputStream(bytes);
                if (Screen.languageForced) {
                    outputStream.writeByte(languageIndex);
                }
                for (int i = 0; i < highScoreNames.length; i++) {
                    outputStream.writeUTF(highScoreNames[i]);
                    outputStream.writeInt(highScores[i]);
                }
                outputStream.writeByte(soundMode);
                outputStream.writeBoolean(musicOn);
                outputStream.writeBoolean(fastMode);
                outputStream.writeByte(savedLives);
                outputStream.writeByte(savedLevel);
                outputStream.writeInt(savedScore);
                outputStream.writeByte(maxLevelReached);
                outputStream.flush();
                byte[] recordData = bytes.toByteArray();
                outputStream.close();
                if (store.getNumRecords() == 0) {
                    store.addRecord(recordData, 0, recordData.length);
                } else {
                    store.setRecord(1, recordData, 0, recordData.length);
                }
            } finally {
                store.closeRecordStore();
            }
            return;
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the three HUD images and four sprite sheets from separate resource files and wraps
     * three of the sheets in sprites. Sheet 14 is registered but gets no sprite here.
     */
    private static final void loadHudAssets() {
        try {
            arrowImage = Image.createImage("/menuArrows.png");
            arrowWidth = (byte) arrowImage.getWidth();
            arrowHeight = (byte) arrowImage.getHeight();
            goImage = Image.createImage("/go.png");
            hudBarImage = Image.createImage("/hudbar.png");
            sheetsLoaded = 0;
            sheetLimit = -1;
            loadSheet(26, "/hudfont.png", "/hudfont.dat", false);
            loadSheet(14, "/items.png", "/items.dat", false);
            loadSheet(25, "/results_frame.png", "/results_frame.dat", false);
            loadSheet(18, "/small_numericfont.png", "/small_numericfont.dat", false);
            hudFontSheet = new Sprite(26);
            numericFontSheet = new Sprite(18);
            resultsFrameSheet = new Sprite(25);
        } catch (IOException ex) {
        }
    }

    /**
     * The same assets from two packed files. The first starts with a short that is skipped,
     * followed by three length-prefixed images: arrows, go and HUD bar. The second holds the four
     * sheets as entries 0 to 3, registered under the same ids as in loadHudAssets.
     */
    private static final void loadFullAssets() {
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(StreamUtil.openResource("/m4.bin".getClass(), "/m4.bin"));
            try {
                inputStream.readShort();
                byte[] imageData = new byte[inputStream.readInt()];
                for (int i = 0; i < imageData.length; i++) {
                    imageData[i] = inputStream.readByte();
                }
                arrowImage = Image.createImage(imageData, 0, imageData.length);
                arrowWidth = (byte) arrowImage.getWidth();
                arrowHeight = (byte) arrowImage.getHeight();
                imageData = new byte[inputStream.readInt()];
                for (int i = 0; i < imageData.length; i++) {
                    imageData[i] = inputStream.readByte();
                }
                goImage = Image.createImage(imageData, 0, imageData.length);

                imageData = new byte[inputStream.readInt()];
                for (int i = 0; i < imageData.length; i++) {
                    imageData[i] = inputStream.readByte();
                }
                hudBarImage = Image.createImage(imageData, 0, imageData.length);
                inputStream.close();
                inputStream = null;
                sheetsLoaded = 0;
                sheetLimit = -1;
                inputStream = new DataInputStream(StreamUtil.openResource("/static.bin".getClass(), "/static.bin"));
                loadSheetFromStream(26, 0, false, inputStream);
                loadSheetFromStream(14, 1, false, inputStream);
                loadSheetFromStream(25, 2, false, inputStream);
                loadSheetFromStream(18, 3, false, inputStream);
                inputStream.close();
                inputStream = null;
                hudFontSheet = new Sprite(26);
                numericFontSheet = new Sprite(18);
                resultsFrameSheet = new Sprite(25);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * The data file holds a short frame count followed by that many shorts; image and frames are
     * registered under sheetId. Any IOException leaves the sheet unregistered.
     */
    public static final void loadSheet(int sheetId, String imagePath, String dataPath, boolean registerFlag) {
        DataInputStream inputStream = null;
        try {
            Image image = Image.createImage(imagePath);
            inputStream = new DataInputStream(StreamUtil.openResource(dataPath.getClass(), dataPath));
            try {
                short[] frames = new short[inputStream.readShort()];
                for (int i = 0; i < frames.length; ++i) {
                    frames[i] = inputStream.readShort();
                }
                Sprite.registerFrames(sheetId, image, frames, registerFlag);
            } finally {
                inputStream.close();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Each entry takes two length-prefixed blocks, image then frames, so entry index starts at
     * block index × 2. Entries read in order need no skipping: after entry k, sheetsLoaded is 2k +
     * 2. Reading entry 2 right after entry 0 skips blocks 2 and 3. A header limit of 6 allows
     * entries 0 to 3.
     */
    public static final void loadSheetFromStream(int sheetId, int index, boolean registerFlag, DataInputStream inputStream) throws IOException {
        Image image = null;
        short[] frames = null;
        int offset = 0;
        byte[] imageData = null;
        offset = index * 2;
        if (offset == 0 || sheetLimit == -1) {
            sheetLimit = inputStream.readShort();
        }

        if (offset > sheetLimit) {
            return;
        }

        // Skip the entries stored before the requested one
        if (offset > sheetsLoaded) {
            for (int i = sheetsLoaded; i < offset; ++i) {
                inputStream.skip(inputStream.readInt());
            }
        }

        imageData = new byte[inputStream.readInt()];
        for (int i = 0; i < imageData.length; ++i) {
            imageData[i] = inputStream.readByte();
        }

        // The frame block's length is followed by a short that is read and dropped; the frame
        // count is (length − 1) / 2, so a length of 9 gives 4 frames.
        int frameBytes = inputStream.readInt();
        inputStream.readShort();
        frameBytes--;
        frames = new short[frameBytes / 2];
        for (int i = 0; i < frames.length; ++i) {
            frames[i] = inputStream.readShort();
        }

        image = Image.createImage(imageData, 0, imageData.length);
        imageData = null;
        Sprite.registerFrames(sheetId, image, frames, registerFlag);
        sheetsLoaded = offset + 2;
    }

    /**
     * The first line holds the count N, after which N lines are stored. LF ends a line, CR is
     * dropped, and each byte becomes the char of the same value 0 to 255. "2\r\nA\r\nB\n" gives
     * ["A", "B"]. Every line, the last included, must end with LF; if the stream ends first, the
     * IOException is caught and unfilled entries stay null.
     */
    private static final String[] readTextLines(String filePath) {
        DataInputStream inputStream = null;
        String[] lines = null;
        int lineCount = -1;
        int lineIndex = 0;
        StringBuffer lineBuffer = new StringBuffer();
        byte currentByte = 0;
        byte lineComplete = 0;
        try {
            inputStream = new DataInputStream(StreamUtil.openResource(filePath.getClass(), filePath));
            try {
                // The first line holds the number of lines that follow
                while (lineIndex != lineCount) {
                    lineComplete = 0;
                    lineBuffer.setLength(0);
                    while (lineComplete == 0) {
                        switch (currentByte = inputStream.readByte()) {
                            case 10:
                                lineComplete = 1;
                                continue;
                            case 13:
                                break;
                            default:
                                lineBuffer.append((char) (currentByte & 255));
                                break;
                        }
                    }
                    if (lineCount == -1) {
                        lineCount = Integer.parseInt(lineBuffer.toString().trim());
                        lines = new String[lineCount];
                        continue;
                    }
                    lines[lineIndex++] = lineBuffer.toString();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        return lines;
    }

    /**
     * Without a palette path this is a plain image load. Otherwise the image file holds an int
     * data length, an int splice offset and the data, and the palette file holds an int length and
     * its bytes. A 100-byte image with offset 40 and a 30-byte palette gives 130 bytes: image
     * bytes 0–39, the palette, then image bytes 40–99.
     */
    public static final Image loadImagePair(String imagePath, String palettePath) {
        DataInputStream inputStream = null;
        Image image = null;
        byte[] paletteData = null;
        byte[] imageData = null;
        byte[] merged = null;
        try {
            if (palettePath == null) {
                image = Image.createImage(imagePath);
            } else {
                inputStream = new DataInputStream(StreamUtil.openResource(imagePath.getClass(), imagePath));
                try {
                    imageData = new byte[inputStream.readInt()];
                    int paletteOffset = inputStream.readInt();
                    inputStream.readFully(imageData);
                    inputStream.close();
                    inputStream = null;
                    inputStream = new DataInputStream(StreamUtil.openResource(imagePath.getClass(), palettePath));
                    paletteData = new byte[inputStream.readInt()];
                    inputStream.readFully(paletteData);
                    inputStream.close();
                    inputStream = null;
                    // Splice the palette into the image data at the stored offset
                    merged = new byte[paletteData.length + imageData.length];
                    System.arraycopy(imageData, 0, merged, 0, paletteOffset);
                    System.arraycopy(paletteData, 0, merged, paletteOffset, paletteData.length);
                    System.arraycopy(imageData, paletteOffset, merged, paletteOffset + paletteData.length, imageData.length - paletteOffset);
                    image = Image.createImage(merged, 0, merged.length);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        } catch (IOException ex) {
        }
        return image;
    }

    /**
     * Reads waves.txt line by line as a state machine over non-empty lines. A single-number header
     * line starts a level slot: 0 leaves that slot empty and moves to the next one, while any
     * other value is followed by seven lines of comma-separated times, types, enemy counts, spawn
     * X, spawn Y and two parameter rows. Each row's length is its own field count.
     */
    private static final void loadWaves() {
        String[] lines = readTextLines("/waves.txt");
        int n = lines.length;
        int state = 0;
        byte currentWave = 0;
        waveHeaders = new byte[7];
        waveTimes = new short[7][];
        waveTypes = new byte[7][];
        waveEnemyCounts = new byte[7][];
        waveSpawnX = new byte[7][];
        waveSpawnY = new byte[7][];
        waveParamsA = new int[7][];
        waveParamsB = new int[7][];
        for (int i = 0; i < n; i++) {
            Vector fields = splitString(lines[i], ',');
            int count;
            if ((count = fields.size()) != 0) {
                switch (state) {
                    case 0:
                        if (count == 1) {
                            waveHeaders[currentWave] = Byte.parseByte(((String) fields.elementAt(0)).trim());
                        }
                        if (waveHeaders[currentWave] == 0) {
                            currentWave++;
                        } else {
                            state = 1;
                        }
                        break;
                    case 1:
                        waveTimes[currentWave] = new short[count];
                        for (int j = 0; j < count; j++) {
                            waveTimes[currentWave][j] = Short.parseShort(((String) fields.elementAt(j)).trim());
                        }
                        state = 2;
                        break;
                    case 2:
                        waveTypes[currentWave] = new byte[count];
                        for (int j = 0; j < count; j++) {
                            waveTypes[currentWave][j] = Byte.parseByte(((String) fields.elementAt(j)).trim());
                        }
                        state = 3;
                        break;
                    case 3:
                        waveEnemyCounts[currentWave] = new byte[count];
                        for (int j = 0; j < count; j++) {
                            waveEnemyCounts[currentWave][j] = Byte.parseByte(((String) fields.elementAt(j)).trim());
                        }
                        state = 4;
                        break;
                    case 4:
                        waveSpawnX[currentWave] = new byte[count];
                        for (int j = 0; j < count; j++) {
                            waveSpawnX[currentWave][j] = Byte.parseByte(((String) fields.elementAt(j)).trim());
                        }
                        state = 5;
                        break;
                    case 5:
                        waveSpawnY[currentWave] = new byte[count];
                        for (int j = 0; j < count; j++) {
                            waveSpawnY[currentWave][j] = Byte.parseByte(((String) fields.elementAt(j)).trim());
                        }
                        state = 6;
                        break;
                    case 6:
                        waveParamsA[currentWave] = new int[count];
                        for (int j = 0; j < count; j++) {
                            waveParamsA[currentWave][j] = Integer.parseInt(((String) fields.elementAt(j)).trim());
                        }
                        state = 7;
                        break;
                    case 7:
                        waveParamsB[currentWave] = new int[count];
                        for (int j = 0; j < count; j++) {
                            waveParamsB[currentWave][j] = Integer.parseInt(((String) fields.elementAt(j)).trim());
                        }
                        state = 0;
                        currentWave++;
                        break;
                }
            }
        }
    }

    /**
     * Code −5 becomes −10, which handleKeyPress makes 10 and lookupKeyAction treats as 53, so that
     * key acts as key 53.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -5:
                keyCode = -10;
                break;
        }

        handleKeyPress(keyCode);
    }

    /**
     * The same −5 mapping as keyPressed, so a press and its release resolve to the same action.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -5:
                keyCode = -10;
                break;
        }

        handleKeyRelease(keyCode);
    }
}
