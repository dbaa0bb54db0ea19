/*
 * FileOutputStream subclass forwarding a path or a PLFile; it is the target type of
 * PLFileInputStream.transferTo.
 */
package com.privenex.porting;

import java.io.FileNotFoundException;

public class PLFileOutputStream extends CustomFileOutputStream {
	
	public PLFileOutputStream(String filePath) throws FileNotFoundException {
		super(filePath);
	}

	public PLFileOutputStream(PLFile plFile) throws FileNotFoundException {
		super(plFile);
	}

}
