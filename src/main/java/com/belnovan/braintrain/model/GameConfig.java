package com.belnovan.braintrain.model;

/**
 * Shared static game parameters
 */
public class GameConfig {

    /**
     * Mutable statics: a change made anywhere is seen everywhere until reassigned.
     */
    public static int gridRows = 3, gridColumns = 3, sequenceLength = 2, sequenceStep = 2, startLevel = 3, currentScore = 0, moveCount = 0;
    public static int levelNumber = 0;
    public static String bestTime = "00", currentTime = "00";
    public static float timeRemaining = 0;
    public static int hits = 0, misses = 0;

}
