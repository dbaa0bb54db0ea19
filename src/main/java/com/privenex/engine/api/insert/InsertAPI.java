/*
 * Declares the insertion and replacement operations for document objects: images, charts, sheet
 * charts, text boxes, tables, shapes, symbols and video. Callers reach them only through
 * getInstance, which lazily builds one InsertImpl and returns it on every later call.
 * Double-checked locking on the class, together with the volatile field, keeps two threads from
 * both constructing it. The image operations come in three input forms, a bitmap with size, a file
 * path, or an Intent, and each has an insert and a replace variant.
 */
package com.privenex.engine.api.insert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.engine.api.property.ChartAPI;

public abstract class InsertAPI extends BaseEngineAPI {
	
	private static volatile InsertAPI mInstance = null;
	
	/**
	 * Package-private, so only classes in this package can subclass; the instance handed out is
	 * always InsertImpl.
	 */
	InsertAPI() 
	{
		super();
	}
	
	public static InsertAPI getInstance() 
	{
		if(mInstance == null) 
		{
			synchronized(InsertAPI.class) 
			{
				// Re-checked under the lock because another thread may have created the instance
				// between the first check and acquiring the lock.
				if(mInstance == null) {
					mInstance = new InsertImpl();
				}
			}
		}
		return mInstance;
	}
	
	// ================================================================================
	//
	//
	// 		InsertAPI define
	//
	//
	// ================================================================================
		
	public abstract void	insertImgBitmap( Bitmap lpImgData, int nWidth, int nHeight );
	public abstract void	insertImgPath( Context ctContext, String szFilePath, boolean bCheckWH );
	public abstract void	insertImgData( Context ctContext, Intent data );
	public abstract void	replaceImgBitmap( Bitmap lpImgData, int nWidth, int nHeight );
	public abstract void	replaceImgPath( Context ctContext, String szFilePath, boolean bCheckWH );
	public abstract void	replaceImgData( Context ctContext, Intent data );
	public abstract void	insertChart(int nGalleryDepth, ChartAPI.ChartInfo poChartInfo);
	public abstract void	modifyChart(int nGalleryDepth, ChartAPI.ChartInfo poChartInfo);
	public abstract void	replaceChart(int nGalleryDepth, ChartAPI.ChartInfo poChartInfo);
	public abstract void	insertSheetChart( ChartAPI.SheetChartInfo SheetPreviewPageItem );
	public abstract void	insertTextBox( boolean bVertical );
	public abstract void	insertTable( int nCol, int nRow, int nTotalWidth, int nTotalHeight, boolean bShow );
	/**
	 * This table overload takes a file path instead of column and row counts and sizes.
	 */
	public abstract void	insertTable( String szFilePath, boolean bRedraw, int nObjSource);
	public abstract void	insertShape( int nType, int nDepth );
	public abstract void	insertSymbol(int index);
	public abstract void	insertVideo( Bitmap lpThumbnail, boolean bChromeClient, String szMediaPath, boolean bShow );
	
}
