/*
 * Subclass of java.io.File that only forwards its three constructors, one of which takes a
 * CustomFile as the parent directory.
 */
package com.privenex.porting;

import java.io.File;

public class CustomFile extends File {

	private static final long serialVersionUID = 1L;

	public CustomFile(String dirPath) {
		super(dirPath);
	}
	
	public CustomFile(String dirPath, String subPath) {
		super(dirPath, subPath);
	}

	public CustomFile(CustomFile dirFile, String subPath) {
		super(dirFile, subPath);
	}
}
