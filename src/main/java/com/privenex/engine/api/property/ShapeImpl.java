/*
 * Implements the shape property API for the selected object, either by forwarding calls to a
 * PropertyDelegate or by editing the engine's shape info tables directly. The direct methods share
 * one read-modify-write pattern: EvShapeInterfaceUtil.getShapeInfo(selector) returns a Hashtable,
 * the struct stored under the same key is cast and edited, and setShapeInfo(table, true) writes
 * the whole table back. Style and gradient writes branch on getDocType() and on the engine's
 * compatibility mode version, so the same call can set different fields depending on the open
 * document. Other direct engine calls go through mEvInterface, which this class uses but does not
 * declare.
 */
package com.privenex.engine.api.property;

import android.graphics.Bitmap;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

class ShapeImpl extends ShapeAPI implements E, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_GRADIENT_DIRECTION {

    /**
     * Cached result object for getGradientInfo, created on its first call; every later call
     * overwrites and returns this same instance.
     */
    private GradientInfo mGradientInfo;
    /**
     * Receives most setters and getters; assigned once in the constructor and never reassigned.
     */
    private PropertyDelegate mPropertyDelegate;

    /**
     * Package-private; the delegate is created here so each forwarding method can call it without
     * a null check.
     */
    ShapeImpl() {
        mPropertyDelegate = new PropertyDelegate();
    }

    @Override
    public void set3dFormat(ObjectAPI.Object3dFormat format) {
        mPropertyDelegate.set3dFormat(format);
    }

    @Override
    public void set3dFormatDepth(int depth) {
        mPropertyDelegate.set3dFormatDepth(depth);
    }

    @Override
    public void set3dRotation(ObjectAPI.Object3dRotation rotation) {
        mPropertyDelegate.set3dRotation(rotation);
    }

    @Override
    public void setAlign(ObjectAPI.ObjectAlign align) {
        mPropertyDelegate.setAlign(align);
    }

    @Override
    public void setFillColor(int color) {
        mPropertyDelegate.setFillColor(color);
    }

    @Override
    public void setLineColor(int color) {
        mPropertyDelegate.setLineColor(color);
    }

    @Override
    public void setLineDash(int type) {
        mPropertyDelegate.setLineDash(type);
    }

    @Override
    public void setLineOpacity(int alpha) {
        mPropertyDelegate.setLineOpacity(alpha);
    }

    @Override
    public void setLineStyle(int lineStyle, int width) {
        mPropertyDelegate.setLineStyle(lineStyle, width);
    }

    @Override
    public void setLineWidth(int width) {
        mPropertyDelegate.setLineWidth(width);
    }

    @Override
    public void setNeonColor(int color) {
        mPropertyDelegate.setNeonColor(color);
    }

    @Override
    public void setNeonSize(int size) {
        mPropertyDelegate.setNeonSize(size);
    }

    @Override
    public void setOpacity(int alpha) {
        mPropertyDelegate.setOpacity(alpha);
    }

    @Override
    public void setOrder(ObjectAPI.ObjectOrder order) {
        mPropertyDelegate.setOrder(order);
    }

    @Override
    public void setReflectionOpacity(int alpha) {
        mPropertyDelegate.setReflectionOpacity(alpha);
    }

    @Override
    public void setReflectionPreset(ObjectAPI.ObjectReflection preset) {
        mPropertyDelegate.setReflectionPreset(preset);
    }

    @Override
    public void setReflectionSize(int size) {
        mPropertyDelegate.setReflectionSize(size);
    }

    @Override
    public void setShadowPreset(ObjectAPI.ObjectShadow preset) {
        mPropertyDelegate.setShapePreset(preset);
    }

    /**
     * Sets nFillSelector to 3 on every call. Only when stPictureTextureDetail exists does it reset
     * tiling to zero offsets, alignment 0, mirror 0 and 100 percent scale, turn on tiling and
     * rotate-with-shape, and store the bitmap. When the detail struct is null, the bitmap is
     * dropped but the table is still written back with the new selector.
     */
    @Override
    public void setTexture(Bitmap pBitmapData ) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL pFILK_Info = (EV.SHAPE_FILL)table.get(2);
        pFILK_Info.nFillSelector = 3;

        if(pFILK_Info.stPictureFill.stPictureTextureDetail != null) {
            pFILK_Info.stPictureFill.stPictureTextureDetail.nPictureTextureSelector = 2;
            pFILK_Info.stPictureFill.stPictureTextureDetail.nPictureTextureType = 0;
            // The bitmap reference is cleared here and assigned again only as the last step, after
            // all tiling fields are set.
            pFILK_Info.stPictureFill.stPictureTextureDetail.pBitmapData = null;

            pFILK_Info.stPictureFill.bPictureAsTile = true;
            pFILK_Info.stPictureFill.stPictureTiling.nAlignment = 0;
            pFILK_Info.stPictureFill.stPictureTiling.nMirrorType = 0;
            pFILK_Info.stPictureFill.stPictureTiling.nOffsetX = 0;
            pFILK_Info.stPictureFill.stPictureTiling.nOffsetY = 0;
            pFILK_Info.stPictureFill.stPictureTiling.nScaleX = 100;
            pFILK_Info.stPictureFill.stPictureTiling.nScaleY = 100;
            pFILK_Info.stPictureFill.bPictureRotateWithShape = true;

            pFILK_Info.stPictureFill.stPictureTextureDetail.pBitmapData = pBitmapData;
        }

        EvShapeInterfaceUtil.setShapeInfo(table, true);
    }


    @Override
    public void setRotation(int angle, int type) {
        mPropertyDelegate.setRotation(angle, type);
    }

    /**
     * Maps the boolean to the engine's int flag: true passes 1, false passes 0.
     */
    @Override
    public void setMultiSelection(boolean set) {
        if(set)
            mEvInterface.ISetMultiSelect(1);
        else
            mEvInterface.ISetMultiSelect(0);
    }

    @Override
    public void setResize(int width, int height, boolean keepRatio) {
        mPropertyDelegate.setResize(width, height, keepRatio);
    }


    /**
     * Unlike setMultiSelection, false sends 2 rather than 0 to ISetFrameGroup; true sends 1.
     */
    @Override
    public void setObjectGroup(boolean set) {
        if( set )
            mEvInterface.ISetFrameGroup(1);
        else
            mEvInterface.ISetFrameGroup(2);
    }

    @Override
    public boolean isClickedSheetObject() {
        return mEvInterface.ISheetIsObjClicked();
    }

    /**
     * Picks the preset field that matches the current style mode: nShapeThemePreset when
     * isThemeShapeStyle() is true, nShapePreset otherwise.
     */
    @Override
    public int getStyle() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(1);

        EV.SHAPE_QUICK_STYLE stTmpQuickStyle = (EV.SHAPE_QUICK_STYLE) table.get(1);
        return isThemeShapeStyle() ? stTmpQuickStyle.nShapeThemePreset : stTmpQuickStyle.nShapePreset;
    }

	 /**
	  * isThemeShapeStyle() chooses the mode, and the frame type written (4 for theme, 0 otherwise)
	  * is paired with the matching preset field. Throws NullPointerException naming the selector
	  * when the table has no quick-style entry, before anything is written.
	  */
	 @Override
	 public void setStyle(int style) {
	     Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(1);
	     EV.SHAPE_QUICK_STYLE stQuickStyle = (EV.SHAPE_QUICK_STYLE) table.get(1);
         if(stQuickStyle == null)
             throw new NullPointerException("QuickStyle Info is NULL, request Selector = "+1);

         if(isThemeShapeStyle()) {
        	 stQuickStyle.nQuickStyleFrameType = 4;
        	 stQuickStyle.nShapeThemePreset = style;
         } else {
        	 stQuickStyle.nQuickStyleFrameType = 0;
        	 stQuickStyle.nShapePreset = style;
         }

         table.put(1, stQuickStyle);
         EvShapeInterfaceUtil.setShapeInfo(table, true);
    }

    /**
     * Same write as setStyle(int) except that isTheme picks the mode; for example, setStyle(7,
     * true) sets frame type 4 and nShapeThemePreset 7 and leaves nShapePreset unchanged.
     */
    @Override
    public void setStyle(int style, boolean isTheme) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(1);

        EV.SHAPE_QUICK_STYLE stQuickStyle = (EV.SHAPE_QUICK_STYLE) table.get(1);
        if(stQuickStyle == null) {
            throw new NullPointerException("QuickStyle Info is NULL, request Selector = "+1);
        }

        if(isTheme) {
            stQuickStyle.nQuickStyleFrameType = 4;
            stQuickStyle.nShapeThemePreset = style;
        } else {
            stQuickStyle.nQuickStyleFrameType = 0;
            stQuickStyle.nShapePreset = style;
        }

        table.put(1, stQuickStyle);
        EvShapeInterfaceUtil.setShapeInfo(table, true);
    }
	
	 /**
	  * Type 4 returns the shape theme preset, type 5 returns the line theme preset, and any other
	  * type returns 0.
	  */
	 @Override
	 public int getFrameStyle(int type) {
	     Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(1);
	     EV.SHAPE_QUICK_STYLE stTmpQuickStyle = (EV.SHAPE_QUICK_STYLE) table.get(1);
	     
	     return (type == 4 ? stTmpQuickStyle.nShapeThemePreset : ( type == 5 ? stTmpQuickStyle.nLineThemePreset : 0 ));
	    }

    /**
     * Writes type into nQuickStyleFrameType for every value, but stores a preset only for types 4
     * and 5; for example, setFrameStyle(0, 3) changes the frame type to 0 and discards the 3.
     */
    @Override
    public void setFrameStyle(int type, int style) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(1);

        EV.SHAPE_QUICK_STYLE stQuickStyle = (EV.SHAPE_QUICK_STYLE) table.get(1);
        if(stQuickStyle == null)
            throw new NullPointerException("QuickStyle Info is NULL, request Selector = "+1);

        stQuickStyle.nQuickStyleFrameType = type;
        if( type == 4 )
            stQuickStyle.nShapeThemePreset = style;
        else if( type == 5 )
            stQuickStyle.nLineThemePreset = style;

        table.put(1, stQuickStyle);
        EvShapeInterfaceUtil.setShapeInfo(table, true);
    }
	 
     /**
      * True only for document type 1 with a non-null engine interface whose compatibility mode
      * version is below 14. setGradientInfo uses it to choose the direction-code path over the
      * angle path.
      */
     private boolean isVMLCheck() {
         if( getDocType() == 1 && mEvInterface != null) {
             return ( mEvInterface.IGetCompatibilityModeVersion() < 14);
         }
         return false;
     }

	 /**
	  * For document type 1 this returns the opposite of isVMLCheck: version 14 or above gives
	  * true, 13 gives false, and a null mEvInterface gives false. Every other document type
	  * returns true here, while isVMLCheck returns false for them.
	  */
	 private boolean isThemeShapeStyle() {
		 if( getDocType() == 1) {
    		 if( mEvInterface != null ) {
    		     return ( mEvInterface.IGetCompatibilityModeVersion() < 14) ? false : true;
    		 }
    		 return false;
		 }
		 else {
    		 // EVF 가 아닌경우는 무조건 DML 인 테마스타일 둑
    		 return true;
    	 }
     }
     
 	/**
 	 * Reads the quick-style info straight from the engine interface instead of through
 	 * EvShapeInterfaceUtil, and treats frame type 4, the value setStyle writes in theme mode, as
 	 * the marker.
 	 */
 	public boolean isDmlFormat() {
 		EV.SHAPE_QUICK_STYLE info = mEvInterface.IGetShapeQuickStyleInfo();
 		
 		return info.nQuickStyleFrameType == 4;
 	}
 	/**
 	 * Requests selector 12 but reads the entries under keys 4 and 8, then writes the color, width
 	 * and dash type in a single write-back. Unlike the two-argument setLineStyle, it does not go
 	 * through the delegate.
 	 */
 	@Override
 	public void setLineStyle(int color, int width, int style) {
 		Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(12);
 		EV.SHAPE_LINE_COLOR pLINE_Info= (EV.SHAPE_LINE_COLOR)table.get(4);
 		EV.SHAPE_LINE_STYLE pStyle = (EV.SHAPE_LINE_STYLE) table.get(8);
 		pLINE_Info.nSolidColor.nColor = color;
 		pStyle.nWidth = width;
 		pStyle.nDashType = style;

		// Selector 1 and palette index 0 are written on every call, whatever line color state was
		// read.
		pLINE_Info.nLineColorSelector = 1;
		pLINE_Info.nSolidColor.nThemePaletteIndex = 0;
 		EvShapeInterfaceUtil.setShapeInfo(table, true);
 	}

    /**
     * Stores shapeId with edit selector 1 in the struct under key 131072. Throws
     * NullPointerException naming the selector if that entry is missing, before any write.
     */
    @Override
    public void setReplaceShape(int shapeId) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(131072);

        EV.SHAPE_EDIT stShapeEdit = (EV.SHAPE_EDIT) table.get(131072);
        if(stShapeEdit == null)
            throw new NullPointerException("shapeEdit Info is NULL, request Selector = "+131072);

        stShapeEdit.nEditShapeSelector = 1;
        stShapeEdit.nShapeID = shapeId;

        table.put(131072, stShapeEdit);
        EvShapeInterfaceUtil.setShapeInfo(table, true);
    }

    @Override
    public ObjectAPI.ObjectShadow getShadowStyle() {
        return mPropertyDelegate.getShadowStyle();
    }

    @Override
    public ObjectAPI.ObjectReflection getReflectionPreset() {
        return mPropertyDelegate.getReflectionPreset();
    }

    /**
     * Passes a new ReflectionInfo for the delegate to fill on each call.
     */
    @Override
    public ObjectAPI.ReflectionInfo getReflectionInfo() {
        return mPropertyDelegate.getReflectionInfo(new ObjectAPI.ReflectionInfo());
    }

    /**
     * Passes a new NeonInfo for the delegate to fill on each call.
     */
    @Override
    public ObjectAPI.NeonInfo getNeonInfo() {
        return mPropertyDelegate.getNeonInfo(new ObjectAPI.NeonInfo());
    }

    @Override
    public ObjectAPI.Object3dFormat get3dFormatPreset() {
        return mPropertyDelegate.get3dFormatPreset();
    }

    @Override
    public float get3dFormatDepth() {
        return mPropertyDelegate.get3dFormatDepth();
    }

    @Override
    public ObjectAPI.Object3dRotation get3dRotationPreset() {
        return mPropertyDelegate.get3dRotationPreset();
    }


    /**
     * Refreshes the cached mGradientInfo from the current fill. The float fGradientAngle is
     * truncated toward zero into nAngle, so 44.9 becomes 44, and nType is copied. Callers holding
     * an earlier result see it change, because the same object is returned every time.
     */
    @Override
    public GradientInfo getGradientInfo() {
        if(mGradientInfo == null)
            mGradientInfo = new GradientInfo();

        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL pFillInfo = (EV.SHAPE_FILL)table.get(2);

        mGradientInfo.nAngle = (int) pFillInfo.stGradientFill.fGradientAngle;
        mGradientInfo.nType = pFillInfo.stGradientFill.nGradientType;
        // Only direction 9 sets oDirection; for any other direction it keeps the value from the
        // previous call.
        if(pFillInfo.stGradientFill.nGradientDirection == 9	){
        	mGradientInfo.oDirection = GradientDirection.FROM_CENTER;
        }
        return mGradientInfo;
    }

    /**
     * Always writes a two-stop gradient with stops at locations 0 and 100, type 1 and preset 0,
     * then each path overrides the type and direction. info.oDirection must not be null, because
     * switching on a null enum throws NullPointerException.
     */
    @Override
    public void setGradientInfo(GradientInfo info) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL pFillInfo = (EV.SHAPE_FILL)table.get(2);

        pFillInfo.nFillSelector = 2;
        pFillInfo.stGradientFill.nGradientType = 1;
        pFillInfo.stGradientFill.nGradientStopNumbers = 2;
        pFillInfo.stGradientFill.nPreset = 0;
        pFillInfo.stGradientFill.stGradientStop[0].nGradientStopLocation = 0;
        pFillInfo.stGradientFill.stGradientStop[1].nGradientStopLocation = 100;
        
        // Direction codes 1 to 8 come from the eight straight and diagonal directions. FROM_CENTER
        // matches no case, so direction stays 0, and both branches below replace it with 9.
        int direction = 0;
        GradientDirection oDirection = info.oDirection;
        switch (oDirection) {
			case DOWN: direction = 1; break;
			case UP: direction = 2; break;
			case LEFT: direction = 3; break;
			case RIGHT: direction = 4; break;
			case TOP_LEFT_TO_BOTTOM_RIGHT: direction = 5; break;
			case BOTTOM_RIGHT_TO_TOP_LEFT: direction = 8; break;
			case TOP_RIGHT_TO_BOTTOM_LEFT: direction = 6; break;
			case BOTTOM_LEFT_TO_TOP_RIGHT: direction = 7; break;
		}

        // Compatibility path: stores only the direction code and the stop colors, plus type 2 for
        // FROM_CENTER. fGradientAngle, the offsets and the palette indexes keep the values that
        // were read.
        if (isVMLCheck()) {
        	
        	if(oDirection.equals(GradientDirection.FROM_CENTER)){
        		pFillInfo.stGradientFill.nGradientType = 2;
        		pFillInfo.stGradientFill.nGradientDirection = 9;
        	}else{
        		pFillInfo.stGradientFill.nGradientDirection = direction;
        	}
        	
            pFillInfo.stGradientFill.stGradientStop[0].nGradientStopColor.nColor = info.nStartColor;
            pFillInfo.stGradientFill.stGradientStop[1].nGradientStopColor.nColor = info.nEndColor;
            
            EvShapeInterfaceUtil.setShapeInfo(table, true);
        } else {
            // Angle path. Document type 6 uses angles of 0, 45, 90 or 135 together with X and Y
            // offsets of 0, 50 or 100; for example, UP gives angle 0 with offsets (0, 100), while
            // DOWN gives angle 0 with (0, 0). Other document types use angles around the full
            // circle from 0 to 315 and set no offsets, and FROM_CENTER leaves angle at 0.
            float angle = 0;
            if( getDocType() == 6 ) {
                // Set only for type 6 documents and before the direction switch, so every
                // direction, FROM_CENTER included, gets the same blur values.
                pFillInfo.stGradientFill.nGBlur = 0xff;
                pFillInfo.stGradientFill.nGBlurCenter = 50;
                
                switch (oDirection) {
        			case DOWN:
        				angle = 0;
        				pFillInfo.stGradientFill.nXOffset = 0;
        				pFillInfo.stGradientFill.nYOffset = 0;
        				break;
                    case UP: 
        				angle = 0;
        				pFillInfo.stGradientFill.nXOffset = 0;
        				pFillInfo.stGradientFill.nYOffset = 100;
        				break;
        			case LEFT: 
        				angle = 90;
        				pFillInfo.stGradientFill.nXOffset = 100;
        				pFillInfo.stGradientFill.nYOffset = 0;
        				break;
        			case RIGHT: 
        				angle = 90;
        				pFillInfo.stGradientFill.nXOffset = 0;
        				pFillInfo.stGradientFill.nYOffset = 0;
        				break;
        			case TOP_LEFT_TO_BOTTOM_RIGHT: 
        				angle = 135;
        				pFillInfo.stGradientFill.nXOffset = 100;
        				pFillInfo.stGradientFill.nYOffset = 100;
        				break;
        			case BOTTOM_RIGHT_TO_TOP_LEFT: 
        				angle = 135;
        				pFillInfo.stGradientFill.nXOffset = 0;
        				pFillInfo.stGradientFill.nYOffset = 0;
        				break;
        			case TOP_RIGHT_TO_BOTTOM_LEFT: 
        				angle = 45;
        				pFillInfo.stGradientFill.nXOffset = 0;
        				pFillInfo.stGradientFill.nYOffset = 100;
        				break;
        			case BOTTOM_LEFT_TO_TOP_RIGHT:
        				angle = 45;
        				pFillInfo.stGradientFill.nXOffset = 100;
        				pFillInfo.stGradientFill.nYOffset = 0;
        				break;
        			case FROM_CENTER:
        				angle = 0;
        				pFillInfo.stGradientFill.nXOffset = 50;
        				pFillInfo.stGradientFill.nYOffset = 50;
        				break;
        		}
            } else {
                switch (oDirection) {
        			case DOWN: 
        				angle = 90; break;
        			case UP: 
        				angle = 270; break;
        			case LEFT: 
        				angle = 180; break;
        			case RIGHT: 
        				angle = 0; break;
        			case TOP_LEFT_TO_BOTTOM_RIGHT: 
        				angle = 45; break;
        			case BOTTOM_RIGHT_TO_TOP_LEFT: 
        				angle = 225; break;
        			case TOP_RIGHT_TO_BOTTOM_LEFT: 
        				angle = 135; break;
        			case BOTTOM_LEFT_TO_TOP_RIGHT:
        				angle = 315; break;
        		}
            }

        	// FROM_CENTER uses type 3 here but type 2 on the compatibility path. It also skips
        	// fGradientAngle, so the previous angle stays in the fill.
        	if(oDirection.equals(GradientDirection.FROM_CENTER)){
        		pFillInfo.stGradientFill.nGradientType = 3;
        		pFillInfo.stGradientFill.nGradientDirection = 9;
        	}else{
        		pFillInfo.stGradientFill.fGradientAngle = angle;
        		pFillInfo.stGradientFill.nGradientDirection = direction;
        	}
        	
            pFillInfo.stGradientFill.stGradientStop[0].nGradientStopColor.nColor = info.nStartColor;
            pFillInfo.stGradientFill.stGradientStop[1].nGradientStopColor.nColor = info.nEndColor;

			// Palette indexes are reset to 0 only on this path; the compatibility path writes the
			// colors without touching them.
			pFillInfo.stGradientFill.stGradientStop[0].nGradientStopColor.nThemePaletteIndex = 0;
			pFillInfo.stGradientFill.stGradientStop[1].nGradientStopColor.nThemePaletteIndex = 0;
            
            EvShapeInterfaceUtil.setShapeInfo(table, true);
        }
    }


    /**
     * Round-trips through the engine: copies Info's fields into the engine's struct, passes that
     * struct to IGetGradientDrawColorInfo, and copies the output back into the same Info, which is
     * returned. A null Info skips the engine call and returns a new default object.
     */
    @Override
    public GradientDrawColorInfo getGradientDrawInfo(GradientDrawColorInfo Info) {
    	if( Info == null )
    		return new GradientDrawColorInfo();

        EV.DRAW_GRADIENTCOLOR_INFO pInfo = mEvInterface.EV().getGradientDrawInfo();
        pInfo.bBright = Info.bBright;
        pInfo.bSupport = Info.bSupport;
        pInfo.lColor1 = Info.nColor1;
        pInfo.lColor2 = Info.nColor2;
        pInfo.lColor3 = Info.nColor3;
        pInfo.lSelectedColor = Info.nSelectedColor;

        EV.DRAW_GRADIENTCOLOR_INFO pOutputInfo = mEvInterface.IGetGradientDrawColorInfo(pInfo);
        Info.bBright = pOutputInfo.bBright;
        Info.bSupport = pOutputInfo.bSupport;
        Info.nColor1 = pOutputInfo.lColor1;
        Info.nColor2 = pOutputInfo.lColor2;
        Info.nColor3 = pOutputInfo.lColor3;
        Info.nSelectedColor = pOutputInfo.lSelectedColor;

        return Info;
    }

    @Override
    public int getOpaticy() {
        return mPropertyDelegate.getOpaticy();
    }

    @Override
    public ObjectAPI.ObjectFillSelector getFillSelector() {
        return mPropertyDelegate.getFillSelector();
    }

    @Override
    public long getFillColor() {
        return mPropertyDelegate.getFillColor();
    }

    /**
     * Checks only whether stPictureTextureDetail exists. It does not read nFillSelector, which
     * setTexture sets to 3.
     */
    @Override
    public boolean isTexture() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL pFILK_Info = (EV.SHAPE_FILL)table.get(2);


        return (pFILK_Info.stPictureFill.stPictureTextureDetail != null) ? true : false;
    }




    /**
     * Forwarded to the delegate with no local checks, so a null nWrap is passed on as it is.
     */
    @Override
    public void setTextWrap(ObjectTextWrap nWrap)
    {
        mPropertyDelegate.setTextWrap(nWrap);
    }
}
