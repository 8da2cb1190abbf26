/*
 * Holds seven strings that are filled by field name and copied across processes through Parcel.
 * The getters turn null into "" through orEmpty, which ChannelModel's getters share.
 */
package com.lordeno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie of a movie row, filled by Gson from the server's JSON, whose keys are the field
 * names. The getters give "" for a missing key.
 */
public class MovieModel implements Parcelable {
    private String id;
    private String name;
    private String image;
    private String description;
    private String trailer;
    private String rating;
    private String screen;

    public MovieModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. ChannelModel calls this first and then
     * reads its own four fields, so adding a field here shifts where its fields start.
     */
    protected MovieModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        description = in.readString();
        trailer = in.readString();
        rating = in.readString();
        screen = in.readString();
    }

    public static final Creator<MovieModel> CREATOR = new Creator<MovieModel>() {
        @Override
        public MovieModel createFromParcel(Parcel in) {
            return new MovieModel(in);
        }

        @Override
        public MovieModel[] newArray(int size) {
            return new MovieModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(trailer);
        dest.writeString(rating);
        dest.writeString(screen);
    }

    /**
     * Package-private so that ChannelModel, in the same package, can reuse it.
     */
    static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return orEmpty(id);
    }

    public String getName() {
        return orEmpty(name);
    }

    public String getImage() {
        return orEmpty(image);
    }

    public String getDescription() {
        return orEmpty(description);
    }

    public String getTrailer() {
        return orEmpty(trailer);
    }

    public String getRating() {
        return orEmpty(rating);
    }

    public String getScreen() {
        return orEmpty(screen);
    }
}
