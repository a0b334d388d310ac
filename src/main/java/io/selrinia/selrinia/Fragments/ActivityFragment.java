package io.selrinia.selrinia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.selrinia.selrinia.Base.BaseFragment;
import io.selrinia.selrinia.R;

/**
 * Base of the screens outside the editor: inflates the child's layout and holds its protection
 * view.
 */
public abstract class ActivityFragment extends BaseFragment {

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout(), container, false);
        protectionView = (LinearLayout) v.findViewById(R.id.protection_view);
        return v;
    }
}
