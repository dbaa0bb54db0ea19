/*
 * Answers two location checks: whether the SIM country code equals an expected value, and whether
 * a TimeZone matches a given id or display name.
 */
package com.pelvaro.calendar;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelvaro.LogHelper;

import java.util.TimeZone;

public class CountryDetector {
	
	private String logTag = "CountryDetectorUtils";
	
	private Context context;

	public CountryDetector(Context context){
		this.context = context;
	}
	
	public boolean isSimCountry(String expectedCountry){
		boolean is = false;
		try{
			TelephonyManager tm = (TelephonyManager) citrix.android.content.Context.getSystemService(this.context, Context.TELEPHONY_SERVICE);
			String simCountry = tm.getSimCountryIso();
			// The comparison is case-sensitive, so expectedCountry must use the same case as the
			// telephony service's code.
			if(simCountry.equals(expectedCountry)){
				LogHelper.info(logTag, "is expected country");
				is = true;
		    }
		}catch (Exception e) {
			LogHelper.error(logTag, "Caught exception in detecting sim country...");
		}
		return is;
	}
	
	public boolean matchesTimeZone(TimeZone tz, String timeZoneId, String timeZoneDisplayName)	{
		String tzid = tz.getID();
		String tzdn = tz.getDisplayName();
		LogHelper.info(logTag, "!@ timezoneId ? " + tzid);
		// Either match is enough; getDisplayName() gives the long name in the default locale.
		if(timeZoneId.equals(tzid) || timeZoneDisplayName.equals(tzdn)){
			return true;
		}
		return false;
	}	
}
