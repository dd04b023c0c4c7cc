/*
 * Carries four path and name strings and implements Parcelable so instances can travel inside an
 * Android Intent or Bundle. writeToParcel and the Parcel constructor must handle the four fields
 * in the same order, since a Parcel stores values without names.
 */
package com.ixtaro.tennis.sm;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateImgSM implements Parcelable {

    public String dimFilePath = "";
    public String dimfileName = "";
    public String srcFileName = "";
    public String srcFilePath = "";

    public UpdateImgSM() {
    }

    /**
     * Reads in the exact order writeToParcel wrote; reordering either side swaps values between
     * fields.
     */
    protected UpdateImgSM(Parcel in) {
        dimFilePath = in.readString();
        dimfileName = in.readString();
        srcFileName = in.readString();
        srcFilePath = in.readString();
    }

    public static final Creator<UpdateImgSM> CREATOR = new Creator<UpdateImgSM>() {
        @Override
        public UpdateImgSM createFromParcel(Parcel in) {
            return new UpdateImgSM(in);
        }

        @Override
        public UpdateImgSM[] newArray(int size) {
            return new UpdateImgSM[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dimFilePath);
        dest.writeString(dimfileName);
        dest.writeString(srcFileName);
        dest.writeString(srcFilePath);
    }
}
