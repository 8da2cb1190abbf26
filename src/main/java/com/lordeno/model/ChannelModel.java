package com.lordeno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a content row (live channel, movie, series or catch-up), filled by Gson from the
 * server's JSON, whose keys are the field names. The getters give "" for a missing key.
 */
public class ChannelModel implements Parcelable {
    private String id;
    private String name;
    private String image;
    private String description;
    private String trailer;
    private String rating;
    private String screen;
    private String type;
    private String encryptedID;
    private String startUTC;
    private String durationInSeconds;

    public ChannelModel() {
    }

    protected ChannelModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        description = in.readString();
        trailer = in.readString();
        rating = in.readString();
        screen = in.readString();
        type = in.readString();
        encryptedID = in.readString();
        startUTC = in.readString();
        durationInSeconds = in.readString();
    }

    public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel in) {
            return new ChannelModel(in);
        }

        @Override
        public ChannelModel[] newArray(int size) {
            return new ChannelModel[size];
        }
    };

    @Override
    public int describeContents() {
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
        dest.writeString(type);
        dest.writeString(encryptedID);
        dest.writeString(startUTC);
        dest.writeString(durationInSeconds);
    }

    private static String orEmpty(String value) {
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

    public String getType() {
        return orEmpty(type);
    }

    public String getEncryptedID() {
        return orEmpty(encryptedID);
    }

    public String getStartUTC() {
        return orEmpty(startUTC);
    }

    public String getDurationInSeconds() {
        return orEmpty(durationInSeconds);
    }
}
