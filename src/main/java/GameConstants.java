/**
 * Collects fixed lookup tables as interface constants, so any class implementing it, directly or
 * through the DataConstants it extends, reads them by bare name. Every field is implicitly public,
 * static and final, but only the array references are final, so element values can still be
 * overwritten at run time. The tables hold small byte codes and larger int values with no logic of
 * their own, and none of them refers to another.
 */
public interface GameConstants extends DataConstants {

    /**
     * Each entry must fit a signed byte, from -128 to 127, since these arrays are byte typed. The
     * value 99 in tileCodesC and tileCodesI reaches the limit Sprite checks: a frame of 99 or more
     * is not drawn and reports a draw position of 0, so such steps show nothing if played through
     * Sprite.playSequence. playSequence casts its length to a byte, and every array here is
     * shorter than 128 entries.
     */
    byte upFrames[] = { 2, 3 },
     downFrames[] = { 19, 20 },
     idleFrames[] = { 4, 5 },
     hurtFrames[] = { 6, 7 },
     walkFrames[] = { 3, 4, 5, 6, 7, 8 },
     jumpFrames[] = { 9, 10, 11, 12, 13, 14 },
     doorSequence[] = { 0, 1, 0, 2 },
     wheelSequence[] = { 0, 1, 2, 1 },
     blinkSequence[] = { 4, 1, 8, 6, 6, 8 },
     stepDelays[] = { 15, 10, 10 },
     spinFrames[] = { 0, 1, 2, 3, 4, 5, 6 },
     flashFrames[] = { 7, 8, 9, 10, 7, 8, 9, 10, 7, 8, 9, 10 },
     explosionFrames[] = { 11, 12, 13, 14, 11, 12, 13, 14, 11, 12, 13, 14, 11, 12, 13, 14 },
     sparkFrames[] = { 0, 1, 2, 3, 4, 5, 6 },
     smokeFrames[] = { 0, 4, 5, 6 },
     dustFrames[] = { 0, 1, 2, 3 },
     tickFrames[] = { 0, 1 },
     orbFrames[] = { 15, 16, 17, 18, 15, 16, 17, 18, 15, 16, 17, 18, 15, 16, 17, 18 },
     trailFrames[] = { 19, 20, 21, 22, 19, 20, 21, 22, 19, 20, 21, 22 },
     fadeSteps[] = { 10, 10, 10, 10, 10, 10, 10, 10, 10 },
     pulseFrames[] = { 8, 9, 9, 9, 9 },
     waveFrames[] = { 10, 11, 11, 11, 11 },
     bounceFrames[] = { 15, 15, 16, 16 },
     flickerFrames[] = { 21, 22 },
     stopFrame[] = { 20 },
     ballFrames[] = { 23, 23, 23, 24, 24, 25, 25, 25, 25, 25, 25, 25, 25 },
     peakFrames[] = { 5, 6, 6, 6, 5 },
     slideFrames[] = { 1, 2 },
     rampFrames[] = { 15, 16, 17, 17, 17, 17, 17, 16, 15 },
     sinkFrames[] = { 9, 10, 11, 9 },
     hopFrames[] = { 12, 13, 12, 13, 12 },
     climbFrames[] = { 18, 19, 20, 20, 20 },
     crawlFrames[] = { 5, 6, 7, 6, 6, 6, 6, 6, 6, 6, 6 },
     glideFrames[] = { 21, 22, 23, 24 },
     tileCodesA[] = { 0, 0, 1, 1, 2, 2, 1, 1 },
     tileCodesB[] = { 3, 7, 8, 8, 8, 3, 3, 3 },
     tileCodesC[] = { 4, 4, 5, 5, 6, 6, 6, 99, 6, 99, 6, 99, 6, 99, 6 },
     tileCodesD[] = { 3, 9, 9, 10, 10, 9, 9, 10, 10, 9, 9, 10, 10, 9, 9, 10, 10 },
     tileCodesE[] = { 11, 11, 12, 12, 13, 13, 12, 12 },
     tileCodesF[] = { 3, 14, 14, 14, 14, 15, 15, 3 },
     tileCodesG[] = { 16, 16, 16, 16, 17, 17, 17, 17, 17, 18, 18 },
     tileCodesH[] = { 19, 19, 19, 19, 20, 20, 20, 20, 20, 21, 21 },
     tileCodesI[] = { 22, 23, 22, 24, 23, 24, 25, 24, 25, 24, 25, 26, 25, 26, 27, 28, 99, 29, 99, 29, 99, 29 },
     altFrames[] = { 6, 7 },
     ladderSteps[] = { 7, 7, 8, 8, 9, 9, 8, 8 },
     arcSteps[] = { 3, 4, 5, 6, 6, 6, 5, 4, 3 },
     stepPairs[] = { 2, 4 },
     routeCodes[] = { 6, 7, 8, 9, 10, 11, 12, 13, 6, 7, 1, 2, 1, 2, 3, 4, 5, 4, 3, 4, 5, 3, 0 },
     beatCodes[] = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 },
     offsetTable[] = { -2, -1, -1, 0, 0, 1, 1, 2, 1, 1, 0, 0, -1, -1 },
     indexTable[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8 },
     mapIndexes[] = { 9, 10, 11, 12, 13, 14 },
     gridSteps[] = { 0, 1, 2, 3, 0, 0 },
     doorCodes[] = { 4, 4, 0, 0, 5, 5, 0, 0 },
     keyCodes[] = { 6, 6, 7, 7 },
     fastSteps[] = { 0, 0, -4, 4 },
     mediumSteps[] = { 0, 0, -2, 2 },
     slowSteps[] = { 0, 0, -1, 1 };

    /**
     * physicsValues and physicsTable both hold 22 entries. delayTable is all zero except -3 at
     * indexes 1 and 4, and bonusValues and offsetValues each hold 12 entries, mostly zero.
     */
    int physicsValues[] = { 0, 500, 0, 3000, 1000, 500, 5000, 600, 200, 300, 400, 1000, 200, 300, 3000, 0, 0, 0, 200, 0, 300, 10000 },
     rewardTable[] = { 200, 300, 400, 300 },
     delayTable[] = { 0, -3, 0, 0, -3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
     bonusValues[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1000, 0, 0 },
     offsetValues[] = { 0, 0, 0, 0, 0, 30, 0, 40, 0, 0, 0, 40 };

    /**
     * levelThresholds has 11 entries, with 99999 at both ends and values rising from 7 to 67
     * between them. Several three-entry tables end in 999, and levelConfig holds 30 entries.
     */
    int levelThresholds[] = { 99999, 7, 10, 20, 24, 31, 36, 47, 55, 67, 99999 },
    weaponTimings[] = { 31, 23, 999 },
    enemySpawnTimes[] = { 17, 17, 999 },
    bossTimings[] = { 22, 23, 999 },
    pickupRates[] = { 13, 0, 1 },
    fireDelays[] = { 18, 0, 999 },
    dropChances[] = { 17, 15, 1 },
    shieldTimings[] = { 31, 23, 999 },
    speedTable[] = { 38, 58, 82 },
    healthTable[] = { 72, 77, 999 },
    scoreTable[] = { 89, 83, 999 },
    levelConfig[] = { 2, 2, 20, 1, 15, 15, 5, 20, 5, 15, 15, 1, 10, 5, 5, 0, 2, 2, 2, 15, 10, 10, 0, 0, 0, 0, 0, 0, 20, 5 };

    // two-element state pairs used by AI to alternate between indexed states
    byte leftFrames[] = { 16, 17 },
     rightFrames[] = { 0, 1 },
     bounceSequence[] = { -1, 0, 1 },
     rotateSequence[] = { 8, 8, 8, 8, 8, 8, 8, 8, 8 },
     swayFrames[] = { 13, 14 },
     bumpFrames[] = { 17, 18 },
     tiltSequence[] = { 19, 0, 0 },
     patrolSequence[] = { 0, 1, 2, 3, 4, 8, 9, 12, 14, 15, 15, 26 },
     walkCycle[] = { 0, 1, 2, 2, 2, 2, 3, 2, 2, 2, 2, 2, 1, 0 },
     slopeSteps[] = { 0, 0, 1, 1 },
     terrainCodes[] = { 0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 4, 4, 5, 6, 6, 6, 6, 6, 6, 6, 5, 4, 4, 3, 3, 3 },
     swayPattern[] = { -2, -1, 0, 1, 2, 1, 0, -1 },
     dustPattern[] = { 0, 1, 2, 3, 4, 5, 6, 7 };

    /**
     * Holds 22 entries, the same count as physicsValues, so one index valid for either table is
     * valid for both.
     */
    int physicsTable[] = { 1, 1, 1, 90, 60, 6, 60, 4, 4, 4, 1, 45, 0, 4, 60, 1, 1, 1, 4, 20, 4, 30 };

}
