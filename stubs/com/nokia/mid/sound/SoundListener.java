package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's sound listener, which no registry serves: told when a Sound
 * changes state.
 */
public interface SoundListener {

    void soundStateChanged(Sound sound, int event);
}
