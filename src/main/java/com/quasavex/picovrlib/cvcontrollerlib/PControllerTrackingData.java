/*
 * TrackingData subclass for controller data, adding only a zeroed default constructor and its own
 * CREATOR, so parcels rebuild into this type rather than the base type.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;

import com.prilevik.pvrservice.TrackingData;

/**
 * Tracking data of one controller as the controller service sends it.
 */
public class PControllerTrackingData extends TrackingData {

    public PControllerTrackingData() {
        // Zero-filled arrays with the same sizes the base class is given elsewhere: four rotation
        // floats, three position floats, type 0 and 128 bytes.
        super(new float[4], new float[3], 0, new byte[128]);
    }

    protected PControllerTrackingData(Parcel in) {
        super(in);
    }

    /**
     * This CREATOR hides the one in TrackingData, so unparcelling through this class yields a
     * PControllerTrackingData built by the Parcel constructor.
     */
    public static final Creator<PControllerTrackingData> CREATOR = new Creator<PControllerTrackingData>() {
        @Override
        public PControllerTrackingData createFromParcel(Parcel in) {
            return new PControllerTrackingData(in);
        }

        @Override
        public PControllerTrackingData[] newArray(int size) {
            return new PControllerTrackingData[size];
        }
    };
}
