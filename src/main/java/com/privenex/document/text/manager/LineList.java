/*
 * Spools text lines to a temporary file at the container's line-list path and reads them back in
 * order. The constructor opens the writer, add appends each string plus a line break, and
 * finishAdd closes it. get opens a reader on first use and returns successive lines; reset rewinds
 * by closing it, and finishGet closes it and removes the file. I/O errors are logged, never
 * thrown.
 */
package com.privenex.document.text.manager;

import com.privenex.base.CMLog;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.porting.PLFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LineList implements TEConstant.Path
{
	
	private BufferedWriter out = null;
	private BufferedReader in = null;
	
	private TextEditorInterface m_textContainer = null;
	
	public LineList(TextEditorInterface text)
	{
		m_textContainer = text;
		
		try
		{
			// If opening fails, the error is logged and out stays null, so every add is skipped.
			out = new BufferedWriter(new FileWriter(m_textContainer.getLineListPath()));
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}
	
	public void add(String str)
	{
		try
		{
			if(out!=null)
			{
				out.write(str);
				out.newLine();
			}
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}
	
	public void finishAdd()
	{
		try
		{
			if(out!=null)
			{
				out.close();
				// Clearing the writer makes later add calls and a repeated finishAdd do nothing.
				out = null;
			}
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}
	
	public void finishGet()
	{
		try
		{
			if(in!=null)
			{
				in.close();
				in = null;
			}
			
			PLFile myFile = new PLFile(m_textContainer.getLineListPath());
			
			if(myFile.exists())
			{
				myFile.delete();
			}
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
	}
	
	public void delete()
	{
		PLFile myFile = new PLFile(m_textContainer.getLineListPath());
		
		if(myFile.exists())
		{
			myFile.delete();
		}
	}
	
    public String get()
    {
    	String str = null;
    	
    	try
		{
    		// Call finishAdd before the first get, because closing flushes buffered lines to disk.
    		if( in == null )
    		{
    			in = new BufferedReader(new FileReader(m_textContainer.getLineListPath()));
    		}
    		
			// Yields null at end of file, and also when reading fails, since str keeps its null
			// start value.
			str = in.readLine();
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
		
		return str;
    }
    
    public void reset()
    {
		try
		{
			if(in!=null)
			{
				in.close();
				in = null;
			}
		}
		catch (IOException e)
		{
			CMLog.trace(new Throwable().getStackTrace());
		}
    }
}
