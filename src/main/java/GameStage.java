/*
 * Runs one level of a side-scrolling shooter, with all of its state held in static fields.
 * updateState registers the level's sprite sheets one call at a time. initLevel builds the player
 * and empty lists and enters the intro. From then on each frame calls tick and then paint. tick
 * switches on gameState, and a running frame spawns waves by frame count, moves player, soldiers,
 * shots, items and explosions, and then re-places every sprite for the camera offset. The level
 * clock is the Game instance's stageStartTime, which is moved forward during every non-running
 * frame. Until initLevel has run, and after releaseResources, player is null, so tick and paint
 * return at once.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The play of one level: the player, the soldiers of the level's waves, shots, explosions and
 * the items the waves drop. All state is static; Game loads it through updateState, starts it
 * with initLevel, then calls tick and paint once a frame while it is in state 4.
 */
public final class GameStage implements GameConstants {
    /**
     * 0 running, 1 paused, 2 intro, 3 game over, 4 results. Game pauses only a running stage.
     */
    public static byte gameState;
    /**
     * Starts from Game.score in initLevel, grows with each kill and each item picked up, and is
     * what the HUD and the results box show.
     */
    public static int finalScore;

    /** The stage's own sheets, registered as ids 1 to 4. */
    private static final String[] SHEET_FILES = { "/player", "/soldier", "/shots", "/explosion" };
    private static final int PLAYER_SHEET = 1;
    private static final int SOLDIER_SHEET = 2;
    private static final int SHOT_SHEET = 3;
    private static final int EXPLOSION_SHEET = 4;
    /**
     * Item sheet id outside the 1 to 4 that this class registers and unregisters.
     */
    private static final int ITEM_SHEET = 14;

    /**
     * Animation ids passed to playSequence; the frame tables played with them (hurtFrames,
     * walkFrames and so on) come from GameConstants, since this class declares no such fields.
     */
    private static final int ANIM_IDLE = 0;
    private static final int ANIM_WALK = 1;
    private static final int ANIM_JUMP = 2;
    private static final int ANIM_HURT = 3;
    private static final int ANIM_LEFT = 4;
    private static final int ANIM_RIGHT = 5;
    private static final int ANIM_EXPLODE = 6;

    /**
     * Speeds are pixels per frame; the *_FRAMES values count frames.
     */
    private static final int WALK_SPEED = 4;
    private static final int SOLDIER_SPEED = 2;
    private static final int SHOT_SPEED = 10;
    private static final int ENEMY_SHOT_SPEED = 6;
    /**
     * With GRAVITY 2 added before each move, a jump moves up 12, 10, 8, 6, 4 and 2 pixels, a peak
     * of 42 pixels, then falls back the same way.
     */
    private static final int JUMP_SPEED = -14;
    private static final int GRAVITY = 2;
    /**
     * The cooldown is decremented before it is checked, so a held fire key shoots on every third
     * frame: 3, then 2, 1, and 0 fires again.
     */
    private static final int FIRE_DELAY = 3;
    private static final int SHOOT_FRAMES = 20;
    private static final int BLINK_FRAMES = 20;
    private static final int INTRO_FRAMES = 20;
    private static final int END_FRAMES = 30;

    /**
     * Number of updateState calls since the last construction.
     */
    private static int loadStep;
    private static int level;
    private static int groundY;
    /**
     * Index of the next wave to spawn; it equals the level's wave count once all have appeared.
     */
    private static int nextWave;
    /**
     * Running frames since the level started, compared against waveTimes.
     */
    private static int playFrames;
    /**
     * Countdown for the intro, game-over and results states.
     */
    private static int stateTimer;
    private static long lastTickTime;
    private static Sprite player;
    private static Vector soldiers;
    private static Vector shots;
    private static Vector explosions;
    private static Vector items;

    /**
     * All state is static, so constructing an instance only restarts the loading sequence.
     */
    public GameStage() {
        loadStep = 0;
    }

    /**
     * One loading step per call: the first four register the stage's sheets, the rest only add
     * progress.
     */
    public static final void updateState() {
        if (loadStep < SHEET_FILES.length) {
            // Sheet ids 1 to 4 follow the order of SHEET_FILES.
            Game.loadSheet(loadStep + 1, SHEET_FILES[loadStep] + ".png", SHEET_FILES[loadStep] + ".dat", false);
        }
        loadStep++;
        // Progress grows on every call, including calls after the four sheets are loaded.
        Game.loadingProgress += 7;
    }

    public static final void releaseResources() {
        player = null;
        soldiers = null;
        shots = null;
        explosions = null;
        items = null;
        // Unregisters exactly the ids that updateState registered.
        for (int i = 0; i < SHEET_FILES.length; i++) {
            Sprite.unregisterFrames(i + 1);
        }
    }

    /**
     * Starts Game.currentLevel: the player on the ground at the left facing right, the camera at
     * 0, no soldiers, shots or items, and the score carried over from Game.score.
     */
    public static final void initLevel() {
        // currentLevel counts from 1, while the wave tables are indexed from 0.
        level = Game.currentLevel - 1;
        // The ground line sits at four fifths of the screen height, so a 320-pixel screen puts it
        // at 256.
        groundY = Screen.height * 4 / 5;
        Game.offsetX = 0;
        Game.offsetY = 0;
        player = new Sprite(PLAYER_SHEET);
        player.setWorldX(4);
        // Feet rest on the ground line.
        player.setWorldY(groundY - player.getFrameHeight());
        soldiers = new Vector();
        shots = new Vector();
        explosions = new Vector();
        items = new Vector();
        nextWave = 0;
        playFrames = 0;
        Game.playerDied = false;
        Game.timeUp = false;
        finalScore = Game.score;
        beginIntro();
    }

    public static final void beginIntro() {
        gameState = 2;
        stateTimer = INTRO_FRAMES;
        // Without this, the first tick would move the level clock by the whole gap since the last
        // tick of an earlier level.
        lastTickTime = System.currentTimeMillis();
    }

    public static final void tick() {
        if (player == null) {
            return;
        }
        // The level clock counts running play only: any other frame moves its start on.
        long now = System.currentTimeMillis();
        // For example, a five-second pause moves stageStartTime five seconds later, so the
        // remaining time shown does not change.
        if (gameState != 0) {
            msmiiplay.game.stageStartTime += now - lastTickTime;
        }
        lastTickTime = now;
        switch (gameState) {
            case 0:
                runFrame();
                break;
            case 1:
                // Each flag is cleared as it is handled, so one press acts only once.
                if (Game.leftSoftHeld) {
                    Game.leftSoftHeld = false;
                    gameState = 0;
                } else if (Game.rightSoftHeld) {
                    Game.rightSoftHeld = false;
                    // The right soft key leaves the level from the pause screen.
                    Game.beginTransition();
                }
                break;
            case 2:
                if (--stateTimer <= 0) {
                    gameState = 0;
                }
                break;
            case 3:
                // Game over waits out END_FRAMES before finishLevel takes over.
                if (--stateTimer <= 0) {
                    Game.finishLevel();
                }
                break;
            case 4:
                if (--stateTimer <= 0) {
                    if (Game.currentLevel < 7) {
                        Game.advanceLevel();
                    } else {
                        // playerDied is the first commit's name for the flag that makes
                        // finishLevel end a run whose seventh level is cleared.
                        Game.playerDied = true;
                        Game.finishLevel();
                    }
                }
                break;
        }
    }

    private static final void runFrame() {
        // The left soft key pauses, and nothing else moves on that frame.
        if (Game.leftSoftHeld) {
            Game.leftSoftHeld = false;
            gameState = 1;
            return;
        }
        // With a limit of 60, whole elapsed seconds must exceed 60, so time runs out once 61000 ms
        // have passed.
        if ((System.currentTimeMillis() - msmiiplay.game.stageStartTime) / 1000 > Game.waveHeaders[level]) {
            Game.timeUp = true;
            Game.finishLevel();
            return;
        }
        // Counting before the check lets a wave timed at frame 1 appear on the first running
        // frame.
        playFrames++;
        // Waves spawn in table order, several in one frame when they are due, and the loop stops
        // at the first wave that is not yet due.
        while (nextWave < Game.waveTimes[level].length && Game.waveTimes[level][nextWave] <= playFrames) {
            spawnWave(nextWave++);
        }
        movePlayer();
        moveSoldiers();
        moveShots();
        moveItems();
        // Walking backwards keeps removal from skipping the next explosion.
        for (int i = explosions.size() - 1; i >= 0; i--) {
            Sprite explosion = (Sprite) explosions.elementAt(i);
            explosion.advance();
            if (explosion.animationId == -1) {
                explosions.removeElementAt(i);
            }
        }
        // The camera follows the player to the right only while no soldier is alive and waves
        // are still to come; once the level is cleared the player walks off the right edge.
        if (soldiers.isEmpty() && nextWave < Game.waveTimes[level].length && player.worldX - Game.offsetX > Screen.width / 2) {
            // For example, with a width of 240, offsetX 60 and player x 200, the player is 140
            // pixels in, beyond 120, so offsetX becomes 80 and the player stays at mid-screen.
            Game.offsetX = player.worldX - Screen.width / 2;
        }
        // Sets each world X again after the camera has moved, so positions derived from it follow
        // the new offset.
        placeAll(soldiers);
        placeAll(shots);
        placeAll(explosions);
        placeAll(items);
        player.setWorldX(player.worldX);
        // Because movePlayer stops clamping the right edge once the level is cleared, the player
        // can walk out of view, which ends the level.
        if (levelCleared() && player.screenX >= Screen.width) {
            gameState = 4;
            stateTimer = END_FRAMES;
        }
    }

    private static final boolean levelCleared() {
        // A level with no waves at all counts as cleared from its first frame.
        return nextWave == Game.waveTimes[level].length && soldiers.isEmpty();
    }

    private static final void spawnWave(int wave) {
        // Every wave table is indexed [level][wave], and the count gives how many soldiers this
        // wave brings.
        for (int i = 0; i < Game.waveEnemyCounts[level][wave]; i++) {
            Sprite soldier = new Sprite(SOLDIER_SHEET);
            // Side by side, leftwards from the spawn point, so that all of them stand in the view.
            soldier.setWorldX(Game.offsetX + Screen.width * Game.waveSpawnX[level][wave] / 100 - i * (soldier.getFrameWidth() + 4));
            soldier.setWorldY(Game.offsetY + Screen.height * Game.waveSpawnY[level][wave] / 100);
            // A type of 0 makes the soldier walk at the player; any other type makes it stand and
            // shoot.
            soldier.target = Game.waveTypes[level][wave];
            // Energy is the number of player hits it takes, and score is the points it gives.
            soldier.energy = Game.waveParamsA[level][wave];
            soldier.score = Game.waveParamsB[level][wave];
            // The wave index, which killSoldier uses to find the last survivor of a wave.
            soldier.counter = wave;
            // The first shot comes after a full SHOOT_FRAMES wait.
            soldier.timer = SHOOT_FRAMES;
            soldiers.addElement(soldier);
        }
    }

    private static final void movePlayer() {
        int x = player.worldX;
        boolean walking = false;
        if (Game.leftHeld) {
            x -= WALK_SPEED;
            player.flipped = true;
            walking = true;
        }
        // When both keys are held the moves cancel out, but the right check runs last, so the
        // player faces right.
        if (Game.rightHeld) {
            x += WALK_SPEED;
            player.flipped = false;
            walking = true;
        }
        // The player cannot walk back past the left edge of the view.
        if (x < Game.offsetX) {
            x = Game.offsetX;
        }
        if (!levelCleared() && x > Game.offsetX + Screen.width - player.getFrameWidth()) {
            x = Game.offsetX + Screen.width - player.getFrameWidth();
        }
        player.setWorldX(x);
        // Landing is resolved before the jump check, so a jump starts only from the ground; the
        // new speed takes effect in the next frame's fall.
        boolean onGround = fall(player);
        if (Game.jumpHeld) {
            // The press is used up even in mid-air, so a jump is not kept for the landing.
            Game.jumpHeld = false;
            if (onGround) {
                player.speedY = JUMP_SPEED;
                onGround = false;
            }
        }
        // The hurt animation wins over jump, jump over walk, and walk over idle.
        if (player.timer > 0) {
            player.timer--;
            player.playSequence(ANIM_HURT, hurtFrames, hurtFrames.length, true);
        } else if (!onGround) {
            player.playSequence(ANIM_JUMP, jumpFrames, jumpFrames.length, true);
        } else if (walking) {
            player.playSequence(ANIM_WALK, walkFrames, walkFrames.length, true);
        } else {
            player.playSequence(ANIM_IDLE, idleFrames, idleFrames.length, true);
        }
        player.advance();
        if (player.cooldown > 0) {
            player.cooldown--;
        }
        if (Game.fireHeld && player.cooldown == 0) {
            player.cooldown = FIRE_DELAY;
            int shotX = player.worldX + player.getFrameWidth();
            int speed = SHOT_SPEED;
            if (player.flipped) {
                // A shot to the left starts 6 pixels before the player; a shot to the right starts
                // at the right edge of the frame.
                shotX = player.worldX - 6;
                speed = -SHOT_SPEED;
            }
            addShot(0, shotX, player.worldY + 8, speed);
        }
    }

    /**
     * Applies gravity and keeps the sprite on the ground; returns whether it stands there.
     */
    private static final boolean fall(Sprite sprite) {
        // Gravity is added every frame, so speed builds from rest; with groundY 256 and a 32-pixel
        // frame, the sprite comes to rest at y 224.
        sprite.speedY += GRAVITY;
        int y = sprite.worldY + sprite.speedY;
        boolean onGround = y >= groundY - sprite.getFrameHeight();
        if (onGround) {
            y = groundY - sprite.getFrameHeight();
            sprite.speedY = 0;
        }
        sprite.setWorldY(y);
        return onGround;
    }

    private static final void addShot(int owner, int x, int y, int speed) {
        Sprite shot = new Sprite(SHOT_SHEET);
        // Owner 0 is the player and 1 a soldier; it picks the shot's image and, through target,
        // what the shot can hit.
        shot.frame = owner;
        shot.target = owner;
        shot.speedX = speed;
        shot.setWorldX(x);
        shot.setWorldY(y);
        shots.addElement(shot);
    }

    private static final void moveSoldiers() {
        // Backwards, like every list loop here that may remove or add while running.
        for (int i = soldiers.size() - 1; i >= 0; i--) {
            Sprite soldier = (Sprite) soldiers.elementAt(i);
            fall(soldier);
            // True when the player is to the soldier's left, which sets both the walk direction
            // and the firing direction.
            boolean left = player.worldX < soldier.worldX;
            if (soldier.target == 0) {
                soldier.setWorldX(soldier.worldX + (left ? -SOLDIER_SPEED : SOLDIER_SPEED));
            } else if (--soldier.timer <= 0) {
                soldier.timer = SHOOT_FRAMES;
                if (left) {
                    addShot(1, soldier.worldX - 4, soldier.worldY + 8, -ENEMY_SHOT_SPEED);
                } else {
                    addShot(1, soldier.worldX + soldier.getFrameWidth(), soldier.worldY + 8, ENEMY_SHOT_SPEED);
                }
            }
            if (left) {
                soldier.playSequence(ANIM_LEFT, leftFrames, leftFrames.length, true);
            } else {
                soldier.playSequence(ANIM_RIGHT, rightFrames, rightFrames.length, true);
            }
            soldier.advance();
            // Contact hurts the player but leaves the soldier in place.
            if (touches(soldier, player)) {
                hurtPlayer();
            }
        }
    }

    private static final void moveShots() {
        for (int i = shots.size() - 1; i >= 0; i--) {
            Sprite shot = (Sprite) shots.elementAt(i);
            shot.setWorldX(shot.worldX + shot.speedX);
            // A shot is spent once it lies wholly outside the screen on either side.
            boolean spent = shot.screenX < -shot.getFrameWidth() || shot.screenX > Screen.width;
            if (shot.target == 1) {
                // A soldier's shot is used up on contact even while the player blinks and takes no
                // damage.
                if (!spent && touches(shot, player)) {
                    hurtPlayer();
                    spent = true;
                }
            } else {
                // A player shot damages at most one soldier, the last one in the list that it
                // overlaps.
                for (int j = soldiers.size() - 1; j >= 0 && !spent; j--) {
                    Sprite soldier = (Sprite) soldiers.elementAt(j);
                    if (touches(shot, soldier)) {
                        spent = true;
                        if (--soldier.energy <= 0) {
                            // Removing soldier j is fine because the loop stops as soon as the
                            // shot is spent.
                            killSoldier(j);
                        }
                    }
                }
            }
            if (spent) {
                shots.removeElementAt(i);
            }
        }
    }

    /**
     * The soldier explodes and gives its points; the last of its wave drops an item.
     */
    private static final void killSoldier(int index) {
        Sprite soldier = (Sprite) soldiers.elementAt(index);
        soldiers.removeElementAt(index);
        Sprite explosion = new Sprite(EXPLOSION_SHEET);
        explosion.setWorldX(soldier.worldX);
        explosion.setWorldY(soldier.worldY);
        explosion.playSequence(ANIM_EXPLODE, explosionFrames, explosionFrames.length, false);
        // One advance shows the first explosion frame before the next draw.
        explosion.advance();
        explosions.addElement(explosion);
        SoundManager.playSound(1);
        finalScore += soldier.score;
        // The dead soldier is already out of the list, so any remaining soldier with the same wave
        // index means the wave is not finished.
        for (int i = 0; i < soldiers.size(); i++) {
            if (((Sprite) soldiers.elementAt(i)).counter == soldier.counter) {
                return;
            }
        }
        Sprite item = new Sprite(ITEM_SHEET);
        // The reward cycles with the wave index; with four rewards, wave 5 would give reward 1.
        item.frame = soldier.counter % rewardTable.length;
        item.setWorldX(soldier.worldX);
        item.setWorldY(soldier.worldY);
        items.addElement(item);
    }

    private static final void moveItems() {
        for (int i = items.size() - 1; i >= 0; i--) {
            Sprite item = (Sprite) items.elementAt(i);
            // Items drop to the ground and stay there until the player touches them.
            fall(item);
            if (touches(item, player)) {
                finalScore += rewardTable[item.frame];
                SoundManager.playSound(2);
                items.removeElementAt(i);
            }
        }
    }

    /**
     * A hit costs a life unless the player is invincible or still blinks from the last one; below
     * zero lives the game is over.
     */
    private static final void hurtPlayer() {
        // The gameState check keeps further hits, for example during game over, from taking more
        // lives.
        if (Game.cheatInvincible || player.timer > 0 || gameState != 0) {
            return;
        }
        Game.lives--;
        player.timer = BLINK_FRAMES;
        // With 0 lives, one more hit ends the game, and the HUD then shows 0 rather than -1.
        if (Game.lives < 0) {
            gameState = 3;
            stateTimer = END_FRAMES;
        }
    }

    private static final boolean touches(Sprite a, Sprite b) {
        // Strict comparisons, so sprites that only share an edge do not touch: x 0 with width 10
        // against x 10 gives 10 < 10, false.
        return a.worldX < b.worldX + b.getFrameWidth() && b.worldX < a.worldX + a.getFrameWidth()
                && a.worldY < b.worldY + b.getFrameHeight() && b.worldY < a.worldY + a.getFrameHeight();
    }

    private static final void placeAll(Vector sprites) {
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            sprite.setWorldX(sprite.worldX);
        }
    }

    public static final void paint(Graphics g) {
        if (player == null) {
            return;
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x88BBEE);
        // Sky fills the area above the ground line, and earth fills the area below it.
        g.fillRect(0, 0, Screen.width, groundY);
        g.setColor(0x776644);
        g.fillRect(0, groundY, Screen.width, Screen.height - groundY);
        drawAll(g, items);
        // Items and soldiers are drawn first so that the player, shots and explosions appear over
        // them.
        drawAll(g, soldiers);
        // A blinking player shows every other frame.
        if (player.timer % 2 == 0) {
            player.draw(g);
        }
        drawAll(g, shots);
        drawAll(g, explosions);
        // Resets the clip for the HUD and overlays after the sprite drawing.
        g.setClip(0, 0, Screen.width, Screen.height);
        // The sign shows for three frames and hides for three while the level is cleared.
        if (levelCleared() && Game.frameCounter / 3 % 2 == 0) {
            g.drawImage(Game.goImage, Screen.width - Game.goImage.getWidth() - 2, Screen.height / 3, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(Game.hudBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // For example, a limit of 90 with 30.5 s elapsed gives 90 - 30 = 60 seconds left; the
        // value is clamped at 0 when drawn.
        long seconds = Game.waveHeaders[level] - (System.currentTimeMillis() - msmiiplay.game.stageStartTime) / 1000;
        drawNumber(g, Game.hudFontSheet, finalScore, 2, 2);
        drawNumber(g, Game.hudFontSheet, Math.max(Game.lives, 0), Screen.width / 2, 2);
        drawNumber(g, Game.hudFontSheet, (int) Math.max(seconds, 0), Screen.width - 22, 2);
        int y = Screen.height / 3;
        // State overlays are drawn over the HUD; paused uses both soft-key labels, and running
        // uses only the left one.
        switch (gameState) {
            case 0:
                MenuScreen.leftLabelId = 0;
                MenuScreen.paintSoftKeys(g, true);
                break;
            case 1:
                Game.drawBackdrop(g);
                Game.drawCenteredText(g, Game.strings[1], Screen.height / 2, false);
                MenuScreen.leftLabelId = 2;
                MenuScreen.rightLabelId = 5;
                MenuScreen.paintSoftKeys(g, true);
                MenuScreen.paintSoftKeys(g, false);
                break;
            case 2:
                Game.drawCenteredText(g, Game.strings[13] + " " + Game.currentLevel, y, false);
                break;
            case 3:
                Game.drawCenteredText(g, Game.strings[18], y, false);
                break;
            case 4:
                Sprite frame = Game.resultsFrameSheet;
                frame.frame = 0;
                // The results box is centred across the screen, with the score 8 pixels in and
                // centred vertically.
                frame.screenX = (Screen.width - frame.getFrameWidth()) / 2;
                frame.screenY = y;
                frame.draw(g);
                drawNumber(g, Game.numericFontSheet, finalScore, frame.screenX + 8, y + (frame.getFrameHeight() - Game.numericFontSheet.getFrameHeight()) / 2);
                break;
        }
    }

    private static final void drawAll(Graphics g, Vector sprites) {
        for (int i = 0; i < sprites.size(); i++) {
            ((Sprite) sprites.elementAt(i)).draw(g);
        }
    }

    /**
     * Draws the value digit by digit, frame n of the sheet being digit n.
     */
    private static final void drawNumber(Graphics g, Sprite font, int value, int x, int y) {
        String digits = Integer.toString(value);
        for (int i = 0; i < digits.length(); i++) {
            // For 305 the frames drawn are 3, 0 and 5, each one glyph width plus 1 pixel to the
            // right of the last.
            font.frame = digits.charAt(i) - '0';
            font.screenX = x;
            font.screenY = y;
            font.draw(g);
            x += font.getFrameWidth() + 1;
        }
    }
}
