/*
 * FileInputStream subclass adding transferTo, which reads one chunk of up to length bytes from the
 * current stream position and writes it to a PLFileOutputStream.
 */
package com.privenex.porting;

import java.io.FileNotFoundException;

public class PLFileInputStream extends CustomFileInputStream {

	public PLFileInputStream(PLFile plFile) throws FileNotFoundException {
		super(plFile);
	}
	
	public PLFileInputStream(String filePath) throws FileNotFoundException {
		super(filePath);
	}
	
	/**
	 * Returns -1 at end of stream and otherwise the number of bytes written; failures from read,
	 * write or the 200 ms sleep are rethrown as RuntimeException.
	 */
	public int transferTo(final int offset, final int length, PLFileOutputStream out) {
		
		byte[] tmpbuff = new byte[length];
		int slen = 0;
		try {
			slen = super.read(tmpbuff, 0, length);
			if(slen < 0)
				return -1;
			
			out.write(tmpbuff, 0, slen);
			Thread.sleep(200);
		} catch (Exception e) {
			// On an exception the failure is passed on to the caller.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return slen;
	}
}
