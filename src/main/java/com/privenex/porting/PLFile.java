/*
 * File subclass whose listing and temp-file methods return PLFile objects, plus a copy routine
 * that checks free space first. The listFiles overloads convert each File result by rebuilding it
 * from its absolute path. copyFile opens a PLFileInputStream and a PLFileOutputStream and moves
 * data through transferTo in chunks of up to 64 KiB.
 */
package com.privenex.porting;

import com.privenex.util.FmFileFilter;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PLFile extends CustomFile {

	private static final long serialVersionUID = 1L;

	public PLFile(String dirPath) {
		super(dirPath);
	}
	
	public PLFile(String dirPath, String subPath) {
		super(dirPath, subPath);
	}

	public PLFile(PLFile dirFile, String subPath) {
		super(dirFile, subPath);
	}
	
	public PLFile[] listFiles() {
		final File[] temp = super.listFiles();
		
		// Returns null rather than an empty array when the parent listing fails, for example when
		// the path is not a directory.
		if(temp == null)
			return null;
		
		PLFile[] plFile = new PLFile[temp.length];
		for(int i=0; i<temp.length; i++)
			plFile[i] = new PLFile(temp[i].getAbsolutePath());
		
		return plFile;
	}
	public PLFile[] listFiles(final FileFilter filter) {
		final File[] temp = super.listFiles(filter);
		
		if(temp == null){
			return null;
		}
		
		PLFile[] plFile = new PLFile[temp.length];
		for(int i=0; i<temp.length; i++){
			plFile[i] = new PLFile(temp[i].getAbsolutePath());
		}
			
		
		return plFile;
	}
	
	/**
	 * Any exception from the filter or the listing is printed and turned into null, the same value
	 * as a failed listing.
	 */
	public PLFile[] listFiles(final FmFileFilter filter) {
		try{
		final File[] temp = super.listFiles(filter);
		
		if(temp == null){
			return null;
		}
		
		PLFile[] plFile = new PLFile[temp.length];
		for(int i=0; i<temp.length; i++){
			plFile[i] = new PLFile(temp[i].getAbsolutePath());
		}
			
		
		return plFile;
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only builds the name prefix-N.suffix with N from 0 to 999999; nothing here checks for or
	 * creates the file.
	 */
	static public PLFile getTempFile(String prefix, String suffix, PLFile dir) throws IOException {
		SecureRandom random = null;
		String strTempFilePath = null;
		
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		strTempFilePath = dir.getAbsolutePath() + "/" + prefix + "-" + random.nextInt(1000000) + "." + suffix;
		
		return (new PLFile(strTempFilePath));
	}

	/**
	 * File.createTempFile in dir, as a PLFile.
	 */
	static public PLFile createTempFile(String prefix, String suffix, PLFile dir) throws IOException {
		return new PLFile(File.createTempFile(prefix, suffix, dir).getAbsolutePath());
	}

	public static boolean copyFile(PLFile in, PLFile out)
	{
		long FileSize = in.length();
		long lAvailableBlock = 0;
		long lBlockSize = 0;
		// Holds 5 MiB (5,242,880 bytes), which is the cap for the space margin below.
		int OneMB = 1024*1024 * 5;
		
		try {
			PLStatFs fs = new PLStatFs(out.getParent()); 
			lAvailableBlock = fs.getAvailableBlocksLong();
			lBlockSize = fs.getBlockSizeLong();

		} catch (IllegalArgumentException e) {
			// StatFs throws IllegalArgumentException for a path it cannot stat; the target is
			// deleted and the copy reports failure.
			out.delete();
			return false;
		}	

		PLFileInputStream inStream = null;
		PLFileOutputStream outStream = null;
		try
		{
			inStream = new PLFileInputStream(in);
			outStream = new PLFileOutputStream(out);
			// required space: file size plus half of it as margin, margin capped
			long lFullSpace = FileSize + (FileSize > OneMB ? OneMB / 2 : FileSize / 2);
			// Example: a 2 MiB file needs 3 MiB (2 plus a 1 MiB margin), while a 20 MiB file needs
			// 22.5 MiB because the margin is capped at 2.5 MiB. The need is divided by the block
			// size and compared with the free block count. The output was already created when its
			// stream opened, so it is deleted on refusal.
			if( lAvailableBlock < (lFullSpace / lBlockSize) )
			{
				out.delete();
				return false;
			}

			int lPosition = 0;
			while(lPosition < FileSize)
			{
				long lCopied = inStream.transferTo(lPosition, 1024*64, outStream);
				if (lCopied <= 0)
					return false;
				lPosition += lCopied;
			}
			inStream.close();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(inStream);
			IOUtils.closeQuietly(outStream);
		}

		return true;
	}
	
}
