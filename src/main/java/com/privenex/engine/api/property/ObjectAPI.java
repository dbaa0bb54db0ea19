/*
 * Declares the common property contract for drawing objects: value enums, small result holders,
 * and abstract setters and getters. ImageImpl implements them, mostly by forwarding to a delegate,
 * and ShapeAPI adds shape-only members on top. The constructor is package-private, so only classes
 * in this package can extend it.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class ObjectAPI extends BaseEngineAPI
{
    /**
     * Package-private, so subclasses and the singleton accessor that builds ShapeImpl must live in
     * this package.
     */
    ObjectAPI() {}

    /**
     * Kinds of fill returned by getFillSelector.
     */
    public enum ObjectFillSelector
    {
        NONE,
        SOLID,
        GRADIENT,
        PICTURE,
        PATTERN,
        SLIDE_BACKGROUND
    }
    
    /**
     * Non-static inner class, so each instance needs an enclosing ObjectAPI object; ImageImpl
     * creates one per getReflectionInfo call.
     */
    public class ReflectionInfo
    {
        public int nTransparency;
        public float nSize;
        
        {
            // Both fields start at zero, the same values Java would give them anyway.
            nTransparency = 0;
            nSize = 0.0f;
        }
    }
    
    /**
     * Empty here; ShapeAPI declares its own GradientInfo with fields, which hides this one inside
     * ShapeAPI and its subclasses.
     */
    public class GradientInfo
    {
        
    }
    
    /**
     * Also a non-static inner class; nColor is a long while setNeonColor takes an int.
     */
    public class NeonInfo
    {
        public long nColor;
        public float nSize;
        public int nPreset;
        
        {
            nColor = 0;
            nSize = 0;
            nPreset = 0;
        }
    }
    
    public enum Object3dRotation
    {
        NONE,
        EXITS,
        ISOMETRIC_LEFT_DOWN,
        ISOMETRIC_RIGHT_UP,
        ISOMETRIC_TOP_UP,
        ISOMETRIC_BOTTOM_DOWN,
        AXIS_1_LEFT,
        AXIS_1_RIGHT,
        AXIS_1_TOP,
        AXIS_2_LEFT,
        AXIS_2_RIGHT,
        AXIS_2_TOP,
        PERSPECITVE_FRONT,
        PERSPECITVE_LEFT,
        PERSPECITVE_RIGHT,
        PERSPECITVE_BELOW,
        PERSPECITVE_ABOVE,
        PERSPECITVE_RELAXED_MODERATELY,
        PERSPECITVE_RELAXED,
        PERSPECITVE_CONTRASTING_LEFT,
        PERSPECITVE_CONTRASTING_RIGHT,
        PERSPECITVE_HEROIC_EXTREME_LEFT,
        PERSPECITVE_HEROIC_EXTREME_RIGHT,
        OBLIQUE_TOP_LEFT,
        OBLIQUE_TOP_RIGHT,
        OBLIQUE_BOTTOM_LEFT,
        OBLIQUE_BOTTOM_RIGHT,
    }
    
    public enum Object3dFormat
    {
        NONE,
        CIRCLE,
        RELAXED_INSERT,
        CROSS,
        COOL_SLANT,
        ANGLE,
        SOFT_ROUND,
        CONVEX,
        SLOPE,
        DIVOT,
        RIBLET,
        HARD_EDGE,
        ART_DECO,
    }
    
    public enum ObjectAlign
    {
        NONE, LEFT, CENTER, RIGHT, TOP, MIDDLE, BOTTOM, DISTRIBUTE_HORIZONTALLY, DISTRIBUTE_VERTICALLY
    }
    
    public enum ObjectTextWrap
    {
        INLINE_WITH_LINE, INLINE_TOP_AND_BOTTOM, INLINE_WITH_TEXT, BOTTOM, RECT, THROUGH
    }
    
    public enum ObjectOrder
    {
        FIRST, FRONT, BACK, LAST
    }
    
    /**
     * This enum has no NONE constant, so every value names a style.
     */
    public enum ObjectReflection
    {
        SHAPE_REFLECT_STYLE1,
        SHAPE_REFLECT_STYLE2,
        SHAPE_REFLECT_STYLE3,
        SHAPE_REFLECT_STYLE4,
        SHAPE_REFLECT_STYLE5,
        SHAPE_REFLECT_STYLE6
    }
    
    /**
     * NONE is the last constant here, while the other enums in this class that have NONE list it
     * first.
     */
    public enum ObjectShadow
    {
        OFFSET_LEFT_TOP, 
        OFFSET_TOP, 
        OFFSET_RIGHT_TOP,
        OFFSET_LEFT, 
        OFFSET_CENTER, 
        OFFSET_RIGHT, 
        OFFSET_LEFT_BOTTOM, 
        OFFSET_BOTTOM, 
        OFFSET_RIGHT_BOTTOM,
        INSIDE_LEFT_TOP, 
        INSIDE_TOP, 
        INSIDE_RIGHT_TOP, 
        INSIDE_LEFT, 
        INSIDE_CENTER, 
        INSIDE_RIGHT,
        INSIDE_LEFT_BOTTOM, 
        INSIDE_BOTTOM, 
        INSIDE_RIGHT_BOTTOM, 
        PERSPECTIVE_UPPER_LEFT, 
        PERSPECTIVE_UPPER_RIGHT,
        PERSPECTIVE_BOTTOM, 
        PERSPECTIVE_LOWER_LEFT, 
        PERSPECTIVE_LOWER_RIGHT,
        NONE, 
    }

    /**
     * Line setters take plain ints; ImageImpl hands each one unchanged to its PropertyDelegate.
     */
    public abstract void setLineWidth(int width);
    
    public abstract void setLineColor(int nOrientation);
    
    public abstract void setLineDash(int nDesc);
    
    public abstract void setLineOpacity(int nOpacity);
    
    public abstract void setShadowPreset(ObjectShadow nEffect);
    
    public abstract void setOpacity(int opacity);
    
    public abstract void setOrder(ObjectOrder nArrange);
    
    public abstract void setTextWrap(ObjectTextWrap nWrap);
    
    public abstract void setAlign(ObjectAlign nAlign);
    
    public abstract void setReflectionPreset(ObjectReflection option);
    
    public abstract void setReflectionOpacity(int nOpacity);
    
    public abstract void setReflectionSize(int nSize);
    
    public abstract void setNeonColor(int c);
    
    public abstract void setNeonSize(int nSize);
    
    public abstract void set3dRotation(Object3dRotation type);
    
    public abstract void set3dFormat(Object3dFormat type);
    
    public abstract void set3dFormatDepth(int nDepth);
    
    /**
     * Two-value line setter; ShapeAPI adds an overload that takes three ints.
     */
    public abstract void setLineStyle(int style, int value);
    
    public abstract ObjectShadow getShadowStyle();
    
    public abstract ObjectReflection getReflectionPreset();
    
    public abstract ReflectionInfo getReflectionInfo();
    
    public abstract NeonInfo getNeonInfo();
    
    public abstract Object3dFormat get3dFormatPreset();
    
    public abstract float get3dFormatDepth();
    
    public abstract Object3dRotation get3dRotationPreset();
    
    public abstract int getOpaticy();
    
    
    public abstract ObjectFillSelector getFillSelector();
    
    /**
     * Returns a long while setFillColor takes an int, so callers comparing the two must allow for
     * the wider type.
     */
    public abstract long getFillColor();
    
    public abstract void setFillColor(int c);
    
    /**
     * @brief Object를 회전시킨다.
     * @param[in] angle; wheel을 회전시킨 값
     * @param[in] present; 회전시켰을 때, 현재 값에 비해 몇%비율로 회전시킬지 나타내는 값
     */
    public abstract void setRotation(int angle, int present);
    
    /***
     * @brief Object의 크기를 조절한다.
     * @param[in] scale: Object의 크기가 조금 변했더라도, 특정 비율을 유지하기 위해서 다른 방향의 크기를 조정하게 된다. 이 때에 비율을 유지할 것인지에 대한 여부
     */
    public abstract void setResize(int nWidthpt, int nHeightpt, boolean scale);
    
    /**
     * ImageImpl maps true to engine code 1 and false to 0.
     */
    public abstract void setMultiSelection(boolean bMulti);
    
    public abstract boolean isClickedSheetObject();
    
    /**
     * ImageImpl maps true to engine code 1 and false to 2.
     */
    public abstract void setObjectGroup(boolean bGrouping);

}
