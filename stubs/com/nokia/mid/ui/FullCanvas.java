package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone maker's full-screen canvas, which no registry serves: a MIDP 2.0 Canvas
 * that is in full-screen mode from its constructor on, so getWidth and getHeight give the whole
 * display.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Accepts commands, unlike Nokia's.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
