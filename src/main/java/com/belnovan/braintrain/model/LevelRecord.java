package com.belnovan.braintrain.model;

/**
 * One level's record: its history row (level, moves, score), or its tile data as the database hands
 * it to the play screen.
 */
public class LevelRecord {
    private int moves, score, level;
    private String label;

    public LevelRecord() {
    }

    public LevelRecord(int level, int moves, int score) {
        this.level = level;
        this.moves = moves;
        this.score = score;
    }

    public int getLevelId() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }
}
