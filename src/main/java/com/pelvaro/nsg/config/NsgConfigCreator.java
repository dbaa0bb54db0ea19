/*
 * Parcelable factory for NsgConfig that rebuilds an instance from a Parcel through its Parcel
 * constructor and allocates empty typed arrays.
 */
package com.pelvaro.nsg.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for NsgConfig parcels
 * 
 */
final class NsgConfigCreator implements Parcelable.Creator<NsgConfig>
{
	public NsgConfig createFromParcel(Parcel in)
	{
		return new NsgConfig(in);
	}

	public NsgConfig[] newArray(int size)
	{
		return new NsgConfig[size];
	}
}
