/*
 * Draws animated sprites from shared frame sets held in static arrays. Each set is one image plus
 * six values per frame: x offset, y offset, source x, source y, width and height. registerFrames
 * must add a set before a Sprite is built with its id, because the constructor only finds ids that
 * are already registered. Callers pick a sequence with playSequence and step it with advance,
 * which sets frame for the draw methods. World and screen positions differ by Game.offsetX and
 * offsetY.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    // =========================
    // STATIC FRAME DATA
    // =========================
    private static int frameCount = 0;
    private static byte[] frameIds;
    private static Image[] frameImages;
    private static short[][] frameData;
    /**
     * Filled from entries 4 and 5 of a set's data, which the draw methods read as frame 0's width
     * and height.
     */
    private static byte[] frameAnchorX;
    private static byte[] frameAnchorY;

    // Which frame set this sprite uses
    private int frameSetIndex;

    // Animation data
    private byte[] sequence;
    private int sequenceLength;
    private boolean looping;

    // Playback state
    public boolean paused;
    /**
     * -1 when no animation is running; reset and a finished non-looping sequence both set it.
     */
    public int animationId;
    public int sequencePos;
    public int frame;

    // Rendering / position
    public boolean visible;
    public boolean active;
    public boolean flipped;
    public boolean hidden;
    public boolean blink;
    public int ticks;

    // Screen/world coords
    public int screenX, screenY;
    public int worldX, worldY;

    // Movement / physics (used by other classes)
    public int angle;
    public int angleStep;
    public int speedX, speedY;
    public int velocity;
    public int accel;

    // Gameplay vars
    public int energy;
    public int score;
    public int ammo;
    public int cooldown;
    public int timer;
    public int counter;
    public int target;

    // Misc
    public boolean scaled;
    public int depth;

    // =========================================================
    // STATIC REGISTRATION
    // =========================================================

    public static final void registerFrames(int id, Image img, short[] data, boolean unused) {
        int slot;
        // The arrays start with 15 slots on first use and grow by 5 when every slot is taken.
        if (frameIds == null) {
            frameIds = new byte[15];
            frameImages = new Image[15];
            frameAnchorX = new byte[15];
            frameAnchorY = new byte[15];
            frameData = new short[15][];
            frameCount = 0;
        }

        // Already registered
        for (slot = 0; slot < frameCount; ++slot) {
            // A duplicate id keeps its first registration, and the new image and data are ignored.
            // Ids must fit a byte, since the int id is compared with the stored byte.
            if (id == frameIds[slot]) {
                return;
            }
        }

        // Find a free slot
        slot = frameCount;

        // Reuses the first slot that unregisterFrames marked with -1 before growing.
        for (int s = 0; s < frameCount; ++s) {
            if (frameIds[s] == -1) {
                slot = s;
                break;
            }
        }

        // If no free slot found, expand arrays
        if (slot == frameCount && frameCount >= frameIds.length) {
            byte[] tempIds = frameIds;
            frameIds = new byte[frameCount + 5];
            System.arraycopy(tempIds, 0, frameIds, 0, frameCount);

            Image[] tempImg = frameImages;
            frameImages = new Image[frameCount + 5];
            System.arraycopy(tempImg, 0, frameImages, 0, frameCount);

            byte[] tempAX = frameAnchorX;
            frameAnchorX = new byte[frameCount + 5];
            System.arraycopy(tempAX, 0, frameAnchorX, 0, frameCount);

            byte[] tempAY = frameAnchorY;
            frameAnchorY = new byte[frameCount + 5];
            System.arraycopy(tempAY, 0, frameAnchorY, 0, frameCount);

            short[][] tempData = frameData;
            frameData = new short[frameCount + 5][];

            for (int j = 0; j < frameCount; ++j) {
                frameData[j] = new short[tempData[j].length];
                System.arraycopy(tempData[j], 0, frameData[j], 0, tempData[j].length);
            }
        }

        // Fill the slot
        frameIds[slot] = (byte) id;
        frameImages[slot] = img;
        frameData[slot] = data;

        // Read anchor offsets from frame data
        frameAnchorX[slot] = (byte) frameData[slot][4];
        frameAnchorY[slot] = (byte) frameData[slot][5];

        // Count new entry
        if (slot == frameCount)
            ++frameCount;
    }

    public static final void unregisterFrames(int id) {
        try {
            int slot = -1;

            for (int i = 0; i < frameCount; ++i) {
                if (id == frameIds[i]) {
                    slot = i;
                    break;
                }
            }

            // The slot keeps its place and frameCount is unchanged, so other sets keep their
            // indexes; sprites already using this slot keep pointing at it.
            if (slot != -1) {
                frameIds[slot] = -1;
                frameImages[slot] = null;
                frameAnchorX[slot] = 0;
                frameAnchorY[slot] = 0;
                frameData[slot] = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * When the id is not registered, frameSetIndex stays 0 and reset is skipped, so the sprite
     * keeps Java defaults: inactive, invisible, and with animationId 0 rather than -1.
     */
    public Sprite(int id) {
        for (int i = 0; i < frameCount; ++i) {
            if (id == frameIds[i]) {
                frameSetIndex = i;
                reset();
                break;
            }
        }
    }

    /**
     * Switches the image and frame data only; frame, sequence and position are kept, and an
     * unknown id leaves the current set in place.
     */
    public final void selectFrameSet(int id) {
        for (int i = 0; i < frameCount; ++i) {
            if (id == frameIds[i]) {
                frameSetIndex = i;
                break;
            }
        }
    }

    private final void reset() {
        frame = 0;
        screenX = screenY = 0;
        blink = false;
        ticks = 0;
        paused = false;
        animationId = -1;
        sequencePos = 0;
        looping = false;
        sequenceLength = 0;
        energy = 0;
        active = true;
        hidden = false;
        visible = true;
        speedX = 0;
        speedY = velocity = accel = 0;
        cooldown = 0;
        angleStep = angle = 0;
        timer = 0;
        ammo = 0;
        score = 0;
        counter = 0;
        target = -1;
        scaled = false;
    }

    public final int getDrawX() {
        if (frame >= 99) {
            return 0;
        }

        int x = screenX;

        // With scaled set, screenX is divided by 100 before the frame's x offset is added, while
        // getDrawY divides after adding. Example: screenX 1234 and offset 5 give 12 + 5 = 17, but
        // screenY 1234 with offset 5 gives 1239 / 100 = 12.
        if (scaled) {
            x /= 100;
        }

        int base = frame * 6;
        int drawX;

        // Flipping mirrors the x offset inside frame 0's width. Example: frame 0 width 20, this
        // frame's width 14, offset 2, x 50: flipped gives 50 + 6 - 2 = 54, unflipped gives 52.
        if (flipped) {
            x += frameData[frameSetIndex][4] - frameData[frameSetIndex][base + 4];
            drawX = x - frameData[frameSetIndex][base + 0];
        } else {
            drawX = x + frameData[frameSetIndex][base + 0];
        }

        return drawX;
    }

    public final int getDrawY() {
        if (frame >= 99) {
            return 0;
        }

        int drawY = screenY + frameData[frameSetIndex][frame * 6 + 1];

        if (scaled) {
            drawY /= 100;
        }

        return drawY;
    }

    /**
     * Applies no per-frame offsets and ignores scaled, placing the frame's box exactly at screenX,
     * screenY.
     */
    public final void draw(Graphics g) {
        if (!active || frame >= 99) {
            return;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int top = screenY;
        int left = screenX;
        int base = frame * 6;

        // clipRect intersects with the clip just set, so the box stays the frame's width and
        // height; the clip is left on g for the caller to reset.
        g.setClip(left, top, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);
        g.clipRect(left, top, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);

        // The top of the image is moved up by the frame's source y so that only that frame's area
        // shows through the clip.
        int imageY = top - frameData[frameSetIndex][base + 3];
        int transform = 0;
        int opts = Graphics.TOP | Graphics.LEFT;
        int imageX;

        if (flipped) {
            // The mirrored image is anchored at its top right, so it lines up against the right
            // edge of the clip box.
            transform = DirectGraphics.FLIP_HORIZONTAL;
            opts = Graphics.TOP | Graphics.RIGHT;
            // Example: left 40, width 16 and source x 32 put the right anchor at 88, so mirrored
            // source columns 32 to 47 land on screen columns 55 down to 40.
            imageX = left + frameData[frameSetIndex][base + 4];
            imageX += frameData[frameSetIndex][base + 2];
        } else {
            imageX = left - frameData[frameSetIndex][base + 2];
        }

        dg.drawImage(frameImages[frameSetIndex], imageX, imageY, opts, transform);
    }

    /**
     * Same as draw but with the per-frame offsets and the flipped anchor adjustment applied first.
     */
    public final void drawFrame(Graphics g) {
        if (!active || frame >= 99) {
            return;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int left = screenX;
        int top = screenY;
        int base = frame * 6;
        int drawX;

        if (flipped) {
            // Uses the same flip mirroring as getDrawX, but scaled is never read, so the box
            // matches getDrawX and getDrawY only for unscaled sprites.
            drawX = left + (frameData[frameSetIndex][4] - frameData[frameSetIndex][base + 4]);
            left = drawX - frameData[frameSetIndex][base + 0];
        } else {
            left += frameData[frameSetIndex][base + 0];
        }

        top += frameData[frameSetIndex][base + 1];

        g.setClip(left, top, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);
        g.clipRect(left, top, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);

        int imageX;
        int transform = 0;
        int opts = Graphics.TOP | Graphics.LEFT;

        if (flipped) {
            imageX = left + frameData[frameSetIndex][base + 4];
            imageX += frameData[frameSetIndex][base + 2];

            transform = DirectGraphics.FLIP_HORIZONTAL;
            opts = Graphics.TOP | Graphics.RIGHT;
        } else {
            imageX = left - frameData[frameSetIndex][base + 2];
        }

        int imageY = top - frameData[frameSetIndex][base + 3];

        dg.drawImage(frameImages[frameSetIndex], imageX, imageY, opts, transform);
    }

    /**
     * Positions like drawFrame but at the given x and y; screenX, screenY and scaled are not read.
     */
    public final void drawAt(Graphics g, int x, int y) {
        if (!active || frame >= 99) {
            return;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int base = frame * 6;
        int drawX;

        if (flipped) {
            drawX = x + (frameData[frameSetIndex][4] - frameData[frameSetIndex][base + 4]);
            drawX = drawX - frameData[frameSetIndex][base + 0];
        } else {
            drawX = x + frameData[frameSetIndex][base + 0];
        }

        int drawY = y + frameData[frameSetIndex][frame * 6 + 1];

        g.setClip(drawX, drawY, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);
        g.clipRect(drawX, drawY, frameData[frameSetIndex][base + 4], frameData[frameSetIndex][base + 5]);

        int imageX;
        int transform = 0;
        int opts = Graphics.TOP | Graphics.LEFT;

        if (flipped) {
            imageX = drawX + frameData[frameSetIndex][base + 4];
            imageX += frameData[frameSetIndex][base + 2];

            transform = DirectGraphics.FLIP_HORIZONTAL;
            opts = Graphics.TOP | Graphics.RIGHT;
        } else {
            imageX = drawX - frameData[frameSetIndex][base + 2];
        }

        int imageY = drawY - frameData[frameSetIndex][base + 3];

        dg.drawImage(frameImages[frameSetIndex], imageX, imageY, opts, transform);
    }

    public final void playSequence(int id, byte[] seq, int len, boolean loop) {
        // Repeating the running id is ignored, so calling this on every update does not restart
        // the animation; once a non-looping sequence ends, the same id starts again.
        if (id == animationId) {
            return;
        }

        looping = loop;
        animationId = id;
        sequencePos = 0;
        sequence = seq;

        // len must be from 0 to 127 and no greater than seq.length; the byte cast turns 128 into
        // -128, and a longer len makes advance read past the array.
        sequenceLength = (byte) len;
    }

    public final void advance() {
        // The end check comes before the read, so a non-looping sequence keeps its last frame
        // after it ends. Example: seq {4, 5}, len 2, not looping: calls give frame 4, then 5, then
        // end the animation with frame still 5; when looping, the third call gives 4 again.
        if (animationId != -1 && sequencePos >= sequenceLength) {
            if (looping) {
                sequencePos = 0;
            } else {
                animationId = -1;
            }
        }

        if (animationId != -1) {
            frame = sequence[sequencePos];
            ++sequencePos;
        }
    }

    public final int getFrameWidth() {
        int f = frame;

        if (frame >= 99) {
            f = 0;
        }

        return frameData[frameSetIndex][f * 6 + 4];
    }

    public final int getFrameHeight() {
        int f = frame;

        if (frame >= 99) {
            f = 0;
        }

        return frameData[frameSetIndex][f * 6 + 5];
    }

    public final int getBottomY() {
        // Adds frame 0's height entry, whatever frame is showing.
        return screenY + frameAnchorY[frameSetIndex];
    }

    public final int getBottomWorldY() {
        return worldY + frameAnchorY[frameSetIndex];
    }

    public final int getAnchorY() {
        return frameAnchorY[frameSetIndex];
    }

    public final void setWorldX(int v) {
        worldX = v;
        // The offset is read now, so if Game.offsetX changes later, screenX is stale until a
        // setter runs again.
        screenX = v - Game.offsetX;
    }

    public final void setWorldY(int v) {
        worldY = v;
        screenY = v - Game.offsetY;
    }

    public final void setScreenX(int v) {
        screenX = v;
        worldX = v + Game.offsetX;
    }

    public final void setScreenY(int v) {
        screenY = v;
        worldY = v + Game.offsetY;
    }

    public final int getAnchorX() {
        return frameAnchorX[frameSetIndex];
    }

    public final void clearSequence() {
        sequence = null;
    }
}
