/*
 * Tests picking stickers and unlocking albums and fonts from the home editor. editor() launches
 * the main activity with an ACTION_SEND of a 200 by 100 picture, which opens HomeFragment. album()
 * taps an album in the sticker toolbar and returns the recycler of the StickerFragment page the
 * pager then shows, and tap() clicks any list position. Tests check the layers and undo steps
 * picks add, where several stickers land, offline behaviour, and the purchase, rating, share and
 * font routes. SendToTest and SettingsAndPushTest reuse editor and tap.
 */
package io.selrinia.selrinia.Fragments;

import static io.selrinia.selrinia.Run.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.selrinia.selrinia.Adapters.ViewPagerAdapter;
import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Run;
import io.selrinia.selrinia.Tools.ToolFragments.EditTextFragment;
import io.selrinia.selrinia.Tools.ToolFragments.HomeFragment;


@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    public static Activity editor() throws Exception {
        Uri picture = Uri.fromFile(photo("picture.png", 200, 100, 0xFF0000FF));
        return Run.start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture));
    }

    public static void tap(RecyclerView list, int position) throws Exception {
        // Scroll first, because findViewByPosition returns null for a position not laid out yet.
        // The settle after it lets layout happen, and the one after the click runs what the click
        // posted.
        list.scrollToPosition(position);
        Run.settle();
        list.getLayoutManager().findViewByPosition(position).performClick();
        Run.settle();
    }

    /** Opens the sticker picker on an album from the home editor's sticker toolbar. */
    static RecyclerView album(Activity main, int position) throws Exception {
        tap((RecyclerView) main.findViewById(R.id.baby_toolbar_sticker), position);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_fragment_view_pager);
        // The page is the pager's current item. Its view must exist, or getView() gives null and
        // this fails.
        StickerFragment page = ((ViewPagerAdapter) pager.getAdapter()).getStickerFragment(pager.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.pack_fragment_recycler_view);
    }

    static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPickedStickersAreAddedAsLayersOneUndoStepEach() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 1);
        assertTrue(Run.top(main) instanceof PagerFragment);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.pager_fragment_tabs);
        // There are 17 tabs, and toolbar position 1 selects Newborn. Its grid has 3 stickers with
        // thumbnails already decoded to bitmaps.
        assertEquals(17, tabs.getTabCount());
        assertEquals("Newborn", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        ImageView thumb = (ImageView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.pack_thumb_img);
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);

        tap(grid, 0);
        tap(grid, 2);
        // Picks 0 and 2 show the count "2". Confirming returns to HomeFragment with 2 layers, the
        // background not counted. One undo removes only one of them, so each sticker is its own
        // step.
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager_fragment_selected_pack_quantity_layout).getVisibility());
        assertEquals("2", text(main, R.id.stickers_select_circle_txt));
        Run.click(main, R.id.pager_fragment_stickers_txt);

        assertTrue(Run.top(main) instanceof HomeFragment);
        assertEquals(2, BabyApplication.get().getCanvas().layersCount());
        BabyApplication.get().getHistory().undo();
        assertEquals(1, BabyApplication.get().getCanvas().layersCount());
    }

    @Test
    public void severalStickersSpreadDiagonallyAroundTheMiddle() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 1);
        for (int i = 0; i < 3; i++)
            tap(grid, i);
        Run.click(main, R.id.pager_fragment_stickers_txt);
        // the picture's middle half is 100 by 50; a step is a thirteenth of it, in dp
        float dp = main.getResources().getDisplayMetrics().density;
        // With density 1 the step is 100/13 ≈ 7.69 across and 50/13 ≈ 3.85 down. The centres are
        // then (92.31, 46.15), (100, 50) and (107.69, 53.85), each sticker 50 high.
        float[][] centres = {{100 - 100f / 13 * dp, 50 - 50f / 13 * dp}, {100, 50}, {100 + 100f / 13 * dp, 50 + 50f / 13 * dp}};
        for (int i = 0; i < 3; i++) {
            RectF placed = BabyApplication.get().getCanvas().layerAtIndex(i).boundingRect();
            assertEquals(50, placed.height(), 0.01);
            assertEquals(centres[i][0], placed.centerX(), 0.01);
            assertEquals(centres[i][1], placed.centerY(), 0.01);
        }
    }

    @Test
    public void offlineTheAlbumShowsAToastAndNoStickers() throws Exception {
        Activity main = editor();
        // The network is gone before the album opens, giving a no-connection toast and an empty
        // grid.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = album(main, 1);
        assertEquals(main.getString(R.string.no_connection_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void aConnectionLostBetweenStickersUnblocksTheEditor() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 1);
        tap(grid, 0);
        tap(grid, 1);
        Run.view(main, R.id.pager_fragment_stickers_txt).performClick();
        // The network drops after confirming two picks, and only one layer arrives. Both the
        // progress overlay and the protection view end hidden, so the editor stays usable.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Run.settle();
        assertEquals(1, BabyApplication.get().getCanvas().layersCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_activity_progress_container).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.super_protection_view).getVisibility());
    }

    @Test
    public void buyingLeavesAPaidAlbumLocked() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 3);
        View cell = grid.getLayoutManager().findViewByPosition(0);
        // Toolbar position 3 is the paid Birthday album. Its thumbnails are dimmed to 0.3 alpha,
        // and a tap on a locked sticker selects nothing.
        assertEquals(0.3f, cell.findViewById(R.id.pack_thumb_img).getAlpha(), 0);
        assertEquals("Unlock Birthday", text(main, R.id.pack_fragment_unlock_sticker_txt));
        tap(grid, 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pager_fragment_selected_pack_quantity_layout).getVisibility());

        Run.click(main, R.id.pack_fragment_unlock_sticker);
        assertTrue(Run.top(main) instanceof UnlockFragment);
        // The unlock screen shows the album price and the all-in price. The purchase ends without
        // buying, so the album stays locked, as in BillingTest.
        assertEquals("Unlock Birthday $0.99", text(main, R.id.unlock_fragment_unlock_pack_text));
        assertEquals("Get all things for $4.99", text(main, R.id.unlock_fragment_unlock_all_text));
        Run.click(main, R.id.unlock_fragment_unlock_pack_text);
        assertTrue(BabyApplication.get().getBilling().isStickerAlbumLocked("Birthday"));
    }

    @Test
    public void ratingUnlocksARateToUnlockAlbum() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 4);
        Run.click(main, R.id.pack_fragment_unlock_sticker);
        // Position 4 is a rate-to-unlock album. The unlock button opens the store page from the
        // application and goes back to the picker, where thumbnails are at full alpha.
        assertEquals(main.getString(R.string.rate_baby_moments), text(main, R.id.unlock_fragment_unlock_pack_text));
        Run.click(main, R.id.unlock_fragment_unlock_pack_text);

        Intent market = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=io.selrinia.selrinia", market.getDataString());
        assertTrue(Run.top(main) instanceof PagerFragment);
        assertEquals(1f, grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.pack_thumb_img).getAlpha(), 0);
    }

    @Test
    public void aFacebookShareUnlocksAShareToUnlockAlbum() throws Exception {
        Activity main = editor();
        RecyclerView grid = album(main, 5);
        Run.click(main, R.id.pack_fragment_unlock_sticker);
        assertEquals(main.getString(R.string.share_on_fb), text(main, R.id.unlock_fragment_unlock_pack_text));
        Run.click(main, R.id.unlock_fragment_unlock_pack_text);

        // Position 5 is share-to-unlock: the share starts FacebookActivity for a result. A
        // protocol result carrying a post_id counts as a done share that unlocks the album.
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        Bundle posted = new Bundle();
        posted.putString("post_id", "1");
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
        Run.settle();
        assertTrue(Run.top(main) instanceof PagerFragment);
        assertEquals(1f, grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.pack_thumb_img).getAlpha(), 0);
    }

    @Test
    public void aSoldFontOpensTheUnlockScreenAndAFreeOneTheTextEditor() throws Exception {
        Activity main = editor();
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // Tab 1 shows the font toolbar. Font position 14 is sold and opens UnlockFragment with its
        // price, while position 0 is free and opens the text editor.
        Run.settle();
        RecyclerView fonts = (RecyclerView) main.findViewById(R.id.baby_toolbar_font);
        tap(fonts, 14);
        assertTrue(Run.top(main) instanceof UnlockFragment);
        assertEquals("Unlock this font for $0.49", text(main, R.id.unlock_fragment_unlock_pack_text));
        main.onBackPressed();
        Run.settle();
        tap(fonts, 0);
        assertTrue(Run.top(main) instanceof EditTextFragment);
    }
}
