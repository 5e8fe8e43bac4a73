/*
 * Parcelable holder for one tracking sample: a rotation of four floats, a position of three
 * floats, an int type and a byte buffer of 128 bytes by default. writeToParcel and the Parcel
 * constructor keep the same order (rotation, position, type, buffer), so CREATOR can rebuild an
 * instance sent across a process boundary.
 */
package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingData implements Parcelable{
    private float[] mRotation = new float[4];
    private float[] mPosition = new float[3];
    private int mType;
    private byte[] mBuffer = new byte[128];

    /**
     * Stores the given arrays as they are, so later changes made by the caller show through the
     * getters and in writeToParcel.
     */
    public TrackingData(float[] rotation, float[] position, int type,byte[] buffer) {
        this.mRotation = rotation;
        this.mPosition = position;
        this.mType = type;
        this.mBuffer = buffer;
    }

    /**
     * readFloatArray and readByteArray fill the preallocated arrays, so the parcel must carry
     * arrays of exactly 4, 3 and 128 elements or the read throws.
     */
    protected TrackingData(Parcel in) {
        in.readFloatArray(mRotation);
        in.readFloatArray(mPosition);
        mType = in.readInt();
        in.readByteArray(mBuffer);
    }

    public static final Creator<TrackingData> CREATOR = new Creator<TrackingData>() {
        @Override  
        public TrackingData createFromParcel(Parcel in) {  
            return new TrackingData(in);  
        }
  
        @Override  
        public TrackingData[] newArray(int size) {  
            return new TrackingData[size];  
        }
    };  

    public float[] getRotation()
    {
        return mRotation;
    }

    public float[] getPosition()
    {
        return mPosition;
    }

    public int getType()
    {
        return mType;
    }
    public byte[] getBuffer() {
        return mBuffer;
    }

    public void setRotation(float[] rotation) {
        this.mRotation = rotation;
    }

    public void setPosition(float[] position) {
        this.mPosition = position;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setBuffer(byte[] buffer) {
        this.mBuffer = buffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mRotation);
        dest.writeFloatArray(mPosition);
        dest.writeInt(mType);
        dest.writeByteArray(mBuffer);
    }


    @Override
    public String toString() {
        // Puts each rotation and position element on its own line, then the type, then every
        // buffer byte as a signed decimal followed by a space.
        StringBuffer stringBuffer = new StringBuffer("TackingData:");
        for(int i =0;i<getRotation().length;i++){
            stringBuffer.append("\n"+"Rotation["+i+"] is:" +getRotation()[i]);
        }
        for(int i =0;i<getPosition().length;i++){
            stringBuffer.append("\n"+"Position["+i+"] is:" +getPosition()[i]);
        }
        stringBuffer.append("\n"+"Data type:" +getType());
        stringBuffer.append("\n"+"Buffer:");
        for(int i =0;i<getBuffer().length;i++){
            stringBuffer.append(String.valueOf(getBuffer()[i])+" ");
        }
        return  stringBuffer.toString();
    }
}
