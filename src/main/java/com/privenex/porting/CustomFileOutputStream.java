/*
 * FileOutputStream subclass that forwards a path or a CustomFile; opening truncates an existing
 * file and throws FileNotFoundException on failure.
 */
package com.privenex.porting;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CustomFileOutputStream extends FileOutputStream {
	
	public CustomFileOutputStream(String filePath) throws FileNotFoundException {
		super(filePath);
	}

	public CustomFileOutputStream(CustomFile custFile) throws FileNotFoundException {
		super(custFile);
	}

}
