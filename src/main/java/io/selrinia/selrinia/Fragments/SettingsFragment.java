/*
 * Lists three actions (a review, a feedback mail and sharing the app) and hands the tapped one's
 * ExportAction to Exporter.completeAction after raising the protection view. onResume lowers that
 * view again, restores normal window styling and lets the screen rotate unless the build is
 * portrait-only. The adapter is created in onCreateView before initRecyclerView attaches it.
 */
package io.selrinia.selrinia.Fragments;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.selrinia.selrinia.Adapters.SettingsAdapter;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.Exporter;

import java.util.ArrayList;

public class SettingsFragment extends ActivityFragment {

    /**
     * Set in onCreateView and read by initRecyclerView, so it must be assigned before that call.
     */
    RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new SettingsAdapter(getAdapterItems(), new SettingsAdapter.OnSettingsAdapterListener() {
            @Override
            public void onClickListener(SettingsAdapter.SettingsItem settingsItem, int pos) {
                showProtectionView(true);
                Exporter.completeAction(getActivity(),settingsItem.getAction());
            }
        });
        initRecyclerView(v);
        return v;
    }

    @Override
    public void onResume() {
        // Lowered on every resume, so a view raised by a tap comes down when this screen resumes.
        showProtectionView(false);
        super.onResume();
        changeWindowParams();
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            // Sensor-driven orientation here, where SplashFragment locks it, applies only when the
            // portrait_only resource is false.
            communicator.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_settings_layout;
    }

    /*
    * Main section
    * */

    private void initRecyclerView(View v){
        RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    public void changeWindowParams() {
        Window w = getActivity().getWindow();
        w.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.transparent_item));
        // Undoes FLAG_LAYOUT_NO_LIMITS, which SplashFragment sets, so this layout stays inside the
        // system bars.
        w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // setStatusBarColor exists from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, hence all
        // three sit behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.shadow));
        }
    }

    /*
    * Data source
    * */

    private ArrayList<SettingsAdapter.SettingsItem> getAdapterItems(){
        // List order is display order; each item pairs a label, an icon and the action passed on
        // tap.
        ArrayList<SettingsAdapter.SettingsItem> items = new ArrayList<>();
        items.add(new SettingsAdapter.SettingsItem(getString(R.string.write_review),R.mipmap.icon_appstore_review, Exporter.ExportAction.ACTION_LAUNCH_MARKET));
        items.add(new SettingsAdapter.SettingsItem(getString(R.string.support_and_feedback),R.mipmap.icon_support_and_feedback, Exporter.ExportAction.ACTION_SEND_MAIL));
        items.add(new SettingsAdapter.SettingsItem(getString(R.string.tell_a_friend),R.mipmap.icon_tell_a_friend, Exporter.ExportAction.ACTION_SHARE_APP));
        return items;
    }
}
