/*
 * A Parcelable pair of a name and a row size; the Parcel constructor reads the two strings in the
 * order writeToParcel writes them.
 */
package com.lordeno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content row: its name and its size ("1", "2" or "3" for a normal, medium or large row).
 */
public class Subcategory implements Parcelable {
    private String name;
    private String size;

    public Subcategory(String name, String size) {
        this.name = name;
        this.size = size;
    }

    protected Subcategory(Parcel in) {
        name = in.readString();
        size = in.readString();
    }

    public static final Creator<Subcategory> CREATOR = new Creator<Subcategory>() {
        @Override
        public Subcategory createFromParcel(Parcel in) {
            return new Subcategory(in);
        }

        @Override
        public Subcategory[] newArray(int size) {
            return new Subcategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(size);
    }

    /**
     * Unlike MovieModel's getters, this returns the stored value as-is, so a null stays null.
     */
    public String getName() {
        return name;
    }

    /**
     * The row size.
     */
    public String getType() {
        // Comes back as the string given to the constructor, for example "2" for a medium row, not
        // as a number.
        return size;
    }
}
