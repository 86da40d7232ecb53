package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's tone player (a device), which no registry serves. It makes no
 * audio: it keeps the state a player would be in and tells its listener each time that changes.
 */
public class Sound {

    public static final int FORMAT_TONE = 1;

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        if (data == null || type != FORMAT_TONE) {
            throw new IllegalArgumentException();
        }
        state = SOUND_STOPPED;
    }

    /**
     * The loop count is ignored and the state stays playing until stop, unlike Nokia's, which
     * stops when the tune ends.
     */
    public void play(int loop) {
        if (state == SOUND_UNINITIALIZED) {
            throw new IllegalStateException();
        }
        setState(SOUND_PLAYING);
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            setState(SOUND_STOPPED);
        }
    }

    public void release() {
        setState(SOUND_UNINITIALIZED);
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.soundStateChanged(this, newState);
            }
        }
    }
}
