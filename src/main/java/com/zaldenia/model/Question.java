package com.zaldenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One logo to guess with its answer options. The options list is kept as given (the screens
 * shuffle it in place); after a trip through a Parcel it is a new ArrayList.
 */
public class Question implements Parcelable {

    private int id;
    private Logo logo;
    private List<String> options;

    public Question() {

    }

    protected Question(Parcel in) {
        id = in.readInt();
        logo = in.readParcelable(Logo.class.getClassLoader());
        options = in.createStringArrayList();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(logo, flags);
        dest.writeStringList(options);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
