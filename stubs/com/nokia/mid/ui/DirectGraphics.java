package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the phone maker's extended graphics, which no registry serves: draws images
 * through MIDP 2.0 Graphics. Manipulation 0 draws the image as it is, FLIP_HORIZONTAL mirrors it;
 * the anchor and the caller's clip are kept.
 */
public final class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        // Any other manipulation is drawn unchanged here, unlike Nokia's class.
        if (manipulation == FLIP_HORIZONTAL) {
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
        } else {
            graphics.drawImage(img, x, y, anchor);
        }
    }
}
