import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{
    private static boolean introDrawn = false;
    /** Current menu state */
    public static byte state;

    /** Text shown on some message screens */
    private static String text;

    /** name initials entry */
    private static char[] nameChars;
    private static int charIndex;
    private static String[] scoreNames;
    private static int[] scoreValues;

    /** Selected entry index */
    private static int selectedIndex = 0;
    /** First visible entry */
    private static int firstVisible = 0;
    /** Last visible entry */
    private static int lastVisible = 0;
    private static int listBottom;
    private static int visibleCount;
    /** To know if repaint is needed */
    public static boolean dirty = false;

    /** Menu & intro */
    private static Sprite menuBackground;
    private static int logoOffset;
    public static Sprite logo1, logo2, logo3, logo4;
    private static int[] targetX;
    private static int[] logo2TargetX;
    private static int xIndex;
    private static int logo2Index;
    private static int xSpeed;
    private static int logo2Speed;
    private static boolean animDone;
    private static int logoY;

    /** Frame count when the intro animation started */
    private static int baseFrame;

    /** Credits screen substate */
    private static int substate = 0;
    private static boolean timedOut = false;
    public static long idleStart = 0;

    //-------------------------------------------------------------------------
    // MENUSCREEN :INITIALIZATION
    //-------------------------------------------------------------------------

    /** Constructor */
    public MenuScreen( byte initialState )
    {
        // State and lists are reset before loading, so no itemIds or lines from an earlier screen
        // carry over into the first setState.
        clearState();
        clearLists();

        if ( Screen.binaryAssets )
            loadMenuData();
        else
            loadLogoSprites();

        // loadStrings runs before setState, so the items built for the first state already reflect
        // the current language.
        Game.loadStrings();

        // The intro animation counts frames from baseFrame. It only needs a start point when the
        // menu opens on the intro, state 0.
        if ( initialState == 0 )
            baseFrame = Game.frameCounter;

        setState( initialState );

        // Credits always start at substate 0, because setState does not reset it.
        substate = 0;
    }

    /** Release resources : used by Game when changing consecutive Screens */
    public static final void release()
    {
        clearState();
        clearLists();

        text = null;

        // Entries are nulled one by one before the array is dropped.
        if ( scoreNames != null )
        {
            for ( int i = 0; i < scoreNames.length; i++ )
            {
                scoreNames[ i ] = null;
            }
            scoreNames = null;
        }
        if ( scoreValues != null )
            scoreValues = null;

        // Reset tiles sequences
        if ( Screen.colorDisplay )
        {
            // The background sprite and frame set 20 only exist on colour screens, so they are
            // released only there.
            menuBackground.clearSequence();
            menuBackground = null;
            Sprite.unregisterFrames( 20 );
        }
        logo1.clearSequence();
        logo1 = null;
        logo2.clearSequence();
        logo2 = null;
        logo3.clearSequence();
        logo3 = null;
        logo4.clearSequence();
        logo4 = null;

        // Frame set 19 is dropped only after all four logo sprites have cleared their sequences.
        Sprite.unregisterFrames( 19 );

        targetX = null;
        logo2TargetX = null;
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN :LOOP
    //-------------------------------------------------------------------------

    /**
     * Handles key input for the current menu state.
     */
    public static final void update()
    {
        /**
         * Handles menu navigation and selection based on user input
         * and the current state of the menu. It updates various game
         * settings and states based on user actions in different menu
         * levels, such as managing player settings, difficulty levels,
         * and displaying scores. The method also tracks idle time on
         * the message screens.
         */
        if ( state == 9 )
        // High Score entry
        {
            // Left and right move the cursor between the name slots and wrap at both ends. With 3
            // slots, left from slot 0 goes to slot 2.
            if ( Game.menuLeftHeld )
            {
                Game.menuLeftHeld = false;
                dirty = true;

                charIndex--;
                if ( charIndex < 0 )
                    charIndex = nameChars.length - 1;
            }
            if ( Game.menuRightHeld )
            {
                Game.menuRightHeld = false;
                dirty = true;

                charIndex++;
                // Taking the remainder wraps the cursor from the last slot back to 0.
                charIndex %= nameChars.length;
            }
            if ( Game.menuDownHeld )
            {
                Game.menuDownHeld = false;
                dirty = true;

                // Down steps one back in the character set. A character that is not in the set
                // gives -1, which becomes -2 after the step. charAt then throws, because the wrap
                // below only catches -1.
                int pos = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".indexOf( nameChars[ charIndex ] );

                pos--;

                switch ( state )
                {
                case 9:
                    // Stepping back from the first character wraps to the last one.
                    if ( pos == -1 )
                        pos = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".length() - 1;
                    break;

                }

                nameChars[ charIndex ] = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".charAt( pos );
            }
            if ( Game.menuUpHeld )
            {
                Game.menuUpHeld = false;
                dirty = true;

                // Up steps one forward in the character set, wrapping from the last character to
                // the first. A character not in the set gives -1, which becomes 0, the first
                // character.
                int pos = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".indexOf( nameChars[ charIndex ] );

                pos++;

                switch ( state )
                {
                case 9:
                    if ( pos == "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".length() )
                        pos = 0;
                    break;

                }

                nameChars[ charIndex ] = "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".charAt( pos );
            }

            // Confirming is ignored unless the score beats the lowest stored score. Otherwise the
            // table is saved and shown unchanged.
            if ( Game.menuLeftSoftHeld | Game.menuSelectHeld )
            {
                Game.menuLeftSoftHeld = false;
                Game.menuSelectHeld = false;
                dirty = true;

                switch ( state )
                {
                case 9:
                    if ( Game.score > Game.highScores[ Game.highScores.length - 1 ] )
                    {
                        // The new score replaces the lowest entry and then bubbles upward. Equal
                        // scores do not pass each other, so an older equal entry stays above the
                        // new one.
                        Game.highScores[ Game.highScores.length - 1 ] = Game.score;
                        Game.highScoreNames[ Game.highScores.length - 1 ] = new String( nameChars );

                        // Sort newly added score
                        for ( int i = Game.highScores.length - 1; i > 0 && 
Game.highScores[ i ] > Game.highScores[ i - 1 ]; i-- )
                        {
                            String t = Game.highScoreNames[ i - 1 ];
                            int s = Game.highScores[ i - 1 ];

                            Game.highScoreNames[ i - 1 ] = Game.highScoreNames[ i ];
                            Game.highScores[ i - 1 ] = Game.highScores[ i ];

                            Game.highScoreNames[ i ] = t;
                            Game.highScores[ i ] = s;
                        }
                    }

                    // Save the high scores to persistent storage
                    Game.saveSettings();

                    // Init high-scores viewer
                    scoreNames = new String[ Game.highScoreNames.length ];
                    // The viewer works on its own copies, so clearing scoreNames later leaves
                    // Game.highScoreNames untouched.
                    scoreValues = new int[ Game.highScoreNames.length ];

                    for ( int i = 0; i < Game.highScoreNames.length; i++ )
                    {
                        scoreNames[ i ] = Game.highScoreNames[ i ];
                        scoreValues[ i ] = Game.highScores[ i ];
                    }

                    setState( (byte) 11 );

                    break;

                }
            }
            // The name entry screen returns here, before the shared key handling below, so the
            // message idle timer never runs on it.
            idleStart = 0;
            timedOut = false;

            return;
        }

        // Up key
        if ( Game.menuUpHeld )
        {
            Game.menuUpHeld = false;
            dirty = true;
            switch ( state )
            {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 21:
            case 22:
            case 29:
            case 38:
                // Move up, wrapping to the last entry
                if ( selectedIndex > 0 )
                {
                    selectedIndex--;
                    if ( selectedIndex < firstVisible )
                        firstVisible--;
                } else
                {
                    // Wrapping to the last entry puts the window at the end of the list, but never
                    // below index 0.
                    selectedIndex = itemIds.length - 1;
                    firstVisible = selectedIndex - visibleCount;
                    if ( firstVisible < 0 )
                        firstVisible = 0;
                }
                break;

            // Scrolling text
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
                // Text screens scroll by whole lines, from line 0 at the top.
                if ( scrollOffset > 0 )
                    scrollOffset--;
                break;

            }
            timedOut = false;

            // On the two message screens the idle clock starts at the first pass through here.
            // Before 6 seconds have passed, key presses are thrown away; after that, fire or any
            // key sets timedOut, and paintCredits then ends the screen.
            if ( state == 17 | state == 16 )
            {
                if ( idleStart == 0 )
                    idleStart = System.currentTimeMillis();

                // After 6 seconds on a message screen, a key press ends it
                if ( idleStart != 0 
&& System.currentTimeMillis() - idleStart > 6000L )
                {
                    if ( Game.menuSelectHeld | Game.selectHeld )
                        timedOut = true;
                } else
                {
                    // Clearing selectHeld while the clock runs stops a key held during the message
                    // from ending the screen once the time is up.
                    Game.selectHeld = false;
                }
            } else
                idleStart = 0;
        }
        // Down key
        else if ( Game.menuDownHeld )
        {
            Game.menuDownHeld = false;
            dirty = true;
            switch ( state )
            {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 21:
            case 22:
            case 29:
            case 38:
                // Move down, wrapping to the first entry
                if ( selectedIndex < itemIds.length - 1 )
                {
                    selectedIndex++;
                    // Scrolling down only moves the window once the selection passes the last row
                    // that was drawn.
                    if ( selectedIndex > lastVisible )
                        firstVisible++;
                } else
                {
                    // Wrapping to the top resets the window. lastVisible is only a guess here
                    // until the next paintItemList works it out from the rows that fit.
                    selectedIndex = 0;
                    firstVisible = 0;
                    lastVisible = firstVisible + visibleCount;
                }
                break;

            // Scrolling text
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
                // atEnd is set by the last paint, so scrolling stops once the final line is
                // already on screen.
                if ( !atEnd && scrollOffset < lines.length - 1 )
                    scrollOffset++;
                break;

            }
            timedOut = false;

            if ( state == 17 | state == 16 )
            {
                if ( idleStart == 0 )
                    idleStart = System.currentTimeMillis();

                // After 6 seconds on a message screen, a key press ends it
                if ( idleStart != 0 
&& System.currentTimeMillis() - idleStart > 6000L )
                {
                    if ( Game.menuSelectHeld | Game.selectHeld )
                        timedOut = true;
                } else
                {
                    Game.selectHeld = false;
                }
            } else
                idleStart = 0;
        }
        else
        {
            // Cancel key
            if ( Game.menuRightSoftHeld )
            {
                Game.menuRightSoftHeld = false;
                dirty = true;
                switch ( state )
                {
                case 3:
                    // Exit logo, then the MIDlet ends
                    Game.startLogoScreen();
                    break;
                case 18:
                    // Back to the game menu
                    setState( (byte) 4 );
                    break;

                }
            }

            // Execute/Select key
            if ( Game.menuSelectHeld | Game.menuLeftSoftHeld )
            {
                Game.menuSelectHeld = false;
                Game.menuLeftSoftHeld = false;
                dirty = true;

                byte item = -1;

                // Text and score screens have itemIds null, so item stays -1 and only the state
                // decides what happens.
                if ( itemIds != null )
                {
                    item = itemIds[ selectedIndex ];
                }
                timedOut = false;

                switch ( state )
                {
                case 2:
                    // Choosing a language drops the loaded strings first, so loadStrings below reads
                    // the language set here.
                    Game.trimStrings( false );

                    switch ( item )
                    {
                    case 34:
                        Game.languageIndex = 1;
                        break;
                    case 35:
                        Game.languageIndex = 2;
                        break;
                    case 36:
                        Game.languageIndex = 3;
                        break;
                    case 37:
                        Game.languageIndex = 4;
                        break;
                    case 38:
                        Game.languageIndex = 5;
                        break;

                    // An item not in the list falls back to language 1.
                    default:
                        Game.languageIndex = 1;
                        break;
                    }

                    Game.loadStrings();
                    Game.saveSettings();
                    setState( (byte) 3 );

                    break;

                case 3:
                    switch ( item )
                    {

                    case 39: // Play Game
                    {
                        setState( (byte) 4 );
                        break;
                    }
                    case 44: // High Scores
                    {
                        // Init high-scores viewer
                        scoreNames = new String[ Game.highScoreNames.length ];
                        scoreValues = new int[ Game.highScoreNames.length ];

                        for ( int i = 0; i < Game.highScoreNames.length; i++ )
                        {
                            scoreNames[ i ] = Game.highScoreNames[ i ];
                            scoreValues[ i ] = Game.highScores[ i ];
                        }

                        setState( (byte) 11 );

                        scrollOffset = 0;

                        break;
                    }
                    case 45: // Options
                    {
                        setState( (byte) 5 );
                        break;
                    }
                    case 46: // Game records
                    {
                        setState( (byte) 6 );
                        break;
                    }
                    case 50: // About
                    {
                        setState( (byte) 15 );
                        scrollOffset = 0;
                        break;
                    }
                    case 67: // Buy game
                    {
                        setState( (byte) 7 );
                        break;
                    }
                    case 68: // Activate game
                    {
                        setState( (byte) 7 );
                        break;
                    }
                    case 85: // More+
                    {
                        setState( (byte) 29 );
                        break;
                    }

                    }
                    break;

                case 4:
                    switch ( item )
                    {
                    case 43: // Load game
                    {
                        setState( (byte) 10 );
                        break;
                    }
                    case 51: // Back
                    {
                        setState( (byte) 3 );
                        break;
                    }
                    case 52: // Save game
                    {
                        // If a saved slot already exists, the player confirms before it is
                        // overwritten; otherwise the game saves at once.
                        if ( Game.savedLives > -1 )
                        {
                            setState( (byte) 8 );
                        } else
                        {
                            Game.startNewGame();
                        }
                        break;
                    }
                    case 53: // Continue game
                    {
                        // With no saved slot, "continue" goes to the interrupted-game screen,
                        // state 18.
                        if ( Game.savedLives == -1 )
                        {
                            setState( (byte) 18 );
                        } else
                        {
                            Game.restoreSaved();
                        }
                        break;
                    }

                    }
                    break;

                case 5:
                    switch ( item )
                    {
                    case 3: // Shoot Audio
                        // The shoot sound mode cycles 0, 1, 2 and back to 0.
                        switch ( Game.soundMode )
                        {
                        case 0:
                            Game.soundMode = 1;
                            break;
                        case 1:
                            Game.soundMode = 2;
                            break;
                        case 2:
                            Game.soundMode = 0;
                            break;
                        }
                        break;
                    case 4: // Sound
                    {
                        Game.musicOn = !Game.musicOn;
                        if ( Game.musicOn )
                        {
                            SoundManager.playSound( 0 );
                        } else
                        {
                            SoundManager.stopAll();
                        }
                        break;
                    }
                    case 33: // Mission
                    {
                        setState( (byte) 2 );
                        break;
                    }
                    case 40: // Vibration
                        Game.fastMode = !Game.fastMode;
                        break;
                    case 51: // Back
                    {
                        setState( (byte) 3 );
                        break;
                    }

                    }
                    // Save new settings to persistent storage
                    Game.saveSettings();
                    break;

                case 6:
                    switch ( item )
                    {
                    case 47: // Easy
                    {
                        setState( (byte) 12 );
                        break;
                    }
                    case 48: // Normal
                    {
                        setState( (byte) 13 );
                        break;
                    }
                    case 49: // Hard
                    {
                        setState( (byte) 14 );
                        break;
                    }
                    case 51: // Back
                    {
                        setState( (byte) 3 );
                        break;
                    }

                    }
                    break;

                case 7: // Display confirmation
                    switch ( item )
                    {
                    case 15: // Yes
                        Game.buyGame();
                        break;
                    case 16: // No
                        setState( (byte) 3 );
                        break;

                    }
                    break;

                case 8: // Save (confirmation)
                    switch ( item )
                    {
                    case 15: // Yes
                        Game.startNewGame();
                        break;
                    case 16: // No
                        setState( (byte) 4 );
                        break;
                    }
                    break;

                case 10: // Load game
                    switch ( item )
                    {
                    case 51: // Back
                        setState( (byte) 4 );
                        break;
                    default:
                        // Slot number (selectedIndex + 1)
                        Game.startLevel( (byte) ( selectedIndex + 1 ) );
                        break;

                    }
                    break;

                case 11:
                {
                    // Leaving the viewer drops the copies made when it was opened.
                    if ( scoreNames != null )
                    {
                        for ( int i = 0; i < scoreNames.length; i++ )
                        {
                            scoreNames[ i ] = null;
                        }
                    }
                    scoreNames = null;
                    scoreValues = null;

                    setState( (byte) 3 );
                    break;
                }

                case 12:
                case 13:
                case 14: // Game description
                    setState( (byte) 6 );
                    break;
                case 15: // About
                    setState( (byte) 3 );
                    break;

                case 16:
                case 17:
                    // Selecting on a message screen only cuts it short once the credits have moved
                    // past substate 0.
                    if ( substate != 0 )
                        timedOut = true;
                    break;

                case 18: // Game interrupted
                {
                    // Continue last game
                    Game.restoreSaved();
                    // The score is cleared after continuing, so the resumed game starts counting
                    // from zero.
                    Game.score = 0;
                    Game.savedScore = 0;

                    break;
                }

                case 21:
                    setState( (byte) 3 );
                    break;

                case 22:
                    switch ( item )
                    {
                    case 72:
                        setState( (byte) 3 );
                        break;
                    case 73:
                        setState( (byte) 23 );
                        break;

                    }
                    break;

                case 26:
                    setState( (byte) 3 );
                    break;

                case 27: // Activation valid
                    setState( (byte) 22 );
                    break;

                case 28: // Activation not included
                    setState( (byte) 3 );
                    break;
                case 29:
                    switch ( item )
                    {
                    case 51:
                        setState( (byte) 3 );
                        break;
                    case 86:
                        setState( (byte) 30 );
                        break;
                    case 87:
                        setState( (byte) 33 );
                        break;
                    case 89:
                        setState( (byte) 38 );
                        break;
                    }
                    break;

                case 31:
                    if ( scoreNames != null )
                    {
                        for ( int i = 0; i < scoreNames.length; i++ )
                        {
                            scoreNames[ i ] = null;
                        }
                    }
                    scoreNames = null;
                    scoreValues = null;

                    setState( (byte) 29 );
                    break;

                case 32:
                    setState( (byte) 29 );
                    break;
                case 34:
                    setState( (byte) 29 );
                    break;

                case 35:
                    setState( (byte) 29 );
                    break;

                case 38:
                    switch ( item )
                    {
                    case 51:
                        setState( (byte) 29 );
                        break;
                    default:
                        setState( (byte) 39 );
                        break;
                    }
                    break;

                case 40:
                case 41:
                    setState( (byte) 29 );
                    break;

                case 44:
                case 45:
                    setState( (byte) 3 );
                    break;

                }

                if ( state == 17 | state == 16 )
                {
                    if ( idleStart == 0 )
                        idleStart = System.currentTimeMillis();

                    // After 6 seconds on a message screen, a key press ends it
                    if ( idleStart != 0 
&& System.currentTimeMillis() - idleStart > 6000L )
                    {
                        if ( Game.menuSelectHeld | Game.selectHeld )
                            timedOut = true;
                    } else
                    {
                        Game.selectHeld = false;
                    }
                } else
                    idleStart = 0;
            } else
            // No selection this frame
            {
                timedOut = false;

                if ( state == 17 | state == 16 )
                {
                    if ( idleStart == 0 )
                        idleStart = System.currentTimeMillis();

                    // After 6 seconds on a message screen, a key press ends it
                    if ( idleStart != 0 
&& System.currentTimeMillis() - idleStart > 6000L )
                    {
                        if ( Game.menuSelectHeld | Game.selectHeld )
                            timedOut = true;
                    } else
                    {
                        Game.selectHeld = false;
                    }
                } else
                    idleStart = 0;
            }
        }
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN :RENDERING
    //-------------------------------------------------------------------------

    /**
     * Renders the menu screen based on the current menu state.
     *
     * @param g the graphics context used for rendering
     */
    public final void render( Graphics g )
    {
        /**
         * Renders different menu states based on the current state of the menu.
         * Handles drawing of animations, lists, and other UI elements.
         */
        switch ( state )
        {
            // Menu animation
            case 0:
            {
                paintMenuAnimation( g );
            }
            break;

            // Logo and main menu
            case 1:
            {
                paintBackground( g );
                if ( Screen.colorDisplay )
                    paintLogo( g );

                g.setClip( 0, 0, Screen.width, Screen.height );

                // Draw the game logo
                paintTitle( g, 1 );

                // Draw the progress label and bar
                Game.drawText( g, Game.strings[ 12 ], 
( Screen.width - Game.measureText( Game.strings[ 12 ] ) ) / 2, Game.progressY - 
Game.glyphHeight - 10, false );

                Game.drawProgressBar( g, ( Screen.width - Game.progressWidth ) / 2, 
Game.progressY, Game.progressWidth, 7, Game.loadingProgress );
                break;
            }
            // Sub-menus
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 18:
            {
                paintItemList( g );
            }
            break;
            
            case 9:
            {
                paintLetterPicker( g );
                break;
            }
            
            // High Scores
            case 11:
            {
                paintScoreList( g );
                break;
            }
            case 33:
            case 39:
            case 43:
            {
                if(!introDrawn)
                {
                    paintItemList( g );
                    introDrawn = true;
                }
                break;
            }

            // Game descriptions (easy/normal/hard)
            case 12:
            case 13:
            case 14:

            // About
            case 15:
            {
                paintTextList( g );
            }
            
            break;
            
            case 20:
            case 25: 
            case 30:
            {
                if(!introDrawn)
                {
                    paintItemList( g );
                    introDrawn = true;
                }
                break;
            }
            
            case 21:
            case 22:
            case 29:
            case 38:
            {
                paintItemList( g );               
                break;
            }
             
            case 16:
            case 17:
            {
                // Paint credits
                paintCredits( g );
                break;
            }
            
            case 23:
            case 24:
            {
                paintLetterPicker( g );
                break;
            }
            
            case 26:
            case 27:
            case 28:
            case 34:
            case 35:
            case 40:
            case 41:
            {
                paintTextList( g );
                break;
            }
             
            case 31:
            {
                paintScoreList( g );
                break;
            }
        }
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : STATE CONFIGURATION
    //-------------------------------------------------------------------------

    /**
     * Sets the current state of the menu and initializes the relevant items and parameters based on the provided state.
     */
    public static final void setState( byte newState )
    {
        /**
         * Handles the initialization and management of menu states, setting up relevant
         * items, titles, and parameters based on the current state. This function
         * controls what is displayed to the user.
         */
        // Change to new state
        clearState();
        clearLists();
        state = newState;
        // Initialize state data
        itemIds = new byte[ 20 ];
        int index = 0;
        titleId = -1;
        // Each state starts with the left soft key on text 10 and no title or right key; cases
        // override only what differs.
        leftLabelId = 10;
        rightLabelId = -1;
        dirty = true;
        switch ( state )
        {
        case 2: // MISSION --------------------------------------------
            // Title
            titleId = 33;
            // Items
            itemIds[ index++ ] = 34;
            itemIds[ index++ ] = 35;
            itemIds[ index++ ] = 36;
            itemIds[ index++ ] = 37;
            itemIds[ index++ ] = 38;
            break;
        case 3: // MAIN MENU ----------------------------------------------------
            // Items
            itemIds[ index++ ] = 39;
            itemIds[ index++ ] = 44;
            itemIds[ index++ ] = 45;
            itemIds[ index++ ] = 46;
            itemIds[ index++ ] = 50;
            itemIds[ index++ ] = 67;
            // Exit
            rightLabelId = 11;
            break;
        case 4: // GAME MENU ----------------------------------------------------
            // Title
            titleId = 39;
            // Items
            itemIds[ index++ ] = 52;
            // savedLives is at least -1 whenever it is -1 or a number of lives, so Continue is added in
            // both of those cases.
            if ( Game.savedLives >= -1 )
                itemIds[ index++ ] = 53;
            itemIds[ index++ ] = 43;
            itemIds[ index++ ] = 51;
            break;

        case 5: // OPTIONS --------------------------------------------
            // Title
            titleId = 45;
            // Items
            itemIds[ index++ ] = 40;
            // Options
            if ( Screen.hasMusicSetting && Game.soundPresent )
            {
                itemIds[ index++ ] = 4;
            }
            if ( Screen.hasSoundMode && Game.soundPresent )
            {
                itemIds[ index++ ] = 3;
            }
            if ( Screen.languageForced && !Game.languageChosen )
            {
                itemIds[ index++ ] = 33;
            }
            itemIds[ index++ ] = 51;
            break;

        case 6: // GAME RECORD --------------------------------------------
            // Title
            titleId = 46;
            // Items
            itemIds[ index++ ] = 47;
            itemIds[ index++ ] = 48;
            itemIds[ index++ ] = 49;
            itemIds[ index++ ] = 51;
            break;

        case 7: // CONFIRM --------------------------------------------
            // Title
            titleId = 67;
            // Items
            itemIds[ index++ ] = 15;
            itemIds[ index++ ] = 16;
            break;

        case 8: // SAVE --------------------------------------------
            // Title
            titleId = 14;
            // Items
            itemIds[ index++ ] = 15;
            itemIds[ index++ ] = 16;
            break;

        case 9:
        {
            titleId = 44;
            // A high-score name has three characters and starts as "AAA".
            nameChars = new char[ 3 ];
            nameChars[ 0 ] = 'A';
            nameChars[ 1 ] = 'A';
            nameChars[ 2 ] = 'A';
            selectedIndex = 0;
            charIndex = 0;
            break;
        }

        case 10: // LOAD SAVED GAME --------------------------------------------
            // Title
            titleId = 43;
            // Items (slot index)
            for ( int i = 0; i < Game.maxLevelReached; i++ )
            {
                // Every load slot uses the same item id, 13; paintItemList adds the slot number
                // from the row index.
                itemIds[ index++ ] = 13;
            }
            itemIds[ index++ ] = 51;
            break;

        case 11: // HIGH SCORES -------------------------------------------------
        {
            titleId = 44;

            // A score viewer has no selectable items, so Up and Down scroll scrollOffset instead.
            itemIds = null;

            StringBuffer buf = new StringBuffer();
            for ( int i = 0; i < Game.highScores.length; i++ )
            {
                // One numbered row per high-score entry, with "~" marking each line break for
                // wrapText.
                buf.append( Integer.toString( i + 1 ) + ".~" );
            }

            lines = Game.wrapText( buf.toString(), Screen.width );

            break;
        }

        case 12: // DESCRIPTION -----------------------------------------------
            titleId = 47;

            itemIds = null;

            lines = Game.wrapText( Game.strings[ 59 ], Screen.width - 10 );

            leftLabelId = 51;
            break;

        case 13: // DESCRIPTION -----------------------------------------------
            titleId = 48;

            itemIds = null;

            lines = Game.wrapText( Game.strings[ 60 ], Screen.width - 10 );

            leftLabelId = 51;
            break;

        case 14: // DESCRIPTION -----------------------------------------------
            titleId = 49;

            itemIds = null;

            lines = Game.wrapText( Game.strings[ 61 ], Screen.width - 10 );

            leftLabelId = 51;
            break;
        case 15: // ABOUT -------------------------------------------------
        {
            titleId = 50;

            itemIds = null;

            // "~" marks line breaks and "~~" marks blank lines in the wrapped text.
            String s = Game.appName + "~" + Game.appVersion + "~" +
Game.vendorName + "~~";
            s += Game.strings[ 54 ] + " :~    " + Game.strings[ 
55 ] + "~~";
            s += Game.strings[ 57 ] + " :~    " + Game.strings[ 
58 ] + "~~";

            if ( Screen.showExpiry )
            {
                // expiry date

                s += Game.strings[ 62 ] + " :~" + Game.strings[ 
63 ];
            }

            lines = Game.wrapText( s, Screen.width - 10 );

            leftLabelId = 51;

            break;
        }
        case 16: // Message screen --------------------------------------------
            itemIds = null;

            messageLines = Game.wrapText( Game.strings[ 64 ], Screen.width - 10 );
            // The message is centred vertically: each line takes fontHeight + 1. Four lines of
            // 12-pixel text on a 320-high screen start at (320 - 52) / 2 = 134.
            messageY = ( Screen.height - ( messageLines.length * ( Game.glyphHeight + 1 ) ) ) / 2;

            if ( Screen.showExpiry )
            {
                // The expiry text becomes the credit lines that scroll in substate 1.
                lines = Game.wrapText( Game.strings[ 62 ] + " :~" + Game.strings[ 63 ], Screen.width - 10 );
            }
            break;

        case 17: // Message screen --------------------------------------------
            itemIds = null;

            messageLines = Game.wrapText( Game.strings[ 65 ], Screen.width - 10 );
            messageY = ( Screen.height - ( messageLines.length * ( Game.glyphHeight + 1 ) ) ) / 2;

            if ( Screen.showExpiry )
            {
                lines = Game.wrapText( Game.strings[ 62 ] + " :~" + Game.strings[ 63 ], Screen.width - 10 );
            }
            break;

        case 18: // Pause/resume --------------------------------------------
            // Items
            itemIds[ index++ ] = 66;

            rightLabelId = 51;
            break;
        case 20:
        case 25: 
        case 30:
        case 43: // Game Intro --------------------------------------------
        case 39: 
        case 33:
            // Title
            titleId = 69;

            // Items
            itemIds[ index++ ] = 70;
            // Soft-key
            leftLabelId = -1;
            // Intro screens draw their list once, then stay as drawn until the state changes.
            introDrawn = false;
            break;
            
        case 22: // More games --------------------------------------------
            // Title
            titleId = 71;
            // Items
            itemIds[ index++ ] = 72;
            itemIds[ index++ ] = 73;
            break;
            
        case 21: // Activate Featured game--------------------------------------------
            // Title
            titleId = 71;
            // Items
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = 72;
            break;
            
        case 23: // Activation code
            titleId = 74;
            // A code field is 14 blanks, and the cursor starts on the first one.
            nameChars = new char[ 14 ];
            for ( int i = 0; i < 14; i++ )
            {
                nameChars[ i ] = ' ';
            }
            charIndex = 0;
            selectedIndex = 0;
            rightLabelId = 51;
            break;

        case 24: // Unlock code
            titleId = 74;
            nameChars = new char[ 10 ];
            for ( int i = 0; i < 10; i++ )
            {
                nameChars[ i ] = ' ';
            }
            charIndex = 0;
            selectedIndex = 0;
            rightLabelId = 51;
            break;

        case 26: // Branded game successfully activated
            titleId = 77;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 78 ], Screen.width - 10 );
            break;

        case 27: // Game successfully activated
            titleId = 77;
            itemIds = null;
            lines = Game.wrapText( text, Screen.width - 10 );
            break;

        case 28:
            titleId = 77;
            itemIds = null;
            lines = Game.wrapText( text, Screen.width - 10 );
            break;

        case 29:
            titleId = 85;
            itemIds[ index++ ] = 86;
            itemIds[ index++ ] = 87;
            itemIds[ index++ ] = 89;
            itemIds[ index++ ] = 90;
            itemIds[ index++ ] = 51;
            break;

        case 31:
        {
            titleId = 91;

            itemIds = null;

            StringBuffer buf = new StringBuffer();
            for ( int i = 0; i < Game.highScores.length; i++ )
            {
                buf.append( Integer.toString( i + 1 ) + ".~" );
            }

            lines = Game.wrapText( buf.toString(), Screen.width );

            break;
        }
        case 32: // Buy me from within the game
            titleId = 84;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 92 ], Screen.width - 10 );
            break;            

        case 34: // Remove Featured Game
            titleId = 87;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 93 ], Screen.width - 10 );
            break;

        case 35: // How to play game
            titleId = 84;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 94 ], Screen.width - 10 );
            break;

        case 38:
            titleId = 96;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = -1;
            itemIds[ index++ ] = 51;
            // This list opens with the fifth entry selected and the window starting at the fourth.
            selectedIndex = 4;
            firstVisible = 3;
            break;

        case 40: // Remove Branded Game
            titleId = 95;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 97 ], Screen.width - 10 );
            break;

        case 41:
            titleId = 84;
            itemIds = null;
            lines = Game.wrapText( Game.strings[ 98 ], Screen.width - 10 );
            break;

        case 44:
            titleId = 99;
            itemIds = null;
            lines = Game.wrapText( text, Screen.width - 10 );
            break;

        case 45:
            titleId = 84;
            itemIds = null;
            lines = Game.wrapText( text, Screen.width - 10 );
            break;
        }
        // Only states with a list are cut down to their real length; every list starts out fully
        // visible until painting finds how many rows fit.
        if ( itemIds != null )
        {
            byte[] oldItemIds = itemIds;
            itemIds = new byte[ index ];
            System.arraycopy( oldItemIds, 0, itemIds, 0, index );
            visibleCount = itemIds.length;
        }
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : INIT MENU ITEMS
    //-------------------------------------------------------------------------
    
    /**
     * Loads logo sprites and initializes their properties for display.
     * This method sets up the sprite resources used in the menu, including background images and
     * the target positions for the intro animation.
     */
    private static final void loadLogoSprites()
    {
        // Load sprites
        Game.sheetsLoaded = 0;
        Game.sheetLimit = -1;
        Game.loadSheet( 19, "/msluglogo.png", 
"/msluglogo.dat", false );
        logo1 = new Sprite( 19 );
        logo1.frame = 0;
        logo2 = new Sprite( 19 );
        logo2.frame = 1;
        logo3 = new Sprite( 19 );
        logo3.frame = 2;
        logo4 = new Sprite( 19 );
        logo4.frame = 3;

        if ( Screen.colorDisplay )
        {
            // The background sheet is read with the logo's .dat file, so both sheets must share
            // the same frame layout.
            Game.loadSheet( 20, "/menubg.png", "/msluglogo.dat", 
false );
            menuBackground = new Sprite( 20 );
            menuBackground.frame = 1;

            // logoY is only set on colour screens; on other screens it keeps its earlier value,
            // which is 0 on the first load.
            logoY = ( Screen.height - menuBackground.getFrameHeight() ) / 2;
        }

        // Target coordinates along path
        targetX = new int[ 4 ];
        logo2TargetX = new int[ 4 ];

        // Path leg 0 is the starting point only; logo1 starts off the right edge and logo2 starts
        // off the left edge by its own width.
        targetX[ 0 ] = Screen.width;
        logo2TargetX[ 0 ] = -logo2.getFrameWidth();

        // The targets alternate around the centre at 6/16, 9/16 and then 8/16 of the width for
        // logo1, and at 10/16, 7/16 and 8/16 for logo2. On a 240-wide screen with a 100-wide
        // frame, logo1 goes to 40, then 85, then 70.
        targetX[ 1 ] = Screen.width * 6 / 16 - logo1.getFrameWidth() / 2;
        logo2TargetX[ 1 ] = Screen.width * 10 / 16 - logo2.getFrameWidth() / 2;

        targetX[ 2 ] = Screen.width * 9 / 16 - logo1.getFrameWidth() / 2;
        logo2TargetX[ 2 ] = Screen.width * 7 / 16 - logo2.getFrameWidth() / 2;

        targetX[ 3 ] = Screen.width * 8 / 16 - logo1.getFrameWidth() / 2;
        logo2TargetX[ 3 ] = Screen.width * 8 / 16 - logo2.getFrameWidth() / 2;

        // Speeds
        xSpeed = -logo1.getFrameWidth();
        logo2Speed = logo2.getFrameWidth();

        // Origin
        logo1.screenX = targetX[ 0 ];
        logo2.screenX = logo2TargetX[ 0 ];

        // Index 0 is the start point, so the first leg heads for index 1.
        xIndex = 1;
        logo2Index = 1;
        animDone = false;
    }
    
    /**
     * Loads menu data from a specified resource file and initializes various game objects such as sprites,
     * backgrounds, and positions used in the menu interface.
     */
    private static final void loadMenuData()
    {
        DataInputStream is = null;

        try
        {
            is = new DataInputStream( StreamUtil.openResource( "".getClass(), "/menu.bin" ) );

            // Load sprites
            Game.sheetsLoaded = 0;
            Game.sheetLimit = -1;
            Game.loadSheetFromStream( 19, 0, false, is );
            logo1 = new Sprite( 19 );
            logo1.frame = 0;
            logo2 = new Sprite( 19 );
            logo2.frame = 1;
            logo3 = new Sprite( 19 );
            logo3.frame = 2;
            logo4 = new Sprite( 19 );
            logo4.frame = 3;

            if ( Screen.colorDisplay )
            {
                Game.loadSheetFromStream( 20, 1, false, is );
                menuBackground = new Sprite( 20 );
                menuBackground.frame = 1;

                logoY = ( Screen.height - menuBackground.getFrameHeight() ) / 2;
            }

            // Target coordinates along path
            targetX = new int[ 4 ];
            logo2TargetX = new int[ 4 ];


            targetX[ 0 ] = Screen.width;
            logo2TargetX[ 0 ] = -logo2.getFrameWidth();

            targetX[ 1 ] = Screen.width * 6 / 16 - logo1.getFrameWidth() / 2;
            logo2TargetX[ 1 ] = Screen.width * 10 / 16 - logo2.getFrameWidth() / 2;

            targetX[ 2 ] = Screen.width * 9 / 16 - logo1.getFrameWidth() / 2;
            logo2TargetX[ 2 ] = Screen.width * 7 / 16 - logo2.getFrameWidth() / 2;

            targetX[ 3 ] = Screen.width * 8 / 16 - logo1.getFrameWidth() / 2;
            logo2TargetX[ 3 ] = Screen.width * 8 / 16 - logo2.getFrameWidth() / 2;

            // Speeds
            xSpeed = -logo1.getFrameWidth();
            logo2Speed = logo2.getFrameWidth();

            // Origin
            logo1.screenX = targetX[ 0 ];
            logo2.screenX = logo2TargetX[ 0 ];

            xIndex = 1;
            logo2Index = 1;
            animDone = false;
        } catch ( Throwable t )
        {
        } finally
        {
            // The stream is closed on every path, including after a swallowed error.
            try
            {
                if ( is != null )
                    is.close();
            } catch ( IOException e )
            {
            }
        }
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : PAINT ANIMATION
    //-------------------------------------------------------------------------

    /** MIDLET intro */
    private static final void paintMenuAnimation( Graphics g )
    {
        // The first two logo parts move horizontally between their target
        // positions, synchronised with the frame count, and then settle in
        // the center. When the animation is completed, the main menu is shown.
        if ( Screen.colorDisplay )
        {
            logoOffset = 0;
        }
        // Layout is fixed on the first frame after baseFrame only; if frameCounter jumps past that
        // frame, logo1 to logo4 keep their old screenY values.
        if ( Game.frameCounter == baseFrame + 1 )
        {
            // The four parts are stacked top to bottom: logo1, then logo2 one pixel below it, then
            // logo3 and logo4 side by side two pixels below that, with logo4 bottom-aligned to
            // logo3.
            logo1.screenY = 1 + logoY;

            logo2.screenY = logo1.screenY + 
logo1.getFrameHeight() + 1;

            logo3.screenX = ( Screen.width / 2 ) - ( logo3.getFrameWidth() + 
2 );

            logo3.screenY = logo2.screenY + 
logo2.getFrameHeight() + 2;

            logo4.screenX = ( Screen.width / 2 ) + 2;

            logo4.screenY = logo3.screenY + 
logo3.getFrameHeight() - logo4.getFrameHeight();
        }

        if ( Screen.colorDisplay )
        {
            // On colour screens the logo shakes for five frames: down 2, then alternating -1 and
            // +1, then back to 0 through the reset at the top of this method.
            if ( Game.frameCounter == baseFrame + 7 )
                logoOffset = 2;
            else if ( ( Game.frameCounter == baseFrame + 8 ) | ( Game.frameCounter == baseFrame + 10 ) )
                logoOffset = -1;
            else if ( ( Game.frameCounter == baseFrame + 9 ) | ( Game.frameCounter == baseFrame + 11 ) )
                logoOffset = 1;
        }

        // Frame 5 is a full white flash in place of the background.
        if ( Game.frameCounter == baseFrame + 5 )
        {
            g.setClip( 0, 0, Screen.width, Screen.height );
            g.setColor( 255, 255, 255 );
            g.fillRect( 0, 0, Screen.width, Screen.height );
        } else
        {
            paintBackground( g );
        }

        if ( ( Screen.colorDisplay ) && ( Game.frameCounter > baseFrame + 5 ) )
            paintLogo( g );

        // Movement starts ten frames in, after the white flash on frame 5 and the logo shake on
        // frames 7 to 11.
        if ( Game.frameCounter > baseFrame + 9 )
        {
            if ( xIndex < targetX.length )
            {
                // Move towards the next target, then reverse direction
                logo1.screenX += xSpeed;

                // A target counts as reached once the part passes it in the current direction; the
                // position is then snapped onto the target so overshoot does not carry into the
                // next leg.
                if ( ( ( xSpeed < 0 ) && ( logo1.screenX <= targetX[ xIndex ] ) ) ||
( ( xSpeed > 0 ) && ( logo1.screenX >= targetX[ xIndex ] ) ) )
                {
                    logo1.screenX = targetX[ xIndex ];

                    xIndex++;
                    // Each target lies on the other side of the previous one, so the part bounces
                    // back and forth with ever smaller swings until it settles on the last target.
                    xSpeed = -xSpeed;
                }
            }

            if ( logo2Index < logo2TargetX.length )
            {
                // Move towards the next target, then reverse direction
                logo2.screenX += logo2Speed;

                if ( ( ( logo2Speed < 0 ) && ( logo2.screenX <= logo2TargetX[ logo2Index ] ) ) ||
( ( logo2Speed > 0 ) && ( logo2.screenX >= logo2TargetX[ logo2Index ] ) ) )
                {
                    logo2.screenX = logo2TargetX[ logo2Index ];

                    logo2Index++;
                    logo2Speed = -logo2Speed;
                }
            }

            // Both parts have to finish their paths before the rest of the intro may go on.
            if ( ( xIndex == targetX.length ) &&
( logo2Index == logo2TargetX.length ) )
            {
                animDone = true;
            }
        }

        // Draw menu title
        if ( Game.frameCounter > baseFrame + 9 )
        {
            logo1.draw( g );
            logo2.draw( g );
        }

        if ( animDone )
        {
            // Only this single frame recentres the two moving parts; if the path has not finished
            // by then, animDone is set later and the parts stay wherever the last target left
            // them.
            if ( Game.frameCounter == baseFrame + 9 + 10 )
            {
                logo1.screenX = ( Screen.width - logo1.getFrameWidth() ) / 2;
                logo2.screenX = ( Screen.width - logo2.getFrameWidth() ) / 2;
            }
        }

        if ( animDone )
        {
            // The label shows only after the intro has run 9 + 10 frames past baseFrame; the first
            // two logo parts were recentred on exactly that frame, so the lower parts appear under
            // a settled title.
            if ( Game.frameCounter > baseFrame + 9 + 10 )
            {
                logo3.draw( g );
                logo4.draw( g );
            }
        }

        if ( animDone )
        {
            // Nine frames after the lower parts appear, the progress bar is placed and the state
            // switches straight to 1 without setState, so the item list and title set for state 0
            // stay as the constructor left them.
            if ( Game.frameCounter > baseFrame + 18 + 10 )
            {
                // Progress bar position, below the logo
                Game.progressY = ( logo3.screenY + logo3.getFrameHeight() ) + ( ( Screen.height - ( logo3.screenY + logo3.getFrameHeight() ) ) / 2 );

                // The bar takes 60 percent of the width, so 144 pixels on a 240-wide screen.
                Game.progressWidth = ( Screen.width * 60 / 100 );

                state = 1;
            }
        }
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : RENDERING HELPER METHODS
    //-------------------------------------------------------------------------

    /**
     * Paints the background image of the menu screen.
     *
     * @param g the graphics context used for rendering
     */
    private static final void paintBackground( Graphics g )
    {
        /**
         * Renders a background using a tiled image or solid color based on the screen settings.
         */
        if ( Screen.colorDisplay )
        {
            // Draw the middle band
            menuBackground.frame = 1;
            int h = menuBackground.getFrameHeight();

            int x = 0;
            int y;

            // One extra tile covers any part left over at the right edge. With 240 width and
            // 64-wide tiles that is 4 + 1 = 5 tiles.
            int loopCount = Screen.width / menuBackground.getFrameWidth() + 1;

            // Center
            menuBackground.screenY = 
( Screen.height - menuBackground.getFrameHeight() ) / 2;

            int endY = ( Screen.height - menuBackground.getFrameHeight() ) / 2;

            for( int i = 0; i < loopCount; i++ )
            {
                // Move x along until the screen width has been hit
                menuBackground.screenX = x;
                menuBackground.draw( g );

                x += menuBackground.getFrameWidth();
            }

            // Draw top half of background
            menuBackground.frame = 2;

            // Now draw rows of sprites upwards from the middle band
            loopCount = ( Screen.width / menuBackground.getFrameWidth() ) + 1;

            // The rows above the middle band fill endY pixels, plus one row for any part left over
            // at the top edge.
            int loopCountTB = ( endY / menuBackground.getFrameHeight() ) + 1;
            x = 0;
            // Row just above the middle band
            y = endY - menuBackground.getFrameHeight();

            for( int i = 0; i < loopCountTB; i++ )
            {
                menuBackground.screenY = y;

                // Now loop through the width drawing sprites as needed
                for( int j = 0; j < loopCount; j++ )
                {
                    menuBackground.screenX = x;

                    menuBackground.draw( g );
                    x += menuBackground.getFrameWidth();
                }

                // Reset x value after drawing each row
                x = 0;

                y -= menuBackground.getFrameHeight();
            }

            // Draw bottom half of background
            // Begin drawing one tile below middle point and draw to bottom of screen
            menuBackground.frame = 3;

            x = 0;

            // Row just below the middle band
            y = endY + h;

            // Reset loop count
            loopCount = ( Screen.width / menuBackground.getFrameWidth() ) + 1;

            // The bottom uses the same row count as the top. The band is centred, so the space
            // below it equals endY, give or take one pixel.
            loopCountTB = ( endY / menuBackground.getFrameHeight() ) + 1;

            for( int i = 0; i < loopCountTB; i++ )
            {
                menuBackground.screenY = y;

                // Now loop through the width drawing sprites as needed
                for( int j = 0; j < loopCount; j++ )
                {
                    menuBackground.screenX = x;
                    menuBackground.draw( g );
                    x += menuBackground.getFrameWidth();
                }

                // Reset x value after drawing each row
                x = 0;

                y += menuBackground.getFrameHeight();
            }
        } else
        {
            // Plain grey background
            g.setClip( 0, 0, Screen.width, Screen.height );
            g.setColor( 100, 100, 100 );
            g.fillRect( 0, 0, Screen.width, Screen.height );
        }
    }

    /**
     * Renders the logo sprite on the screen as an image, if conditions are met.
     * This method is responsible for drawing the logo at an adjusted position on the screen.
     */
    private static final void paintLogo( Graphics g )
    {
        /**
         * Displays a logo image in the menu screen, adjusting its position based on screen dimensions.
         */
        if ( Screen.colorDisplay )
        {
            // Draw the background logo
            menuBackground.frame = 0;
            // Math.abs keeps the logo at a positive offset even when the image is larger than the
            // screen.
            menuBackground.screenX = 
Math.abs( ( Screen.width - menuBackground.getFrameWidth() ) ) / 2;
            menuBackground.screenY = ( Math.abs( ( Screen.height - menuBackground.getFrameHeight() ) ) / 4 ) + logoOffset + logoY;

            menuBackground.draw( g );
        }
    }

    /**
     * Paints the title of the menu using a series of graphical logos.
     *
     * @param g graphics object used for drawing
     * @param posy starting vertical position for the title
     * @return the vertical position after painting the title
     */
    private static final int paintTitle( Graphics g, int posy )
    {
        /**
         * Renders the title of the menu using graphics elements, positioning the components
         * based on the provided vertical starting position.
         */
        logo1.screenY = posy;
        logo1.screenX = ( Screen.width - logo1.getFrameWidth() ) / 2;
        logo1.draw( g );

        posy += logo1.getFrameHeight() + 1;
        logo2.screenY = posy;
        logo2.screenX = ( Screen.width - logo2.getFrameWidth() ) / 2;
        logo2.draw( g );

        posy += logo2.getFrameHeight() + 2;
        logo3.screenX = ( Screen.width / 2 ) - ( logo3.getFrameWidth() + 
2 );
        logo3.screenY = posy;
        logo3.draw( g );

        logo4.screenX = ( Screen.width / 2 ) + 2;
        logo4.screenY = posy + logo3.getFrameHeight() - logo4.getFrameHeight();
        logo4.draw( g );

        posy += logo4.getFrameHeight() + 4;

        return posy;
    }

    /**
     * Paints the soft keys on the graphics context.
     * This method positions and draws the specified soft key labels based on their
     * designated areas on the screen.
     *
     * @param g the graphics object used for drawing
     * @param left indicates whether to use the left soft key label
     * @return the vertical position just above the soft key label
     */
    public static final int paintSoftKeys( Graphics g, boolean left )
    {
        /**
         * Paints the soft key labels on the graphics context at predetermined positions
         * based on the specified alignment (left or right).
         */
        int softY = Screen.height - ( Game.glyphHeight + 2 );
        int softX = 2;

        byte labelIndex = -1;
        if ( left )
            labelIndex = leftLabelId;
        else
            labelIndex = rightLabelId;

        if ( Game.softkeySwap )
            left = !left;

        // Right-hand labels end 2 pixels from the edge. If the soft keys are swapped, the two
        // labels trade sides.
        if ( !left )
            softX = Screen.width - 2 - Game.measureText( Game.strings[ labelIndex ] );

        Game.drawText( g, Game.strings[ labelIndex ], softX, softY, false );

        // The item list must end above the soft-key row.
        return softY - 1;
    }

    /**
     * Paints the scroll arrows on the specified graphics context.
     *
     * @param g the graphics context used for drawing
     * @param bottom whether more entries follow below
     * @param top whether entries are hidden above
     */
    private static final void paintScrollButton( Graphics g, boolean bottom, boolean top )
    {
        /**
         * Renders the scroll arrows, clipping the arrow image to the needed half.
         */
        int x = Screen.width - Game.arrowWidth >> 1;
        int y = Screen.height - ( Game.arrowHeight + 2 );

        if ( bottom && top )
        {
            g.setClip( x, y, Game.arrowWidth, Game.arrowHeight );
        } else if ( top )
        {
            // With only the up arrow, one half-width clip is centred on the screen and shows the
            // image's left half.
            x = ( Screen.width >> 1 ) - ( Game.arrowWidth >> 2 );
            g.setClip( x, y, Game.arrowWidth >> 1, Game.arrowHeight );
        } else if ( bottom )
        {
            x = ( Screen.width >> 1 ) - ( Game.arrowWidth >> 2 );
            g.setClip( x, y, Game.arrowWidth >> 1, Game.arrowHeight );

            // With only the down arrow, the image is shifted left by half its width, so its right
            // half shows through the same centred clip.
            x -= Game.arrowWidth >> 1;
        }

        if ( bottom | top )
            g.drawImage( Game.arrowImage, x, y, Graphics.TOP | Graphics.LEFT );
    }

    /**
     * Renders the title bar on the screen.
     *
     * @param g the graphics context used for drawing
     * @param singleLine whether the logo title is painted above the sub-menu title
     * @return the vertical position below the title
     */
    private static final int paintTitleBar( Graphics g, boolean singleLine )
    {
        /**
         * Responsible for drawing the title bar of the menu screen elements such as backgrounds,
         * logos, text, and soft keys based on the current state.
         */
        // Logo
        paintBackground( g );
        if ( Screen.colorDisplay )
            paintLogo( g );

        int posy = 1;

        // Title
        if ( singleLine )
        {
            posy = paintTitle( g, posy );
        }
        // Line
        if ( titleId != -1 )
        {
            // Array of text lines
            String[] titleLines = Game.wrapText( Game.strings[ titleId ], Screen.width - 10 );

            // Sub-menu title
            Game.drawCenteredText( g, titleLines[ 0 ], posy, false );
            posy += Game.glyphHeight;

            int width = Game.measureText( titleLines[ 0 ] );

            int x = ( Screen.width - width ) / 2 - 1;

            // The clip height is posy + 3 rather than 3, so the clip reaches further down than the
            // two underline rows need.
            g.setClip( 0, posy, Screen.width, posy + 3 );
            g.setColor( 0xFFBB22 );
            g.drawLine( x, posy, x + width, posy );

            posy++;
            g.setColor( 0x000000 );
            g.drawLine( x, posy, x + width, posy );
            posy += 2;

            // Paint additional lines left aligned
            for( int t = 1; t < titleLines.length; t++ )
            {
                Game.drawText( g, titleLines[ t ], 5, posy, false );
                posy += Game.glyphHeight;
            }
            posy += Game.glyphHeight >> 1;
        }
        // Soft-keys
        if ( leftLabelId >= 0 )
            listBottom = paintSoftKeys( g, true );
        if ( rightLabelId >= 0 )
            paintSoftKeys( g, false );

        return posy;
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : SUB-MENU RENDERING
    //-------------------------------------------------------------------------

    /**
     * Paints a vertical list of items on the screen using the provided graphics context.
     * This method updates the graphics based on the dirty state flag and the items in the list,
     * accommodating different item types and conditions.
     *
     * @param g the Graphics context used for drawing
     */
    private static final void paintItemList( Graphics g )
    {
        /**
         * Renders the item list on the screen, taking into account scrolling and item types.
         * The function iterates through the items, constructing the display string based on
         * item types, and manages the visibility of items within the specified screen area.
         * It also handles the scrolling functionality when the list exceeds the available space.
         */
        if (leftLabelId == 2) {
            leftLabelId = 10;
            dirty = true;
        }
        if(!dirty)
        {
            return;
        }
        // Paint buttons and setup clipping area
        int posy = paintTitleBar( g, true );

        // Items
        String item = "";
        // Items above firstVisible are skipped. Rows are drawn until the list reaches the soft-key
        // row.
        for( int i = firstVisible; i < itemIds.length; i++ )
        {
            // Empty entries (e.g. last level locked)
            if ( itemIds[ i ] != -1 )
            {

                // Default item
                item = Game.strings[ itemIds[ i ] ];

                switch ( itemIds[ i ] )
                {

                    // Shoot sound mode
                case 3:
                    if ( Game.soundPresent )
                    {
                        item += " : ";
                        switch ( Game.soundMode )
                        {
                        case 0:
                            item += Game.strings[ 7 ];
                            break;
                        case 1:
                            item += Game.strings[ 8 ];
                            break;
                        case 2:
                            item += Game.strings[ 9 ];
                            break;
                        }
                    }
                    break;

                    // Sound = | ON | OFF
                case 4:
                    if ( Screen.hasMusicSetting && Game.soundPresent )
                    {
                        String str = item + " : ";
                        if ( Game.musicOn )
                            item = str + Game.strings[ 6 ];
                        else
                            item = str + Game.strings[ 7 ];
                    }
                    break;

                    // Load saved game slot
                case 13:
                    item += ' ';
                    item += i + 1;
                    break;

                    // Vibration = | On | OFF
                case 40:
                    if ( Game.fastMode )
                        item += " : " + Game.strings[ 42 ];
                    else
                        item += " : " + Game.strings[ 41 ];
                    break;

                    // Sound = | ON | OFF
                default:
                    if ( Screen.hasMusicSetting && Game.soundPresent )
                    {
                        if ( itemIds[ i ] == 4 )
                        {
                            String str = item + " : ";
                            if ( Game.musicOn )
                                item = str + Game.strings[ 6 ];
                            else
                                item = str + Game.strings[ 7 ];
                        }
                    }
                    break;
                }
            }
            // Use focus bar to indicate selected item
            boolean focus = false;
            if ( i == selectedIndex )
            {
                focus = true;
            }
            // One row required to paint item
            if ( ( Game.measureText( item ) ) <= ( Screen.width 
- 5 ) )
            {
                Game.drawCenteredText( g, item, posy, focus );
                posy += Game.glyphHeight + 1;
            }
            // More than one row required (multiple & word wrap)
            else
            {
                String[] lines = Game.wrapText( item, Screen.width 
- 5 );

                // Row by row rendering
                for( int k = 0; k < lines.length; k++ )
                {
                    Game.drawCenteredText( g, lines[ k ], posy, focus );
                    posy += Game.glyphHeight + 1;
                }
            }
            // Check bottom boundary
            if ( ( posy + Game.glyphHeight ) > listBottom )
            {
                lastVisible = i;
                visibleCount = lastVisible - firstVisible;

                break;
            }
        }

        // A lastVisible of 0 means the whole list fit. This also happens when only item 0 fits,
        // and the down arrow is then hidden.
        if ( lastVisible == 0 )
        {
            lastVisible = itemIds.length - 1;
        }
        // Scroll button
        boolean bottom = ( lastVisible < ( itemIds.length - 1 ) );
        boolean top = ( firstVisible > 0 );
        paintScrollButton( g, bottom, top );
        dirty = false;
    }

    /**
     * Paints a list of scores on the screen using the provided Graphics object.
     *
     * @param g the Graphics object used for drawing
     */
    private static final void paintScoreList( Graphics g )
    {
        /**
         * Paints the list of scores on the screen, managing the display layout
         * based on the current scroll offset and the bounds of the scores.
         */
        if ( !dirty )
        {
            return;
        }
        // Paint buttons and setup clipping area
        int posy = paintTitleBar( g, true );

        int i = scrollOffset;
        atEnd = false;

        // Scroll buttons
        boolean bottom = true;
        boolean top = i > 0;

        // At least one row is always drawn, so scrollOffset must be a valid index.
        do
        {
            // Left = name
            Game.drawText( g, scoreNames[ i ], 5, posy, false );

            // Right = score
            Game.drawText( g, Integer.toString( scoreValues[ i ] ),
Screen.width - 5 - Game.measureText( Integer.toString( scoreValues[ i ] ) ),
posy, false );

            posy += Game.glyphHeight + 1;
            i++;
        }
        while ( i < scoreValues.length && ( posy + Game.glyphHeight < listBottom ) );

        // atEnd tells the Down key that the last entry is already on screen.
        if ( i == scoreValues.length )
        {
            bottom = false;
            atEnd = true;
        }
        // Scroll buttons
        paintScrollButton( g, bottom, top );
        dirty = false;

    }

    /**
     * Paints the text list on the provided graphics context.
     *
     * @param g the graphics context used for painting the text list
     */
    private static final void paintTextList( Graphics g )
    {
        /**
         * Paints a list of text lines on the provided graphics context at specific screen positions.
         * This method manages the display of lines within a defined boundary and handles scrolling
         * if necessary.
         */
        if ( !dirty )
        {
            return;
        }
        // Paint buttons and setup clipping area
        int posy = paintTitleBar( g, false );

        int i = scrollOffset;
        atEnd = false;

        // Scroll buttons
        boolean bottom = true;
        boolean top = i > 0;

        do
        {
            Game.drawText( g, lines[ i++ ], 5, posy, false );

            posy += Game.glyphHeight + 1;
        }
        while ( i < lines.length && ( posy + Game.glyphHeight < listBottom ) );

        if ( i == lines.length )
        {
            bottom = false;
            atEnd = true;
        }
        // Scroll buttons
        paintScrollButton( g, bottom, top );
        dirty = false;

    }

    /**
     * Renders the letter picker interface on the given graphics context.
     *
     * @param g the graphics context used for rendering
     */
    private static final void paintLetterPicker( Graphics g )
    {
        /**
         * Responsible for rendering a letter picker interface in the graphics context.
         * It draws the selectable name characters and manages the visual representation
         * of the user's selection.
         */
        if ( !dirty )
        {
            return;
        }
        // Paint buttons and setup clipping area
        int posy = paintTitleBar( g, true );

        // The character row sits halfway between the title and the soft keys.
        posy += ( listBottom - ( posy + Game.glyphHeight ) ) / 2;

        int charY = posy - ( Game.glyphHeight + 1 );

        int[] positionX = new int[ nameChars.length ];

        // The slots are spaced evenly across the width less 5 pixels on each side. With 3
        // characters on a 240-wide screen, v is 230 / 4 = 57, so the slots sit at x 62, 119 and
        // 176.
        int v = ( ( Screen.width - 5 ) - 5 ) / ( nameChars.length + 1 );

        for( int i = 0; i < nameChars.length; i++ )
        {
            positionX[ i ] = 5 + ( v * ( i + 1 ) );
        }

        for( int i = 0; i < nameChars.length; i++ )
        {
            boolean focus = false;
            int color = 0xFFBB22;
            if ( charIndex == i )
            {
                color = 0xBBCCEE;
                focus = true;
            }

            g.setClip( 0, 0, Screen.width, Screen.height );
            g.setColor( color );
            g.drawLine( positionX[ i ] - ( Game.maxGlyphAdvance / 2 ), posy, positionX[ i ] + ( Game.maxGlyphAdvance / 2 ), posy );

            g.setColor( 0x000000 );
            g.drawLine( positionX[ i ] - ( Game.maxGlyphAdvance / 2 ), posy + 1, positionX[ i ] + ( Game.maxGlyphAdvance / 2 ), posy + 1 );

            char c = nameChars[ i ];

            // The width of each character is looked up by its place in the same character set that
            // Up and Down step through.
            Game.drawChar( g, c, 
positionX[ i ] - ( Game.glyphAdvance[ "+0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00ca\u00c2\u00db\u00d4\u00ce\u00c9\u00c1\u00da\u00d3\u00cd\u00c8\u00c0\u00d9\u00d2\u00cc\u00cb\u00c4\u00dc\u00d6\u00cf\u00d1\u00df!#%'()*,-.:?@\\\u00bf\u00a1$\u00a9/".indexOf( c ) ] / 2 ), charY, focus );
        }

        dirty = false;
    }

    /**
     * Resumes the game from the menu.
     */
    public final static void resume()
    {
        Game.trimStrings( true );

        Game.gameState = 5;
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : INTERNAL HELPER METHODS
    //-------------------------------------------------------------------------

    /** List item identifiers */
    private static byte[] itemIds;
    /** Soft-key labels */
    public static byte leftLabelId;
    public static byte rightLabelId;
    /** Menu/Sub-menu title */
    private static byte titleId;
    /** Credits scrolling y-coordinate */
    private static int scrollY;

    /** End of text reached */
    private static boolean atEnd;
    /** Text screen array */
    private static String[] lines;
    /** Message lines on the credit screens */
    private static String[] messageLines;
    private static int messageY;

    /** Text screen scrolling offset */
    private static short scrollOffset;
    private static void clearState()
    {
        /**
         * Clears the current state of menu items, resetting their properties to default values.
         */
        // State data
        titleId = -1;
        itemIds = null;
        selectedIndex = 0;
        // Indexes for scrolling
        firstVisible = 0;
        lastVisible = 0;
    }
    /**
     * Clears the lists used in the menu screen to reset its state.
     * This method resets the scroll offset, nullifies the text and message lines and resets the title identifier.
     */
    private static final void clearLists()
    {
        scrollOffset = 0;

        // When there are no lines, clearLists returns early, so messageLines and titleId keep
        // their old values. setState sets both again afterwards.
        if ( lines == null )
            return;

        for( int i = 0; i < lines.length; i++ )
        {
            lines[ i ] = null;
        }

        lines = null;
        messageLines = null;
        titleId = -1;
    }

    //-------------------------------------------------------------------------
    // MENUSCREEN : CREDITS SCREEN RENDERING
    //-------------------------------------------------------------------------

    /**
     * Paints the credits screen, handling different substates and their respective rendering logic.
     *
     * @param g the graphics context used for rendering the credits screen
     */
    private static final void paintCredits( Graphics g )
    {
        /**
         * Manages the rendering and transitions for the credits screen based on timed states.
         */
        paintBackground( g );
        if ( Screen.colorDisplay )
            paintLogo( g );

        switch ( substate )
        {
            // Show the message, then scroll the credits or go on to
            // name entry or the main menu
        case 0:
            // The message stays until Game.messageDeadline runs out. Game.finishLevel sets it when it
            // opens this screen.
            if ( Game.messageDeadline > System.currentTimeMillis() )
            {
                // Message
                int py = messageY;
                for( int i = 0; i < messageLines.length; i++ )
                {
                    Game.drawCenteredText( g, messageLines[ i ], py, false );
                    py += Game.glyphHeight + 1;
                }
            } else if ( timedOut )
            {
                // Idle
                substate = 2;
                // Pulling the timer into the past makes substate 2 go on at once.
                Game.messageDeadline = System.currentTimeMillis() - 1;
            } else
            {
                // Scroll / Idle
                if ( Screen.showExpiry )
                {
                    // Prepare scrolling
                    scrollY = Screen.height - Game.glyphHeight * 2;
                    substate = 1;
                } else if ( Game.score > Game.highScores[ Game.highScores.length - 1 
] )
                {
                    // Enter high-score
                    setState( (byte) 9 );
                } else
                {
                    // Main menu
                    setState( (byte) 3 );
                }
            }
            break;

            // Scroll the entire list
        case 1:
            if ( timedOut )
            {
                // Idle
                substate = 2;
                Game.messageDeadline = System.currentTimeMillis() - 1;
            } else
            {
                // Scroll the message up
                messageY -= 2;
                int py = messageY;
                for( int i = 0; i < messageLines.length; i++ )
                {
                    Game.drawCenteredText( g, messageLines[ i ], py, false );
                    py += Game.glyphHeight + 1;
                }

                // Scroll the credit lines up
                scrollY -= 2;
                py = scrollY;
                int i = 0;
                int next;
                // Only credit lines that end above the close label are drawn. Lines start below
                // the screen and scroll up 2 pixels per frame.
                for( ; ( i < lines.length ) && ( ( next = py + Game.glyphHeight + 1 ) < Screen.height - Game.glyphHeight ); py = next, i++ )
                {
                    Game.drawCenteredText( g, lines[ i ], py, false );
                }
                // Paint close command (at the bottom of the screen)
                Game.drawCenteredText( g, Game.strings[ 17 ], Screen.height 
- Game.glyphHeight, true );

                // End of credits completed
                if ( ( i == lines.length ) && ( py + Game.glyphHeight ) < 0 )
                {
                    Game.messageDeadline = System.currentTimeMillis() + 1000L;
                    substate = 2;
                }
            }
            break;

            // Idle
        case 2:
            if ( Game.messageDeadline < System.currentTimeMillis() )
            {
                // A score above the lowest stored one goes to name entry; otherwise the main menu
                // opens.
                if ( Game.score > Game.highScores[ Game.highScores.length - 1 
] )
                {
                    // Enter high-score
                    setState( (byte) 9 );
                } else
                {
                    // Main menu
                    setState( (byte) 3 );
                }
            }
            break;
        }
    }
}
