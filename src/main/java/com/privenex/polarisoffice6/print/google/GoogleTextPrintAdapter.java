/*
 * Prints the text editor's content through the Android print framework by breaking it into
 * measured lines and drawing fixed-height lines onto PDF pages. doPrint starts a job with A4
 * colour attributes and this adapter. onStart records the editor's block count and makes a line
 * list, and onLayout runs OnlayoutThread, which sizes the page area, fills mLinelist and reports
 * the page count. onWrite then draws pages on an AsyncTask by pulling lines from mLinelist in
 * order, so it depends on a completed layout. The PDF document, line list and size fields are
 * shared between these threads, and onFinish stops layout and releases both.
 */
package com.privenex.polarisoffice6.print.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.LineList;
import com.privenex.polarisoffice6.print.OfficePrintJop;
import com.privenex.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class GoogleTextPrintAdapter extends PrintDocumentAdapter implements OfficePrintJop{
	
	/**
	 * Vertical distance between baselines; drawPage steps down by it, and getPageResizing divides
	 * the content height by it to get lines per page.
	 */
	private static final float PrintedTextHeight = 20.58f;
	/**
	 * The same size is set on the measuring Paint in getTextLineResizing and the drawing Paint in
	 * drawPage, so measured widths match what is drawn.
	 */
	private static final int PrintedTextSize = 12;
	private static final String mPrintPath = CMDefine.OfficeDefaultPath.PRINT_PATH;
	
	private EditCtrl mEditCtrl;
	private LineList mLinelist;
	
	private PrintAttributes mPrintAttributes;
	private Context mContext;
	private String mFileName = null;

	private PrintedPdfDocument mPdfDocument = null;
	
	private PrintDocumentInfo mDocumentInfo;
	
	private float mWidthMargin, mHeightMargin;
	private float mPageWidth, mPageHeight;
	/**
	 * Lines per page, floored but kept as a float; -1 until getPageResizing sets it, then the loop
	 * bound when drawing or skipping a page.
	 */
	private float mPagePerLine = -1;
	/**
	 * mTotalBlockCount is read in onStart and bounds how many extra blocks getTextLineResizing
	 * appends.
	 */
	private int mTotalPageCount, mTotalBlockCount;
	private OnlayoutThread mOnlayoutThread;
	/**
	 * Set true by onStart and not cleared in this class; onLayout reuses the earlier result only
	 * while it is false.
	 */
	private boolean m_bFirstStart = false;
	
	
	/**
	 * The job name is the document name passed through FileUtils.getFileNameWithoutExt plus
	 * ".pdf", or a fixed default when no name is given.
	 */
	public GoogleTextPrintAdapter(Context context, EditCtrl mEditCtrl, String documentName) {
		mContext = context;
		this.mEditCtrl = mEditCtrl;
		
		if( documentName != null ) {
			mFileName = FileUtils.getFileNameWithoutExt( documentName ) + ".pdf";
		}
		else {
			mFileName = "Print_Document.pdf";
		}
	}
	
	/**
	 * Reads Context.PRINT_SERVICE by reflection; if the field can't be found or read, providerName
	 * stays null and the method returns without starting a job. The requested attributes are A4,
	 * colour and no minimum margins, and the framework passes the chosen ones to onLayout.
	 */
	public void doPrint(DocumentFragment fragment) {
		String providerName = null;
		
		try {
			final Field field = Context.class.getField("PRINT_SERVICE");
			try {
				providerName = field.get(null).toString();
			} catch (IllegalAccessException | IllegalArgumentException e) {
				CMLog.trace(e.getStackTrace());
			}
		} catch (NoSuchFieldException e) {
			CMLog.trace(e.getStackTrace());
		}
		
		if(providerName == null) {
			return;
		}
		
		PrintManager mPrintManager = (PrintManager) Activity.getSystemService(fragment.getActivity(), providerName);
		
		mPrintAttributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		
				citrix.android.print.PrintManager.print(mPrintManager, "Document Print", this, mPrintAttributes);
	} 	
	
	/**
	 * Same steps as the fragment overload, but gets the PrintManager from the given activity.
	 */
	@Override
	public void doPrint(final android.app.Activity activity) {
		
		String providerName = null;
		
		try {
			final Field field = Context.class.getField("PRINT_SERVICE");
			try {
				providerName = field.get(null).toString();
			} catch (IllegalAccessException | IllegalArgumentException e) {
				CMLog.trace(e.getStackTrace());
			}
		} catch (NoSuchFieldException e) {
			CMLog.trace(e.getStackTrace());
		}
		
		if(providerName == null) {
			return;
		}
		
		PrintManager mPrintManager = (PrintManager) Activity.getSystemService(activity, providerName);
		
		mPrintAttributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		
				citrix.android.print.PrintManager.print(mPrintManager, "Document Print", this, mPrintAttributes);
	}
	
	/**
	 * Must run before any layout: getTextLineResizing relies on the block count captured here, and
	 * the margins stay zero until OnlayoutThread computes them.
	 */
	@Override
	public void onStart() {
		
		m_bFirstStart = true;
		mTotalBlockCount = mEditCtrl.getBlockCount();

		mLinelist = new LineList((TextEditorInterface) mEditCtrl.getTextViewInterface());
		mHeightMargin = 0;
		mWidthMargin = 0;
		
		super.onStart();
	}
	
	@Override
	public void onFinish() {
		
		// Any layout still running is stopped and waited for, then the PDF is released and the
		// line list is freed when the print job ends.
		stopLayoutThread();
		
		if(mPdfDocument != null) {
			mPdfDocument.close();
			mPdfDocument = null;
		}
		
		if(mLinelist != null) {
			mLinelist.delete();
			mLinelist = null;
		}
		
		super.onFinish();
	}
	
	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, 
			final CancellationSignal cancellationSignal, final LayoutResultCallback callback, Bundle metadata) {

		// 1. old and new attribute change check.
		// 2. DocumentInfo already set
		if(m_bFirstStart == false && newAttributes.equals(oldAttributes) == true){
			if(mDocumentInfo != null){
				callback.onLayoutFinished(mDocumentInfo, false); 
			}
			return;
		}

		// Stored before the cancel check so that a later onWrite which has to create its own PDF
		// uses the latest attributes.
		mPrintAttributes = newAttributes; 

		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		
		// A running layout is interrupted and waited for before a new one starts. Its text loop
		// checks Thread.interrupted() and reports a cancel.
		stopLayoutThread();
		// The layout callback is invoked from this worker thread rather than from the caller's
		// thread.
		mOnlayoutThread = new OnlayoutThread(oldAttributes, newAttributes, cancellationSignal, callback);
		mOnlayoutThread.start();
	}
	
	/** Interrupts a layout thread that is still running and waits for it to end. */
	private void stopLayoutThread() {
		if(mOnlayoutThread != null && mOnlayoutThread.isAlive()) {
			mOnlayoutThread.interrupt();
			try {
				mOnlayoutThread.join();
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Does one layout pass off the calling thread: sizes the printable area, breaks the text into
	 * lines and reports the page count or a cancel.
	 */
	class OnlayoutThread extends Thread {
		
		PrintAttributes oldAttributes;
		PrintAttributes newAttributes;
		CancellationSignal cancellationSignal;
		LayoutResultCallback callback;
		
		public OnlayoutThread(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback) {
			this.oldAttributes = oldAttributes;
			this.newAttributes = newAttributes;
			this.cancellationSignal = cancellationSignal;
			this.callback = callback;
			
			mPrintAttributes = newAttributes;
		}
		
		public void run() {
			// Set new attributes 
			mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);
			
			mPageHeight = mPdfDocument.getPageHeight();
			mPageWidth = mPdfDocument.getPageWidth();
			
			// Margins are 13% of the width and 11% of the height on each side. For a 600 by 800
			// page the margins are 78 and 88, leaving 444 by 624 for text.
			mWidthMargin = (float) (mPageWidth * 13.0 / 100.0);
			mHeightMargin = (float) (mPageHeight * 11.0 / 100.0);
			
			mPageWidth = mPageWidth - (2 * mWidthMargin);
			mPageHeight = mPageHeight - (2 * mHeightMargin);
			
			// calculate line count
			int line = getTextLineResizing(cancellationSignal);
			
			// line calculation cancelled
			if( line == -1 ) {
				callback.onLayoutCancelled();
				return;
			}
			
			// With the 624-high area above, 30 lines fit per page, so 61 lines give ceil(61 / 30)
			// = 3 pages.
			mTotalPageCount = getPageResizing(line);
			if(mTotalPageCount == -1) {
				callback.onLayoutCancelled();
				return;
			} else if(mTotalPageCount == 0) {
				callback.onLayoutFailed("failed to print");
			}
			
			PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder(mFileName)
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.setPageCount(mTotalPageCount).build();
			
			mDocumentInfo = printDocumentInfo;
			// Passing true tells the framework that the content changed, so it asks for a new
			// write.
			callback.onLayoutFinished(mDocumentInfo, true);
		}
	};
	
	/**
	 * Fills mLinelist with the lines to print and returns their count, or -1 on cancel. It walks
	 * the text one character at a time: offset counts characters from mStartPos, the start of the
	 * current line, and lineLength sums their measured widths. An index past the end of the buffer
	 * throws, and the catch block uses that to append the next block or to finish.
	 */
	private int getTextLineResizing(CancellationSignal cancellationSignal) {
		String sPerLine;
		// Caps how far back a line break searches for a space; on narrow pages it becomes
		// floor(width / 11) - 2, so a width of 110 gives 8.
		int maxLineLength = 10;
		
		Paint textPaint = new Paint();
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(PrintedTextSize);
		
		if(mPageWidth < 130){ 
			maxLineLength = (int) Math.floor(mPageWidth / 11.0);
			maxLineLength -= 2;
		} 
		
		// Each layout rebuilds the list from scratch, so repeated layouts don't add lines twice.
		if (mLinelist != null){
			mLinelist.delete();
			mLinelist = null;
		}
		
		mLinelist = new LineList((TextEditorInterface) mEditCtrl.getTextViewInterface());
		
		StringBuilder stringBuild = new StringBuilder();
		
		stringBuild.append(mEditCtrl.getText().toString());	
		
		// Fast path for when the whole first text fits in one line width: it is only split at
		// newlines, and 1 is returned however many pieces the split gives, so layout reports one
		// page.
		if( textPaint.measureText((stringBuild.substring(0, stringBuild.length()))) < mPageWidth ){
			String[] totalLines = stringBuild.substring(0, stringBuild.length()).split("\n");
			
			for(String str : totalLines) {
				mLinelist.add(str);
			}
			
			mLinelist.finishAdd();
			
			return 1;
		}
		
		int lineCount = 0;
		int offset = 0;
		int mStartPos;
		int BlackCount = 0;
		float lineLength = 0.0f;
		
		boolean blockFlag = false;
		
		mStartPos = 0;
		
		while(true) {
			try {

				// Checked for every character; Thread.interrupted() also clears the flag set by
				// stopLayoutThread.
				if(cancellationSignal.isCanceled() || Thread.interrupted()) {
					return -1;
				}
				
				// A line that starts with a newline is an empty line.
				while(offset == 1 && stringBuild.charAt(mStartPos) == '\n') {
					mLinelist.add("");
					lineCount++;
					mStartPos++;
				}
				
				// Adds the width of the offset-th character of the line. On the very first pass
				// offset is 0, so this substring starts at -1 and throws, and the catch loads
				// block 1 before anything is measured.
				lineLength += textPaint.measureText(stringBuild.substring(mStartPos + offset - 1, mStartPos + offset));
				
				// A line ends when the width overflows or the next character is a newline; the
				// cases below choose where to cut.
				if(lineLength > mPageWidth || stringBuild.charAt(mStartPos + offset) == '\n' ) {
					
					if( stringBuild.charAt(mStartPos + offset) == '\n' ) {
						// The line is the text before the newline, and the next line starts after
						// the newline.
						sPerLine = stringBuild.substring(mStartPos, mStartPos + offset);
						
						mLinelist.add(sPerLine);
						
						lineCount++;
						if(stringBuild.charAt(mStartPos + offset) == '\n') {
							mStartPos++;
						}
						mStartPos += offset;
						offset = 0;
						lineLength = 0.0f;
					}
					else if( stringBuild.charAt(mStartPos + offset - 2) == ' ' || stringBuild.charAt(mStartPos + offset - 1) == ' ') {
					
						// A space sits just before the overflowing character, so the line stops
						// before that character, which starts the next line.
						sPerLine = stringBuild.substring(mStartPos, mStartPos + offset - 1);

						mLinelist.add(sPerLine);

						lineCount++;
						if(stringBuild.charAt(mStartPos + offset) == '\n') {
							mStartPos++;
						}
						offset -= 1;
						mStartPos += offset;
						offset = 0;
						lineLength = 0.0f;
					}
					else {
						// word end setting
						if(stringBuild.charAt(mStartPos + offset - 3) != ' ') {
							// Searches back from offset - 4 for a space, at most maxLineLength
							// characters back. If the overflow is at offset 40 and there is a
							// space at offset 34, the line ends after that space, at 35, and the
							// next line starts there.
							int mEndPos = 4;

							while(true) {
								if(stringBuild.charAt(mStartPos + offset - mEndPos) == ' ')  {
									
									sPerLine = stringBuild.substring(mStartPos, mStartPos + offset - mEndPos + 1);
									
									mLinelist.add(sPerLine);
									
									lineCount++;
									mStartPos = mStartPos + offset - mEndPos + 1;
									offset = 0;
									lineLength = 0.0f;
									
									break;
								} else if(mEndPos - 2 > maxLineLength ) {
									// max charater per line lentgh setting
									sPerLine = stringBuild.substring(mStartPos, mStartPos + offset - 1);
									
									mLinelist.add(sPerLine);
									
									lineCount++;
									// No space within reach, so the word is cut before the
									// overflowing character, as in the space case.
									mStartPos += offset - 1;
									offset = 0;
									lineLength = 0.0f;
									
									break;
								}
								mEndPos += 1;
							}
						} else {
							// A space three characters back: the line keeps it as its last
							// character, and the next line starts right after it.
							sPerLine = stringBuild.substring(mStartPos, mStartPos + offset - 2);
							
							mLinelist.add(sPerLine);
							
							lineCount++;
							mStartPos += offset - 2;
							offset = 0;
							lineLength = 0.0f;
						}
					}
				}
				
			} catch(Exception e) {
				//read block string
				
				if(BlackCount < mTotalBlockCount) {
					// More blocks remain, so the unconsumed tail is kept and the next block's text
					// is appended, which lets a line run across a block boundary. Blocks are
					// fetched as 1 through mTotalBlockCount.
					sPerLine = stringBuild.substring(mStartPos);
					
					BlackCount++;
					stringBuild.setLength(0);
					stringBuild.append(sPerLine);
					stringBuild.append(mEditCtrl.getBlockText(BlackCount));
					
					mStartPos = 0;
					offset = 0;
					lineLength = 0.0f;
				} else if(BlackCount == mTotalBlockCount && blockFlag == false) {
					// All blocks have been appended; one more pass runs over the tail alone, with
					// blockFlag set so that the next overrun ends the walk.
					sPerLine = stringBuild.substring(mStartPos);
					
					stringBuild.setLength(0);
					stringBuild.append(sPerLine);
					
					mStartPos = 0;
					offset = 0;
					lineLength = 0.0f;
					
					blockFlag = true;
					
				} else {
					// Second overrun after the last block: whatever remains becomes the final
					// line, even if it is empty.
					sPerLine = stringBuild.substring(mStartPos);
					
					mLinelist.add(sPerLine);
					
					break;
				}
			}
			
			// Also runs after the catch, so scanning resumes at offset 1.
			offset += 1;
		}
		
		mLinelist.finishAdd();
		
		// The + 1 counts the final tail line added in the catch block.
		return (lineCount + 1);
	}
	
	private int getPageResizing(int lineCount) {
		mPagePerLine = (int) Math.floor(mPageHeight / PrintedTextHeight);
		
		return (int) Math.ceil(lineCount / mPagePerLine);
	}
	
	/**
	 * Draws the requested pages on a thread-pool AsyncTask and writes the PDF to destination.
	 * Output pages are numbered from 0 in order, so with three laid-out pages and a range of 1 to
	 * 1, page 0 is skipped, page 1 is drawn as PDF page 0, and the loop stops at page 2.
	 */
	@Override
	public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
		// Either the task is canceled or we write the fixed content.
		if (cancellationSignal.isCanceled()) {
			callback.onWriteCancelled();
			return;
		}
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPreExecute() {
				// A framework cancel cancels the task with interruption, which then runs
				// onCancelled.
				cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
					@Override
					public void onCancel() {
						cancel(true);
					}
				});
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// The line list is reset before the pages pull lines from it in order with get().
				mLinelist.reset();
						
				// Each write closes and nulls the document in its finally block, so a later write
				// builds a fresh one from the stored attributes.
				if(mPdfDocument == null) {
					mPdfDocument = new PrintedPdfDocument(mContext, mPrintAttributes);
				}
				
				int pageCounter = 0;
				for(int i = 0; i < mTotalPageCount; i++) {
					
					if(cancellationSignal.isCanceled()) {
						mPdfDocument.close();
						mPdfDocument = null;	
						
						return null;
					}
					
					if(pageInRange(pages, i)) {
						try {
							PdfDocument.Page pdfPage = mPdfDocument.startPage(pageCounter);
							drawPage(pdfPage, pageCounter);
							mPdfDocument.finishPage(pdfPage);
							
							pageCounter++;
						} catch(java.lang.IllegalStateException e) {
							e.printStackTrace();
							try {
								mPdfDocument.close();
							} catch(java.lang.IllegalStateException ce) {
								ce.printStackTrace();
							}
							mPdfDocument = null;
							callback.onWriteFailed(e.getMessage());
							
							return null;
						} catch(NullPointerException npe) {
							npe.printStackTrace();
							callback.onWriteFailed(npe.getMessage());
							
							return null;
						}
					} else if(i > (pages[pages.length-1].getEnd())) {
						break;
					} else {
						// Pages outside the ranges still consume their lines, so the next drawn
						// page starts at its own first line.
						for(int j = 0; j < mPagePerLine; j++) {
							if((mLinelist.get()) == null) {
								break;
							}
						}
					}
				}
				
				try {
					// The finally block closes the document whether or not the write succeeds.
					mPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
				} catch(IOException e) {
					callback.onWriteFailed(null);
					
					return null;
				} finally {
					mPdfDocument.close();
					mPdfDocument = null;
				}
				
				callback.onWriteFinished(pages);
				
				return null;
			}
			
			// Runs after cancel(true) instead of a normal finish: reports the cancel and closes
			// any open document.
			@Override
			protected void onCancelled(Void result) {
				callback.onWriteCancelled();
				
				if(mPdfDocument != null) {
					mPdfDocument.close();
				}
				
				mPdfDocument = null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
	/**
	 * Inclusive test, stepping through each range up to the page; page 4 is inside a range of 2 to
	 * 5.
	 */
	private boolean pageInRange(PageRange[] pageRanges, int page) {
		for(PageRange pageRange : pageRanges) {
			for(int i = pageRange.getStart(); i <= pageRange.getEnd(); i++) {
				if(page == i) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Draws the next mPagePerLine lines from mLinelist down the page. Each slot first moves the
	 * baseline down by PrintedTextHeight, so on the 600 by 800 example the first line sits at x
	 * 78, y 108.58, and slots with no line still advance. The result is always true.
	 */
	private boolean drawPage(PdfDocument.Page page, int pageCounter) {
		String oneLine;
		
		Canvas pageCanvas = page.getCanvas();
		float wMargin, hMargin;
		
		wMargin = mWidthMargin;
		hMargin = mHeightMargin;
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(PrintedTextSize);
		
		for(int i = 0; i < mPagePerLine; i++) {
			hMargin += PrintedTextHeight;
			
			if((oneLine = mLinelist.get()) != null) {
				pageCanvas.drawText(oneLine, wMargin, hMargin, textPaint);
			}
		}

		return true;
	}

	@Override
	public boolean isPossibleMakePdf() {
		return false;
	}

	@Override
	public void makePdf() {
	}


}
