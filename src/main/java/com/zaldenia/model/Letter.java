/*
 * Plain data holder for one character with two integer positions, truePos and falsePos, and a flag
 * isExtra, read and changed through getters and setters.
 */
package com.zaldenia.model;

public class Letter {

    private Character letter;
    private int truePos;
    private int falsePos;
    /**
     * Defaults to true, so the no-argument and three-argument constructors make extra letters;
     * only the four-argument one can set it false.
     */
    private boolean isExtra = true;

    public Letter() {

    }

    public Letter(Character letter, int truePos, int falsePos) {
        this.letter = letter;
        this.truePos = truePos;
        this.falsePos = falsePos;
    }

    public Letter(Character letter, int truePos, int falsePos, boolean isExtra) {
        this.letter = letter;
        this.truePos = truePos;
        this.falsePos = falsePos;
        this.isExtra = isExtra;
    }

    public Character getLetter() {
        return letter;
    }

    public void setLetter(Character letter) {
        this.letter = letter;
    }

    public int getTruePos() {
        return truePos;
    }

    public void setTruePos(int truePos) {
        this.truePos = truePos;
    }

    public int getFalsePos() {
        return falsePos;
    }

    public void setFalsePos(int falsePos) {
        this.falsePos = falsePos;
    }

    public boolean isExtra() {
        return isExtra;
    }

    public void setExtra(boolean isExtra) {
        this.isExtra = isExtra;
    }
}
