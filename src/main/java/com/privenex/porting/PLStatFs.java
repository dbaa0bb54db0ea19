/*
 * StatFs subclass that only forwards the path to the platform constructor.
 */
package com.privenex.porting;

import android.os.StatFs;

public class PLStatFs extends StatFs {
	public PLStatFs(final String path) {
		super(path) ;
	}
}
