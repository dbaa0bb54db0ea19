/*
 * Extends the object property contract with shape-only operations: shape replacement, quick and
 * frame styles, gradients, textures and a three-argument line setter. getInstance lazily creates
 * one ShapeImpl per process and returns it on every later call.
 */
package com.privenex.engine.api.property;

import android.graphics.Bitmap;

public abstract class ShapeAPI extends ObjectAPI
{
    public enum GradientDirection
    {
        INVALID,
        DOWN,
        UP,
        LEFT,
        RIGHT,
        TOP_LEFT_TO_BOTTOM_RIGHT,
        TOP_RIGHT_TO_BOTTOM_LEFT,
        BOTTOM_LEFT_TO_TOP_RIGHT,
        BOTTOM_RIGHT_TO_TOP_LEFT,
        
        FROM_CENTER,
        FROM_TOP_LEFT_CORNER,
        FROM_TOP_RIGHT_CORNER,
        FROM_BOTTOM_LEFT_CORNER,
        FROM_BOTTOM_RIGHT_CORNER,
        
        HORIZONTAL_IN,
        HORIZONTAL_OUT,
        VERTICAL_IN,
        VERTICAL_OUT,
        
        LINEAR_ANGLE
    }
    
    /**
     * Hides ObjectAPI.GradientInfo for this class and its subclasses; with no initializer,
     * oDirection starts null and the numbers start at zero.
     */
    public class GradientInfo
    {
        public long nStartColor;
        public long nEndColor;
        public int nAngle;
        public GradientDirection oDirection;
        public int nType;
    }
    
    /**
     * All colors start at zero and both flags at false through the instance initializer.
     */
    public class GradientDrawColorInfo
    {
        public long nSelectedColor;

        public long nColor1;
        public long nColor2;
        public long nColor3;
        
        public boolean bSupport;
        public boolean bBright;
        
        {
            nColor1 = 0;
            nColor2 = 0;
            nColor3 = 0;
            nSelectedColor = 0;
            bSupport = false;
            bBright = false;
        }       
    }
    
    /**
     * volatile, so a thread that sees a non-null reference also sees the fully constructed object.
     */
    private static volatile ShapeAPI mInstance;

    ShapeAPI() {}

    public static ShapeAPI getInstance()
    {
        if( mInstance == null )
        {
            synchronized (ShapeAPI.class)
            {
                // This second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if( mInstance == null )
                    mInstance = new ShapeImpl();
            }
        }
        
        return mInstance;
    }
    
    public abstract void setReplaceShape(final int shapeId);
    
    public abstract void setStyle(int style);

    public abstract void setStyle(int style, boolean mode);

    public abstract int getStyle();
    
    public abstract void setFrameStyle(int idxFrame, int markNo);
    
    public abstract int getFrameStyle(int idxFrame);
    
    // Gradient
    public abstract GradientInfo getGradientInfo();
    
    public abstract void setGradientInfo(GradientInfo info);
    
    /**
     * Takes a caller-supplied holder; as a non-static inner class it needs a ShapeAPI instance to
     * be created.
     */
    public abstract GradientDrawColorInfo getGradientDrawInfo(GradientDrawColorInfo drawColorInfo);
    
    // Texture
    public abstract boolean isTexture();
    
    public abstract void setTexture(Bitmap bitmap);

    public abstract void setLineStyle(int selector, int lineWeight, int lineStyle);
}
