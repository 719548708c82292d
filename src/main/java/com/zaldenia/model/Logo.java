/*
 * Holds one logo and makes it Parcelable so it can travel inside a Question. writeString and
 * readString carry null as well as text, so an unset category or imageName comes back from a
 * parcel as null. The constructor reads id, name, category and imageName in writeToParcel's order.
 */
package com.zaldenia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the logos table. imageName is the picture's file name without ".png".
 */
public class Logo implements Parcelable {

    private int id;
    private String name;
    private String category;
    private String imageName;

    public Logo() {

    }

    protected Logo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // name, category and imageName are all strings, so swapping two reads here would still
        // parse but would silently mix up the fields.
        category = in.readString();
        imageName = in.readString();
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(imageName);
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
