/*
 * FileInputStream subclass whose two constructors take a CustomFile or a path; both throw
 * FileNotFoundException when the file cannot be opened.
 */
package com.privenex.porting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CustomFileInputStream extends FileInputStream {

	public CustomFileInputStream(CustomFile custFile) throws FileNotFoundException {
		super(custFile);
	}

	public CustomFileInputStream(String filePath) throws FileNotFoundException {
		super(filePath);
	}
	
}
