/*
 * Plain holder of one score entry, filled through setters. Only name and score have getters, so
 * id, category and gameMode are set but never read back from a Score in the shown code.
 */
package com.zaldenia.model;

/**
 * A row of the scores table.
 */
public class Score {

    private int id;
    private String name;
    private int score;
    private String category;
    private String gameMode;

    public Score() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }
}
