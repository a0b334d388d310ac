/*
 * Abstract Serializable base for filter parameter sets stored in a Bundle.
 */
package io.selrinia.selrinia.Filters.Values;

import java.io.Serializable;

public abstract class BasicValueType implements Serializable {

    public abstract boolean isTrivial();

    @Override
    public abstract String toString();

}
