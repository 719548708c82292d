/*
 * Holds one level and makes it Parcelable, so single levels and ArrayLists of them can pass
 * between screens. Booleans are written as ints, 1 for true and 0 for false. The parcel
 * constructor mirrors writeToParcel's six-value order. locked and rowId have setters but no
 * getters here, so they are carried through parcels but never read back from a Level in the shown
 * code.
 */
package com.zaldenia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the levels table. Travels in intents under key_level, alone or as an ArrayList.
 */
public class Level implements Parcelable {

    private int id;
    private String levelName;
    private int baseScore;
    private boolean locked;
    private boolean hasUnlockableLevel;
    private int rowId;

    public Level() {

    }

    protected Level(Parcel in) {
        id = in.readInt();
        levelName = in.readString();
        baseScore = in.readInt();
        // Any value other than 1 reads as false, so a level written with locked false comes back
        // unlocked.
        locked = in.readInt() == 1;
        hasUnlockableLevel = in.readInt() == 1;
        rowId = in.readInt();
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(levelName);
        dest.writeInt(baseScore);
        // Must stay in step with the constructor: locked is the fourth value written and
        // hasUnlockableLevel the fifth.
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(hasUnlockableLevel ? 1 : 0);
        dest.writeInt(rowId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getBaseScore() {
        return baseScore;
    }

    public void setBaseScore(int baseScore) {
        this.baseScore = baseScore;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * True when finishing this level can unlock the next one.
     */
    public boolean hasUnlockableLevel() {
        return hasUnlockableLevel;
    }

    public void setHasUnlockableLevel(boolean hasUnlockableLevel) {
        this.hasUnlockableLevel = hasUnlockableLevel;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
}
