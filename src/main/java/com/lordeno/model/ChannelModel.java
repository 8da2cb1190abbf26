package com.lordeno.model;

import android.os.Parcel;

/**
 * One item of a content row (live channel, movie, series or catch-up): a MovieModel with the
 * fields of live and catch-up items. Filled by Gson from the server's JSON, whose keys are the
 * field names. The getters give "" for a missing key.
 */
public class ChannelModel extends MovieModel {
    private String type;
    private String encryptedID;
    private String startUTC;
    private String durationInSeconds;

    /**
     * Gson creates the object through this constructor and then sets the fields directly.
     */
    public ChannelModel() {
    }

    /**
     * Must read in the same order writeToParcel writes: the MovieModel fields through super, then
     * these four. Change both together.
     */
    protected ChannelModel(Parcel in) {
        super(in);
        type = in.readString();
        encryptedID = in.readString();
        startUTC = in.readString();
        durationInSeconds = in.readString();
    }

    /**
     * Its own CREATOR makes an unparcelled item come back as a ChannelModel rather than a
     * MovieModel.
     */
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(encryptedID);
        dest.writeString(startUTC);
        dest.writeString(durationInSeconds);
    }

    public String getType() {
        return orEmpty(type);
    }

    public String getEncryptedID() {
        return orEmpty(encryptedID);
    }

    /**
     * Kept as the received text. Callers must handle "" before parsing it as a time or number.
     */
    public String getStartUTC() {
        return orEmpty(startUTC);
    }

    public String getDurationInSeconds() {
        return orEmpty(durationInSeconds);
    }
}
