/*
 * Holds a plain text document as an ordered list of TextBlock records, each naming a scratch file
 * by number, a byte range in that file and a character count. The decoded text of a run of
 * adjacent blocks (the window) is kept in m_Buffer for editing. initBufferFromFile copies a source
 * file into the base scratch file in pieces of up to 3000 characters, and getBlockText and
 * getSubBufferText call loadBuffer to move the window when a block lies outside it. The edit
 * methods change m_Buffer and the block character counts in place and set m_bBufferChanged;
 * loadBuffer then writes the changed window back through replaceFileBufferM before it rebuilds.
 * processSave joins every block's bytes, in list order, into the target file, and each storage
 * step has one form using EvInterface handles and one using RandomAccessFile and FileChannel,
 * chosen by InterfaceManager.getInstance().isMemoryOpen().
 */
package com.privenex.document.text.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.privenex.base.CMLog;
import com.privenex.common.DeviceConfig;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLStatFs;
import com.privenex.sdk.InterfaceManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference {
	
	/**
	 * Used as the Context for the app files directory in processSave_file and to post the
	 * low-space toast on the UI thread.
	 */
	private Activity m_activity = null;
	private TextEditorInterface m_EditorContainer = null;
	
	/**
	 * Blocks in text order. m_nFileNum 0 means the base scratch file; a number n above 0 means the
	 * scratch file whose path is the base path with n appended. Two blocks may point into
	 * different files, so list order, not file order, gives the text order.
	 */
	private LinkedList<TextBlock> m_BlockOffsetList = null;
	/**
	 * Concatenated decoded text of blocks m_nBufferBlockStart to m_nBufferBlockEnd inclusive.
	 * Offsets into it are found by summing the m_nCharCount of the blocks before a given block, so
	 * those counts must match the text held here.
	 */
	private StringBuffer 	m_Buffer = new StringBuffer();
	private int 			m_nBufferBlockCount = 1;
	private int 			m_nBufferBlockStart = 0;
	private int				m_nBufferBlockEnd = 0;
	/**
	 * Set by every edit method. While it is true, the stored bytes lag behind m_Buffer, and
	 * loadBuffer writes the window back before it does anything else.
	 */
	private boolean			m_bBufferChanged = false;
	
	private String			m_strLoadingEncoding = null;
    private int             m_nLastBlockLen = 0;
    /**
     * Length of m_Buffer right after the last loadBuffer; getBufferChangedLen measures drift
     * against it to decide when to write back.
     */
    private int             m_nLoadingBufLen;
    /**
     * Polled once per chunk by the loaders. The loaders never clear it, so a true left over from
     * an earlier abort ends the next load on its first pass unless setStopFlag(false) is called
     * first.
     */
    private AtomicBoolean   m_stopReading = null;

    /**
     * Block index the last loadBuffer was centred on; the save paths and getTotalTextLen reload
     * around it to write pending edits back.
     */
    private int             m_nLoadingBlock = 0;
    /**
     * Block touched by the last insert or replace, reset to -1 by loadBuffer; replaceFileBuffer1
     * reads it.
     */
    private int             m_nChangedBlock = -1;
	private boolean 		m_bIsNewFile = false;
    /**
     * Highest numbered extra scratch file in use. Each rewrite that writes a new file increments
     * it first, and the clean-up loops remove files 0 to this number inclusive, so it must never
     * be lowered while blocks still point into those files.
     */
    private int				m_nTempFileCount = 0;
    /**
     * Character total, rebuilt by the loaders and the re-split in replaceFileBuffer and summed
     * again in getTotalTextLen.
     */
    private int             m_nTotalTextLen = 0;
    /**
     * When true, a save leaves the new-file flag set.
     */
    private boolean         m_bIsTempSave = false;
    
    /**
     * Scratch file names used only by the EvInterface forms; the FileChannel forms take theirs
     * from m_EditorContainer.
     */
    private String PATH_TEXTBUFFER;
    private String PATH_TEXTBUFFER_TEMP;
    
    public EvInterface 	mInterface;
    
    /**
     * Running character totals per block, built only by calcBlockCharCount after a successful
     * load; later edits do not update it.
     */
    private ArrayList<Integer> m_BlockCharCountList;
    
	/**
	 * The context must be an Activity, as it is cast to one. B2BConfig.USE_UserClipboardPath()
	 * selects which of two clipboard directories getClipboardPath returns for the scratch names.
	 */
	public TextBufferManager(Context context, TextEditorInterface c, String encodingName) {
		if ( B2BConfig.USE_UserClipboardPath() ) {
			PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.getClipboardPath(false) + "/tempfile";
			PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.getClipboardPath(false) + "/tempfile2";
		} else {
			PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.getClipboardPath(true) + "/tempfile";
			PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.getClipboardPath(true) + "/tempfile2";
		}
		m_activity = (Activity) context;
		m_EditorContainer = c;
		m_strLoadingEncoding = encodingName;
		// Starts with one empty block, so getBlockCount is 1 and index 0 is valid before any file
		// is loaded.
		m_BlockOffsetList = new LinkedList<TextBlock>();
		m_BlockOffsetList.add(new TextBlock());	
		PLFile file = new PLFile(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH);
		if(!file.exists())
			file.mkdirs();
    	
		m_stopReading = new AtomicBoolean( false );		
		mInterface = EvInterface.getInterface();
		m_BlockCharCountList = new ArrayList<Integer>();
	}

    /**
     * Rewinds first, so the result does not depend on where an earlier read left the position,
     * then reads two bytes and reports true for FF FE or FE FF, the two UTF-16 byte order marks.
     * The direct buffer passed in is zero-filled on allocation, so a source shorter than two bytes
     * leaves zeros there and yields false.
     */
    private boolean isUnicode16Charset( ByteBuffer checkBuffer ) {
    	byte[] byteBuffer = new byte[2];
    	checkBuffer.rewind();
    	checkBuffer.get( byteBuffer );
    	if( ( byteBuffer[0] == (byte)0xFF && byteBuffer[1] == (byte)0xFE ) || ( byteBuffer[0] == (byte)0xFE && byteBuffer[1] == (byte)0xFF ) )
    		return true;
     	
    	return false;
    }
    
    /**
     * Same test on the first two array entries; the array needs at least two elements.
     */
    private boolean isUnicode16Charset( byte[] checkBuffer ) {
    	if( ( checkBuffer[0] == (byte)0xFF && checkBuffer[1] == (byte)0xFE ) || ( checkBuffer[0] == (byte)0xFE && checkBuffer[1] == (byte)0xFF ) )
    		return true;
     	
    	return false;
    }
    
	/**
	 * Returns false when the load is stopped through the stop flag or fails on an IOException; on
	 * success the block list and the running totals in m_BlockCharCountList describe the new text.
	 */
	public boolean initBufferFromFile(String filepath) {
		
		if(InterfaceManager.getInstance().isMemoryOpen()){
			return initBufferFromFile_memory(filepath);
		}else{
			return initBufferFromFile_file(filepath);
		}		
	}
	
	/**
	 * Aborts cleanly only between chunks; on a stop it closes both handles and removes the base
	 * scratch file before returning false.
	 */
	private boolean initBufferFromFile_memory(String filepath){
	    
		CMLog.e("", "initBufferFromFile_memory start");
		    
	    // Scratch files from a previous document, base plus numbered ones, are removed before the
	    // block list that points into them is cleared.
	    if( m_nTempFileCount > 0 )
		{
			String strFilePath = PATH_TEXTBUFFER;
			for( int i = 0 ; i <= m_nTempFileCount ; i++ )
			{
				if( i == 0 )
					strFilePath = PATH_TEXTBUFFER;
				else
					strFilePath = PATH_TEXTBUFFER + i;
				mInterface.IRemoveMFile(strFilePath);
			}
			m_nTempFileCount = 0;
		}
		if( m_Buffer.length() > 0 )
		{
			m_Buffer.delete(0, m_Buffer.length());
		}
		
		m_BlockOffsetList.clear();		
		m_bBufferChanged = false;
		
		long inStream = -1;
		long outStream = -1;
		try {
			inStream = mInterface.IOpenMFile(filepath, "r");
			outStream = mInterface.IOpenMFile(PATH_TEXTBUFFER , "w");
			String strReadBuffer="";
			m_nTotalTextLen=0;
			// Bytes per read. Each kept block holds at most a quarter of this many characters,
			// 3000, so a read normally yields at least one full block.
			final int blocksize = 12000;
			byte[] buffer = new byte[blocksize];
			int readBytes = -1;
			TextBlock readBlock;
			
			byte first_byte[] = new byte[2];
			
			// The return value of this two-byte read also seeds the loop condition below.
			readBytes = mInterface.IReadMFile(inStream, first_byte);
			// Without a byte order mark the input is moved back to 0. bomLength therefore becomes
			// 2 or 0 and is added to every later seek into the input.
			if(!isUnicode16Charset(first_byte))
				mInterface.ISeekMFile(inStream, 0,0); 
			final int bomLength = mInterface.ITellMFile(inStream);

			while (readBytes >= 0) {
				if (getStopFlag().get()) {
					mInterface.ICloseMFile(inStream);
					mInterface.ICloseMFile(outStream);
					mInterface.IRemoveMFile(PATH_TEXTBUFFER);
					return false;
				}
	
				readBytes = mInterface.IReadMFile(inStream, buffer);
				if( readBytes > 0 ) {
					strReadBuffer = new String( buffer,0,readBytes, m_strLoadingEncoding );
				}
				else
					break;
				
				
				// Worked case, 20000 bytes of single-byte text with no mark: reads at 0, 3000,
				// 6000, 9000, 12000 and 15000 each decode to more than 3000 characters and give
				// 3000-character blocks, with each later read starting where the last block ends.
				// The read at 18000 gets 2000 bytes and becomes the else branch's 2000-character
				// block, and the next read ends the loop, leaving seven blocks.
				if (strReadBuffer.length() > blocksize*0.25) {					
					String rwString = strReadBuffer.substring(0, (int)(blocksize * 0.25));
					byte bytes[] = rwString.getBytes(m_strLoadingEncoding);
					int offset = mInterface.ITellMFile(outStream);
					mInterface.IWriteMFile(outStream, bytes, bytes.length);
					
					readBlock = new TextBlock();
					readBlock.m_nFileNum = m_nTempFileCount;
					readBlock.m_nStartOffset = offset;
					readBlock.m_nEndOffset = mInterface.ITellMFile(outStream);
					readBlock.m_nCharCount = (int)(blocksize * 0.25);
					m_BlockOffsetList.add(readBlock);	
					// The input is moved past any byte order mark to the byte offset reached in
					// the output. The next read therefore resumes correctly only when the source
					// bytes and the re-encoded bytes for this text have the same length.
					mInterface.ISeekMFile(inStream, bomLength + readBlock.m_nEndOffset,0);
					m_nTotalTextLen+=rwString.length();
				}
				else {
					// A chunk of 3000 characters or fewer is stored whole as one block. The input
					// is not re-seeked here, so the next read continues after the bytes just
					// consumed.
					int offset = mInterface.ITellMFile(outStream);
					
					m_nLastBlockLen = strReadBuffer.length();
					byte bytes[] = strReadBuffer.getBytes(m_strLoadingEncoding);
					mInterface.IWriteMFile(outStream, bytes, (int)bytes.length);
					m_nTotalTextLen+=m_nLastBlockLen;
					
					readBlock = new TextBlock();
					readBlock.m_nFileNum = m_nTempFileCount;
					readBlock.m_nStartOffset = offset;
					readBlock.m_nEndOffset = mInterface.ITellMFile(outStream);
					readBlock.m_nCharCount = m_nLastBlockLen;
					m_BlockOffsetList.add(readBlock);
				}
				
				// if this is blank file
				if(m_BlockOffsetList.size() == 0) {
					readBlock = new TextBlock();
					m_BlockOffsetList.add(readBlock);
				}
				
			}
			// An empty source still leaves one empty block, so index 0 stays valid for readers.
			if( m_BlockOffsetList.size() == 0 )
			{
				readBlock = new TextBlock();
				m_BlockOffsetList.add(readBlock);
			}
			mInterface.ICloseMFile(inStream);
			mInterface.ICloseMFile(outStream);
			
		}
		catch (IOException e) {
			e.printStackTrace();
			CMLog.e("", "initBufferFromFile_memory error");
			if( inStream != -1 && inStream != 0 )
				mInterface.ICloseMFile(inStream);
			if( outStream != -1 && outStream != 0 )
				mInterface.ICloseMFile(outStream);
			return false;
		}
		
		CMLog.e("", "initBufferFromFile_memory return");
		
		// Runs only on success; an aborted or failed load leaves m_BlockCharCountList as it was.
		calcBlockCharCount();

		return true;
	}
	
	/**
	 * Truncates the scratch file before writing, so any earlier content goes even when it was not
	 * one of the numbered files counted in m_nTempFileCount.
	 */
	private boolean initBufferFromFile_file(String filepath){
		
		FileChannel readFileChannel = null;
		RandomAccessFile randomAccessWriteFile = null;
		FileChannel writeFileChannel = null;
		RandomAccessFile randomAccessReadFile = null;

		try 
		{
			if( m_nTempFileCount > 0 )
			{
				String strFilePath = m_EditorContainer.getTextBufferPath();				
				for( int i = 0 ; i <= m_nTempFileCount ; i++ )
				{
					if( i == 0 )
						strFilePath = m_EditorContainer.getTextBufferPath();
					else
						strFilePath = m_EditorContainer.getTextBufferPath() + i;
					new PLFile(strFilePath).delete();
				}
				m_nTempFileCount = 0;
			}
			if( m_Buffer.length() > 0 )
			{
				m_Buffer.delete(0, m_Buffer.length());
			}
			
			m_BlockOffsetList.clear();			
			m_bBufferChanged = false;
			
			PLFile file = new PLFile(filepath);
			PLFile bufferFile = new PLFile(m_EditorContainer.getTextBufferPath());	
			
			boolean bIsReadable = file.canRead();
			boolean bIsWritable = file.canWrite();
			
			if (!bIsReadable)
			{
				return false;
			}
			
			// Only reads are made on the source; the mode just follows whether the file can be
			// written.
			if (bIsWritable)
			{
				randomAccessReadFile = new RandomAccessFile(file, "rw");
				readFileChannel = randomAccessReadFile.getChannel();
			}
			else
			{
				randomAccessReadFile = new RandomAccessFile(file, "r");
				readFileChannel = randomAccessReadFile.getChannel();
			}
			
			randomAccessWriteFile = new RandomAccessFile(bufferFile, "rw");
			writeFileChannel = randomAccessWriteFile.getChannel();
			writeFileChannel.truncate(0L);
			writeFileChannel.position(0L);
			
			m_nTotalTextLen=0;
			final int blocksize = 12000;
			byte[] buffer = new byte[blocksize];
			String strReadBuffer = "";
			ByteBuffer mByteBuffer = ByteBuffer.allocateDirect( blocksize );
			int readBytes = -1;
			TextBlock readBlock;
			
			ByteBuffer first_byte = ByteBuffer.allocateDirect(2);
			readBytes = readFileChannel.read(first_byte);
			
			// The two-byte read moves the channel position to 2. It is reset to 0 when there is no
			// byte order mark, so bomLength is the channel position afterwards: 2 or 0.
			if(!isUnicode16Charset(first_byte))
				readFileChannel.position(0L);
			final long bomLength = readFileChannel.position();
			
			while (readBytes >= 0) {
				
				if (getStopFlag().get()) {
					readFileChannel.close();
					writeFileChannel.close();
					randomAccessWriteFile.close();
					bufferFile.delete();
					return false;
				}
	
				// rewind sets the position back to 0 before reading. read fills from there, and
				// exactly readBytes bytes are copied out so that a short final read does not
				// decode stale bytes.
				mByteBuffer.rewind();
				readBytes = readFileChannel.read( mByteBuffer );
				if( readBytes >= 0 )
				{
					buffer = new byte[readBytes];					
					mByteBuffer.rewind();
					mByteBuffer.get(buffer);
					strReadBuffer = new String( buffer, m_strLoadingEncoding );
					mByteBuffer.clear();
				}
				else
					break;
				
				if (strReadBuffer.length() > blocksize*0.25) {					
					String rwString = strReadBuffer.substring(0, 3000);
					byte bytes[] = rwString.getBytes(m_strLoadingEncoding);
					ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( bytes.length );
					mWriteByteBuffer.put(bytes);
					mWriteByteBuffer.flip();
					
					// The scratch file only grows by whole blocks from an empty start, so its size
					// is both this block's start offset and, after the write, its end offset.
					int offset = (int) writeFileChannel.size() ;
					int contentLength = (int) writeFileChannel.write(mWriteByteBuffer);
					
					readBlock = new TextBlock();
					readBlock.m_nFileNum = m_nTempFileCount;
					readBlock.m_nStartOffset = offset;
					readBlock.m_nEndOffset = (int) writeFileChannel.size();
					readBlock.m_nCharCount = (int) (blocksize * 0.25);
					m_BlockOffsetList.add(readBlock);	
					// Moves the input to the source byte that follows the text already stored, as
					// the memory form does; the two stay aligned only while source bytes and
					// re-encoded bytes have equal length.
					readFileChannel.position( bomLength + writeFileChannel.size() );
					m_nTotalTextLen+=(int)(blocksize * 0.25);
				}
				else {
					int offset = (int) writeFileChannel.size();
					
					m_nLastBlockLen = strReadBuffer.length();
					byte bytes[] = strReadBuffer.getBytes(m_strLoadingEncoding);
					ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( bytes.length );
					mWriteByteBuffer.put(bytes);
					mWriteByteBuffer.flip();
					writeFileChannel.write(mWriteByteBuffer);
					m_nTotalTextLen+=m_nLastBlockLen;
					
					readBlock = new TextBlock();
					readBlock.m_nFileNum = m_nTempFileCount;
					readBlock.m_nStartOffset = offset;
					readBlock.m_nEndOffset = (int) writeFileChannel.size();;
					readBlock.m_nCharCount = (int) m_nLastBlockLen;
					m_BlockOffsetList.add(readBlock);
				}
				
				// if this is blank file
				if(m_BlockOffsetList.size() == 0) {
					readBlock = new TextBlock();
					m_BlockOffsetList.add(readBlock);
				}
				
			}
			if( m_BlockOffsetList.size() == 0 )
			{
				readBlock = new TextBlock();
				m_BlockOffsetList.add(readBlock);
			}
			readFileChannel.close();
			writeFileChannel.close();
			randomAccessWriteFile.close();
		}
		catch (IOException e) {
			CMLog.trace(e.getStackTrace());
			return false;
		}
		finally
		{
			try
			{
				if (readFileChannel != null)
					readFileChannel.close();
				if (randomAccessReadFile != null)
					randomAccessReadFile.close();
				if (writeFileChannel != null)
					writeFileChannel.close();
				if (randomAccessWriteFile != null)
					randomAccessWriteFile.close();
			}
			catch (IOException e)
			{
				CMLog.trace(e.getStackTrace());
			}
		}
		
		calcBlockCharCount();
		
		return true;
	}
    
    /**
     * The loaders check this between chunks, so a load in progress stops after at most one more
     * chunk.
     */
    public void setStopFlag(boolean flag)
    {
      m_stopReading.set(flag);
    }
    public AtomicBoolean getStopFlag()
    {
    	return m_stopReading;
    }
    
	public void setIsTempSave ( boolean bIsTempSave )
	{
		m_bIsTempSave = bIsTempSave;
	}
	
	public boolean isTempSave() {
		return m_bIsTempSave;
	}
	
	/**
	 * Returns false only from the FileChannel form, on an I/O error or when there is too little
	 * free space; the EvInterface form always returns true. With isClosing set, all scratch files
	 * are removed afterwards and m_nTempFileCount returns to 0.
	 */
	public boolean processSave(String targetPath, boolean saveFile, boolean isClosing) {
		
		if(InterfaceManager.getInstance().isMemoryOpen()){
			return processSave_memory(targetPath, saveFile, isClosing);
		}else{
			return processSave_file(targetPath, saveFile, isClosing);
		}
	}
	
	private boolean processSave_memory(String targetPath, boolean saveFile, boolean isClosing) {
		

		if( saveFile == true )
		{
		    long outStream = -1;
		    
			// Pending edits exist only in m_Buffer; reloading the same block makes loadBuffer
			// write them back so the block list describes the current text before it is copied
			// out.
			if( m_bBufferChanged ) {
				loadBuffer( m_nLoadingBlock );
			}

			outStream = mInterface.IOpenMFile(targetPath, "w");
			
			if( isTempSave() == false && isNewFile() == true ) {
				setIsNewFile(false);				
			}

			// Counts bytes already in the target; every block is placed at this offset and then
			// advances it.
			int currOffset = 0;
			byte[] first_byte = new byte[2];
			// Only these two exact encoding names get a byte order mark written; with any other
			// encoding the block bytes start at offset 0.
			if (m_strLoadingEncoding.equals("UTF-16BE")) {
				
				first_byte[0] = (byte) 0xFE;
				first_byte[1] = (byte) 0xFF;
				mInterface.IWriteMFile(outStream, first_byte, first_byte.length);
				
				currOffset+=2;
			}
			else if (m_strLoadingEncoding.equals("UTF-16LE")) {

				first_byte[0] = (byte) 0xFF;
				first_byte[1] = (byte) 0xFE;
				mInterface.IWriteMFile(outStream, first_byte, first_byte.length);
				
				currOffset+=2;
			}
			
			TextBlock readBlock = null;
			int blockSize=0;
			int startOffset, endOffset;
			int lastIndex=-1;
			long tempRandom = -1;
			
			// Opens a scratch file only when a block's file number differs from the previous
			// block's. For file numbers 0, 0, 2, 2, 0 that means three opens: file 0, then file 2,
			// then file 0 again.
			for( int i = 0 ; i < m_BlockOffsetList.size() ; i++ ) {
			    
				readBlock = (TextBlock) m_BlockOffsetList.get(i);
				
				startOffset = readBlock.m_nStartOffset;
				endOffset = readBlock.m_nEndOffset;

				if( lastIndex != readBlock.m_nFileNum ) {
				    
					if( lastIndex != -1 ) 
					{
						mInterface.ICloseMFile(tempRandom);
					}
					
					String strFilePath = PATH_TEXTBUFFER;
					if( readBlock.m_nFileNum == 0 )
						strFilePath = PATH_TEXTBUFFER;
					else
						strFilePath = PATH_TEXTBUFFER + readBlock.m_nFileNum;
					
					tempRandom = mInterface.IOpenMFile(strFilePath, "r");
					lastIndex = readBlock.m_nFileNum;
				}				

				blockSize = endOffset - startOffset;
				if( blockSize > 0 ) {
					// A handle of 0 is treated as a failed open; such blocks are skipped and
					// currOffset does not move.
					if(tempRandom != 0){

						mInterface.ISeekMFile(tempRandom, startOffset, 0);

						mInterface.ITransferFromMFile(outStream, tempRandom, currOffset, (int) blockSize);
						currOffset+=blockSize;
					}
				}
			}
			mInterface.ICloseMFile(outStream);
			if(tempRandom != 0){
				mInterface.ICloseMFile(tempRandom);
			}
			
			// The target is written through the handle above and then handed to ISaveMFile with
			// the false argument.
			mInterface.ISaveMFile(targetPath, false);
			
		}
		if( isClosing ) {

			String strFilePath = PATH_TEXTBUFFER;
			for( int i = 0 ; i <= m_nTempFileCount ; i++ )
			{
				if( i == 0 )
					strFilePath = PATH_TEXTBUFFER;
				else
					strFilePath = PATH_TEXTBUFFER + i;
				mInterface.IRemoveMFile(strFilePath);
			}
			m_nTempFileCount = 0;
		}
		return true;
	}

	/**
	 * Unlike the memory form, this checks free space on the volume that holds the target before
	 * writing, and it fails without touching the target when that volume cannot be found.
	 */
	private boolean processSave_file(String targetPath, boolean saveFile, boolean isClosing) {
		
		RandomAccessFile randomAccessFile = null;
		FileChannel mChannelFile = null;
		RandomAccessFile headRandom = null;

		try {
			if( saveFile == true )
			{
				randomAccessFile = null;
				if( m_bBufferChanged ) {
					loadBuffer( m_nLoadingBlock );
				}
				
				String localPath = null;
				// Volume for the space check: a fixed folder constant in one B2BConfig build type;
				// otherwise the external storage root when the target path contains it; then the
				// target's parent directory when the target lies under the parent of the app files
				// directory; else the first configured external SD folder that exists, can be
				// listed and appears in the target path.
				if (B2BConfig.isBlackBerryApp())
				{
					localPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
				}
				else {
					

					PLFile curfile = new PLFile(citrix.android.app.Activity.getFilesDir(m_activity).getAbsolutePath());
					if(targetPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
						localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
					else if ( ( curfile.getParent() != null ) && ( targetPath.contains(curfile.getParent()) ) ) {
						PLFile realFile = new PLFile(targetPath);

						localPath = realFile.getAbsolutePath();
					if(realFile.getParent() != null)
						localPath = realFile.getParent();
					}
					else{
						for( int i = 0 ; i < DeviceConfig.ExternalSD.getCount() ; i ++ ) {
							PLFile externalSDCard = new PLFile(DeviceConfig.ExternalSD.getFolderPath(i));
							if( externalSDCard.exists() && externalSDCard.listFiles()!=null ) {
								if(targetPath.contains(DeviceConfig.ExternalSD.getFolderPath(i)))
								{
									localPath = DeviceConfig.ExternalSD.getFolderPath(i);
									break;
								}

							}
						}
					}
				}
				
				if( localPath == null )
					return false;

				final PLStatFs sts = new PLStatFs( localPath );
				int textBufferTotalLength = 0;
				// Adds up the stored byte length of every block, which is what the copy loop below
				// writes apart from any byte order mark.
				for( int i = 0 ; i < m_BlockOffsetList.size() ; i++ ) {
					TextBlock readBlock = (TextBlock) m_BlockOffsetList.get( i );
					textBufferTotalLength += ( readBlock.m_nEndOffset -readBlock.m_nStartOffset );
				}
				// number of file system blocks needed, rounded up
				long needBlocks = textBufferTotalLength / sts.getBlockSizeLong()
						+ ( textBufferTotalLength % sts.getBlockSizeLong() > 0L ? 1 : 0 );
				if( needBlocks > sts.getAvailableBlocksLong() ) {
					// The toast is posted to the UI thread, so this method can run off it; the
					// save still returns false at once.
					m_activity.runOnUiThread( new Runnable()  {
			            public void run() {
			            	ToastManager.INSTANCE.onMessage(m_activity, R.string.fm_err_insufficient_memory);
			            }
			        });
					return false;
				}
				
				PLFile copyTextFile= new PLFile (targetPath);
				randomAccessFile = new RandomAccessFile( copyTextFile, "rw");
				mChannelFile = randomAccessFile.getChannel();
				// Cuts the target to empty, since blocks are written at explicit offsets from 0
				// and a longer old file would keep its tail.
				mChannelFile.truncate(0L);
				mChannelFile.position(0L);

				if( isTempSave() == false && isNewFile() == true ) {
					setIsNewFile(false);				
				}

				int currOffset = 0;
				
				ByteBuffer first_byte = ByteBuffer.allocateDirect(2);
				if (m_strLoadingEncoding.equals("UTF-16BE")) {
					
					first_byte.put((byte)0xFE);
					first_byte.put((byte)0xFF);
					first_byte.flip();
					mChannelFile.write(first_byte);

					currOffset+=2;
				}
				else if (m_strLoadingEncoding.equals("UTF-16LE")) {

					first_byte.put((byte)0xFF);
					first_byte.put((byte)0xFE);
					first_byte.flip();
					mChannelFile.write(first_byte);
					
					currOffset+=2;
				}
				

				
				TextBlock readBlock = null;
				FileChannel randomChannel = null;
				int blockSize=0;
				int startOffset, endOffset;
				int lastIndex=-1;
				PLFile randomFile;
				
				for( int i = 0 ; i < m_BlockOffsetList.size() ; i++ ) {
					
					readBlock = (TextBlock) m_BlockOffsetList.get(i);
					
					startOffset = readBlock.m_nStartOffset;
					endOffset = readBlock.m_nEndOffset;

					if( lastIndex != readBlock.m_nFileNum ) {
						
						if( lastIndex != -1 ) 
						{
							randomChannel.close();
						}
						
						String strFilePath = m_EditorContainer.getTextBufferPath();
						if( readBlock.m_nFileNum == 0 )
							strFilePath = m_EditorContainer.getTextBufferPath();
						else
							strFilePath = m_EditorContainer.getTextBufferPath() + readBlock.m_nFileNum;
						
						randomFile = new PLFile(strFilePath);
						headRandom = new RandomAccessFile(randomFile, "rw");
						randomChannel = headRandom.getChannel();						
						lastIndex = readBlock.m_nFileNum;
					}				
	
					blockSize = endOffset - startOffset;
					// transferFrom reads from the source channel's current position, so the
					// scratch channel is moved to the block's start first; the target is written
					// at currOffset without moving its own position.
					randomChannel.position(startOffset);
					mChannelFile.transferFrom(randomChannel, currOffset, blockSize);
					currOffset+=blockSize;
				}

				mChannelFile.close();
				randomChannel.close();
				randomAccessFile.close();
			}
						
			if( isClosing ) {

				String strFilePath = m_EditorContainer.getTextBufferPath();
				for( int i = 0 ; i <= m_nTempFileCount ; i++ )
				{
					if( i == 0 )
						strFilePath = m_EditorContainer.getTextBufferPath();
					else
						strFilePath = m_EditorContainer.getTextBufferPath() + i;
					new PLFile(strFilePath).delete();
				}
				m_nTempFileCount = 0;
			}			
		} catch (IOException e) {
			CMLog.trace(e.getStackTrace());
			return false;
		} catch (NullPointerException e) {
			CMLog.trace(e.getStackTrace());
			return false;	
		} catch (IllegalArgumentException e) {
			CMLog.trace(e.getStackTrace());
			return false;	
		}	finally
		{
			try
			{
				if (mChannelFile != null)
					mChannelFile.close();
				if (randomAccessFile != null)
					randomAccessFile.close();
				if (headRandom != null)
					headRandom.close();
			}
			catch (IOException e)
			{
				CMLog.trace(e.getStackTrace());
			}
		}
		
		return true;
	}
	
	/**
	 * Loads the window around blockIndex when the block is not inside it, then cuts the block's
	 * characters out of m_Buffer. Example: window starting at block 4 with 3000 characters per
	 * block, block 6 gives m_Buffer characters 6000 to 9000. The end is clipped to the buffer
	 * length, and a block index with no record ends in the empty string through the catch.
	 */
	public String getBlockText(int blockIndex) {

		if( m_Buffer.length() == 0 || m_nBufferBlockStart > blockIndex || m_nBufferBlockEnd < blockIndex ) {
			loadBuffer(blockIndex);
		}		
		int localStart = getBlockOffsetInBuffer(blockIndex);
		int localEnd;
		if( localStart >= 0 ) {
			String resultBuffer = "";
			try {
				if( localStart <= m_Buffer.length() ) {
					localEnd = localStart + m_BlockOffsetList.get(blockIndex).m_nCharCount;
					
					if( localEnd > m_Buffer.length() ) 
						localEnd = m_Buffer.length();
					
					int localLen = localEnd - localStart;
					if( localLen > 0 )
						resultBuffer = m_Buffer.substring(localStart, localEnd);
				}
			} catch(IndexOutOfBoundsException e) {
				return resultBuffer;
			}
			
			return resultBuffer;
		}
		else {
			return "";
		}		
	}	

	/**
	 * Reads from scratch storage, not from m_Buffer, so after edits that are not yet written back
	 * it returns the stored, older text.
	 */
	public String getBlockTextFromFile(int blockIndex) {

		if(InterfaceManager.getInstance().isMemoryOpen()){
			return getBlockTextFromFile_memory(blockIndex);
		}else{
			return getBlockTextFromFile_file(blockIndex);
		}
	}
	
	/**
	 * An index past the last block gives an empty string; a negative index is read as block 0.
	 */
	private String getBlockTextFromFile_memory(int blockIndex) {
				
		if( blockIndex > m_BlockOffsetList.size() - 1 )
			return "";
		
		int localIndex = 0;			
		if( blockIndex >= 0 ) {
			localIndex = blockIndex;
		}		
		
		int startOffset;
		int blockSize;
		
		TextBlock readBlock;
		readBlock = m_BlockOffsetList.get( localIndex );
		long randomFile = -1;
		
		String strFilePath = PATH_TEXTBUFFER;
		if( readBlock.m_nFileNum == 0 )
			strFilePath = PATH_TEXTBUFFER;
		else
			strFilePath = PATH_TEXTBUFFER + readBlock.m_nFileNum;

		randomFile = mInterface.IOpenMFile(strFilePath, "r");

		startOffset = readBlock.m_nStartOffset;
		blockSize = readBlock.m_nEndOffset - readBlock.m_nStartOffset;

		String resultBuffer = "";
		byte[] buf;
		
		// A zero-length block or a handle of 0 gives an empty string; the handle is closed
		// whenever it is not 0.
		if( blockSize > 0 && randomFile != 0) {
			buf = new byte[blockSize];
			
			
			mInterface.ISeekMFile(randomFile, startOffset,0);

			int len = (int) mInterface.IReadMFile(randomFile,buf);

			try {
				resultBuffer = new String( buf, 0, len, m_strLoadingEncoding );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			mInterface.ICloseMFile(randomFile);
		}
		else if( randomFile != 0 ) {
			mInterface.ICloseMFile(randomFile);
		}
			
		return resultBuffer;
	}
	
	/**
	 * An index past the last block gives an empty string; a negative index is read as block 0.
	 */
	private String getBlockTextFromFile_file(int blockIndex) {
		
		RandomAccessFile headRandom = null;
		FileChannel mChannelFile = null;
		String resultBuffer = "";
		int localIndex;
		int startOffset;
		int blockSize;
		TextBlock readBlock;
		byte[] buf;
		
		try {
			resultBuffer = "";		
			mChannelFile = null;
			headRandom = null;
			if( blockIndex > m_BlockOffsetList.size() - 1 )
			{
				return "";
			}
			localIndex = 0;			
			if( blockIndex >= 0 ) {
				localIndex = blockIndex;
			}		
			
			readBlock = (TextBlock) m_BlockOffsetList.get( localIndex );
			String strFilePath = m_EditorContainer.getTextBufferPath();
			if( readBlock.m_nFileNum == 0 )
				strFilePath = m_EditorContainer.getTextBufferPath();
			else
				strFilePath = m_EditorContainer.getTextBufferPath() + readBlock.m_nFileNum;
			PLFile randomFile = new PLFile(strFilePath);
			
			headRandom = new RandomAccessFile(randomFile, "rw");
			mChannelFile = headRandom.getChannel();
			
			startOffset = readBlock.m_nStartOffset;
			blockSize = readBlock.m_nEndOffset - readBlock.m_nStartOffset;
			ByteBuffer mByteBuffer = ByteBuffer.allocateDirect( blockSize );
			mChannelFile.position(0L);
			// The positional read does not move the channel. Its count sizes the array, so a start
			// offset at or past the end of the file returns -1 and the resulting
			// NegativeArraySizeException is caught, leaving the empty string.
			buf = new byte[(int) mChannelFile.read(mByteBuffer, startOffset)];
			mByteBuffer.rewind();

			mByteBuffer.get(buf);
			resultBuffer = new String( buf, m_strLoadingEncoding );			
			mChannelFile.close();
			headRandom.close();				
		} catch ( IOException e) {
			CMLog.trace(e.getStackTrace());
		}catch ( NegativeArraySizeException e) {
			CMLog.trace(e.getStackTrace());
		}finally {
			try {
				if (mChannelFile != null)
					mChannelFile.close();
				if (headRandom != null)
					headRandom.close();					
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}

		}
		return resultBuffer;
	}
	
	/**
	 * Moves the window so it contains blockIndex, reusing text already in m_Buffer where the old
	 * and new windows overlap. An index past the last block returns at once, without writing
	 * anything back.
	 */
	public void loadBuffer(int blockIndex) {
		
		if( blockIndex > m_BlockOffsetList.size() - 1 )
		{
			return;
		}
		
		// The write-back rewrites the block list, so every index and count used below must be read
		// afterwards.
		if( m_bBufferChanged ) {
			replaceFileBufferM(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
		}	
		
		int maxBufferSize = 21000;
		int bufferSize = 0;
		int startBlock = 0;
		int endBlock = 0;
		int blockCount = 1;
		int increment = 1;	
		boolean backward = true;
		TextBlock readBlock = null;
		try {
			readBlock = (TextBlock) m_BlockOffsetList.get( blockIndex );
		}
		catch(Exception e) {
			readBlock = (TextBlock) m_BlockOffsetList.get( 0 );
		}
		bufferSize += readBlock.m_nCharCount;
		startBlock = blockIndex;
		endBlock = blockIndex;
		// Grows the window outward, trying blockIndex-1, +1, -2, +2 and so on, until it holds
		// 21000 characters or as many blocks as the list. Example with 20 blocks of 3000
		// characters around block 5: blocks 4, 6, 3, 7, 2 and 8 are added, reaching 21000 with the
		// window at 2 to 8. Around block 0 the negative indices are skipped and the window becomes
		// 0 to 6.
		for( ; bufferSize < maxBufferSize ; ) {
			if( blockIndex - increment >= 0 && blockIndex - increment < m_BlockOffsetList.size() ) {
				readBlock = (TextBlock) m_BlockOffsetList.get( blockIndex - increment );
				bufferSize += readBlock.m_nCharCount;									
				startBlock = Math.min( blockIndex - increment, startBlock );
				endBlock = Math.max( blockIndex - increment, endBlock );	
				blockCount++;
			}
			if( backward ) {
				backward = false;
				increment = -1 * increment;
			}
			else {				
				increment = -1 * increment + 1;
				backward = true;
			}						
			if( blockCount >= (int) m_BlockOffsetList.size() ) {
				break;
			}	
		}
		
		// After a write-back the block list was rebuilt, so no old text can be reused; the whole
		// window is read again from storage.
		if( m_bBufferChanged ) {			
				m_Buffer.delete(0, m_Buffer.length());
				m_nBufferBlockStart = startBlock;
				m_nBufferBlockEnd = endBlock;			
				for( int i = startBlock ; i <= endBlock ; i++ ) {
					m_Buffer.append(getBlockTextFromFile(i));
				}
		}
		else {
			if( startBlock != m_nBufferBlockStart || endBlock != m_nBufferBlockEnd ) {
				// Disjoint old and new windows share no text, so the buffer is refilled.
				if( ( startBlock > m_nBufferBlockEnd || endBlock < m_nBufferBlockStart ) ) {
					m_Buffer.delete(0, m_Buffer.length());
					m_nBufferBlockStart = startBlock;
					m_nBufferBlockEnd = endBlock;
					for( int i = startBlock ; i <= endBlock ; i++ ) {
						m_Buffer.append(getBlockTextFromFile(i));
					}
				}
				else {
					// The front is fixed before the end. Blocks before the old start are inserted
					// at growing offsets; blocks dropped from the front are deleted by their
					// character counts.
					if( startBlock < m_nBufferBlockStart ) {
						int localBlockLen = 0;						
						for( int i = startBlock ; i < m_nBufferBlockStart ; i++ ) {
							try {
								m_Buffer.insert(localBlockLen, getBlockTextFromFile(i));
							} catch(StringIndexOutOfBoundsException e){
								m_Buffer.insert(0, getBlockTextFromFile(i));
							}
							
							localBlockLen += getBlockCharCount(i);
						}
					}
					else if( startBlock > m_nBufferBlockStart ) {
						int localBlockLen = 0;
						for( int i = m_nBufferBlockStart ; i < startBlock ; i++ ) {
							localBlockLen += getBlockCharCount(i);
						}
						if( m_Buffer.length() > 0 ) {
							m_Buffer.delete(0, localBlockLen);
						}
					}
					else {
						if( m_Buffer.length() == 0 ){
							m_Buffer.append(getBlockTextFromFile(startBlock));
						}							
					}					
					// Set before the end is trimmed, so getBlockOffsetInBuffer measures from the
					// new start and matches the buffer after the front change. m_nBufferBlockEnd
					// is still the old end, which keeps endBlock+1 inside the window for that
					// lookup.
					m_nBufferBlockStart = startBlock;					
					if( endBlock < m_nBufferBlockEnd ) {
						int runLen = getBlockOffsetInBuffer( endBlock + 1 );
						try {
							m_Buffer.delete(runLen, m_Buffer.length());
						} catch(StringIndexOutOfBoundsException e) {
							if(runLen > m_Buffer.length())
							{
								int temp = m_Buffer.length();
								m_Buffer.delete(temp, runLen);
							}
							else
								m_Buffer.delete(runLen, m_Buffer.length());
						}
					}
					else if( endBlock > m_nBufferBlockEnd ) {
						for( int i = m_nBufferBlockEnd + 1 ; i <= endBlock ; i++ ) {
							m_Buffer.append(getBlockTextFromFile(i));
						}
					}
					m_nBufferBlockEnd = endBlock;
				}
			}
			else if( m_Buffer.length() == 0 ) {
				for( int i = startBlock ; i <= endBlock ; i++ ) {
					m_Buffer.append(getBlockTextFromFile(i));
				}
			}
		}
		m_nLoadingBlock = blockIndex;
		m_nBufferBlockCount = blockCount;
		// New baseline for getBufferChangedLen; edits measure their drift from here.
		m_nLoadingBufLen = m_Buffer.length();
		m_bBufferChanged =false;
		m_nChangedBlock = -1;
	}
	
	/**
	 * blockStart and blockEnd count characters from the start of blockIndex and may run into the
	 * next blocks of the window. Example: block offset 3000 with 10 and 50 gives m_Buffer
	 * characters 3010 to 3050. An end past the buffer is clipped; a start past it, or a start
	 * above the clipped end, gives an empty string.
	 */
	public String getSubBufferText(int blockIndex, int blockStart, int blockEnd) {
		
		if( m_Buffer.length() == 0 || m_nBufferBlockStart > blockIndex || m_nBufferBlockEnd < blockIndex ) {
			loadBuffer( blockIndex );
		}		
		String strResult = "";
		int blockOffset = getBlockOffsetInBuffer(blockIndex);
		int localStart = blockOffset + blockStart;
		if( localStart <= m_Buffer.length() ) {
			int localEnd = blockOffset + blockEnd;
			if( localEnd > m_Buffer.length() )
				localEnd = m_Buffer.length();
			try {
				strResult = m_Buffer.substring(localStart, localEnd);
			} catch(StringIndexOutOfBoundsException e) {
				CMLog.trace(e.getStackTrace());
			}
		}
		return strResult;
	}


	/**
	 * The block should already be in the window, for example through getBlockText; otherwise
	 * getBlockOffsetInBuffer returns 0 and the text lands localIndex characters from the window
	 * start. The flag is set before the insert, so a failed insert still leaves the window marked
	 * changed.
	 */
	public void insertMemBuffer(String text, int blockIndex, int localIndex){
		m_bBufferChanged = true;
		m_nChangedBlock = blockIndex;

		int currOffset = getBlockOffsetInBuffer(blockIndex)+localIndex;;
		try {
			m_Buffer.insert(currOffset, text);
		} catch (StringIndexOutOfBoundsException e) {
			return;
		} 
		try {
			m_BlockOffsetList.get(blockIndex).m_nCharCount += text.length();
		} catch (IndexOutOfBoundsException e) {
			return;
		}
		// Write-back happens once the net drift reaches 3000 characters. Example: a window loaded
		// at 21000 characters grown to 24000 by typing is written back and reloaded around the
		// block.
		if( getBufferChangedLen() >= 3000 ) {
			loadBuffer(blockIndex);
		}
	}
	
	/**
	 * Replaces the characters from localStart to localEnd of the block and adjusts its count by
	 * the length difference. Example: a 3000-character block with 5 characters replaced by 2 ends
	 * at 2997.
	 */
	public void replaceMemBuffer(String text, int blockIndex, int localStart, int localEnd) {
		m_bBufferChanged = true;
		m_nChangedBlock = blockIndex;
		
		int currOffset = getBlockOffsetInBuffer(blockIndex);			

		m_Buffer.replace(currOffset+localStart, currOffset+localEnd, text);

		// if this is blank file
		if(m_BlockOffsetList.size() == 0) {
			TextBlock readBlock = new TextBlock();
			m_BlockOffsetList.add(readBlock);
		}
		try {
			int count = m_BlockOffsetList.get(blockIndex).m_nCharCount + text.length() - (localEnd - localStart);
			m_BlockOffsetList.get(blockIndex).m_nCharCount = count;
		} catch (IndexOutOfBoundsException e) {
			return;
		}
		
		if( getBufferChangedLen() >= 3000 ) {
			loadBuffer(blockIndex);
		}
	}
	
	/**
	 * With 7 blocks or fewer, the base scratch file is rewritten and re-split from the window's
	 * first block on. With more, the window text goes into a new numbered scratch file and only
	 * the window's records are replaced, so earlier block bytes are not moved.
	 */
	private void replaceFileBufferM(String sReplaceString, int startBlock, int endBlock) {
		
		if(m_BlockOffsetList.size() <= 7) {
			replaceFileBuffer(sReplaceString, startBlock, endBlock);
		}
		else {
			replaceFileBuffer2(sReplaceString, startBlock, endBlock);
		}
	}
	
	private void replaceFileBuffer(String sReplaceString, int startBlock, int endBlock) {
		if(InterfaceManager.getInstance().isMemoryOpen()){
			replaceFileBuffer_memory(sReplaceString, startBlock, endBlock);
		}else{
			replaceFileBuffer_file(sReplaceString, startBlock, endBlock);
		}	
	}
	
	/**
	 * Rewrites the base file as: bytes before the start block, the new text, then the bytes that
	 * followed the end block, using the temp file to hold the tail. The records from startBlock
	 * onward are then rebuilt by reading the base file again from startOffset.
	 */
	private void replaceFileBuffer_memory(String sReplaceString, int startBlock, int endBlock){
	
		try{
			long indexRandomFile = -1;
			long tempRandomFile = -1;
			
			TextBlock readBlock = null;	
			indexRandomFile = mInterface.IOpenMFile(PATH_TEXTBUFFER, "r");
			
			// A handle of 0 from the read open is taken to mean the base file cannot be read, and
			// it is opened for writing instead.
			if(indexRandomFile == 0){
				indexRandomFile = mInterface.IOpenMFile(PATH_TEXTBUFFER, "w");
				
			}
				
			tempRandomFile = mInterface.IOpenMFile(PATH_TEXTBUFFER_TEMP, "w");
			
			int startOffset=0;
			try {
				readBlock = (TextBlock) m_BlockOffsetList.get( startBlock );
			}
			catch(IndexOutOfBoundsException e) {
				return;
			}
			startOffset = readBlock.m_nStartOffset;			
			int endOffset;
			// An end block past the list means the tail starts at the end of the file, so the temp
			// copy is empty.
			if( endBlock >= m_BlockOffsetList.size() ) {
				endOffset =  (int) mInterface.IGetLengthMFile(indexRandomFile);
			}
			else {
				readBlock = (TextBlock) m_BlockOffsetList.get( endBlock );
				endOffset = readBlock.m_nEndOffset;
			}			
			
			long source = indexRandomFile;
			long destination = tempRandomFile;
			
			// The tail is copied out before truncation; truncating first would destroy it.
			mInterface.ITransferToMFile(source, endOffset, mInterface.IGetLengthMFile(source)-endOffset, destination);
			
			mInterface.ITruncateMFile(source, startOffset);
			
			mInterface.ISeekMFile(source, startOffset,0);

			byte[] replaceStringBytes;
			replaceStringBytes = sReplaceString.getBytes(m_strLoadingEncoding);
			mInterface.IWriteMFile(source, replaceStringBytes, replaceStringBytes.length);
			
			mInterface.ITransferFromMFile(source, tempRandomFile, mInterface.IGetLengthMFile(source),
					mInterface.IGetLengthMFile(tempRandomFile));

			
			byte[] buffer = new byte[12000];
			// Read before the records are cleared; the re-split starts at the same byte where the
			// replaced text was written.
			startOffset = m_BlockOffsetList.get( startBlock ).m_nStartOffset;
			mInterface.ISeekMFile(source, startOffset,0);
			
			if( m_BlockOffsetList.size() > startBlock ) {
				m_BlockOffsetList.subList(startBlock, m_BlockOffsetList.size()).clear();
			}
			
			m_nTotalTextLen=0;
			
			int readBytes = 0;
			// Same 3000-character cutting as the initial load, but every new record points into
			// file 0 and starts at the end offset of the record before it, or at 0 when none is
			// left.
			while (readBytes >= 0) {
				
					readBytes = mInterface.IReadMFile(source, buffer);
				
				if( readBytes > 0 ) {
					int offset = 0;
					String rwString = new String( buffer, 0, readBytes, m_strLoadingEncoding );
					if (rwString.length() > 3000){
						String str = rwString.substring(0, 3000);
						
						byte[] bytes = str.getBytes(m_strLoadingEncoding);
						
						if(m_BlockOffsetList.size() > 0){
							offset = m_BlockOffsetList.get(m_BlockOffsetList.size()-1).m_nEndOffset;
						}
						
						TextBlock readBlock2 = new TextBlock();
						readBlock2.m_nStartOffset = offset;
						readBlock2.m_nEndOffset = offset + bytes.length;
						readBlock2.m_nFileNum = 0;
						readBlock2.m_nCharCount = 3000;
						
						m_BlockOffsetList.add(readBlock2);
							
						mInterface.ISeekMFile(source, readBlock2.m_nEndOffset,0);
				
						m_nTotalTextLen+=3000;
					}
					else{
						int rwLength = readBytes;
						m_nLastBlockLen = rwString.length();
						if(m_BlockOffsetList.size() > 0){
							offset = m_BlockOffsetList.get(m_BlockOffsetList.size()-1).m_nEndOffset;
						}
						
						TextBlock readBlock2 = new TextBlock();
						readBlock2.m_nStartOffset = offset;
						readBlock2.m_nEndOffset = offset + rwLength;
						readBlock2.m_nFileNum = 0;
						readBlock2.m_nCharCount = m_nLastBlockLen;
						m_BlockOffsetList.add(readBlock2);
						
						m_nTotalTextLen+=m_nLastBlockLen;
					}
				}				
				else {
					break;
				}
			}
			// if this is blank file
			if(m_BlockOffsetList.size() == 0) {
				readBlock = new TextBlock();
				m_BlockOffsetList.add(readBlock);
			}
			mInterface.ICloseMFile(indexRandomFile);
			mInterface.ICloseMFile(tempRandomFile);
		
			mInterface.IRemoveMFile(PATH_TEXTBUFFER_TEMP);
			
		} catch ( IOException e) {
			 e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Same rewrite as the memory form using channels. The temp file is opened without truncation,
	 * so it starts empty only because each successful run deletes it at the end.
	 */
	private void replaceFileBuffer_file(String sReplaceString, int startBlock, int endBlock) {

		RandomAccessFile indexRandomAccessFile = null;
		FileChannel indexRandomFile = null;
		RandomAccessFile tempRandomAccessFile = null;
		FileChannel tempRandomFile = null;

		try {
			TextBlock readBlock = null;	
			indexRandomFile = null;
			indexRandomAccessFile = null;
			tempRandomFile = null;
			tempRandomAccessFile = null;
			long startOffset=0;
			long endOffset;
			PLFile copyTextFile= new PLFile (m_EditorContainer.getTextBufferPath());
			PLFile tempTextFile= new PLFile (m_EditorContainer.getTextBufferTempPath());
			indexRandomAccessFile = new RandomAccessFile(copyTextFile, "rw");
			indexRandomFile = indexRandomAccessFile.getChannel();
			tempRandomAccessFile = new RandomAccessFile(tempTextFile, "rw");
			tempRandomFile = tempRandomAccessFile.getChannel();
			try {
				readBlock = (TextBlock) m_BlockOffsetList.get( startBlock );
			}
			catch(IndexOutOfBoundsException e) {
				return;
			}
			startOffset = readBlock.m_nStartOffset;			
			if( endBlock >= m_BlockOffsetList.size() ) {
				endOffset =  (int) indexRandomFile.size();
			}
			else {
				readBlock = (TextBlock) m_BlockOffsetList.get( endBlock );
				endOffset = readBlock.m_nEndOffset;
			}			
			
			FileChannel destination = tempRandomFile;
			FileChannel source = indexRandomFile;
			try {
				// transferTo leaves the source position unchanged but advances the temp channel,
				// which is why the temp channel is moved back to 0 before the copy back.
				source.transferTo( endOffset, source.size()- endOffset, destination );
			} catch (Exception e1) {
				source.close();
				destination.close();
				indexRandomAccessFile.close();
				tempRandomAccessFile.close();
			}
			source.truncate( startOffset );
			
			source.position( startOffset );
			
			byte[] replaceStringBytes;
			replaceStringBytes = sReplaceString.getBytes(m_strLoadingEncoding);
			ByteBuffer mByteBuffer = ByteBuffer.allocateDirect( replaceStringBytes.length );			
			mByteBuffer.put( replaceStringBytes );
			mByteBuffer.rewind();
			indexRandomFile.write( mByteBuffer );

			// Appends the saved tail right after the new text: the target offset is the current
			// size of the base file and the count is the whole temp file.
			indexRandomFile.transferFrom( tempRandomFile.position(0L), indexRandomFile.size(), tempRandomFile.size() );

			byte[] buffer = new byte[12000];
			int contentLength = 0;
			
			startOffset = m_BlockOffsetList.get( startBlock ).m_nStartOffset;
			indexRandomFile.position(startOffset);
			
			if( m_BlockOffsetList.size() > startBlock ) {
				m_BlockOffsetList.subList(startBlock, m_BlockOffsetList.size()).clear();
			}
			
			m_nTotalTextLen=0;
			
			// Reused for each read: rewind puts the position at 0 before reading and clear
			// restores the full limit after copying, so every pass can read up to 12000 bytes.
			mByteBuffer = ByteBuffer.allocateDirect( buffer.length );
			while (contentLength >= 0) {
				mByteBuffer.rewind();
				contentLength = (int) indexRandomFile.read(mByteBuffer);
				
				if( contentLength >= 0 ) {
					buffer = new byte[contentLength];
					
					mByteBuffer.rewind();
					mByteBuffer.get(buffer);
					String rwString = new String( buffer, m_strLoadingEncoding );
					mByteBuffer.clear();
					
					if (rwString.length() > 3000){
						String str = rwString.substring(0, 3000);
						
						byte[] bytes = str.getBytes(m_strLoadingEncoding);
						
						long offset = 0;
						if(m_BlockOffsetList.size() > 0){
							offset = m_BlockOffsetList.get(m_BlockOffsetList.size()-1).m_nEndOffset;
						}
						
						TextBlock readBlock2 = new TextBlock();
						readBlock2.m_nStartOffset = (int)offset;
						readBlock2.m_nEndOffset = (int)offset + bytes.length;
						readBlock2.m_nFileNum = 0;
						readBlock2.m_nCharCount = 3000;
						
						m_BlockOffsetList.add(readBlock2);
							
						// The next read begins right after the bytes stored for this
						// 3000-character block, not after the whole 12000-byte chunk.
						indexRandomFile.position(readBlock2.m_nEndOffset);
				
						m_nTotalTextLen+=3000;
					}
					else{
						m_nLastBlockLen = rwString.length();
						long offset = 0;
						if(m_BlockOffsetList.size() > 0){
							offset = m_BlockOffsetList.get(m_BlockOffsetList.size()-1).m_nEndOffset;
						}
						
						TextBlock readBlock2 = new TextBlock();
						readBlock2.m_nStartOffset = (int)offset;
						readBlock2.m_nEndOffset = (int)offset + contentLength;
						readBlock2.m_nFileNum = 0;
						readBlock2.m_nCharCount = m_nLastBlockLen;
						m_BlockOffsetList.add(readBlock2);
						
						m_nTotalTextLen+=m_nLastBlockLen;
					}
				}				
				else {
					break;
				}
			}
			
			// if this is blank file
			if(m_BlockOffsetList.size() == 0) {
				readBlock = new TextBlock();
				m_BlockOffsetList.add(readBlock);
			}
			indexRandomAccessFile.close();
			indexRandomFile.close();
			tempRandomAccessFile.close();
		
			tempRandomFile.close();

			new PLFile(m_EditorContainer.getTextBufferTempPath()).delete();
			
		} catch ( IOException e) {
			CMLog.trace(e.getStackTrace());
		}
		finally {			
			try {
				if (indexRandomFile != null)
					indexRandomFile.close();
				if (indexRandomAccessFile != null)
					indexRandomAccessFile.close();
				if (tempRandomFile != null)
					tempRandomFile.close();
				if (tempRandomAccessFile != null)
					tempRandomAccessFile.close();
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}
		}
	}
	
	/**
	 * Rewrites only m_nChangedBlock, so it needs a block index set by an insert or replace since
	 * the last loadBuffer; the -1 left by loadBuffer makes the get fail. The block's text is cut
	 * from sReplaceString at the block's offset in the window, for its old count plus the window's
	 * drift in length.
	 */
	public void replaceFileBuffer1(String sReplaceString, int startBlock, int endBlock) {

		int blockStart;
		TextBlock readBlock;
		int blockCharCount;
		String strReplace;
		int deltaChar;
		int mergeBlock;

		blockStart = getBlockOffsetInBuffer(m_nChangedBlock);
		readBlock = (TextBlock) m_BlockOffsetList.get( m_nChangedBlock );		
		deltaChar = m_Buffer.length() - m_nLoadingBufLen;
		blockCharCount = readBlock.m_nCharCount + deltaChar;
		strReplace = sReplaceString.substring( blockStart, blockStart + blockCharCount );
		mergeBlock = -1;
		// 4500 characters or more are split into a 3000-character block and the rest; a count of
		// zero or less drops the record.
		if( (double) Math.abs(blockCharCount) >= 4500.0 ) {
			processBlockChange( m_nChangedBlock, strReplace, true );
		}
		else if( blockCharCount <= 0 ) {
			m_BlockOffsetList.remove( m_nChangedBlock );
		}
		else {
			// Example: 2000 characters next to a 3000-character neighbour give 5000, so the
			// neighbour's text is joined on the correct side and split into 3000 and 2000.
			mergeBlock = checkMergeBlock( m_nChangedBlock, blockCharCount );
			if( mergeBlock >= 0 ) {
				int mergeLen = blockCharCount + getBlockCharCount( mergeBlock );
				if( (double) mergeLen >= 4500.0 ) {
					String nextText = getBlockTextFromFile( mergeBlock);
					if( m_nChangedBlock > mergeBlock ) {
						strReplace = nextText + strReplace;
					}
					else {
						strReplace = strReplace + nextText;
					}
					processBlockMerge( m_nChangedBlock, strReplace, true, mergeBlock );
				}
				else  {
					processBlockMerge( m_nChangedBlock, strReplace, false, mergeBlock );
				}
			}
			else {
				processBlockChange( m_nChangedBlock, strReplace, false );
			}
		}	
	}

	private void replaceFileBuffer2(String sReplaceString, int startBlock, int endBlock){
		if(InterfaceManager.getInstance().isMemoryOpen()){
			replaceFileBuffer2_memory(sReplaceString, startBlock, endBlock);
		}else{
			replaceFileBuffer2_file(sReplaceString, startBlock, endBlock);
		}
	}
	
	/**
	 * Replaces records startBlock to endBlock with records for sReplaceString written to a new
	 * numbered scratch file in pieces of 3000 characters. If endBlock runs past the list, the
	 * exception is swallowed and no record is removed.
	 */
	private void replaceFileBuffer2_memory(String sReplaceString, int startBlock, int endBlock){
		
		try {
			int charCount = sReplaceString.length();
			int maxSize = (int) 3000;
			int divideCount = charCount / maxSize;
			int remainder = charCount % maxSize;
			// A short remainder, from 1 to 1499 characters, is joined to the last full piece.
			// Example: 7200 characters gives divideCount 2 and remainder 1200, so one block of
			// 3000 and one of 4200. 8000 gives 3000, 3000 and 2000; 1000 gives divideCount -1, so
			// the loop is skipped and the whole string becomes a single block. An empty string
			// adds no record.
			if( remainder > 0 && remainder < (double)maxSize * 0.5 ) {
				divideCount--;
			}
			
			if( endBlock >= startBlock ) {
				try {
					m_BlockOffsetList.subList(startBlock, endBlock + 1).clear();
				}
				catch(IndexOutOfBoundsException e) {
				}
			}
			
			long writeRandomFile = -1;
			m_nTempFileCount++;
			String strFilePath = PATH_TEXTBUFFER + m_nTempFileCount;
			writeRandomFile = mInterface.IOpenMFile(strFilePath, "w");	
			
			int nLen = startBlock+divideCount;
			String appendText;
			byte[] bytes;
			TextBlock readBlock;
			int offset = 0;
			int nEnd = 0;
			int i = startBlock;
			
			// Blocks are inserted at consecutive list positions from startBlock, so after the loop
			// i is where the remainder block goes.
			for( ; i < nLen  ; i++ ) {
				int nStart = (i - startBlock) * maxSize ;
				nEnd = nStart + maxSize;
				appendText = sReplaceString.substring(nStart,  nEnd);
				bytes = appendText.getBytes(m_strLoadingEncoding);
				readBlock = new TextBlock(m_nTempFileCount, offset, offset + bytes.length, 3000);
				m_BlockOffsetList.add(i, readBlock);

				mInterface.IWriteMFile(writeRandomFile, bytes, bytes.length);
				mInterface.ISeekMFile(writeRandomFile, readBlock.m_nEndOffset,0);
				offset = readBlock.m_nEndOffset;
			}
			
			if( remainder != 0 ) {			
				appendText = sReplaceString.substring(nEnd,
						sReplaceString.length());
				bytes = appendText.getBytes(m_strLoadingEncoding);
				readBlock = new TextBlock(m_nTempFileCount, offset, offset + bytes.length, appendText.length());
				m_BlockOffsetList.add(i, readBlock);

				mInterface.IWriteMFile(writeRandomFile, bytes, bytes.length);
			}
			
			mInterface.ICloseMFile(writeRandomFile);
		} catch ( IOException e) {
			 e.printStackTrace();
			return;
		}
	}

	/**
	 * Same split as the memory form but without joining a short remainder. Example: 7200
	 * characters gives blocks of 3000, 3000 and 1200.
	 */
	private void replaceFileBuffer2_file(String sReplaceString, int startBlock, int endBlock){
		
		RandomAccessFile randomAccessFile = null;
		FileChannel mWriteChannelFile = null;
					
		try {	
			int charCount = sReplaceString.length();
			int maxSize = (int) 3000;
			int divideCount = charCount / maxSize;
			int remainder = charCount % maxSize;
			if( endBlock >= startBlock ) {
				try {
					m_BlockOffsetList.subList(startBlock, endBlock + 1).clear();
				}
				catch(IndexOutOfBoundsException e) {
					
				}
			}
			m_nTempFileCount++;
			String strFilePath = m_EditorContainer.getTextBufferPath() + m_nTempFileCount;
			PLFile randomFile = new PLFile(strFilePath);
			randomAccessFile = new RandomAccessFile(randomFile, "rw");
			mWriteChannelFile = randomAccessFile.getChannel();
			
			int currOffset = 0;
			for(int i = startBlock ; i < startBlock + divideCount ; i++ ) {
				int nStart = (i - startBlock) * maxSize ;
				int nEnd = nStart + maxSize;
				String putString = sReplaceString.substring(nStart,  nEnd);
				int contentLength = 	putString.getBytes(m_strLoadingEncoding).length; 
				TextBlock readBlock = new TextBlock(m_nTempFileCount, currOffset, currOffset + contentLength, 3000);
				m_BlockOffsetList.add(i, readBlock);

				ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
				mWriteByteBuffer.put(putString.getBytes(m_strLoadingEncoding));
				mWriteByteBuffer.rewind();
				contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);
				mWriteChannelFile.position(readBlock.m_nEndOffset);
				currOffset = readBlock.m_nEndOffset;
			}
			
			if( remainder != 0 ) {
				
				String putString = sReplaceString.substring(maxSize
						* divideCount, sReplaceString.length());
				int contentLength = 	putString.getBytes(m_strLoadingEncoding).length; 
				TextBlock readBlock = new TextBlock(m_nTempFileCount, currOffset, currOffset + contentLength, putString.length());
				m_BlockOffsetList.add(startBlock + divideCount, readBlock);

				ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
				mWriteByteBuffer.put(putString.getBytes(m_strLoadingEncoding));
				mWriteByteBuffer.flip();
				contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);
			}
			
			mWriteChannelFile.close();
			randomAccessFile.close();
		} catch ( IOException e) {
			CMLog.trace(e.getStackTrace());
		}
		finally {			
			try {
				if (mWriteChannelFile != null)
					mWriteChannelFile.close();
				if (randomAccessFile != null)
					randomAccessFile.close();					
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}
		}
	}
	
	/**
	 * Replaces the record at the lower of blockIndex and mergeBlock and the record after it with
	 * one block of strMerge, or two blocks split at 3000 characters when doSplit is set. This
	 * requires the two blocks to be adjacent and, for a split, strMerge to hold at least 3000
	 * characters.
	 */
	private void processBlockMerge(int blockIndex, String strMerge, boolean doSplit, int mergeBlock) {

		if(InterfaceManager.getInstance().isMemoryOpen()){
			processBlockMerge_memory(blockIndex, strMerge, doSplit, mergeBlock);
		}else{	
			processBlockMerge_file(blockIndex, strMerge, doSplit, mergeBlock);
		}
	}
	
	private void processBlockMerge_memory(int blockIndex, String strMerge, boolean doSplit, int mergeBlock) {
		
		try {					
			long writeRandomFile = -1;

			TextBlock readBlock;					
			m_nTempFileCount++;
			String strFilePath = PATH_TEXTBUFFER + m_nTempFileCount;
			writeRandomFile = mInterface.IOpenMFile(strFilePath, "w");
			byte[] writeBytes;
			String writeString;
			int strLen;
			
			// The higher index is removed first so the lower one still points at the right record.
			if( blockIndex < mergeBlock ) {					
				m_BlockOffsetList.remove(blockIndex + 1);	
				m_BlockOffsetList.remove(blockIndex);					
			}
			else {
				m_BlockOffsetList.remove(mergeBlock + 1);	
				m_BlockOffsetList.remove(mergeBlock);			
				blockIndex = mergeBlock;
			}					
			if( doSplit )
				strLen = 3000;
			else
				strLen = strMerge.length();
			writeString = strMerge.substring( 0, strLen );					
			writeBytes = writeString.getBytes(m_strLoadingEncoding);
			readBlock = new TextBlock(m_nTempFileCount, 0, writeBytes.length, strLen);
			m_BlockOffsetList.add(blockIndex, readBlock);
			mInterface.IWriteMFile(writeRandomFile, writeBytes, writeBytes.length);
			mInterface.ISeekMFile(writeRandomFile, readBlock.m_nEndOffset,0);					
			if( doSplit ) {
				writeString = strMerge.substring( strLen, strMerge.length() );
				writeBytes = writeString.getBytes(m_strLoadingEncoding);
				readBlock = new TextBlock( m_nTempFileCount, readBlock.m_nEndOffset, readBlock.m_nEndOffset + writeBytes.length, writeString.length());
				m_BlockOffsetList.add(blockIndex + 1, readBlock);
				mInterface.IWriteMFile(writeRandomFile, writeBytes, writeBytes.length);
			}					
			mInterface.ICloseMFile(writeRandomFile);
		} catch ( IOException e) {
			 e.printStackTrace();
			return;
		}
	}
	
	private void processBlockMerge_file(int blockIndex, String strMerge, boolean doSplit, int mergeBlock) {
	
			RandomAccessFile randomAccessFile = null;
			FileChannel mWriteChannelFile = null;
			
			try {					
				TextBlock readBlock;					
				m_nTempFileCount++;
				String strFilePath = m_EditorContainer.getTextBufferPath() + m_nTempFileCount;
				PLFile randomFile = new PLFile(strFilePath);
				randomAccessFile = new RandomAccessFile(randomFile, "rw");
				mWriteChannelFile = randomAccessFile.getChannel();					

				int strLen;
				
				if( blockIndex < mergeBlock ) {					
					m_BlockOffsetList.remove(blockIndex + 1);	
					m_BlockOffsetList.remove(blockIndex);					
				}
				else {
					m_BlockOffsetList.remove(mergeBlock + 1);	
					m_BlockOffsetList.remove(mergeBlock);			
					blockIndex = mergeBlock;
				}					
				if( doSplit )
					strLen = 3000;
				else
					strLen = strMerge.length();
				String writeString = strMerge.substring( 0, strLen );					
				int contentLength = 	writeString.getBytes(m_strLoadingEncoding).length; 
				
				readBlock = new TextBlock(m_nTempFileCount, 0, contentLength, strLen);
				m_BlockOffsetList.add(blockIndex, readBlock);

				ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
				mWriteByteBuffer.put(writeString.getBytes(m_strLoadingEncoding));
				mWriteByteBuffer.rewind();
				contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);

				mWriteChannelFile.position(readBlock.m_nEndOffset);					
				if( doSplit ) {
					writeString = strMerge.substring( strLen, strMerge.length() );
					contentLength = 	writeString.getBytes(m_strLoadingEncoding).length; 
					readBlock = new TextBlock( m_nTempFileCount, readBlock.m_nEndOffset, readBlock.m_nEndOffset + contentLength, writeString.length());
					m_BlockOffsetList.add(blockIndex + 1, readBlock);

					mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
					mWriteByteBuffer.put(writeString.getBytes(m_strLoadingEncoding));
					mWriteByteBuffer.rewind();
					contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);
				}					
				mWriteChannelFile.close();
				randomAccessFile.close();
			} catch ( IOException e) {
				CMLog.trace(e.getStackTrace());
			}
			finally {			
				try {
					if (randomAccessFile != null)
						randomAccessFile.close();					
					if (mWriteChannelFile != null)
						mWriteChannelFile.close();
				} catch (IOException e) {
					CMLog.trace(e.getStackTrace());
				}
			}
		}
	
	/**
	 * Replaces the single record at blockIndex with strMerge written to a new numbered scratch
	 * file. With doSplit, the first 3000 characters and the rest become two records, which needs
	 * at least 3000 characters.
	 */
	private void processBlockChange(int blockIndex, String strMerge, boolean doSplit) {

		if(InterfaceManager.getInstance().isMemoryOpen()){
			processBlockChange_memory(blockIndex, strMerge, doSplit);
		}else{	
			processBlockChange_file(blockIndex, strMerge, doSplit);
		}
	}
	
	private void processBlockChange_memory(int blockIndex, String strMerge, boolean doSplit) {
		
		try {					
			long writeRandomFile = -1;

			TextBlock readBlock;					
			m_nTempFileCount++;
			String strFilePath = PATH_TEXTBUFFER + m_nTempFileCount;
			writeRandomFile = mInterface.IOpenMFile(strFilePath, "w");
			byte[] writeBytes;
			String writeString;
			int strLen;
			
			if( doSplit )
				strLen = 3000;
			else
				strLen = strMerge.length();
			writeString = strMerge.substring( 0, strLen );					
			writeBytes = writeString.getBytes(m_strLoadingEncoding);					
			readBlock = new TextBlock(m_nTempFileCount, 0, writeBytes.length, strLen);
			m_BlockOffsetList.remove(blockIndex);
			m_BlockOffsetList.add(blockIndex, readBlock);
			mInterface.IWriteMFile(writeRandomFile, writeBytes, writeBytes.length);
			mInterface.ISeekMFile(writeRandomFile, readBlock.m_nEndOffset,0);				
			if( doSplit ) {
				writeString = strMerge.substring( strLen, strMerge.length() );
				writeBytes = writeString.getBytes(m_strLoadingEncoding);
				readBlock = new TextBlock( m_nTempFileCount, readBlock.m_nEndOffset, readBlock.m_nEndOffset + writeBytes.length, writeString.length());
				m_BlockOffsetList.add(blockIndex + 1, readBlock);
				mInterface.IWriteMFile(writeRandomFile, writeBytes, writeBytes.length);
			}				
			mInterface.ICloseMFile(writeRandomFile);
		} catch ( IOException e) {
			 e.printStackTrace();
			return;
		}
	}
	
	private void processBlockChange_file(int blockIndex, String strMerge, boolean doSplit) {
	
		RandomAccessFile randomAccessFile = null;
		FileChannel mWriteChannelFile = null;
		
		try {					
			TextBlock readBlock;					
			m_nTempFileCount++;
			String strFilePath = m_EditorContainer.getTextBufferPath() + m_nTempFileCount;
			PLFile randomFile = new PLFile(strFilePath);
			randomAccessFile = new RandomAccessFile(randomFile, "rw");
			mWriteChannelFile = randomAccessFile.getChannel();				

			int strLen;
			
			if( doSplit )
				strLen = 3000;
			else
				strLen = strMerge.length();
			String writeString = strMerge.substring( 0, strLen );					
			int contentLength = 	writeString.getBytes(m_strLoadingEncoding).length; 
			
			readBlock = new TextBlock(m_nTempFileCount, 0, contentLength, strLen);
			m_BlockOffsetList.remove(blockIndex);
			m_BlockOffsetList.add(blockIndex, readBlock);

			ByteBuffer mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
			mWriteByteBuffer.put(writeString.getBytes(m_strLoadingEncoding));
			mWriteByteBuffer.rewind();
			contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);

			mWriteChannelFile.position(readBlock.m_nEndOffset);					
			if( doSplit ) {
				writeString = strMerge.substring( strLen, strMerge.length() );
				contentLength = 	writeString.getBytes(m_strLoadingEncoding).length; 
				readBlock = new TextBlock( m_nTempFileCount, readBlock.m_nEndOffset, readBlock.m_nEndOffset + contentLength, writeString.length());
				m_BlockOffsetList.add(blockIndex + 1, readBlock);

				mWriteByteBuffer = ByteBuffer.allocateDirect( contentLength );			
				mWriteByteBuffer.put(writeString.getBytes(m_strLoadingEncoding));
				mWriteByteBuffer.rewind();
				contentLength = (int) mWriteChannelFile.write(mWriteByteBuffer);
			}				
			mWriteChannelFile.close();
			randomAccessFile.close();
		} catch ( IOException e) {
			CMLog.trace(e.getStackTrace());
		}
		finally {			
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();					
				if (mWriteChannelFile != null)
					mWriteChannelFile.close();
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}
		}
	}
	
	/**
	 * Picks an adjacent block whose count, added to charCount, stays under 4500, or -1. An inner
	 * block tries the previous block first, then the next; block 0 tries only the next; any other
	 * index tries only the previous.
	 */
	private int checkMergeBlock(int checkBlock, int charCount) {
		
			int mergeLen = charCount;			
			int mergeBlock = -1;
			int checkType = 0;
			
			if( checkBlock > 0 && checkBlock < m_BlockOffsetList.size() - 1 ) {

				if( getBlockCharCount(checkBlock - 1) + mergeLen < 4500.0 ) {
					mergeLen += getBlockCharCount(checkBlock - 1);
					mergeBlock = checkBlock - 1;
				}
				
				checkType = 0;
				if( getBlockCharCount(checkBlock + 1) + mergeLen < 4500.0 ) {
					if( mergeBlock < 0 ) {
						mergeLen += getBlockCharCount(checkBlock + 1);
						mergeBlock = checkBlock + 1;
					}
					else {
						checkType = 1;
					}						
				}
			}
			else if( checkBlock == 0 ) {
				checkType = 1;
				if( getBlockCharCount(checkBlock + 1) + mergeLen < 4500.0 ) {
					mergeLen += getBlockCharCount(checkBlock + 1);
					mergeBlock = checkBlock + 1;
				}						
			}
			else {
				checkType = 2;
				if( getBlockCharCount(checkBlock - 1) + mergeLen < 4500.0 ) {
					mergeLen += getBlockCharCount(checkBlock - 1);
					mergeBlock = checkBlock - 1;
				}							
			}
			
			// A block under 1500 characters with no neighbour that fits is still given one: the
			// next block for block 0, otherwise the previous. Example: 1000 characters between two
			// 4000-character blocks picks the previous one, and the caller then splits the 5000
			// characters.
			if( mergeBlock < 0 && charCount < 1500.0 && m_BlockOffsetList.size() > 1 ) {
				switch (checkType) {				
				case 1:
					mergeBlock = checkBlock + 1;
					break;					
				case 2:
				case 0:
					mergeBlock = checkBlock - 1;
					break;
				}
			}
			
			return mergeBlock;			
	}
	
	/**
	 * Deletes the characters from blockStart to blockEnd, counted from the start of blockIndex;
	 * the range may run into the following block. Counts are corrected for this block and the next
	 * one only. Example: a 3000-character block with 2990 to 3010 removed loses 10 characters, and
	 * the next block loses 10.
	 */
	public void deleteMemBuffer(int blockIndex, int blockStart, int blockEnd) {
		
		m_bBufferChanged = true;
		int localStart;
		int blockLen = getBlockCharCount(blockIndex);
		localStart = getBlockOffsetInBuffer(blockIndex);
		try {
			m_Buffer.delete(localStart + blockStart, localStart + blockEnd);
			if( blockStart >= blockLen ) {
				int count = m_BlockOffsetList.get(blockIndex + 1).m_nCharCount - (blockEnd-blockStart);
				m_BlockOffsetList.get(blockIndex + 1).m_nCharCount = count;
			}
			else if( blockEnd <= blockLen ) {
				int count = m_BlockOffsetList.get(blockIndex).m_nCharCount - (blockEnd-blockStart);
				m_BlockOffsetList.get(blockIndex).m_nCharCount = count;
			}
			else {
				int count = m_BlockOffsetList.get(blockIndex).m_nCharCount - (blockLen - blockStart);
				m_BlockOffsetList.get(blockIndex).m_nCharCount = count;
				count = m_BlockOffsetList.get(blockIndex + 1).m_nCharCount - (blockEnd - blockLen);
				m_BlockOffsetList.get(blockIndex + 1).m_nCharCount = count;
			}
		} catch (IndexOutOfBoundsException e) {
			return;
		}
		if( getBufferChangedLen() >= 3000 ) {
			loadBuffer(blockIndex);
		}				
	}
	
	public int getBlockCount() {
		return m_BlockOffsetList.size();
	}
	
	public void setLoadingEncoding(String strEncoding) {
		m_strLoadingEncoding = strEncoding;
	}
	
	public boolean getBufferChanged() {
		return m_bBufferChanged;
	}
	
	/**
	 * Net drift, not total edits: inserting 100 characters and deleting 100 gives 0, so no
	 * write-back is triggered.
	 */
	public int getBufferChangedLen() {
		return Math.abs( m_Buffer.length() - this.m_nLoadingBufLen );
	}
	
	public void setIsNewFile(boolean bIsNewFile) {
		m_bIsNewFile = bIsNewFile;		
	}

	public boolean isNewFile() {
		return m_bIsNewFile;
	}
	
	/**
	 * The changed flag is read before the reload because loadBuffer clears it; the sum then still
	 * runs on the rewritten block list. With needCalc false, the stored counts are summed without
	 * writing anything back.
	 */
	public int getTotalTextLen(boolean needCalc) {
		int k;
		boolean changed = m_bBufferChanged;
		if( changed && needCalc ) {
			loadBuffer(this.m_nLoadingBlock);
		}
		if( changed ) {
			TextBlock readBlock;			
			m_nTotalTextLen=0;
			for( k=0; k < m_BlockOffsetList.size() ; k++ ) {
				readBlock = (TextBlock) m_BlockOffsetList.get( k );
				m_nTotalTextLen += readBlock.m_nCharCount;
			}
		}
		return m_nTotalTextLen;
	}
	
	/**
	 * This does not flush anything. It sums the stored counts, which the edit methods keep up to
	 * date.
	 */
	public int getTotalTextLength() {
		int k;
		if( m_bBufferChanged ) {
			TextBlock readBlock;
			int totalLen = 0;
			for( k=0; k < m_BlockOffsetList.size() ; k++ ) {
				readBlock = (TextBlock) m_BlockOffsetList.get( k );
				if(this.m_nLoadingBlock != k)
				{
					totalLen += readBlock.m_nCharCount;
				}
				else
				{
					totalLen += readBlock.m_nCharCount;
				}
			}
			return totalLen;
		}
		else
			return m_nTotalTextLen;
	}
	
	/**
	 * Walks the running sum of block counts and returns the first block whose total reaches
	 * textOffset, so an offset on a boundary belongs to the earlier block. Example: counts 3000
	 * and 3000 give block 0 for 3000 and block 1 for 3001. An offset past the total gives 0.
	 */
	public int getBlockIndexFromOffset(int textOffset) {
		
		if( m_BlockCharCountList == null )
			return 0;
		
		int charCount = m_BlockCharCountList.size();
		charCount = 0;
		for( int i = 0 ; i < this.m_BlockOffsetList.size() ; i++ ) {
			TextBlock readBlock = (TextBlock) m_BlockOffsetList.get( i );
			charCount += readBlock.m_nCharCount;
			if( textOffset <= charCount )
				return i;
		}
		
		return 0;
	}
	
	/**
	 * Subtracts whole block counts until the offset fits in a block and returns the remainder,
	 * using the same boundary rule: with 3000-character blocks, 3000 gives 3000 and 3001 gives 1.
	 * Past the total it returns 0.
	 */
	public int getBlockOffsetFromOffset(int textOffset) {
		TextBlock readBlock = null;
		int charCount = 0;
		for( int i = 0 ; i < this.m_BlockOffsetList.size() ; i++ ) {
			readBlock = (TextBlock) m_BlockOffsetList.get( i );
			if( textOffset <= readBlock.m_nCharCount )
				return textOffset;
			textOffset -= readBlock.m_nCharCount;
		}
		
		return charCount;
	}
	
	/**
	 * Character offset of a block inside m_Buffer: the counts of the window blocks before it.
	 * Example: window starting at block 4 with 3000 characters each gives 6000 for block 6. A
	 * block outside the window, or an empty buffer, also gives 0, the same value as the window's
	 * first block.
	 */
	public int getBlockOffsetInBuffer(int blockIndex) {
		
		if( m_Buffer.length() == 0 || this.m_nBufferBlockStart > blockIndex || this.m_nBufferBlockEnd < blockIndex )
			return 0;
			
		TextBlock readBlock = null;
		int charCount = 0;
		for( int i = this.m_nBufferBlockStart ; i < blockIndex ; i++ ) {
			try {
				readBlock = (TextBlock) m_BlockOffsetList.get( i );
			}
			catch(IndexOutOfBoundsException e) {
				return charCount;
			}
			charCount += readBlock.m_nCharCount;
		}
		
		return charCount;		
	}
	
	/**
	 * Returns the running total through blockIndex as recorded at the last load, that is the
	 * character offset where the block ends; index 0 or below gives 0. Example: totals 3000, 6000
	 * and 8000 give 6000 for index 1 and 8000 for any index of 3 or more.
	 */
	public int getBlockOffsetInFile(int blockIndex) {
		
		if( m_BlockCharCountList == null )
			return 0;
		if( m_BlockCharCountList.size() == 0 ) {
			return 0;
		}
		
		if( blockIndex <= 0 )
			return 0;
		
		if( blockIndex >= m_BlockCharCountList.size() )
			return m_BlockCharCountList.get(m_BlockCharCountList.size() - 1);
		
		else return m_BlockCharCountList.get(blockIndex);
	}
	
	/**
	 * Returns the running total before blockIndex, the character offset where the block starts. An
	 * index past the list gives the start of the last block when there are at least two entries.
	 * Example: totals 3000, 6000 and 8000 give 3000 for index 1 and 6000 for index 2 or 7.
	 */
	public int getBlockStartOffsetInFile(int blockIndex) {
		
		if( m_BlockCharCountList == null )
			return 0;
		if( m_BlockCharCountList.size() == 0 ) {
			return 0;
		}
		
		if( blockIndex <= 0 )
			return 0;
		
		if( blockIndex >= m_BlockCharCountList.size() && blockIndex >= 2 ) {
			return m_BlockCharCountList.get(m_BlockCharCountList.size() - 2);
		}
		
		if( blockIndex == 1 && blockIndex == m_BlockCharCountList.size() )
			return 0;
		
		return m_BlockCharCountList.get(blockIndex - 1);
	}
	
	/**
	 * Rebuilds the running totals from the current block counts; each entry is the sum of all
	 * counts up to and including that block.
	 */
	private void calcBlockCharCount(){
		int charCount = 0;
		m_BlockCharCountList.clear();
		
		for( int i = 0 ; i < this.m_BlockOffsetList.size() ; i++ ) {
			TextBlock readBlock = (TextBlock) m_BlockOffsetList.get( i );
			charCount += readBlock.m_nCharCount;
			m_BlockCharCountList.add(charCount);
		}
	}
	
	/**
	 * An empty list or an index out of range gives 0 rather than throwing, which lets callers
	 * probe neighbours at either end.
	 */
	public int getBlockCharCount(int localIndex) {
		
		if (m_BlockOffsetList.isEmpty() || localIndex > m_BlockOffsetList.size() -1 || localIndex < 0) {
			return 0;
		}
		return m_BlockOffsetList.get( localIndex ).m_nCharCount;
	}
	
	public int getTempFileCount(){
		return m_nTempFileCount;
	}
	
	public int getBufferBlockStart(){
		return m_nBufferBlockStart;
	}
	
	public int getBufferBlockEnd(){
		return m_nBufferBlockEnd;
	}
}
