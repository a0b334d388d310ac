/*
 * A tool screen whose toolbar selections open the sticker picker: after the superclass handles a
 * selected item, the chosen index goes to communicator.showStickers. On resume it resets the same
 * window flags as the home screen and refreshes the UI, and on fragment resume it only refreshes.
 */
package io.selrinia.selrinia.Tools.ToolFragments;

import android.view.Window;
import android.view.WindowManager;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.Canvas.Canvas;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;

public class StickersFragment extends ToolFragment {
    @Override
    protected int getFragmentId() {
        return C.STICKERS_ID;
    }

    @Override
    public void onResume() {
        super.onResume();
        changeWindowParams();
        updateLowerTabs();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateLowerTabs();
    }

    @Override
    public void onToolbarItemSelected(BabyToolbarItem item, int index, int lastIndex) {
        super.onToolbarItemSelected(item, index, lastIndex);
        communicator.showStickers(index);
    }

    @Override
    protected void animateLowerToolbar() {
        translateView(babyToolbar);
    }

    @Override
    protected void initCanvases(Canvas mainCanvas) {
        pixomaticCanvas = mainCanvas;
    }

    /**
     * On API 21 and above, the window draws its own system bar backgrounds and the status bar
     * stops being translucent.
     */
    private void changeWindowParams() {
        Window w = getActivity().getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Only delegates to updateUI.
     */
    private void updateLowerTabs() {
        updateUI();
    }
}
