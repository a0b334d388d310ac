/*
 * Lays the toolbar items out left to right in a single row; the context is only passed on to
 * LinearLayoutManager.
 */
package io.selrinia.selrinia.Toolbars;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The horizontal layout of a BabyToolbar.
 */
public class BabyLayoutManager extends LinearLayoutManager {

    public BabyLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }
}
