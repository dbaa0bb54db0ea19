/*
 * Declares the abstract entry point for page background fill, watermark and border (outline)
 * settings, backed by one lazily created PageBackgroundImpl. Callers get the shared object from
 * getInstance and pass values through the three holder classes PageGradientInfo, WaterMarkInfo and
 * OutLineInfo. The holders are inner (non-static) classes, so creating one outside this type needs
 * an enclosing instance, for example api.new WaterMarkInfo().
 */
package com.privenex.engine.api.pagelayout;

import android.graphics.Bitmap;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class PageBackgroundAPI extends BaseEngineAPI {

	public enum PAGE_BG_TYPE {
		NONE, SOLID, GRADIENT, PICTURE
	}
	
	public enum WATERMARK_TYPE {
		NONE, TEXT, IMAGE
	}
	
	public enum OUTLINE_TYPE {
		TEXT, PARAGRAPH, PAGE 
	}
	
	/**
	 * Volatile, so a thread that sees a non-null value also sees the fully constructed object
	 * published inside the lock.
	 */
	private static volatile PageBackgroundAPI	mInstance = null;
	
	/**
	 * Package-private, so only classes in this package can subclass it; PageBackgroundImpl is the
	 * one getInstance creates.
	 */
	PageBackgroundAPI() {}

	/**
	 * Double-checked locking: the unlocked check skips synchronization once the object exists, and
	 * the second check inside the lock stops two racing threads from each creating one.
	 */
	public static PageBackgroundAPI getInstance() {
		if (mInstance == null) {
			synchronized (PageBackgroundAPI.class) {
				if( mInstance == null )	mInstance = new PageBackgroundImpl();
			}
			return mInstance;
		}
		return mInstance;
	}
	
	public abstract void	setPageBGColor(int color);

	public abstract long	getPageBGColor();
	
	public abstract void	setPageBGGradient(PageGradientInfo pageGradientInfo);
	
	public abstract PageGradientInfo	getPageBGGradient();
	

	public abstract void	setPageBGImage(String szPictureFilePath);

	
	public abstract WaterMarkInfo	getWaterMarkInfo();

	public abstract void	setWaterMark(WaterMarkInfo ParaWaterMarkInfo);
	
	public abstract void		  setOutline (OutLineInfo ParaOutLineInfo);
	
	public abstract OutLineInfo getOutlinInfo(OUTLINE_TYPE outlineType);
	
	
	public abstract PAGE_BG_TYPE getPageBGType();
	
	/**
	 * Stop colours and locations sit in fixed arrays of length 10, and nCount says how many
	 * leading entries are meaningful, so nCount must stay within 0 to 10.
	 */
	public class PageGradientInfo {
		public int			nGradientAngle;
		public int			nGradientType;		
		public int			nGradientDirection;
		public int			nCount;
		public long[]		nColor = new long[10];
		public int[]		nGradientStopLocation = new int[10];	
	};
	
	public class WaterMarkInfo {
		public WATERMARK_TYPE oType;
		public String szImgPath ; 
		public Bitmap oImgBitmap ;
		public int nScale ;
		public int nTextSize ;
		public int nColor ;
		public String szFont ;
		public String szText ;
		public boolean bWashout ;
		public boolean bSemitransparent ;
		public boolean bLayoutDiagonal ;
	};

	public class OutLineInfo {
		public OUTLINE_TYPE oType ;
		public int nBorderType ;
		public int nLineStyle ;
		public int nWidthPrefix ;
		public int nColor ;
		public int nTopSpace ;   
		public int nLeftSpace ;  
		public int nRightpace ;  
		public int nBottomSpace ;
		public int nOffSetPosition ;		
	}
}
