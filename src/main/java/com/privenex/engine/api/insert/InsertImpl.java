package com.privenex.engine.api.insert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.engine.api.property.ChartAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

import java.io.IOException;

class InsertImpl extends InsertAPI implements E
{
	@Override
	public void insertImgBitmap(Bitmap bitmap, int width, int height)
	{
		mEvInterface.IImageInsert(null, bitmap, width, height, false, false, 0, 0);
	}

	@Override
	public void replaceImgBitmap(Bitmap bitmap, int width, int height)
	{
		mEvInterface.IImageInsert(null, bitmap, width, height, true, false, 0, 0);
	}

	@Override
	public void insertTextBox(boolean bTextBox)
	{
		if (getDocType() == 1)
			mEvInterface.IInsertTextBox(bTextBox, true);
		else
			mEvInterface.IInsertTextBox(bTextBox, false);
	}

	@Override
	public void insertShape(int iAutoShapeType, int iStyle)
	{
		mEvInterface.IInsertShapeStyle(iAutoShapeType, iStyle);
	}

	@Override
	public void insertTable(int rows, int columns, int cellHeight, int cellWidth, boolean hasHeaderRow)
	{
		mEvInterface.ICreateTable(rows, columns, cellHeight, cellWidth, hasHeaderRow);
	}

	@Override
	public void insertChart(int iDefaultStyle, ChartAPI.ChartInfo info)
	{
		setChartInfo(-1, info, false);
	}

	@Override
	public void modifyChart(int iDefaultStyle, ChartAPI.ChartInfo info)
	{
		setChartInfo(iDefaultStyle, info, true);
	}
	
	@Override
	public void replaceChart(int iDefaultStyle, ChartAPI.ChartInfo info)
	{
		setChartInfo(-1, info, true);
	}

	private void setChartInfo(int iDefaultStyle, ChartAPI.ChartInfo info, boolean bEdit)
	{
		EV.CHART_DATA chartData = mEvInterface.EV().getNewChartData();
		chartData.Set(info.nChartType, 
					 info.serialData, 
					 info.strSerialName, 
					 info.strItemName, 
					 0, 
					 info.szTitle, 
					 info.szXAxis, 
					 info.szYAxis, 
					 info.nLegend, 
					 info.nDimension, 
					 info.nBarType,
					 info.nStyleID,
					 bEdit);

		mEvInterface.IChartCreateModify(iDefaultStyle, chartData, true, !bEdit);
	}

	@Override
	public void insertSymbol(int nSymbol)
	{
		// 2: sheet document
		if (getDocType() == 2)
		{
			// 1: cursor, 6: text box
			if (getObjectType() == 1)
			{
				mEvInterface.IInputChar(nSymbol);
			}
			else if (getObjectType() == 6)
			{
				String strText = mEvInterface.ISheetGetTextBoxText();

				if (null == strText)
				{
					strText = "";
				}

				strText += (char) nSymbol;

				mEvInterface.ISheetSetTextboxText(strText, strText.length());
			}
		}
		else
		{
			mEvInterface.ICharInsert(0, nSymbol, 0, 0);
		}
	}

	@Override
	public void insertVideo(Bitmap bitmap, boolean bAudio, String strUri, boolean bLoopPlay)
	{
		mEvInterface.IMediaInsert(null, bitmap, 0, 0, bAudio, strUri, bLoopPlay, false);
	}

	@Override
	public void insertSheetChart(ChartAPI.SheetChartInfo info)
	{
		info.nSeriesIn = 2;
		if (info.nMainType == 2)
		{
			if (info.tRange.nRow1 == info.tRange.nRow2 ) 
			{
				if ( info.tRange.nCol1 != info.tRange.nCol2)
					info.nSeriesIn = 0;
			}
		}
		EV.SHEET_CELL_INFO  cell = mEvInterface.IGetCellInfo();
		mEvInterface.IChartCreateModify(	
								info.nMainType, 
								info.nSubType, 
								cell.tSelectedRange, 
								info.nSeriesIn, 
								null, 
								null, 
								null, 
								info.nLegend, 
								info.nChartStyle,
								info.bExternData? 1 : 0, 
								'\u0001', 
								-1, 
								false,
								true);
	}

	@Override
	public void insertImgPath(Context context, String imgPath, boolean deleteTempFile) {
		setImgPath(context, imgPath, false, deleteTempFile);
	}

	@Override
	public void replaceImgPath(Context context, String imgPath, boolean deleteTempFile) {
		setImgPath(context, imgPath, true, deleteTempFile);
	}

	protected int getMaxImageSize()
	{
		return 1024;
	}

	protected int getMaxSheetImageSize()
	{
		return 640;
	}

	protected int getMinImageSize()
	{
		return 1;
	}

	// SdkInterface.sObject 로 넘어온 Bitmap 처리 (Gallery)
	private void setImgPath(Context context, boolean isReplace, boolean deleteTempFile) {
		BitmapFactory.Options info = new BitmapFactory.Options();
		Bitmap bitmap = (Bitmap) SdkInterface.sObject;

		if(bitmap != null) {
			info.outWidth = bitmap.getWidth();
			info.outHeight = bitmap.getHeight();
		}

		int width = info.outWidth;
		int height = info.outHeight;

		if (info.outWidth < this.getMinImageSize() || info.outHeight < this.getMinImageSize())
			return;

		Point originalSizeMM = new Point();
		originalSizeMM.set(this.convertPxToMm(width), this.convertPxToMm(height)); // Original Image size(mm)
		Point originalSizePt = new Point(originalSizeMM);

		boolean IsSheet = (getDocType() == 2);
		if ((info.outWidth > this.getMaxImageSize() || info.outHeight > this.getMaxImageSize()) && IsSheet == false) {
			if (originalSizePt.x >= originalSizePt.y)
				originalSizePt.set(this.convertPxToMm(this.getMaxImageSize()), this.convertPxToMm(info.outHeight * this.getMaxImageSize() / info.outWidth));
			else
				originalSizePt.set(this.convertPxToMm(info.outWidth * this.getMaxImageSize() / info.outHeight), this.convertMmToPx(this.getMaxImageSize()));
		} else if ((info.outWidth > this.getMaxSheetImageSize() || info.outHeight > this.getMaxSheetImageSize()) && IsSheet) {
			if (originalSizePt.x >= originalSizePt.y)
				originalSizePt.set(this.convertPxToMm(this.getMaxSheetImageSize()), this.convertPxToMm(info.outHeight * this.getMaxSheetImageSize() / info.outWidth));
			else
				originalSizePt.set(this.convertPxToMm(info.outWidth * this.getMaxSheetImageSize() / info.outHeight), this.convertPxToMm(this.getMaxSheetImageSize()));
		}

		Point defaultSize = new Point(convertMmToPx(Integer.parseInt("640")), convertMmToPx(Integer.parseInt("640")));

		Point originalSizePx = new Point(convertMmToPx(originalSizeMM.x), convertMmToPx(originalSizeMM.y));
		Point destinationSizePx = new Point(originalSizePx);
		BitmapFactory.Options destOption = new BitmapFactory.Options();
		destOption.inPurgeable = true;
		destOption.inDither = true;

		bitmap = null;

		if (((originalSizePx.x > this.getMaxImageSize() || originalSizePx.y > this.getMaxImageSize()) && IsSheet == false) || ((originalSizePx.x > this.getMaxSheetImageSize() || originalSizePx.y > this.getMaxSheetImageSize()) && IsSheet)) {
			destOption.inJustDecodeBounds = false;

			int sampleSize = 1;

			if (destinationSizePx.x >= destinationSizePx.y) // use width
			{
				sampleSize = this.getSampleSize(destinationSizePx.x);

				if (IsSheet)
					destinationSizePx.set(this.getMaxSheetImageSize(), destinationSizePx.y * this.getMaxSheetImageSize() / destinationSizePx.x);
				else
					destinationSizePx.set(this.getMaxImageSize(), destinationSizePx.y * this.getMaxImageSize() / destinationSizePx.x);
			} else // use height
			{
				sampleSize = this.getSampleSize(destinationSizePx.y);

				if (IsSheet)
					destinationSizePx.set(destinationSizePx.x * this.getMaxSheetImageSize() / destinationSizePx.y, this.getMaxSheetImageSize());
				else
					destinationSizePx.set(destinationSizePx.x * this.getMaxImageSize() / destinationSizePx.y, this.getMaxImageSize());
			}

			destOption.inSampleSize = sampleSize;

			CMLog.e("size", "[setImgPath] inSampleSize : " + destOption.inSampleSize );

			bitmap = null;

			try {
				if (B2BConfig.USE_UserCustomGallery() || B2BConfig.USE_GalleryInWorkProfile()) {
					if(InterfaceManager.getInstance().getSdkInterface().sObject != null) {
						bitmap = (Bitmap) InterfaceManager.getInstance().getSdkInterface().sObject;
					} else {
						bitmap = null;
					}

				} else {
					bitmap = null;
				}

			} catch (OutOfMemoryError memoryError) {
				ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
				bitmap = null;
			}

			if (bitmap != null) {
				Bitmap scaled = null;

				try {
					scaled = Bitmap.createScaledBitmap(bitmap, destinationSizePx.x, destinationSizePx.y, true);
				} catch (OutOfMemoryError memoryError) {
					ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
					scaled = null;
				}

				if(scaled != null && bitmap.hashCode() != scaled.hashCode()) {
					try {
						bitmap.recycle();
					} catch (Exception e) {
						e.getStackTrace();
					}
				}

				bitmap = scaled;
			}
		} else {
			bitmap = null;

			try {
				if (B2BConfig.USE_UserCustomGallery() || B2BConfig.USE_GalleryInWorkProfile()) {
					if(InterfaceManager.getInstance().getSdkInterface().sObject != null) {
						bitmap = (Bitmap) InterfaceManager.getInstance().getSdkInterface().sObject;
					} else {
						bitmap = null;
					}
				} else {
					bitmap = null;
				}

			} catch (OutOfMemoryError memoryError) {
				ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
				bitmap = null;
			}
		}

		if (bitmap == null) {
			ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
			return;
		}

		if (destOption.outMimeType != null && (destOption.outMimeType.equalsIgnoreCase("image/gif") || destOption.outMimeType.equalsIgnoreCase("image/vnd.wap.wbmp") || destOption.outMimeType.equalsIgnoreCase("image/image/tiff") || destOption.outMimeType.equalsIgnoreCase("image/image/tiff-fx"))) {
			if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
				try {
					Bitmap copyBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					bitmap.recycle();
					bitmap = copyBitmap;
				} catch (OutOfMemoryError memoryError) {
					bitmap.recycle();
					bitmap = null;
				}
			}
		}

		Bitmap rotatedBitmap = this.getRotatedBitmap(bitmap, 0);

		if (!isReplace) {
			int sizeW = 0;
			int sizeH = 0;

			if (IsSheet && (originalSizePx.x > this.getMaxSheetImageSize() || originalSizePx.y > this.getMaxSheetImageSize())) {
				sizeW = this.convertPxToMm(destinationSizePx.x);
				sizeH = this.convertPxToMm(destinationSizePx.y);
			} else {
				sizeW = this.convertPxToMm(originalSizePx.x);
				sizeH = this.convertPxToMm(originalSizePx.y);
			}
			int repX = 0, repY = 0;

			if (sizeH > sizeW) {
				repX = (int) ((float) (Math.min(558, sizeH) * sizeW) / sizeH);
				repY = Math.min(558, sizeH);

			} else {
				repY = (int) ((float) (Math.min(558, sizeW) * sizeH) / sizeW);
				repX = Math.min(558, sizeW);
			}
			mEvInterface.IImageInsert(null, rotatedBitmap, convertMmToPx(repX), convertMmToPx(repY), false, false, 0, 0);

		} else {
			if (!IsSheet) {
				int iW = defaultSize.x;
				int iH = defaultSize.y;
				mEvInterface.IImageInsert(null, rotatedBitmap, iW, iH, true, false, 0, 0);
			} else {
				mEvInterface.IImageInsert(null, rotatedBitmap, originalSizePx.x, originalSizePx.y, true, false, 0, 0);
			}
		}

		bitmap.recycle();
		rotatedBitmap.recycle();

		InterfaceManager.getInstance().getSdkInterface().sObject = null;
	}

	// 파일 경로로 넘어온 이미지 처리
	private void setImgPath(Context context, String imgPath, boolean isReplace, boolean deleteTempFile) {
		if(B2BConfig.USE_GalleryInWorkProfile() && InterfaceManager.getInstance().getSdkInterface().sObject != null) {
			setImgPath(context, isReplace, deleteTempFile);
			return;
		}

		if (imgPath == null || context == null) {
			if(B2BConfig.USE_UserCustomGallery()) {
				setImgPath(context, isReplace, deleteTempFile);
			}

			return;
		}

		BitmapFactory.Options info = new BitmapFactory.Options();
		info.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, info);

		if (info.outWidth < this.getMinImageSize() || info.outHeight < this.getMinImageSize()) {
			if (deleteTempFile) {
				PLFile tempFile = new PLFile(imgPath);
				tempFile.delete();
			}
			return;
		}

		int width = 0, height = 0;

		int rotaion = getExifOrientation(imgPath);

		if (rotaion == 0 || rotaion == 180) {
			width = info.outWidth;
			height = info.outHeight;
		} else {
			width = info.outHeight;
			height = info.outWidth;
		}

		Point originalSizeMM = new Point();
		originalSizeMM.set(this.convertPxToMm(width), this.convertPxToMm(height)); // Original Image size(mm)
		Point originalSizePt = new Point(originalSizeMM);

		boolean IsSheet = (getDocType() == 2);
		if ((info.outWidth > this.getMaxImageSize() || info.outHeight > this.getMaxImageSize()) && IsSheet == false) {
			if (originalSizePt.x >= originalSizePt.y)
				originalSizePt.set(this.convertPxToMm(this.getMaxImageSize()), this.convertPxToMm(info.outHeight * this.getMaxImageSize() / info.outWidth));
			else
				originalSizePt.set(this.convertPxToMm(info.outWidth * this.getMaxImageSize() / info.outHeight), this.convertMmToPx(this.getMaxImageSize()));
		} else if ((info.outWidth > this.getMaxSheetImageSize() || info.outHeight > this.getMaxSheetImageSize()) && IsSheet) {
			if (originalSizePt.x >= originalSizePt.y)
				originalSizePt.set(this.convertPxToMm(this.getMaxSheetImageSize()), this.convertPxToMm(info.outHeight * this.getMaxSheetImageSize() / info.outWidth));
			else
				originalSizePt.set(this.convertPxToMm(info.outWidth * this.getMaxSheetImageSize() / info.outHeight), this.convertPxToMm(this.getMaxSheetImageSize()));
		}

		Bitmap bitmap = null;
		Bitmap scaled = null;
		Point defaultSize = new Point(convertMmToPx(Integer.parseInt("640")), convertMmToPx(Integer.parseInt("640")));

		Point originalSizePx = new Point(convertMmToPx(originalSizeMM.x), convertMmToPx(originalSizeMM.y));
		Point destinationSizePx = new Point(originalSizePx);
		BitmapFactory.Options destOption = new BitmapFactory.Options();
		destOption.inPurgeable = true;
		destOption.inDither = true;

		if (((originalSizePx.x > this.getMaxImageSize() || originalSizePx.y > this.getMaxImageSize()) && IsSheet == false) || ((originalSizePx.x > this.getMaxSheetImageSize() || originalSizePx.y > this.getMaxSheetImageSize()) && IsSheet)) {
			destOption.inJustDecodeBounds = false;

			int sampleSize = 1;

			if (destinationSizePx.x >= destinationSizePx.y) // use width
			{
				sampleSize = this.getSampleSize(destinationSizePx.x);

				if (IsSheet)
					destinationSizePx.set(this.getMaxSheetImageSize(), destinationSizePx.y * this.getMaxSheetImageSize() / destinationSizePx.x);
				else
					destinationSizePx.set(this.getMaxImageSize(), destinationSizePx.y * this.getMaxImageSize() / destinationSizePx.x);
			} else // use height
			{
				sampleSize = this.getSampleSize(destinationSizePx.y);

				if (IsSheet)
					destinationSizePx.set(destinationSizePx.x * this.getMaxSheetImageSize() / destinationSizePx.y, this.getMaxSheetImageSize());
				else
					destinationSizePx.set(destinationSizePx.x * this.getMaxImageSize() / destinationSizePx.y, this.getMaxImageSize());
			}

			destOption.inSampleSize = sampleSize;

			CMLog.e("size", "[setImgPath] inSampleSize : " + destOption.inSampleSize );

			bitmap = null;

			try {
				if (B2BConfig.USE_UserCustomGallery() || B2BConfig.USE_GalleryInWorkProfile()) {
					if(InterfaceManager.getInstance().getSdkInterface().sObject != null) {
						bitmap = (Bitmap) InterfaceManager.getInstance().getSdkInterface().sObject;
					} else {
						bitmap = BitmapFactory.decodeFile(imgPath, destOption);
					}

				} else {
					bitmap = BitmapFactory.decodeFile(imgPath, destOption);
				}

			} catch (OutOfMemoryError memoryError) {
				ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
				bitmap = null;
			}

			if (bitmap != null) {
				try {
					if (rotaion == 90 || rotaion == 270)
						scaled = Bitmap.createScaledBitmap(bitmap, destinationSizePx.y, destinationSizePx.x, true);
					else
						scaled = Bitmap.createScaledBitmap(bitmap, destinationSizePx.x, destinationSizePx.y, true);
				} catch (OutOfMemoryError memoryError) {
					ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
					scaled = null;
				}

				if(scaled != null && bitmap.hashCode() != scaled.hashCode()) {
					try {
						bitmap.recycle();
					} catch (Exception e) {
						e.getStackTrace();
					}
				}

				bitmap = scaled;
			}
		} else {
			bitmap = null;

			try {
				if (B2BConfig.USE_UserCustomGallery() || B2BConfig.USE_GalleryInWorkProfile()) {
					if(InterfaceManager.getInstance().getSdkInterface().sObject != null) {
						bitmap = (Bitmap) InterfaceManager.getInstance().getSdkInterface().sObject;
					} else {
						bitmap = BitmapFactory.decodeFile(imgPath, destOption);
					}
				} else {
					bitmap = BitmapFactory.decodeFile(imgPath, destOption);
				}

			} catch (OutOfMemoryError memoryError) {
				ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
				bitmap = null;
			}
		}

		if (bitmap != null && destOption.outMimeType != null && (destOption.outMimeType.equalsIgnoreCase("image/gif") || destOption.outMimeType.equalsIgnoreCase("image/vnd.wap.wbmp") || destOption.outMimeType.equalsIgnoreCase("image/image/tiff") || destOption.outMimeType.equalsIgnoreCase("image/image/tiff-fx"))) {
			if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
				try {
					Bitmap copyBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					bitmap.recycle();
					bitmap = copyBitmap;
				} catch (OutOfMemoryError memoryError) {
					bitmap.recycle();
					bitmap = null;
				}
			}
		}

		if (bitmap == null) {
			if (deleteTempFile) {
				PLFile tempFile = new PLFile(imgPath);
				tempFile.delete();
			}
			ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
			return;
		}

		Bitmap rotatedBitmap = this.getRotatedBitmap(bitmap, rotaion);

		if (!isReplace) {
			int sizeW = 0;
			int sizeH = 0;

			if (IsSheet && (originalSizePx.x > this.getMaxSheetImageSize() || originalSizePx.y > this.getMaxSheetImageSize())) {
				sizeW = this.convertPxToMm(destinationSizePx.x);
				sizeH = this.convertPxToMm(destinationSizePx.y);
			} else {
				sizeW = this.convertPxToMm(originalSizePx.x);
				sizeH = this.convertPxToMm(originalSizePx.y);
			}
			int repX = 0, repY = 0;

			if (sizeH > sizeW) {
				repX = (int) ((float) (Math.min(558, sizeH) * sizeW) / sizeH);
				repY = Math.min(558, sizeH);

			} else {
				repY = (int) ((float) (Math.min(558, sizeW) * sizeH) / sizeW);
				repX = Math.min(558, sizeW);
			}

			mEvInterface.IImageInsert(null, rotatedBitmap, convertMmToPx(repX), convertMmToPx(repY), false, false, 0, 0);

			if (deleteTempFile) {
				PLFile tempFile = new PLFile(imgPath);
				tempFile.delete();
			}
		} else {
			int iW, iH = 0;

			if (!IsSheet) {
				iW = defaultSize.x;
				iH = defaultSize.y;
			} else {
				iW = originalSizePx.x;
				iH = originalSizePx.y;
			}
			mEvInterface.IImageInsert(null, rotatedBitmap, iW, iH, true, false, 0, 0);

			if (deleteTempFile) {
				PLFile tempFile = new PLFile(imgPath);
				tempFile.delete();
			}
		}

		bitmap.recycle();
		rotatedBitmap.recycle();
		if (scaled != null) {
			scaled.recycle();
		}
	}

	// 이미지 파일의 Exif를 읽어서 rotate각도를 반환
	public int getExifOrientation(String src) {
		int orientation = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(src);
		} catch (IOException e) {
			CMLog.trace(e.getStackTrace());
		}
		if (exif != null) {
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_TRANSPOSE: // 5

					break;
				case ExifInterface.ORIENTATION_ROTATE_90: // 6
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE: // 7
					break;
				case ExifInterface.ORIENTATION_ROTATE_180: // 3
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270: // 8
					orientation = 270;
					break;
				default:
					orientation = 0;
					break;
			}
		}

		return orientation;
	}

	public int convertPxToMm(int pixels) {
		int mms = 0;
		mms = Math.max((int) (pixels * 25.4 / 200.0), 1);

		return mms;
	}

	public int convertMmToPx(int mm) {
		return (int) (mm * 200 / 25.4);
	}

	private int getSampleSize(int imageSize) {
		int maxSize = this.getMaxImageSize();
		if (getDocType() == 2)
			maxSize = this.getMaxSheetImageSize();

		int sampleSize = 1;
		while (imageSize > maxSize) {
			imageSize /= 2;
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public Bitmap getRotatedBitmap(Bitmap bitmap, int rotaion) {
		if (rotaion != 0 && bitmap != null) {
			Bitmap newBitmap = bitmap;
			Matrix m = new Matrix();
			m.setRotate(rotaion, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

			try {
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

				if (bitmap != newBitmap) {
					bitmap.recycle();
					bitmap = newBitmap;
				}
			} catch (OutOfMemoryError ex) {

			}
		}

		return bitmap;
	}


	@Override
	public void insertImgData(Context context, Intent data) {
		setImgData(context, data, false);
	}

	@Override
	public void replaceImgData(Context context, Intent data) {
		setImgData(context, data, true);
	}

	private void setImgData(Context context, Intent data, boolean isReplace) {
		if(data == null || context == null)
			return;

		Bundle extras = citrix.android.content.Intent.getExtras(data);
		Bitmap image = (extras != null) ? (Bitmap) extras.get("data") : null;

		if (image != null)
			image = image.copy(Bitmap.Config.RGB_565, true);

		if (image == null) {
			ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
			return;
		}

		if (isReplace) {
			int nDocType = getDocType();
			boolean IsSheet = (nDocType == 2) ? true : false;

			int maxsize = getMaxImageSize();
			if ((image.getWidth() > maxsize || image.getHeight() > maxsize) && IsSheet == false
					|| (image.getWidth() > this.getMaxSheetImageSize() || image.getHeight() > this.getMaxSheetImageSize()) && IsSheet) {
				int width = image.getWidth();
				int height = image.getHeight();

				if (IsSheet) {
					if (width >= height) {
						width = this.getMaxSheetImageSize();
						height = image.getHeight() * this.getMaxSheetImageSize() / image.getWidth();
					} else {
						width = image.getWidth() * this.getMaxSheetImageSize() / image.getHeight();
						height = this.getMaxSheetImageSize();
					}
				} else {
					if (width >= height) {
						width = maxsize;
						height = image.getHeight() * maxsize / image.getWidth();
					} else {
						width = image.getWidth() * maxsize / image.getHeight();
						height = maxsize;
					}
				}

				Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
				image.recycle();

				if (scaled == null) {
					ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
					return;
				}


				this.replaceImgBitmap(scaled, 0, 0);
				scaled.recycle();
			} else {
				this.replaceImgBitmap(image, 0, 0);
				image.recycle();
			}
		} else {
			int nDocType = getDocType();
			boolean IsSheet = (nDocType == 2) ? true : false;

			int maxsize = getMaxImageSize();
			if ((image.getWidth() > maxsize || image.getHeight() > maxsize) && IsSheet == false
					|| (image.getWidth() > this.getMaxSheetImageSize() || image.getHeight() > this.getMaxSheetImageSize()) && IsSheet) {
				int width = image.getWidth();
				int height = image.getHeight();

				if (IsSheet) {
					if (width >= height) {
						width = this.getMaxSheetImageSize();
						height = image.getHeight() * this.getMaxSheetImageSize() / image.getWidth();
					} else {
						width = image.getWidth() * this.getMaxSheetImageSize() / image.getHeight();
						height = this.getMaxSheetImageSize();
					}
				} else {
					if (width >= height) {
						width = maxsize;
						height = image.getHeight() * maxsize / image.getWidth();
					} else {
						width = image.getWidth() * maxsize / image.getHeight();
						height = maxsize;
					}
				}

				Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
				image.recycle();

				if (scaled == null) {
					ToastManager.INSTANCE.onMessage(context, R.string.cm_not_enough_memory);
					return;
				}

				this.insertImgBitmap(scaled, 0, 0);
				scaled.recycle();
			} else {
				this.insertImgBitmap(image, 0, 0);
				image.recycle();
			}
		}
	}

	@Override
	public void insertTable(String strVal, boolean bHasHeader, int onPosition) 
	{
		mEvInterface.IInsertTable(strVal,bHasHeader , onPosition);
	}
}
