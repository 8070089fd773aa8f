/*
 * Static mutable fields shared across the app for the life of the process; any write is seen by
 * every later reader.
 */
package com.belnovan.braintrain.model;

/**
 * Shared static game parameters
 */
public class GameConfig {

    public static int gridRows = 3, gridColumns = 3, columnGapCount = 2, rowGapCount = 2, rowLength = 3, shuffleDuration = 0, helpDuration = 0;
    public static int progressMax = 0;
    public static String totalMoves = "00", levelTime = "00";
    public static float freeMinutes = 0;
    public static int freeMoves = 0, totalHelps = 0;

}
