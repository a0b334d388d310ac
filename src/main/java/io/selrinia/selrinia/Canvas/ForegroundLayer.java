package io.selrinia.selrinia.Canvas;

import android.graphics.PointF;

import io.selrinia.selrinia.Utils.L;

/**
 * Represents a foreground layer
 */
public class ForegroundLayer extends Layer {

    /**
     * Default constructor
     */
    public ForegroundLayer() {
        super();
        coreHandle = init();
    }

    /**
     * Takes over an existing handle; finalize releases it, so it must not have another releasing
     * owner.
     */
    private ForegroundLayer(long handle) {
        super();
        coreHandle = handle;
    }

    /**
     * Class destructor
     */
    protected void finalize() throws Throwable {
        release(coreHandle);
        // Zeroing after release keeps the freed pointer from being passed on again.
        coreHandle = 0;
        super.finalize();
    }

    /**
     *
     * @return the layer handle
     */
    public long getHandle() {return coreHandle;}

    /**
     * @return a clone of this foreground layer
     */
    public ForegroundLayer clone() {
        // The copy is made by the core; Object.clone is not involved.
        return clone(coreHandle);
    }

    /**
     * Alpha functions
     *
     */
    public float alpha()                     { return alpha(coreHandle);     }
    public void  setAlpha(float alpha)       { setAlpha(coreHandle, alpha);  }

    /**
     * Shadow functions
     *
     */
    public boolean hasShadow()               { return hasShadow(coreHandle);      }
    public float shadowAlpha()               { return shadowAlpha(coreHandle);    }
    public void  setShadowAlpha(float alpha) { setShadowAlpha(coreHandle, alpha); }
    public float shadowBlur()                { return shadowBlur(coreHandle);     }
    public void  setShadowBlur(float blur)   { setShadowBlur(coreHandle, blur);   }
    public void  initShadow()                { initShadow(coreHandle);            }

    /**
     * Blend functions
     */
    public BlendMode blend()                    { return BlendMode.values()[blend(coreHandle)]; }
    /**
     * The mode goes to the core as getValue() and comes back as an index into values(), so each
     * value must equal its ordinal, or blend() returns the wrong mode or throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setBlend(BlendMode blendMode) { setBlend(coreHandle, blendMode.getValue()); }
    public Image blendMask()                           { return blendMask(coreHandle);               }
    /**
     * A null mask or a mask with handle 0 is ignored, so this method never clears an existing
     * blend mask.
     */
    public void setBlendMask(Image blendMask)         {
        if (null != blendMask && 0 != blendMask.getHandle()) {
            setBlendMask(coreHandle, blendMask.getHandle());
        }
    }

    /**
     * @return the area
     */
    public int area()                             { return area(coreHandle); }

    /**
     * Sets the area
     *
     * @param area The area
     */
    public void setArea(int area)                 { setArea(coreHandle, area); }

    /**
     * Can the layer be transformed?
     */
    public boolean canTransform()                 { return canTransform(coreHandle); }

    /**
     * Marks the ability to transform this layer
     *
     * @param canTransform  Can be transformed or not
     */
    public void setCanTransform(boolean canTransform) { setCanTransform(coreHandle, canTransform); }

    /**
     * Is the layer type text?
     */
    public boolean isText()                       { return isText(coreHandle); }

    /**
     * Sets the layer type, text or sticker
     *
     * @param isText    True if text, false if sticker
     */
    public void setIsText(boolean isText)         { setIsText(coreHandle, isText); }

    /**
     * Sets/gets the shadow quad
     */
    public Quad shadowQuad()                      { return shadowQuad(coreHandle);              }
    public void moveShadow(int[] sides, PointF d) { moveShadow(coreHandle, sides, d);           }
    public void setShadowQuad(Quad shadowQuad)    { setShadowQuad(coreHandle, shadowQuad);      }

    /**
     * Checks/resets the cut contour
     */
    public boolean hasCutContour()                { return hasCutContour(coreHandle);           }
    public void resetCutContour()                 { resetCutContour(coreHandle);                }

    /**
     * Sets/gets the shadow flag
     */
    public boolean isShadow()                     { return isShadow(coreHandle);                }
    public void setIsShadow(boolean isShadow)     { setIsShadow(coreHandle, isShadow);          }

    /**
     * Sets the text size
     */
    public void setTextSize(float textSize)       { setTextSize(coreHandle, textSize);          }

    /**
     * Get the text size
     */
    public float getTextSize()                    { return getTextSize(coreHandle);             }

    /**
     * Sets the align of the text
     */
    public void setAlign(int align)               { setAlign(coreHandle, align);                }

    /**
     * Gets the align of the text
     */
    public int getAlign()                         { return getAlign(coreHandle);                }

    /**
     * Is the layer white?
     */
    public boolean isWhite()                      { return isWhite(coreHandle);                 }
    public void setIsWhite(boolean isWhite)       { setIsWhite(coreHandle, isWhite);            }

    /**
     * Gets and sets the text color
     */
    public void setTextColor(int textColor)       { setTextColor(coreHandle, textColor);        }
    public int getTextColor()                     { return getTextColor(coreHandle);            }

    /**
     * Gets and sets the font
     */
    public void setFont(int fontIndex)            { setFont(coreHandle, fontIndex);             }
    public int getFont()                          { return getFont(coreHandle);                 }

    /**
     * Gets and sets the text
     */
    public void setText(String text)              { setText(coreHandle, text);                  }
    public String getText() {
        // The core returns the text as raw UTF-8 bytes.
        byte[] textBytes = getText(coreHandle);
        // This empty fallback is returned when decoding throws, for example a NullPointerException
        // on a null array, so getText never returns null.
        String out = "";
        try {
            out = new String(textBytes, "UTF-8");
        } catch (Exception ex) {
            L.e("Couldn't convert the jbyteArray to UTF-8");
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Any layer that is not text counts as a sticker.
     */
    public boolean isSticker() {
        return !isText(coreHandle);
    }

    /**
     *  Class constructor
     */
    private native  long        init();

    /**
     * Destructor
     */
    private native  void        release(long coreHandle);

    /**
     * Clones the foreground layer
     */
    private native  ForegroundLayer clone(long coreHandle);

    /**
     * Sets/gets alpha
     */
    private native  float       alpha(long coreHandle);
    private native  void        setAlpha(long coreHandle, float alpha);

    /**
     * Has shadow?
     */
    private native  boolean     hasShadow(long coreHandle);

    /**
     * Sets/gets shadow alpha
     */
    private native float        shadowAlpha(long coreHandle);
    private native void         setShadowAlpha(long coreHandle, float alpha);

    /**
     * Sets/gets shadow blur
     */
    private native float        shadowBlur(long coreHandle);
    private native void         setShadowBlur(long coreHandle, float blur);

    /**
     * Inits the shadow
     */
    private native void         initShadow(long coreHandle);

    /**
     * Gets/sets the blend mode
     */
    private native int          blend(long coreHandle);
    private native void         setBlend(long coreHandle, int blend);

    /**
     * Gets/sets the blend mask
     */
    private native Image        blendMask(long coreHandle);
    private native void         setBlendMask(long coreHandle, long blendMaskHandle);

    /**
     * @return the area
     */
    private native int          area(long coreHandle);

    /**
     * Sets the area
     *
     * @param area  The area
     */
    private native void         setArea(long coreHandle, int area);

    /**
     * Can be transformed?
     */
    private native boolean      canTransform(long coreHandle);

    /**
     * Sets the ability to transform
     *
     * @param canTransform   Can be transformed or not
     */
    private native void         setCanTransform(long coreHandle, boolean canTransform);

    /**
     * Gets/sets if the layer is text
     */
    private native boolean      isText(long coreHandle);
    private native void         setIsText(long coreHandle, boolean isText);

    /**
     * Gets/sets shadow quad
     */
    private native Quad         shadowQuad(long coreHandle);
    private native void         moveShadow(long coreHandle, int[] sides, PointF d);
    private native void         setShadowQuad(long coreHandle, Quad shadowQuad);

    /**
     * Has cut contour already?
     */
    private native boolean      hasCutContour(long layerHandle);

    /**
     * Resets the cut contour
     */
    private native void         resetCutContour(long layerHandle);

    /**
     * Sets/gets shadow flag
     */
    private native boolean      isShadow(long coreHandle);
    private native void         setIsShadow(long coreHandle, boolean isShadow);

    /**
     * Gets and sets the align
     */
    private native void         setAlign(long layerHandle, int align);
    private native int          getAlign(long layerHandle);

    /**
     * Is the layer white?
     */
    private native boolean      isWhite(long coreHandle);
    private native void         setIsWhite(long coreHandle, boolean isWhite);

    /**
     * Sets/gets text size
     */
    private native void         setTextSize(long coreHandle, float textSize);
    private native float        getTextSize(long coreHandle);

    /**
     * Sets/gets a font
     */
    private native void         setFont(long coreHandle, int fontIndex);
    private native int          getFont(long coreHandle);

    /**
     * Sets/gets a text color
     */
    private native void         setTextColor(long coreHandle, int textColor);
    private native int          getTextColor(long coreHandle);

    /**
     * Sets/gets a text
     */
    private native void         setText(long coreHandle, String text);
    private native byte[]       getText(long coreHandle);
}
