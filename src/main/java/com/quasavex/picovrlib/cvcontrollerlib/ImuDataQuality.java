/*
 * Parcelable marker for one controller's IMU data quality. It carries no fields, so writing it
 * puts nothing in the parcel and reading consumes nothing.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IMU data quality of one controller, passed through from the controller service.
 */
public class ImuDataQuality implements Parcelable {

    public ImuDataQuality() {
    }

    /**
     * Reads nothing from the parcel, which matches writeToParcel writing nothing, so the parcel
     * position is left where it was for whatever follows.
     */
    protected ImuDataQuality(Parcel in) {
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a parcel; newArray
     * just allocates a typed array of the requested size.
     */
    public static final Creator<ImuDataQuality> CREATOR = new Creator<ImuDataQuality>() {
        @Override
        public ImuDataQuality createFromParcel(Parcel in) {
            return new ImuDataQuality(in);
        }

        @Override
        public ImuDataQuality[] newArray(int size) {
            return new ImuDataQuality[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
