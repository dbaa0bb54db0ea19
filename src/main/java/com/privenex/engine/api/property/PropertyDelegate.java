/*
 * Exposes shape formatting for the selected object as setters and getters that work through
 * property tables, one per selector value. Each table setter asks
 * EvShapeInterfaceUtil.getShapeInfo for the table of one selector and reads the entry stored under
 * that same integer key. It then changes fields on that entry and hands the whole table back
 * through setShapeInfo with a dirty flag. The getters read the same entries and translate stored
 * integer codes into ObjectAPI enums. Order, text wrap and alignment skip the tables and pass an
 * integer code straight to mEvInterface, and no fields are declared, so every call starts by
 * fetching its table again.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

/**
 * Every table method pairs a getShapeInfo selector with an identical Hashtable key, for example 8
 * for the line style entry and 4 for the line colour entry, so changing one number without the
 * other reads a different or absent entry.
 */
class PropertyDelegate extends BaseEngineAPI implements E, E.EV_SHAPE_FORMAT_SELECTOR
{
    /**
     * Always sends the dirty flag as true, so callers using this overload report a change even
     * when the new value equals the old one.
     */
    private void setObjectInfo(Hashtable<Integer, Object> table)
    {
        EvShapeInterfaceUtil.setShapeInfo(table, true);
    }
    
    /**
     * Lets a setter pass its own change test, so an unchanged value can be written back with
     * bDirty false.
     */
    private void setObjectInfo(Hashtable<Integer, Object> table, boolean bDirty)
    {
        EvShapeInterfaceUtil.setShapeInfo(table, bDirty);
    }
    
    /**
     * Converts a ratio to the stored line width and marks the table dirty only when the resulting
     * width differs from the current one.
     */
    public void setLineWidth(int nRatio) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 8 );
        // A missing line style entry fails at once with a NullPointerException naming the
        // selector, rather than later on a field access.
        EV.SHAPE_LINE_STYLE store = (EV.SHAPE_LINE_STYLE)table.get(8); 
        if ( store == null )
            throw new NullPointerException("LineStyle Info is NULL, request Selector = " + 8);
        
        // The float product is truncated toward zero: nRatio 150 gives 150 / 100 * 20 = 30, while
        // nRatio 101 gives 20.2 and stores 20, so ratios 100 to 104 all store 20.
        int nNewWidth = (int) (nRatio / 100f * (20.0f));
        boolean bDirty = ( nNewWidth != store.nWidth ) ? true : false;
        store.nWidth = nNewWidth; 
        // store was already changed in place, so this put keeps the same reference under key 8
        // before the table goes back.
        table.put(8, store);
        setObjectInfo(table, bDirty);
    }
    
    /**
     * Treats colour 0 as the request for no line and any other value as a solid line of that
     * colour.
     */
    public void setLineColor( int nColor ) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 4 );
        // Entry 4 of the table fetched for selector 4 holds the line colour data, and a missing
        // entry throws with the selector in the message.
        EV.SHAPE_LINE_COLOR store = (EV.SHAPE_LINE_COLOR)table.get(4); 
        if ( store == null )
            throw new NullPointerException("LineColor Info is NULL, request Selector = " + 4);
        
        boolean bDirty = false;
        // For 0 the change test looks only at the selector, so clearing a line that already has
        // selector 0 stays clean; the stored solid colour is set to 0 as well.
        if( nColor == 0 ) {
            // no line
            bDirty = ( store.nLineColorSelector == 0 ) ? false : true;
            store.nLineColorSelector  = 0;
            store.nSolidColor.nColor  = nColor;
        }
        else {
            // solid line
            bDirty = ( store.nSolidColor.nColor == nColor ) ? false : true;
            // The solid branch compares only the colour, so a line switched from none back to the
            // colour it still had stored gets selector 1 with bDirty false.
            store.nLineColorSelector          = 1;
            store.nSolidColor.nColor  = nColor;
        }
        // Runs after either branch, so every call leaves nThemePaletteIndex at 0.
        store.nSolidColor.nThemePaletteIndex  = 0;
        table.put( 4, store );
        setObjectInfo( table, bDirty );
    }
    
    public void setLineDash(int nStyle) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 8 );
        EV.SHAPE_LINE_STYLE store = (EV.SHAPE_LINE_STYLE)table.get(8); 
        if ( store == null )
            throw new NullPointerException("LineStyle Info is NULL, request Selector = " + 8);
        
        // A previous dash type of 0 counts as unchanged just like an equal one: going from 0 to 3
        // sends bDirty false, while 3 to 0 sends true.
        boolean bDirty = ( store.nDashType == 0 || store.nDashType == nStyle ) ? false : true;
        store.nDashType = nStyle; 
        table.put(8, store);
        setObjectInfo( table, bDirty );
    }
    
    /**
     * Sets compound and dash type together with no change test, so the table is always written
     * back as dirty.
     */
    public void setLineStyle( int nCompoundType, int nDashType ) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 8 );
        EV.SHAPE_LINE_STYLE store = ( EV.SHAPE_LINE_STYLE ) table.get( 8 ); 
        
        if ( store == null ) {
            throw new NullPointerException( "LineStyle Info is NULL, request Selector = " + 8 );
        }
        
        store.nCompoundType = nCompoundType; 
        store.nDashType     = nDashType;
             
        table.put( 8, store );
        setObjectInfo( table );
    }
    
    /**
     * Stores nAlpha as the line's solid transparency without a range check and always marks the
     * table dirty.
     */
    public void setLineOpacity(int nAlpha) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 4 );
        EV.SHAPE_LINE_COLOR store = (EV.SHAPE_LINE_COLOR)table.get(4); 
        if ( store == null )
            throw new NullPointerException("LineColor Info is NULL, request Selector = " + 4);

        store.nSolidTransparency = nAlpha;
        table.put(4, store);
        setObjectInfo(table);
    }
    
    /**
     * Turns the shadow enum into a numeric preset: NONE is 0, the OFFSET_ group runs 3 to 11,
     * INSIDE_ 12 to 20 and PERSPECTIVE_ 21 to 25, the same numbering getShadowStyle reads back.
     */
    public void setShapePreset(ObjectAPI.ObjectShadow nStyle) {
        int nTemp = 0;
        switch(nStyle) {
            case NONE:                      nTemp = 0;      break;
            case INSIDE_LEFT:               nTemp = 12;     break;
            case INSIDE_RIGHT:              nTemp = 13;     break;
            case INSIDE_TOP:                nTemp = 14;     break;
            case INSIDE_BOTTOM:             nTemp = 15;     break;
            case INSIDE_RIGHT_BOTTOM:       nTemp = 16;     break;
            case INSIDE_LEFT_BOTTOM:        nTemp = 17;     break;
            case INSIDE_RIGHT_TOP:          nTemp = 18;     break;
            case INSIDE_LEFT_TOP:           nTemp = 19;     break;
            case INSIDE_CENTER:             nTemp = 20;     break;
            case OFFSET_LEFT:               nTemp = 3;      break;
            case OFFSET_RIGHT:              nTemp = 4;      break;
            case OFFSET_TOP:                nTemp = 5;      break;
            case OFFSET_BOTTOM:             nTemp = 6;      break;
            case OFFSET_RIGHT_BOTTOM:       nTemp = 7;      break;
            case OFFSET_LEFT_BOTTOM:        nTemp = 8;      break;
            case OFFSET_RIGHT_TOP:          nTemp = 9;      break;
            case OFFSET_LEFT_TOP:           nTemp = 10;     break;
            case OFFSET_CENTER:             nTemp = 11;     break;
            case PERSPECTIVE_UPPER_LEFT:    nTemp = 21;     break;
            case PERSPECTIVE_UPPER_RIGHT:   nTemp = 22;     break;
            case PERSPECTIVE_BOTTOM:        nTemp = 23;     break;
            case PERSPECTIVE_LOWER_LEFT:    nTemp = 24;     break;
            case PERSPECTIVE_LOWER_RIGHT:   nTemp = 25;     break;
            // An enum value with no case keeps nTemp at 0, the same code NONE produces.
            default: break;
        }
        
        // The table is fetched only after the enum is mapped, so the null check applies whichever
        // preset was chosen.
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 16 );
        EV.SHAPE_SHADOW store = (EV.SHAPE_SHADOW)table.get(16); 
        if ( store == null )
            throw new NullPointerException("Shadow Info is NULL, request Selector = " + 16);

        // getShadowInfo receives the current entry and the preset, and its returned object, not
        // store, is what goes back under key 16.
        EV.SHAPE_SHADOW newStore = EvShapeInterfaceUtil.getShadowInfo(store, nTemp);
        table.put(16, newStore);
        setObjectInfo(table);
    }
    
    /**
     * Each STYLE n sets preset 10 + n, transparency 50 and size 15 * n, so STYLE3 gives preset 13
     * and size 45; presets 11 to 16 are exactly the range getReflectionPreset maps back.
     */
    public void setReflectionPreset(ObjectAPI.ObjectReflection nStyle) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(32);
        EV.SHAPE_REFLECTION store = (EV.SHAPE_REFLECTION)table.get(32); 
        if ( store == null )
            throw new NullPointerException("Reflection Info is NULL, request Selector = " + 32);

        switch(nStyle) {
            case SHAPE_REFLECT_STYLE1: store.nPreset = 11; store.nTransparency = 50; store.nSize = 15;  break;
            case SHAPE_REFLECT_STYLE2: store.nPreset = 12; store.nTransparency = 50; store.nSize = 30;  break;
            case SHAPE_REFLECT_STYLE3: store.nPreset = 13; store.nTransparency = 50; store.nSize = 45;  break;
            case SHAPE_REFLECT_STYLE4: store.nPreset = 14; store.nTransparency = 50; store.nSize = 60;  break;
            case SHAPE_REFLECT_STYLE5: store.nPreset = 15; store.nTransparency = 50; store.nSize = 75;  break;
            case SHAPE_REFLECT_STYLE6: store.nPreset = 16; store.nTransparency = 50; store.nSize = 90;  break;
            // Any other style leaves the entry untouched, yet the table is still written back and
            // marked dirty.
            default: break;
        }
        
        table.put(32, store);
        setObjectInfo(table);
    }
    
    /**
     * Maps FRONT, BACK, FIRST and LAST to 1 through 4 in that order; a value with no case is
     * passed on as -1.
     */
    public void setOrder(ObjectAPI.ObjectOrder nOrder) {
        int nTemp = -1;
        switch(nOrder) {
            case FRONT: nTemp = 1; break;
            case BACK:  nTemp = 2; break;
            case FIRST: nTemp = 3; break;
            case LAST:  nTemp = 4; break;
            default: break;
        }
        // Goes straight to mEvInterface instead of a shape table, so no dirty flag is involved.
        mEvInterface.ISetObjPos(nTemp);
    }

    /**
     * Codes are 0 INLINE_WITH_TEXT, 1 INLINE_WITH_LINE, 2 INLINE_TOP_AND_BOTTOM, 3 RECT, 5 THROUGH
     * and 6 BOTTOM; no case produces 4, and an unlisted value sends -1.
     */
    public void setTextWrap(ObjectAPI.ObjectTextWrap nWrap) {
        int nTemp = -1;
        switch(nWrap) {
            case BOTTOM:                nTemp = 6;  break;
            case INLINE_TOP_AND_BOTTOM: nTemp = 2;  break;
            case INLINE_WITH_LINE:      nTemp = 1;  break;
            case INLINE_WITH_TEXT:      nTemp = 0;  break;
            case RECT:                  nTemp = 3;  break;
            case THROUGH:               nTemp = 5;  break;
            default: break;
        }
        
        mEvInterface.ISetTextWrapType(nTemp);
    }
    
    /**
     * The first argument to ISetMultiObjectAlign is the alignment code, NONE as 0 and an unlisted
     * value as -1, and the second is the scope chosen below.
     */
    public void setAlign(ObjectAPI.ObjectAlign nAlign) {
        int nTemp = -1;
        switch(nAlign) {
            case LEFT:                      nTemp = 1;  break;
            case RIGHT:                     nTemp = 3;  break;
            case TOP:                       nTemp = 4;  break;
            case BOTTOM:                    nTemp = 6;  break;
            case CENTER:                    nTemp = 2;  break;
            case MIDDLE:                    nTemp = 5;  break;
            case DISTRIBUTE_HORIZONTALLY:   nTemp = 7;  break;
            case DISTRIBUTE_VERTICALLY:     nTemp = 8;  break;
            case NONE:                      nTemp = 0;  break;
            
            default: break;
        }
        
        // alignment scope depends on the selected object and the document type
        int nTemp2 = 4;
        // The object type test wins over the document type: object type 113 gives scope 1 whatever
        // getDocType returns, document type 3 gives 2, and everything else keeps 4.
        if(getObjectType() == 113)
            nTemp2 = 1;
        else if(getDocType() == 3)
            nTemp2 = 2;
        
        mEvInterface.ISetMultiObjectAlign(nTemp, nTemp2);
    }
    
    /**
     * Sets preset 1 together with the new transparency and always marks the table dirty.
     */
    public void setReflectionOpacity(int nAlpha) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(32);
        EV.SHAPE_REFLECTION store = (EV.SHAPE_REFLECTION)table.get(32);
        // An absent entry surfaces here as a NullPointerException on the first field write,
        // without the selector message the other setters give.
        store.nPreset = 1;
        store.nTransparency = nAlpha;
        
        // No put is needed because store is the same object the table holds, so the change travels
        // with the table.
        setObjectInfo(table);
    }
    
    /**
     * Follows the same path as setReflectionOpacity for the size: preset 1, edited in place, no
     * put, always dirty.
     */
    public void setReflectionSize(int nSize) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(32);
        EV.SHAPE_REFLECTION store = (EV.SHAPE_REFLECTION)table.get(32);
        store.nPreset = 1;
        store.nSize = nSize;
        
        setObjectInfo(table);
    }
    
    /**
     * Colour 0 turns the glow off by setting preset 0 and leaves the stored colour as it was; any
     * other colour sets preset 25 and stores it.
     */
    public void setNeonColor(int nColor) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(64);
        EV.SHAPE_GLOW store = (EV.SHAPE_GLOW)table.get(64);
        
        if(nColor == 0)
            store.nPreset = 0;
        else {
            store.nPreset = 25;
            store.nColor.nColor = nColor;
        }
        
        setObjectInfo(table);
    }
    
    /**
     * Always forces preset 25, so a glow switched off by setNeonColor(0) comes back on with
     * whatever colour is still stored.
     */
    public void setNeonSize(int nSize) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(64);
        EV.SHAPE_GLOW store = (EV.SHAPE_GLOW)table.get(64);
        
        store.nSize = nSize;
        store.nPreset = 25;
        
        setObjectInfo(table);
    }
    
    /**
     * Codes follow enum order from NONE at 0 to OBLIQUE_BOTTOM_RIGHT at 26; an unlisted value
     * falls back to 0.
     */
    public void set3dRotation(ObjectAPI.Object3dRotation nStyle) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(512);
        EV.SHAPE_3D_ROTATION store = (EV.SHAPE_3D_ROTATION)table.get(512); 
        if ( store == null )
            throw new NullPointerException("3DRotation Info is NULL, request Selector = "+ 512);

        int nTemp = 0;
        switch(nStyle) {
            case NONE:                                           nTemp = 0;     break;
            case EXITS:                                          nTemp = 1;     break;
            case ISOMETRIC_LEFT_DOWN:                            nTemp = 2;     break;
            case ISOMETRIC_RIGHT_UP:                             nTemp = 3;     break;
            case ISOMETRIC_TOP_UP:                               nTemp = 4;     break;
            case ISOMETRIC_BOTTOM_DOWN:                          nTemp = 5;     break;
            case AXIS_1_LEFT:                                    nTemp = 6;     break;
            case AXIS_1_RIGHT:                                   nTemp = 7;     break;
            case AXIS_1_TOP:                                     nTemp = 8;     break;
            case AXIS_2_LEFT:                                    nTemp = 9;     break;
            case AXIS_2_RIGHT:                                   nTemp = 10;    break;
            case AXIS_2_TOP:                                     nTemp = 11;    break;
            case PERSPECITVE_FRONT:                              nTemp = 12;    break;
            case PERSPECITVE_LEFT:                               nTemp = 13;    break;
            case PERSPECITVE_RIGHT:                              nTemp = 14;    break;
            case PERSPECITVE_BELOW:                              nTemp = 15;    break;
            case PERSPECITVE_ABOVE:                              nTemp = 16;    break;
            case PERSPECITVE_RELAXED_MODERATELY:                 nTemp = 17;    break;
            case PERSPECITVE_RELAXED:                            nTemp = 18;    break;
            case PERSPECITVE_CONTRASTING_LEFT:                   nTemp = 19;    break;
            case PERSPECITVE_CONTRASTING_RIGHT:                  nTemp = 20;    break;
            case PERSPECITVE_HEROIC_EXTREME_LEFT:                nTemp = 21;    break;
            case PERSPECITVE_HEROIC_EXTREME_RIGHT:               nTemp = 22;    break;
            case OBLIQUE_TOP_LEFT:                               nTemp = 23;    break;
            case OBLIQUE_TOP_RIGHT:                              nTemp = 24;    break;
            case OBLIQUE_BOTTOM_LEFT:                            nTemp = 25;    break;
            case OBLIQUE_BOTTOM_RIGHT:                           nTemp = 26;    break;
            
            default: break;
        }
        store.nPreset = nTemp;
        // Only the none preset clears the X, Y and Z angles; any other preset keeps the current
        // angles beside the new code.
        if( nTemp == 0 ) {
            store.nXRotation = 0;
            store.nYRotation = 0;
            store.nZRotation = 0;
        }
        table.put(512, store);
        setObjectInfo(table);
    }
    
    /**
     * The change depends on the current fill kind in nFillSelector: solid, gradient and picture
     * fills keep their kind, while an empty fill becomes solid.
     */
    public void setOpacity(int nValue) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 2 );
        EV.SHAPE_FILL store = (EV.SHAPE_FILL)table.get(2); 
        if ( store == null )
            throw new NullPointerException("Fill Info is NULL, request Selector = " + 2);
        
        boolean bDirty = false;
        switch ( store.nFillSelector ) {
            case 1: {
                store.nFillSelector = 1;
                // Dirty only when the transparency value actually changes; rewriting selector 1
                // leaves the kind as it was.
                bDirty = ( store.nSolidTransparency != nValue ) ? true : false;
                store.nSolidTransparency = nValue;
            } break;

            case 0: {
                // no fill yet: switch to a solid black fill
                store.nFillSelector = 1;
                store.nSolidColor.nColor = 0xff000000;
                store.nSolidColor.nThemePaletteIndex = 0;
                // bDirty stays false in this branch even though the fill kind changes from 0 to 1.
                store.nSolidTransparency = nValue;
            } break;

            case 2: {
                // The gradient preset is reset to 0, then each stop gets nValue; bDirty becomes
                // true if any stop held a different value, e.g. stops at 0, 0 and 30 with nValue
                // 30.
                store.stGradientFill.nPreset = 0;
                store.nFillSelector = 2;
                int nNum = store.stGradientFill.nGradientStopNumbers;
                // Loops by the stored stop count, so stGradientStop must hold at least
                // nGradientStopNumbers elements or an ArrayIndexOutOfBoundsException is thrown.
                for( int i = 0; i < nNum; i++ ) {
                    if (store.stGradientFill.stGradientStop[i].nGradientStopTranparency != nValue )
                        bDirty = true;
                    store.stGradientFill.stGradientStop[i].nGradientStopTranparency = nValue;
                }
            } break;

            // Picture fills take the transparency on the picture itself and also set the texture
            // selector to 2; dirty reflects only the transparency.
            case 3: {
                store.nFillSelector = 3;
                bDirty = ( store.stPictureFill.nPictureTransparency != nValue ) ? true : false;
                store.stPictureFill.nPictureTransparency = nValue;
                store.stPictureFill.stPictureTextureDetail.nPictureTextureSelector = 2 ;
            } break;
        }
        // Any other fill kind reaches here unchanged and is written back with bDirty false.
        table.put(2, store);
        setObjectInfo(table, bDirty);
    }
    
    /**
     * Maps the bevel enum in order from NONE at 0 to ART_DECO at 12, and an unlisted value falls
     * back to 0.
     */
    public void set3dFormat(ObjectAPI.Object3dFormat nStyle) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(256);
        EV.SHAPE_3D_FORMAT store = (EV.SHAPE_3D_FORMAT)table.get(256); 
        if ( store == null )
            throw new NullPointerException("3DFormat Info is NULL, request Selector = " + 256);

        int nType = 0;
        switch(nStyle) {
            case NONE:              nType = 0;      break;
            case CIRCLE:            nType = 1;      break;
            case RELAXED_INSERT:    nType = 2;      break;
            case CROSS:             nType = 3;      break;
            case COOL_SLANT:        nType = 4;      break;
            case ANGLE:             nType = 5;      break;
            case SOFT_ROUND:        nType = 6;      break;
            case CONVEX:            nType = 7;      break;
            case SLOPE:             nType = 8;      break;
            case DIVOT:             nType = 9;      break;
            case RIBLET:            nType = 10;     break;
            case HARD_EDGE:         nType = 11;     break;
            case ART_DECO:          nType = 12;     break;
            
            default: break;
        }
        // The bevel type is written first so getDefault3DFormat receives the entry with the new
        // type already in place.
        store.nBevelTopType = nType;
        if(nType != 0) {
            // For a non-zero type the returned object replaces store and is what gets stored under
            // key 256.
            store = EvShapeInterfaceUtil.getDefault3DFormat(store, nType);
        } else {
            // Type 0 keeps every other field and only zeroes the back depth.
            store.nBackDepth = 0;
        }
        
        table.put(256, store);
        setObjectInfo(table);
    }
    
    /**
     * Forces a solid fill, clears the theme palette index and edits the held entry in place with
     * no put and no null check.
     */
    public void setFillColor(int nColor) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL store = (EV.SHAPE_FILL)table.get(2);
        
        store.nFillSelector = 1;
        // The change test compares only the colour, so switching a gradient fill to solid with an
        // equal stored colour sends bDirty false.
        boolean bDirty = (store.nSolidColor.nColor != nColor) ? true : false;
        store.nSolidColor.nColor = nColor;
        store.nSolidColor.nThemePaletteIndex = 0;
        
        setObjectInfo(table,bDirty);
    }
    
    /**
     * Sets the back depth with no range check and always marks the table dirty.
     */
    public void set3dFormatDepth(int nDepth) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(256);
        EV.SHAPE_3D_FORMAT store = (EV.SHAPE_3D_FORMAT)table.get(256); 
        if ( store == null )
            throw new NullPointerException("3DFormat Info is NULL, request Selector = " + 256);
        
        store.nBackDepth = nDepth;
        
        table.put(256 , store);
        setObjectInfo(table);
    }
    
    /**
     * Inverse of setShapePreset for presets 3 to 25; presets 0, 1, 2 and 26 and any unlisted value
     * all report NONE.
     */
    public ObjectAPI.ObjectShadow getShadowStyle() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(16);
        EV.SHAPE_SHADOW shadow = (EV.SHAPE_SHADOW)table.get(16);
        ObjectAPI.ObjectShadow result = ObjectAPI.ObjectShadow.NONE;

        switch ( shadow.nPreset ) {
            case 0:     result = ObjectAPI.ObjectShadow.NONE                       ; break;
            case 1:     result = ObjectAPI.ObjectShadow.NONE                       ; break;
            case 2:     result = ObjectAPI.ObjectShadow.NONE                       ; break;
            case 3:     result = ObjectAPI.ObjectShadow.OFFSET_LEFT                ; break;
            case 4:     result = ObjectAPI.ObjectShadow.OFFSET_RIGHT               ; break;
            case 5:     result = ObjectAPI.ObjectShadow.OFFSET_TOP                 ; break;
            case 6:     result = ObjectAPI.ObjectShadow.OFFSET_BOTTOM              ; break;
            case 7:     result = ObjectAPI.ObjectShadow.OFFSET_RIGHT_BOTTOM        ; break;
            case 8:     result = ObjectAPI.ObjectShadow.OFFSET_LEFT_BOTTOM         ; break;
            case 9:     result = ObjectAPI.ObjectShadow.OFFSET_RIGHT_TOP           ; break;
            case 10:    result = ObjectAPI.ObjectShadow.OFFSET_LEFT_TOP            ; break;
            case 11:    result = ObjectAPI.ObjectShadow.OFFSET_CENTER              ; break;
            case 12:    result = ObjectAPI.ObjectShadow.INSIDE_LEFT                ; break;
            case 13:    result = ObjectAPI.ObjectShadow.INSIDE_RIGHT               ; break;
            case 14:    result = ObjectAPI.ObjectShadow.INSIDE_TOP                 ; break;
            case 15:    result = ObjectAPI.ObjectShadow.INSIDE_BOTTOM              ; break;
            case 16:    result = ObjectAPI.ObjectShadow.INSIDE_RIGHT_BOTTOM        ; break;
            case 17:    result = ObjectAPI.ObjectShadow.INSIDE_LEFT_BOTTOM         ; break;
            case 18:    result = ObjectAPI.ObjectShadow.INSIDE_RIGHT_TOP           ; break;
            case 19:    result = ObjectAPI.ObjectShadow.INSIDE_LEFT_TOP            ; break;
            case 20:    result = ObjectAPI.ObjectShadow.INSIDE_CENTER              ; break;
            case 21:    result = ObjectAPI.ObjectShadow.PERSPECTIVE_UPPER_LEFT     ; break;
            case 22:    result = ObjectAPI.ObjectShadow.PERSPECTIVE_UPPER_RIGHT    ; break;
            case 23:    result = ObjectAPI.ObjectShadow.PERSPECTIVE_BOTTOM         ; break;
            case 24:    result = ObjectAPI.ObjectShadow.PERSPECTIVE_LOWER_LEFT     ; break;
            case 25:    result = ObjectAPI.ObjectShadow.PERSPECTIVE_LOWER_RIGHT    ; break;
            case 26:    result = ObjectAPI.ObjectShadow.NONE                       ; break;
            
            default: break;
        }
        return result;
    }
    
    /**
     * Presets 11 to 16 map back to STYLE1 to STYLE6; any other value, such as the preset 1 written
     * by setReflectionOpacity or setReflectionSize, also returns STYLE1 because that is the
     * starting value.
     */
    public ObjectAPI.ObjectReflection getReflectionPreset() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(32);
        EV.SHAPE_REFLECTION store = (EV.SHAPE_REFLECTION)table.get(32);
        ObjectAPI.ObjectReflection result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE1;
        
        switch(store.nPreset) {
            case 11: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE1; break;
            case 12: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE2; break;
            case 13: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE3; break;
            case 14: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE4; break;
            case 15: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE5; break;
            case 16: result = ObjectAPI.ObjectReflection.SHAPE_REFLECT_STYLE6; break;
            
            default: break;
        }
        return result;
    }
    
    /**
     * Fills the caller's info object and returns that same instance; only transparency and size
     * are copied, not the preset.
     */
    public ObjectAPI.ReflectionInfo getReflectionInfo(ObjectAPI.ReflectionInfo info) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(32);
        EV.SHAPE_REFLECTION store = (EV.SHAPE_REFLECTION)table.get(32);
        
        info.nTransparency = store.nTransparency;
        info.nSize = store.nSize;
        
        return info;
    }
    
    /**
     * Copies colour, size and preset into the supplied info and returns it; the preset lets a
     * caller tell a glow switched off by setNeonColor(0), preset 0, from an active one at 25.
     */
    public ObjectAPI.NeonInfo getNeonInfo(ObjectAPI.NeonInfo info) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(64);
        EV.SHAPE_GLOW store = (EV.SHAPE_GLOW)table.get(64);
        
        info.nColor     = store.nColor.nColor;
        info.nSize      = store.nSize;
        info.nPreset    = store.nPreset;
        
        return info;
    }
    
    /**
     * Inverse of set3dFormat's numbering from 0 to 12; any other bevel type reports NONE.
     */
    public ObjectAPI.Object3dFormat get3dFormatPreset() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(256);
        EV.SHAPE_3D_FORMAT store = (EV.SHAPE_3D_FORMAT)table.get(256); 
        ObjectAPI.Object3dFormat result = ObjectAPI.Object3dFormat.NONE;
        
        switch(store.nBevelTopType) {
            case 0:     result=ObjectAPI.Object3dFormat.NONE          ; break;
            case 1:     result=ObjectAPI.Object3dFormat.CIRCLE        ; break;
            case 2:     result=ObjectAPI.Object3dFormat.RELAXED_INSERT; break;
            case 3:     result=ObjectAPI.Object3dFormat.CROSS         ; break;
            case 4:     result=ObjectAPI.Object3dFormat.COOL_SLANT    ; break;
            case 5:     result=ObjectAPI.Object3dFormat.ANGLE         ; break;
            case 6:     result=ObjectAPI.Object3dFormat.SOFT_ROUND    ; break;
            case 7:     result=ObjectAPI.Object3dFormat.CONVEX        ; break;
            case 8:     result=ObjectAPI.Object3dFormat.SLOPE         ; break;
            case 9:     result=ObjectAPI.Object3dFormat.DIVOT         ; break;
            case 10:    result=ObjectAPI.Object3dFormat.RIBLET        ; break;
            case 11:    result=ObjectAPI.Object3dFormat.HARD_EDGE     ; break;
            case 12:    result=ObjectAPI.Object3dFormat.ART_DECO      ; break;
            
            default: break;
        }
        return result;
    }
    
    /**
     * Reads the depth that set3dFormatDepth writes and that set3dFormat zeroes for type 0,
     * returned as a float.
     */
    public float get3dFormatDepth() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(256);
        EV.SHAPE_3D_FORMAT format = (EV.SHAPE_3D_FORMAT)table.get(256);
        return format.nBackDepth;
    }
    
    /**
     * Covers only codes 0 to 11, up to AXIS_2_TOP; codes 12 to 26 that set3dRotation can store,
     * the perspective and oblique presets, come back as NONE.
     */
    public ObjectAPI.Object3dRotation get3dRotationPreset() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(512);
        EV.SHAPE_3D_ROTATION store = (EV.SHAPE_3D_ROTATION)table.get(512); 
        ObjectAPI.Object3dRotation result = ObjectAPI.Object3dRotation.NONE;

        switch ( store.nPreset ) {
            case 0:     result = ObjectAPI.Object3dRotation.NONE;                   break;
            case 1:     result = ObjectAPI.Object3dRotation.EXITS;                  break;
            case 2:     result = ObjectAPI.Object3dRotation.ISOMETRIC_LEFT_DOWN;    break;
            case 3:     result = ObjectAPI.Object3dRotation.ISOMETRIC_RIGHT_UP;     break;
            case 4:     result = ObjectAPI.Object3dRotation.ISOMETRIC_TOP_UP;       break;
            case 5:     result = ObjectAPI.Object3dRotation.ISOMETRIC_BOTTOM_DOWN;  break;
            case 6:     result = ObjectAPI.Object3dRotation.AXIS_1_LEFT;            break;
            case 7:     result = ObjectAPI.Object3dRotation.AXIS_1_RIGHT;           break;
            case 8:     result = ObjectAPI.Object3dRotation.AXIS_1_TOP;             break;
            case 9:     result = ObjectAPI.Object3dRotation.AXIS_2_LEFT;            break;
            case 10:    result = ObjectAPI.Object3dRotation.AXIS_2_RIGHT;           break;
            case 11:    result = ObjectAPI.Object3dRotation.AXIS_2_TOP;             break;

            default: break;
            
        }
        return result;
    }

    /**
     * Reads only nSolidTransparency, whatever the fill kind: 50 gives 50 / 100 * 255 = 127.5,
     * truncated to 127, so the result is 128; 0 gives 255 and 100 gives 0.
     */
    public int getOpaticy() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL store = (EV.SHAPE_FILL)table.get(2);
        
        // A missing fill entry returns 0 here, unlike the setters, which throw.
        if ( store == null )
           return 0;
        
        // transparency is a percentage, opacity ranges 0..255
        return 255-(int)(store.nSolidTransparency/100. * (255));
    }
    
    /**
     * Maps fill kinds 0 to 5 to enums in order; an unknown kind reports NONE.
     */
    public ObjectAPI.ObjectFillSelector getFillSelector() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 2 );
        EV.SHAPE_FILL store = (EV.SHAPE_FILL)table.get(2);
        ObjectAPI.ObjectFillSelector result = ObjectAPI.ObjectFillSelector.NONE;
        
        switch(store.nFillSelector) {
            case 0: result = ObjectAPI.ObjectFillSelector.NONE; break;
            case 1: result = ObjectAPI.ObjectFillSelector.SOLID; break;
            case 2: result = ObjectAPI.ObjectFillSelector.GRADIENT; break;
            case 3: result = ObjectAPI.ObjectFillSelector.PICTURE; break;
            case 4: result = ObjectAPI.ObjectFillSelector.PATTERN; break;
            case 5: result = ObjectAPI.ObjectFillSelector.SLIDE_BACKGROUND; break;
            
            default: break;
        }
        return result;
    }
    
    /**
     * Returns the stored solid colour even when the current fill kind is not solid.
     */
    public long getFillColor() {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo(2);
        EV.SHAPE_FILL store = (EV.SHAPE_FILL)table.get(2);
        return store.nSolidColor.nColor;
    }
    
    /**
     * Writes the rotation angle and rotation preset with nUseMask 4; the table is always marked
     * dirty.
     */
    public void setRotation(int nRotation, int nPreset) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 16384 );
        EV.SHAPE_SIZE store = (EV.SHAPE_SIZE)table.get( 16384 ); 
        if ( store == null )
            throw new NullPointerException("Size Info is NULL, request Selector = " + 16384);
        store.nUseMask = 4;
        store.nRotation = nRotation;
        store.nRotationPreset = nPreset;
        setObjectInfo(table);
    }
    
    public void setResize(int nWidth, int nHeight, boolean bNoChangeAspect) {
        Hashtable<Integer, Object> table = EvShapeInterfaceUtil.getShapeInfo( 16384 );
        EV.SHAPE_SIZE store = (EV.SHAPE_SIZE)table.get( 16384 ); 
        if ( store == null )
            throw new NullPointerException("Size Info is NULL, request Selector = " + 16384);
        // Sends nUseMask 35 and nChangedSizeType 1 along with width, height and the aspect flag, a
        // different mask from the 4 that setRotation uses.
        store.nUseMask = 35;
        store.nWidth = nWidth;
        store.nHeight = nHeight;
        store.bNoChangeAspect = bNoChangeAspect;
        store.nChangedSizeType = 1;
        // Calls setShapeInfo directly with true, which is the same call setObjectInfo(table)
        // makes.
        EvShapeInterfaceUtil.setShapeInfo(table, true );
    }
}
