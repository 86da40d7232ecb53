/*
 * Loads three tone sounds once and plays one for an event id when Game's state and sound settings
 * allow it, under one shared cooldown. A started sound blocks every other play until its cooldown
 * time passes or any sound reports it has stopped. Playing before loadSounds hits a null slot, and
 * the resulting exception is swallowed.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.InputStream;

public final class SoundManager implements SoundListener {
    
    /**
     * -1 means a sound may start; otherwise it is a System.currentTimeMillis time before which
     * playSound refuses to start any of the three sounds.
     */
    private static long cooldownUntil = -1;
    private static boolean loaded = false;
    private static Sound[] sounds = new Sound[3];
    
    /**
     * Every loaded Sound gets its own listener instance, but all of them clear the same static
     * gate, so the end of any sound frees it early.
     */
    public final void soundStateChanged(Sound snd, int state) {
        if (state == Sound.SOUND_STOPPED) {
            cooldownUntil = -1;
        }
    }
    
    /**
     * Reads at most 500 bytes, so a longer resource is cut short, and a shorter one leaves the
     * rest zero.
     */
    private static Sound loadSound(String resource, int type) {
        byte[] data = new byte[500];
        try {
            System.out.println("A");
            // openResource ignores the class argument and reads the whole resource through
            // ResourceLoader before the 500-byte copy.
            InputStream is = StreamUtil.openResource("".getClass(), resource);
            System.out.println("B");
            int total = 0, n;
            while (total < 500 && (n = is.read(data, total, 500 - total)) > 0) {
                total += n;
            }
            System.out.println("C");
            is.close();
            System.out.println("D");
            Sound sound = new Sound(data, type);
            sound.setSoundListener(new SoundManager());
            return sound;
        } catch (Exception e) {
            System.out.println("Failed to load sound");
            e.printStackTrace();
            return null;
        }
    }
    
    public static final void loadSounds() {
        if (!Game.soundPresent) return;
        if (loaded) return;
        
        try {
            sounds[0] = loadSound("/theme.ott", Sound.FORMAT_TONE);
            sounds[1] = loadSound("/pickup.ott", Sound.FORMAT_TONE);
            sounds[2] = loadSound("/explosion.ott", Sound.FORMAT_TONE);
            cooldownUntil = -1;
            // loadSound catches its own failures, so loaded becomes true even when a slot stays
            // null; playing that slot later just does nothing.
            loaded = true;
        } catch (Throwable t) {
        }
    }
    
    public static final void playSound(int id) {
        if (!Game.soundPresent) return;
        // An expired lock is cleared here, before the switch. Example: playSound(2) at time 5000
        // with no lock plays sounds[1] and locks until 6000; playSound(3) at 5500 is skipped; at
        // 6001 the lock clears and it plays.
        if (System.currentTimeMillis() > cooldownUntil) {
            cooldownUntil = -1;
        }
        try {
            switch (id) {
                case 0:
                    if ((Game.gameState == 4 && Game.soundMode == 1) ||
                        (Game.gameState == 2 && Game.musicOn)) {
                        if (cooldownUntil == -1) {
                            sounds[0].play(1);
                            cooldownUntil = System.currentTimeMillis() + 22000;
                        }
                    }
                    break;
                case 1:
                    // Id 1 plays slot 2, and ids 2 to 7 and 10 play slot 1; any other id plays
                    // nothing.
                    if (Game.gameState == 4 && Game.soundMode == 2) {
                        if (cooldownUntil == -1) {
                            sounds[2].play(1);
                            cooldownUntil = System.currentTimeMillis() + 1000;
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                    if (Game.gameState == 4 && Game.soundMode == 2) {
                        if (cooldownUntil == -1) {
                            sounds[1].play(1);
                            cooldownUntil = System.currentTimeMillis() + 1000;
                        }
                    }
                    break;
            }
        } catch (Exception e) {}
    }
    
    public static final void stopAll() {
        cooldownUntil = -1;
        if (!Game.soundPresent) return;
        try {
            for (int i = 0; i < 3; i++) {
                if (sounds[i] != null) {
                    sounds[i].stop();
                }
            }
        } catch (Exception e) {}
    }
    
    public static final void releaseSounds() {
        cooldownUntil = -1;
        if (!Game.soundPresent) return;
        try {
            for (int i = 0; i < 3; i++) {
                if (sounds[i] != null) {
                    sounds[i].stop();
                    sounds[i].release();
                    sounds[i] = null;
                }
            }
            loaded = false;
        } catch (Exception e) {}
    }
    
    public static final void resetSounds() {
        if (!Game.soundPresent) return;
        stopSounds();
        // The stopped Sound objects stay in their slots, and the next loadSounds call loads all
        // three again over them.
        loaded = false;
    }
    
    public static final void stopSounds() {
        if (!Game.soundPresent) return;
        stopAll();
    }
}
