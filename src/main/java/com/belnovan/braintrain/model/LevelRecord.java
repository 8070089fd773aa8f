package com.belnovan.braintrain.model;

/**
 * level has no getter here, so it can be written but not read back.
 */
public class LevelRecord {
    private int moves, score, level;
    private String label;

    public int getScore() {
        return score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String level){
        this.label = level;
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
