/*
 * Holds one game type and makes it Parcelable so it can ride in intent extras. Parcel stores
 * values by position, not by key. The parcel constructor must therefore read id, name, highScore
 * and highestUnlockedLevel in exactly the order writeToParcel writes them. CREATOR is the static
 * field Android looks up to rebuild a Game when an extra is unpacked.
 */
package com.zaldenia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game type row of the game_type table. Travels in intents under key_game_type.
 */
public class Game implements Parcelable {

    private int id;
    private String name;
    private int highScore;
    private int highestUnlockedLevel;

    public Game() {

    }

    /**
     * Adding or reordering a field here without the same change in writeToParcel shifts every
     * later read onto the wrong value.
     */
    protected Game(Parcel in) {
        id = in.readInt();
        name = in.readString();
        highScore = in.readInt();
        highestUnlockedLevel = in.readInt();
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(highScore);
        dest.writeInt(highestUnlockedLevel);
    }

    public int getId() {
        return id;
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

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public int getHighestUnlockedLevel() {
        return highestUnlockedLevel;
    }

    public void setHighestUnlockedLevel(int highestUnlockedLevel) {
        this.highestUnlockedLevel = highestUnlockedLevel;
    }
}
