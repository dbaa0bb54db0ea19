/*
 * Parcelable carrier for one conditional-format request: a type, an index, two integer values and
 * a time-period string, each with a plain getter and setter. The CREATOR rebuilds an instance
 * through the private Parcel constructor, which must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.privenex.engine.api.conditionalfomat;

import android.os.Parcel;
import android.os.Parcelable;

public class SheetCFData implements Parcelable {

    private int     mType;
    private int     mIndex;
    private int     mValue1;
    private int     mValue2;
    private String  mTimePeriod;

    public static final Parcelable.Creator<SheetCFData> CREATOR = new Parcelable.Creator<SheetCFData>() {
        public SheetCFData createFromParcel(Parcel in) {
            return new SheetCFData(in);
        }

        public SheetCFData[] newArray(int size) {
            return new SheetCFData[size];
        }
    };


    /**
     * In the unset state every int is -1 and the time period is the empty string.
     */
    public SheetCFData() {
        mType = -1;
        mIndex = -1;
        mValue1 = -1;
        mValue2 = -1;
        mTimePeriod = "";
    }

    /**
     * Reads type, index, value1, value2 and then the time period. Adding or moving a field here
     * without the same change in writeToParcel shifts every later field.
     */
    private SheetCFData(Parcel parcel) {
        mType = parcel.readInt();
        mIndex = parcel.readInt();
        mValue1 = parcel.readInt();
        mValue2 = parcel.readInt();
        mTimePeriod = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 means the written contents carry no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeInt(mIndex);
        parcel.writeInt(mValue1);
        parcel.writeInt(mValue2);
        parcel.writeString(mTimePeriod);
    }

    public int getType() { return mType; };
    public void setType(int nType) { this.mType = nType; }

    public int getIndex() { return mIndex; }
    public void setIndex(int nType) { this.mIndex = nType; }

    public int getValue1() { return mValue1; }
    public void setValue1(int nValue1) { this.mValue1 = nValue1; }

    public int getValue2() { return mValue2; }
    public void setValue2(int nValue2) { this.mValue2 = nValue2; }

    public String getTimePeriod() { return mTimePeriod; }
    public void setTimePeriod(String szTimePeriod) { this.mTimePeriod = szTimePeriod; }

}
