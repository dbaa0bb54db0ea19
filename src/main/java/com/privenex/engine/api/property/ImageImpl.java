/*
 * Applies formatting to picture objects through the engine layer. Generic object properties such
 * as line, shadow, reflection, neon, 3D, fill, rotation and resize are passed unchanged to one
 * PropertyDelegate. Picture-specific settings use a read-modify-write cycle: getShapeInfo returns
 * a Hashtable for a selector, the entry under that same key is cast and changed, then put back and
 * handed to setShapeInfo. Selection, cropping and grouping calls go straight to mEvInterface as
 * integer codes.
 */
package com.privenex.engine.api.property;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

class ImageImpl extends ImageAPI implements E, E.EV_SHAPE_FORMAT_SELECTOR
{
    /**
     * Every delegating setter and getter below uses this one delegate, so any state it keeps is
     * shared by all of them.
     */
    private PropertyDelegate mPropertyDelegate = new PropertyDelegate();
    
    @Override
    public void setLineWidth(int nWidth)
    {
        mPropertyDelegate.setLineWidth(nWidth);
    }
    
    @Override
    public void setLineColor(int nLineColor)
    {
        mPropertyDelegate.setLineColor(nLineColor);
    }
    
    @Override
    public void setLineDash(int nDesc)
    {
        mPropertyDelegate.setLineDash(nDesc);
    }
    
    @Override
    public void setLineStyle(int style, int value)
    {
        mPropertyDelegate.setLineStyle(style, value);
    }
    
    @Override
    public void setLineOpacity(int nOpacity)
    {
        mPropertyDelegate.setLineOpacity(nOpacity);
    }
    
    @Override
    public void setShadowPreset(ObjectShadow nEffect)
    {
        mPropertyDelegate.setShapePreset(nEffect);
    }
    
    @Override
    public void setOrder(ObjectOrder nArrange)
    {
        mPropertyDelegate.setOrder(nArrange);
    }
    
    @Override
    public void setTextWrap(ObjectTextWrap nWrap)
    {
        mPropertyDelegate.setTextWrap(nWrap);
    }
    
    @Override
    public void setAlign(ObjectAlign nAlign)
    {
        mPropertyDelegate.setAlign(nAlign);
    }
    
    @Override
    public void setReflectionOpacity(int nOpacity)
    {
        mPropertyDelegate.setReflectionOpacity(nOpacity);
    }
    
    @Override
    public void setReflectionSize(int nSize)
    {
        mPropertyDelegate.setReflectionSize(nSize);
    }
    
    @Override
    public void setNeonColor(int c)
    {
        mPropertyDelegate.setNeonColor(c);
    }
    
    @Override
    public void setNeonSize(int nSize)
    {
        mPropertyDelegate.setNeonSize(nSize);
    }
    
    @Override
    public void set3dRotation(Object3dRotation nPreset)
    {
        mPropertyDelegate.set3dRotation(nPreset);
    }
    
    @Override
    public void setImgBright(int brightness)
    {
        // Contrast is passed as -1, so only the brightness branch in setImgEffect can change
        // anything.
        setImgEffect(brightness, -1, false);
    }
    
    @Override
    public void setImgContrast(int contrast)
    {
        // Brightness is passed as -1, so setImgEffect takes its contrast branch.
        setImgEffect(-1, contrast, false);
    }
    
    @Override
    public void setImgColorScale(int nColorScale)
    {
        setImgColorInfo(nColorScale, false);
    }
    
    @SuppressWarnings("unchecked")
    private void setImgColorInfo(int nColorScale, boolean curImg)
    {
        // Only selector 2048 is requested; a missing EV.SHAPE_PICTURE_COLOR entry becomes a
        // NullPointerException naming the selector.
        Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(2048);
        
        EV.SHAPE_PICTURE_COLOR colorScaleInfo = (EV.SHAPE_PICTURE_COLOR) info.get(2048);
        if( colorScaleInfo == null )
            throw new NullPointerException("Picture Color is NULL, request Selector = "+2048);
        
        // With curImg true the requested scale is ignored and the fixed value 6500 is written.
        if( curImg )
            colorScaleInfo.nColorScale = 6500;
        else
            colorScaleInfo.nColorScale = nColorScale;
        
        info.put(2048, colorScaleInfo);
        // The table is written back with false as the second argument, while the effect and style
        // paths can pass true.
        EvShapeInterfaceUtil.setShapeInfo(info, false);
    }
    
    @Override
    public void setImgEffectReset()
    {
        // Both -1 arguments are ignored here because the reset branch writes zero to brightness
        // and contrast.
        setImgEffect(-1, -1, true);
        
    }
    
    // -1 marks the value (brightness or contrast) that is left unchanged
    @SuppressWarnings("unchecked")
    private void setImgEffect(int brightness, int contrast, boolean reset)
    {
        // Same cycle as setImgColorInfo, on selector 1024 and its EV.SHAPE_PICTURE_CORRECTION
        // entry.
        Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(1024);
        
        EV.SHAPE_PICTURE_CORRECTION imgEffectInfo = (EV.SHAPE_PICTURE_CORRECTION) info.get(1024);
        if( imgEffectInfo == null )
            throw new NullPointerException("Picture Correction is NULL, request Selector = "+1024);
        
        // Set only when a stored value changes; it becomes the second argument to the final
        // setShapeInfo call.
        boolean reDraw = false;
        
        // The preset is cleared on every call, even when no value changes.
        imgEffectInfo.nBrightnessContrastPreset = 0;
        
        if( reset )
        {
            // The flag is set only if either value was non-zero; brightness 0 with contrast 15
            // gives true, both 0 gives false.
            if( imgEffectInfo.nBrightness != 0.0F || imgEffectInfo.nContrast != 0.0F)
                reDraw = true;
            
            imgEffectInfo.nBrightness = 0.0F;
            imgEffectInfo.nContrast = 0.0F;
            
        }
        else
        {
            // The int contrast is widened to float for the comparison. Stored 25 and request 40
            // writes 40, calls setShapeInfo with true and returns early; stored 40 and request 40
            // falls through and writes the table with false.
            if( brightness == -1 && (imgEffectInfo.nContrast != contrast) )
            {
                imgEffectInfo.nContrast = contrast;
                info.put(1024, imgEffectInfo);
                EvShapeInterfaceUtil.setShapeInfo(info, true);
                return;
            }
            
            // Stored 10 and request 30 stores 30 and sets the flag; an equal value leaves the flag
            // false.
            if( contrast == -1 )
                if( imgEffectInfo.nBrightness != brightness )
                {
                    imgEffectInfo.nBrightness = brightness;
                    reDraw = true;
                }
        }
        
        info.put(1024, imgEffectInfo);
        // Reached on reset, on brightness calls and on unchanged contrast, so the table is written
        // on these paths too.
        EvShapeInterfaceUtil.setShapeInfo(info, reDraw);
    }

    @Override
    public void  setImgStyle(int nImageStylePreset)
    {
  
    	Hashtable<Integer, Object> info =  EvShapeInterfaceUtil.getShapeInfo(1);
    	EV.SHAPE_QUICK_STYLE imgstyleinfo = (EV.SHAPE_QUICK_STYLE) info.get(1);
        if( imgstyleinfo == null )
            throw new NullPointerException("QuickStyle Info is NULL, request Selector = "+1);
        // The frame type is forced to 6 before the preset is stored, and the write passes true.
        imgstyleinfo.nQuickStyleFrameType =  6;
        imgstyleinfo.nImageStylePreset = nImageStylePreset;
        info.put(1, imgstyleinfo);
        EvShapeInterfaceUtil.setShapeInfo(info,true);

    }
    
    @Override
    public int getImgStyle()
    {
    	// Writes frame type 6 on the engine's quick-style info before fetching selector 1, then
    	// returns nPicturePreset, not the nImageStylePreset field that setImgStyle writes.
    	mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 6;
    	Hashtable<Integer, Object> info =  EvShapeInterfaceUtil.getShapeInfo(1);
    	EV.SHAPE_QUICK_STYLE imgstyleinfo = (EV.SHAPE_QUICK_STYLE) info.get(1);
    	return imgstyleinfo.nPicturePreset;
    }
    
    @Override
    public void setOpacity(int opacity)
    {
        mPropertyDelegate.setOpacity(opacity);
    }
    
    @Override
    public void setReflectionPreset(ObjectReflection option)
    {
        mPropertyDelegate.setReflectionPreset(option);
    }
    
    @Override
    public void set3dFormat(Object3dFormat type)
    {
        mPropertyDelegate.set3dFormat(type);
    }
    
    @Override
    public void setFillColor(int c)
    {
        mPropertyDelegate.setFillColor(c);
    }
    
    @Override
    public void set3dFormatDepth(int nDepth)
    {
        mPropertyDelegate.set3dFormatDepth(nDepth);
    }
    
    @Override
    public ObjectShadow getShadowStyle()
    {
        return mPropertyDelegate.getShadowStyle();
    }
    
    @Override
    public ObjectReflection getReflectionPreset()
    {
        return mPropertyDelegate.getReflectionPreset();
    }
    
    @Override
    public ReflectionInfo getReflectionInfo()
    {
        // A new holder is made on each call and the delegate's return value is passed back; as a
        // non-static inner class of ObjectAPI it is bound to this object.
        return mPropertyDelegate.getReflectionInfo(new ReflectionInfo());
    }
    
    @Override
    public NeonInfo getNeonInfo()
    {
        return mPropertyDelegate.getNeonInfo(new NeonInfo());
    }
    
    @Override
    public Object3dFormat get3dFormatPreset()
    {
        return mPropertyDelegate.get3dFormatPreset();
    }
    
    @Override
    public float get3dFormatDepth()
    {
        return mPropertyDelegate.get3dFormatDepth();
    }
    
    @Override
    public Object3dRotation get3dRotationPreset()
    {
        return mPropertyDelegate.get3dRotationPreset();
    }
    
    @Override
    public int getOpaticy()
    {
        return mPropertyDelegate.getOpaticy();
    }
    
    @Override
    public ObjectFillSelector getFillSelector()
    {
        return mPropertyDelegate.getFillSelector();
    }
    
    @Override
    public long getFillColor()
    {
        return mPropertyDelegate.getFillColor();
    }
    
    @Override
    public void setRotation(int angle, int present)
    {
        mPropertyDelegate.setRotation(angle, present);
    }
    
    @Override
    public void setResize(int nWidthpoint, int nHeightpoint, boolean bScale)
    {
        mPropertyDelegate.setResize(nWidthpoint, nHeightpoint, bScale);
    }
    
    @Override
    public void setMultiSelection(boolean bMulti)
    {
        // Multi-selection is sent as 1 for on and 0 for off.
        if(bMulti)
            mEvInterface.ISetMultiSelect(1);
        else
            mEvInterface.ISetMultiSelect(0);
    }
    
    @Override
    public void setImgCropMode(int nCropMode, int bNumerator)
    {
        mEvInterface.ISetCroppingMode(nCropMode, bNumerator);
    }
    
    @Override
    public void setObjectGroup(boolean bGrouping)
    {
        // Grouping sends 1 and ungrouping sends 2, not the 0 that setMultiSelection uses for off.
        if(bGrouping)
            mEvInterface.ISetFrameGroup(1);
        else
            mEvInterface.ISetFrameGroup(2);
    }
    
    @Override
    public boolean isClickedSheetObject()
    {
        return mEvInterface.ISheetIsObjClicked();
    }
}
