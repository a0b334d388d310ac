/*
 * Base for filters whose work runs in native code. The constructor passes the input image's handle
 * to native init and keeps the returned handle. finalize hands that handle to native release when
 * the object is garbage collected, with no earlier release point. Subclasses supply processing,
 * parameters and slider values, and getBundle never returns null.
 */
package io.selrinia.selrinia.Base;

import android.os.Bundle;

import io.selrinia.selrinia.Canvas.Image;
import io.selrinia.selrinia.Filters.Values.BasicValueType;

public abstract class BasicFilter {

    private Bundle filterBundle;

    protected long coreHandle;

    public BasicFilter(Image inputImage, Bundle bundle){

        // inputImage must be non-null, because its handle is read before anything else.
        coreHandle = init(inputImage.getHandle());

        if(bundle != null)
            filterBundle = bundle;
        else
            filterBundle = new Bundle();
    }

    public Bundle getBundle(){

        return filterBundle;
    }

    public abstract Image process();
    public abstract BasicValueType getParams();
    public abstract void setParams(BasicValueType valueType);
    //returns the value of the slider at the given index, for filters with multiple sliders
    public abstract int getActiveSliderValue(int sliderIndex);
    public abstract boolean isTrivial();
    public abstract String toString();

    protected native long init(long inputHandle);
    protected native void release(long handle);

    protected void finalize() throws Throwable
    {
        release(coreHandle);

        super.finalize();
    }
}
