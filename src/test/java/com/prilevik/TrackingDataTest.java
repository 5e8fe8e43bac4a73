/*
 * Checks that a TrackingData written to a Parcel is read back by PControllerTrackingData.CREATOR
 * with rotation, position, type and buffer intact, so the two classes must agree on field order.
 */
package com.prilevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.prilevik.pvrservice.TrackingData;
import com.quasavex.picovrlib.cvcontrollerlib.PControllerTrackingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingDataTest {

    @Test
    public void trackingDataCrossesAParcelInItsOrder() {
        byte[] buffer = new byte[128];
        // A single nonzero byte in the 128-byte buffer shows up if bytes are lost or shifted.
        buffer[5] = 9;
        TrackingData sent = new TrackingData(new float[] {0, 0, 0, 1}, new float[] {1, 2, 3}, 2, buffer);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel opens with 4, the count of rotation values, so rotation is written first. The
        // position is reset again before the full decode.
        assertEquals(4, parcel.readInt());
        parcel.setDataPosition(0);
        PControllerTrackingData received = PControllerTrackingData.CREATOR.createFromParcel(parcel);
        assertArrayEquals(new float[] {0, 0, 0, 1}, received.getRotation(), 0f);
        assertArrayEquals(new float[] {1, 2, 3}, received.getPosition(), 0f);
        assertEquals(2, received.getType());
        assertArrayEquals(buffer, received.getBuffer());
        parcel.recycle();
    }
}
