/*
 * Runs syncCurrentMonth off the main thread on the PersonalCalendarHelper passed as the first
 * parameter.
 */
package com.pelvaro.calendar.personal;

import android.os.AsyncTask;

final class CalendarRefreshTask extends AsyncTask<Object, Void, Void>
{
	@Override
	protected Void doInBackground(Object... params)
	{
		((PersonalCalendarHelper) params[0]).syncCurrentMonth();
		return null;
	}
}
