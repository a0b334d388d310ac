/*
 * Builds the item lists for the editor's toolbars and maps each tool type id from C to the
 * fragment class, layout and items that show that tool. Each list builder makes a new list on
 * every call, pairing a label string with a drawable, typeface or resource id loaded through the
 * given Context, in the order the items will appear. getToolClass, getItems and getToolLayout are
 * three separate switches over the same tool ids, so a new tool id has to be added to each one or
 * it falls back to the sticker defaults. The label arrays and the lists built from them are kept
 * in step only by index. There is no instance state; every member is static, and the string and
 * int constants at the bottom are compile-time constants, so using them in methods that come
 * before them is legal.
 */
package io.selrinia.selrinia.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import io.selrinia.selrinia.Base.C;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Toolbars.AdjustToolbarItem;
import io.selrinia.selrinia.Toolbars.BabyToolbarItem;
import io.selrinia.selrinia.Toolbars.FontToolbarItem;
import io.selrinia.selrinia.Toolbars.FramesToolbarItem;
import io.selrinia.selrinia.Toolbars.GradientsToolbarItem;
import io.selrinia.selrinia.Toolbars.SendToToolbarItem;
import io.selrinia.selrinia.Toolbars.StickerEditToolbarItem;
import io.selrinia.selrinia.Toolbars.StickerToolbarItem;
import io.selrinia.selrinia.Toolbars.TextToolbarItem;
import io.selrinia.selrinia.Tools.ToolFragments.AdjustFragment;
import io.selrinia.selrinia.Tools.ToolFragments.FiltersFragment;
import io.selrinia.selrinia.Tools.ToolFragments.FramesFragment;
import io.selrinia.selrinia.Tools.ToolFragments.GradientsFragment;
import io.selrinia.selrinia.Tools.ToolFragments.StickersFragment;
import io.selrinia.selrinia.Tools.ToolFragments.StickersProfFragment;
import io.selrinia.selrinia.Tools.ToolFragments.TextProfFragment;
import io.selrinia.selrinia.Views.TextLayer;

import java.util.ArrayList;
import java.util.List;

public class ToolWrapper {


    // This will our default main tools in our app
    public static ArrayList<String> getLowerToolTabs() {
        // A new list is built on each call, so a caller may reorder or trim its copy without
        // changing what later callers get. The list holds the display labels of the six main
        // tools, not tool ids.
        ArrayList<String> mainTools = new ArrayList<>();
        mainTools.add(STICKERS);
        mainTools.add(TEXT);
        mainTools.add(FILTERS);
        mainTools.add(ADJUST);
        mainTools.add(FRAMES);
        mainTools.add(GRADIENTS);
        return mainTools;
    }

    /**
     * Returns a new array of 17 album labels on each call. getStickersList reads it by fixed
     * indexes 0 to 16, so removing a name here throws ArrayIndexOutOfBoundsException there, and
     * adding one shows nothing until a matching icon line is added there.
     */
    public static String[] getStickersAlbumNames() {
        return new String[]{
                "Letters",
                "Newborn",
                "White",
                "Birthday",
                "Daily",
                "Dates",
                "Doodles",
                "Words",
                "Holidays",
                "Humor",
                "Masks",
                "Frames",
                "Firsts",
                "Profession",
                "Horoscope",
                "Family",
                "Spanish"
        };
    }

    /**
     * Returns a new array of 17 short font labels, one for each typeface that getFontsList loads,
     * matched by position: index 0 labels the first font file, index 16 the last.
     */
    public static String[] getFontsNames() {
        return new String[]{
                "F1",
                "F2",
                "F3",
                "F4",
                "F5",
                "F6",
                "F7",
                "F8",
                "F9",
                "F10",
                "F11",
                "F12",
                "F13",
                "F14",
                "F15",
                "F16",
                "F17"
        };
    }

    /**
     * Pairs each album label with its preview icon by position, so the icon on line N must belong
     * to the album name at the same index. Example: albumNames[3] is "Birthday" and gets
     * sticker_birthday. The result has 17 items, in the order the albums appear in the toolbar.
     */
    private static List<BabyToolbarItem> getStickersList(Context context) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        String[] albumNames = ToolWrapper.getStickersAlbumNames();
        tools.add(new StickerToolbarItem(albumNames[0], ContextCompat.getDrawable(context, R.mipmap.sticker_letters)));
        tools.add(new StickerToolbarItem(albumNames[1], ContextCompat.getDrawable(context, R.mipmap.sticker_newborn)));
        tools.add(new StickerToolbarItem(albumNames[2], ContextCompat.getDrawable(context, R.mipmap.sticker_white)));
        tools.add(new StickerToolbarItem(albumNames[3], ContextCompat.getDrawable(context, R.mipmap.sticker_birthday)));
        tools.add(new StickerToolbarItem(albumNames[4], ContextCompat.getDrawable(context, R.mipmap.sticker_daily)));
        tools.add(new StickerToolbarItem(albumNames[5], ContextCompat.getDrawable(context, R.mipmap.sticker_dates)));
        tools.add(new StickerToolbarItem(albumNames[6], ContextCompat.getDrawable(context, R.mipmap.sticker_doodles)));
        tools.add(new StickerToolbarItem(albumNames[7], ContextCompat.getDrawable(context, R.mipmap.sticker_words)));
        tools.add(new StickerToolbarItem(albumNames[8], ContextCompat.getDrawable(context, R.mipmap.sticker_holidays)));
        tools.add(new StickerToolbarItem(albumNames[9], ContextCompat.getDrawable(context, R.mipmap.sticker_humor)));
        tools.add(new StickerToolbarItem(albumNames[10], ContextCompat.getDrawable(context, R.mipmap.sticker_masks)));
        tools.add(new StickerToolbarItem(albumNames[11], ContextCompat.getDrawable(context, R.mipmap.sticker_frames)));
        tools.add(new StickerToolbarItem(albumNames[12], ContextCompat.getDrawable(context, R.mipmap.sticker_firsts)));
        tools.add(new StickerToolbarItem(albumNames[13], ContextCompat.getDrawable(context, R.mipmap.sticker_profession)));
        tools.add(new StickerToolbarItem(albumNames[14], ContextCompat.getDrawable(context, R.mipmap.sticker_horosc)));
        tools.add(new StickerToolbarItem(albumNames[15], ContextCompat.getDrawable(context, R.mipmap.sticker_family)));
        tools.add(new StickerToolbarItem(albumNames[16], ContextCompat.getDrawable(context, R.mipmap.sticker_spanish)));
        return tools;
    }

    /**
     * Despite the parameter name, any Context with access to the app's assets works. All 17
     * typefaces are loaded from the assets folder on every call, so calling it repeatedly repeats
     * that work. Typeface.createFromAsset throws a RuntimeException if a path does not match a
     * file under assets, so renaming a font file without changing its path here breaks the whole
     * list, not just one item.
     */
    public static List<BabyToolbarItem> getFontsList(Context activity) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        String[] fontsNames = ToolWrapper.getFontsNames();
        // The font label at each index must stay matched to the file loaded on the same line, as
        // getFontsNames only supplies the text shown for each typeface.
        tools.add(new FontToolbarItem(fontsNames[0], Typeface.createFromAsset(activity.getAssets(), "fonts/Amatic-Bold.ttf")));
        tools.add(new FontToolbarItem(fontsNames[1], Typeface.createFromAsset(activity.getAssets(), "fonts/AnnieUseYourTelescope.ttf")));
        tools.add(new FontToolbarItem(fontsNames[2], Typeface.createFromAsset(activity.getAssets(), "fonts/BalooBhaina-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[3], Typeface.createFromAsset(activity.getAssets(), "fonts/BerkshireSwash-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[4], Typeface.createFromAsset(activity.getAssets(), "fonts/CabinSketch-Bold.ttf")));
        tools.add(new FontToolbarItem(fontsNames[5], Typeface.createFromAsset(activity.getAssets(), "fonts/Caveat-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[6], Typeface.createFromAsset(activity.getAssets(), "fonts/ComingSoon.ttf")));
        tools.add(new FontToolbarItem(fontsNames[7], Typeface.createFromAsset(activity.getAssets(), "fonts/FreckleFace-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[8], Typeface.createFromAsset(activity.getAssets(), "fonts/FrederickatheGreat.ttf")));
        tools.add(new FontToolbarItem(fontsNames[9], Typeface.createFromAsset(activity.getAssets(), "fonts/FredokaOne-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[10], Typeface.createFromAsset(activity.getAssets(), "fonts/JotiOne-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[11], Typeface.createFromAsset(activity.getAssets(), "fonts/Kranky.ttf")));
        tools.add(new FontToolbarItem(fontsNames[12], Typeface.createFromAsset(activity.getAssets(), "fonts/MountainsofChristmas-Bold.ttf")));
        tools.add(new FontToolbarItem(fontsNames[13], Typeface.createFromAsset(activity.getAssets(), "fonts/PatrickHand-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[14], Typeface.createFromAsset(activity.getAssets(), "fonts/Rochester-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[15], Typeface.createFromAsset(activity.getAssets(), "fonts/Sacramento-Regular.ttf")));
        tools.add(new FontToolbarItem(fontsNames[16], Typeface.createFromAsset(activity.getAssets(), "fonts/TheGirlNextDoor.ttf")));
        return tools;
    }

    /**
     * Eight adjustment items, in display order. The label constant SHADOW, "Shadow", is also the
     * text used by nothing else here, while the text toolbar uses SHADOW_ON for its shadow toggle.
     */
    private static List<BabyToolbarItem> getAdjustList(Context context) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        tools.add(new AdjustToolbarItem(BRIGHTNESS, ContextCompat.getDrawable(context, R.mipmap.icon_brightness)));
        tools.add(new AdjustToolbarItem(WARMTH, ContextCompat.getDrawable(context, R.mipmap.icon_warmth)));
        tools.add(new AdjustToolbarItem(CONTRAST, ContextCompat.getDrawable(context, R.mipmap.icon_contrast)));
        tools.add(new AdjustToolbarItem(SATURATION, ContextCompat.getDrawable(context, R.mipmap.icon_saturation)));
        tools.add(new AdjustToolbarItem(EXPOSURE, ContextCompat.getDrawable(context, R.mipmap.icon_exposure)));
        tools.add(new AdjustToolbarItem(HIGHLIGHTS, ContextCompat.getDrawable(context, R.mipmap.icon_highlights)));
        tools.add(new AdjustToolbarItem(SHADOW, ContextCompat.getDrawable(context, R.mipmap.icon_shadows)));
        tools.add(new AdjustToolbarItem(SHARPEN, ContextCompat.getDrawable(context, R.mipmap.icon_sharpness)));
        return tools;
    }

    /**
     * Builds 21 frame items. Each one carries a preview drawable for the toolbar and, separately,
     * the resource id of the full border image, looked up by name through getResId.
     */
    private static List<BabyToolbarItem> getFramesList(Context context) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        // The "No Frame" entry uses the plain white colour resource as its preview and is given
        // the square border's id rather than 0, so the id alone does not tell it apart from
        // SQUARE; only the label does.
        tools.add(new FramesToolbarItem(NO_FRAME, ContextCompat.getDrawable(context, R.color.white), ToolWrapper.getResId(context, "extra_border_square")));
        tools.add(new FramesToolbarItem(SQUARE, ContextCompat.getDrawable(context, R.mipmap.border_preview_square), ToolWrapper.getResId(context, "extra_border_square")));
        tools.add(new FramesToolbarItem(ROUNDED, ContextCompat.getDrawable(context, R.mipmap.border_preview_rounded), ToolWrapper.getResId(context, "extra_border_rounded")));
        tools.add(new FramesToolbarItem(CORNERS, ContextCompat.getDrawable(context, R.mipmap.border_preview_corners), ToolWrapper.getResId(context, "extra_border_corners")));
        tools.add(new FramesToolbarItem(VINTAGE, ContextCompat.getDrawable(context, R.mipmap.border_preview_vintage), ToolWrapper.getResId(context, "extra_border_vintage")));
        tools.add(new FramesToolbarItem(CIRCLE, ContextCompat.getDrawable(context, R.mipmap.border_preview_circle), ToolWrapper.getResId(context, "extra_border_circle")));
        tools.add(new FramesToolbarItem(CLOUDS, ContextCompat.getDrawable(context, R.mipmap.border_preview_clouds), ToolWrapper.getResId(context, "extra_border_clouds")));
        tools.add(new FramesToolbarItem(DOUBLE, ContextCompat.getDrawable(context, R.mipmap.border_preview_double), ToolWrapper.getResId(context, "extra_border_double")));
        tools.add(new FramesToolbarItem(POLAROID, ContextCompat.getDrawable(context, R.mipmap.border_preview_polaroid), ToolWrapper.getResId(context, "extra_border_polaroid")));
        tools.add(new FramesToolbarItem(PRISM, ContextCompat.getDrawable(context, R.mipmap.border_preview_prism), ToolWrapper.getResId(context, "extra_border_prism")));
        tools.add(new FramesToolbarItem(TWIST, ContextCompat.getDrawable(context, R.mipmap.border_preview_twist), ToolWrapper.getResId(context, "extra_border_twist")));
        tools.add(new FramesToolbarItem(NESTED_SQUARE, ContextCompat.getDrawable(context, R.mipmap.border_preview_nested_square), ToolWrapper.getResId(context, "extra_border_nested_square")));
        tools.add(new FramesToolbarItem(NESTED_ROUNDED, ContextCompat.getDrawable(context, R.mipmap.border_preview_nested_rounded), ToolWrapper.getResId(context, "extra_border_nested_rounded")));
        tools.add(new FramesToolbarItem(NESTED_VINTAGE, ContextCompat.getDrawable(context, R.mipmap.border_preview_nested_vintage), ToolWrapper.getResId(context, "extra_border_nested_vintage")));
        tools.add(new FramesToolbarItem(CHILD_BOLD, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_bold), ToolWrapper.getResId(context, "extra_border_child_bold")));
        tools.add(new FramesToolbarItem(CHILD_CAM, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_cam), ToolWrapper.getResId(context, "extra_border_child_cam")));
        tools.add(new FramesToolbarItem(CHILD_ROUNDED, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_rounded), ToolWrapper.getResId(context, "extra_border_child_rounded")));
        tools.add(new FramesToolbarItem(CHILD_SCRIBBLE, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_scribble), ToolWrapper.getResId(context, "extra_border_child_scribble")));
        tools.add(new FramesToolbarItem(CHILD_STRAIGHT, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_straight), ToolWrapper.getResId(context, "extra_border_child_straight")));
        tools.add(new FramesToolbarItem(CHILD_SUN, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_sun), ToolWrapper.getResId(context, "extra_border_child_sun")));
        // The preview comes from a compile-time R constant while the border image is found by its
        // name string. A name typed wrong here compiles but returns id 0, whereas a wrong R name
        // fails to compile.
        tools.add(new FramesToolbarItem(CHILD_WAVY, ContextCompat.getDrawable(context, R.mipmap.border_preview_child_wavevy), ToolWrapper.getResId(context, "extra_border_child_wavevy")));
        return tools;
    }

    /**
     * Looks up a resource id by name among the app's mipmap resources. Resources.getIdentifier
     * returns 0 when no resource has that name. Example: "extra_border_circle" gives the same id
     * as R.mipmap.extra_border_circle if that resource exists, and 0 if it does not. Name lookups
     * are slower than using R fields directly, so this runs once per item each time a list is
     * built.
     */
    private static int getResId(Context context, String variableName) {
        return context.getResources().getIdentifier(variableName, "mipmap", context.getPackageName());
    }

    /**
     * Builds nine gradient items in the same pattern as the frames: preview drawable plus the id
     * of the full overlay image found by name.
     */
    private static List<BabyToolbarItem> getGradientsList(Context context) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        // As with the frames list, the "No Gradient" entry shows a white preview and carries the
        // id of the top gradient, so it is told apart from TOP by its label only.
        tools.add(new GradientsToolbarItem(NO_GRADIENT, ContextCompat.getDrawable(context, R.color.white), ToolWrapper.getResId(context, "extra_gradient_top")));
        tools.add(new GradientsToolbarItem(TOP, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_top), ToolWrapper.getResId(context, "extra_gradient_top")));
        tools.add(new GradientsToolbarItem(BOTTOM, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_bottom), ToolWrapper.getResId(context, "extra_gradient_bottom")));
        tools.add(new GradientsToolbarItem(CIRCLE_GR, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_circle), ToolWrapper.getResId(context, "extra_gradient_circle")));
        tools.add(new GradientsToolbarItem(HOLE, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_hole), ToolWrapper.getResId(context, "extra_gradient_hole")));
        tools.add(new GradientsToolbarItem(TOP_BIG, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_top_big), ToolWrapper.getResId(context, "extra_gradient_top_big")));
        tools.add(new GradientsToolbarItem(BOTTOM_BIG, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_bottom_big), ToolWrapper.getResId(context, "extra_gradient_bottom_big")));
        // The label and preview say 1 and 2, while the resource names looked up end in _a and _b.
        tools.add(new GradientsToolbarItem(DIAGONAL_1, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_diagonal1), ToolWrapper.getResId(context, "extra_gradient_diagonal_a")));
        tools.add(new GradientsToolbarItem(DIAGONAL_2, ContextCompat.getDrawable(context, R.mipmap.gradient_preview_diagonal2), ToolWrapper.getResId(context, "extra_gradient_diagonal_b")));

        return tools;
    }

    /**
     * Builds the sticker edit toolbar with four to six items. isWhite adds the colour item first,
     * and removeDelete leaves out the delete item. Each item carries its fixed *_POS value, which
     * does not always equal its index in the list: with isWhite false, HORIZONTAL_FLIP sits at
     * index 0 but carries HORIZONTAL_FLIP_POS, which is 1. Code that handles a tap should
     * therefore go by the carried position, not by the list index.
     */
    public static List<BabyToolbarItem> getStickersEditList(Context context, boolean isWhite, boolean removeDelete) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        if (isWhite) tools.add(new StickerEditToolbarItem(COLOR, ContextCompat.getDrawable(context, R.mipmap.icon_colour), COLOR_POS));
        tools.add(new StickerEditToolbarItem(HORIZONTAL_FLIP, ContextCompat.getDrawable(context, R.mipmap.icon_horizontal_flip), HORIZONTAL_FLIP_POS));
        tools.add(new StickerEditToolbarItem(VERTICAL_FLIP, ContextCompat.getDrawable(context, R.mipmap.icon_vertical_flip), VERTICAL_FLIP_POS));
        tools.add(new StickerEditToolbarItem(DUPLICATE, ContextCompat.getDrawable(context, R.mipmap.icon_duplicate), DUPLICATE_POS));
        tools.add(new StickerEditToolbarItem(RESET, ContextCompat.getDrawable(context, R.mipmap.icon_reset), RESET_POS));
        if (!removeDelete) tools.add(new StickerEditToolbarItem(DELETE, ContextCompat.getDrawable(context, R.mipmap.icon_delete), DELETE_POS));
        return tools;
    }


    /**
     * Display labels for the toolbar items. Only TEXT, FONTS and STICKERS are public, and those
     * can be compared against by other classes. RESET and DELETE are shared by the text and
     * sticker edit lists, so changing either changes both toolbars.
     */
    public static final String TEXT = "Text";
    private static final String EDIT_TEXT = "Edit Text";
    private static final String ALIGNMENT = "Alignment";
    private static final String COLOUR = "Colour";
    private static final String FONT = "Font";
    public static final String FONTS = "Fonts";
    private static final String SHADOW = "Shadow";
    private static final String RESET = "Reset";
    private static final String DELETE = "Delete";
    public static final String STICKERS = "Stickers";
    private static final String FILTERS = "Filters";
    private static final String ADJUST = "Adjust";
    private static final String FRAMES = "Frames";
    private static final String GRADIENTS = "Gradients";
    private static final String BRIGHTNESS = "Brightness";
    private static final String WARMTH = "Warmth";
    private static final String CONTRAST = "Contrast";
    private static final String SATURATION = "Saturation";
    private static final String EXPOSURE = "Exposure";
    private static final String HIGHLIGHTS = "Highlights";
    /**
     * The text toolbar's shadow toggle uses this label, while SHADOW above is the adjust tool's
     * label.
     */
    private static final String SHADOW_ON = "Shadow On";
    private static final String SHARPEN = "Sharpen";
    private static final String NO_FRAME = "No Frame";
    private static final String SQUARE = "Square";
    private static final String ROUNDED = "Rounded";
    private static final String CORNERS = "Corners";
    private static final String VINTAGE = "Vintage";
    /**
     * CIRCLE and CIRCLE_GR below hold the same text, "Circle", so a frame item and a gradient item
     * cannot be told apart by label alone; they are only ever placed in different lists.
     */
    private static final String CIRCLE = "Circle";
    private static final String CLOUDS = "Clouds";
    private static final String DOUBLE = "Double";
    private static final String POLAROID = "Polaroid";
    private static final String PRISM = "Prism";
    private static final String TWIST = "Twist";
    /**
     * These label strings are shown to the user as they are spelled here; the frame items are told
     * apart by their border resource ids, not by matching these strings.
     */
    private static final String NESTED_SQUARE = "Nasted Square";
    private static final String NESTED_ROUNDED = "Nasted Rounded";
    private static final String NESTED_VINTAGE = "Nested Vitage";
    private static final String CHILD_BOLD = "Child Bold";
    private static final String CHILD_CAM = "Child Cam";
    private static final String CHILD_ROUNDED = "Child Rounded";
    private static final String CHILD_SCRIBBLE = "Child Scribble";
    private static final String CHILD_STRAIGHT = "Child Straight";
    private static final String CHILD_SUN = "Child Sun";
    private static final String CHILD_WAVY = "Child Wavy";
    private static final String NO_GRADIENT = "No Gradient";
    private static final String TOP = "Top";
    private static final String BOTTOM = "Bottom";
    private static final String CIRCLE_GR = "Circle";
    private static final String HOLE = "Hole";
    private static final String TOP_BIG = "Top Big";
    private static final String BOTTOM_BIG = "Bottom Big";
    private static final String DIAGONAL_1 = "Diagonal 1";
    private static final String DIAGONAL_2 = "Diagonal 2";
    /**
     * Positions of the sticker edit actions, 0 to 5, in the order getStickersEditList adds them
     * when both optional items are included. They are passed to each StickerEditToolbarItem, so
     * they identify an action even when the colour or delete item is left out.
     */
    public static final int COLOR_POS = 0;
    public static final int HORIZONTAL_FLIP_POS = 1;
    public static final int VERTICAL_FLIP_POS = 2;
    public static final int DUPLICATE_POS = 3;
    public static final int RESET_POS = 4;
    public static final int DELETE_POS = 5;




    /**
     * COLOR is the sticker edit label, spelled differently from COLOUR, which the text toolbar
     * uses; the two are separate constants, so changing one does not change the other.
     */
    private static final String COLOR = "Color";
    private static final String HORIZONTAL_FLIP = "Horizontal Flip";
    private static final String VERTICAL_FLIP = "Vertical Flip";
    private static final String DUPLICATE = "Duplicate";

    /**
     * These two public labels are also passed as the target value in getSendToList, where the
     * other items pass a package name, so callers can compare a target against them to pick the
     * gallery or share-sheet path.
     */
    public static final String SAVE_TO_GALLERY = "Save to Gallery";
    public static final String OTHER_APPS = "Other Apps";
    private static final String TWITTER = "Twitter";
    private static final String FACEBOOK = "Facebook";
    private static final String INSTAGRAM = "Instagram";

    /**
     * Builds five share targets. The first three carry package names from C for sending the image
     * straight to that app; the last two carry their own label as the target, as described at the
     * constants above.
     */
    public static List<BabyToolbarItem> getSendToList(Context context) {
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        tools.add(new SendToToolbarItem(INSTAGRAM, ContextCompat.getDrawable(context, R.mipmap.icon_instagram), C.PACKAGE_INSTAGRAM));
        tools.add(new SendToToolbarItem(FACEBOOK, ContextCompat.getDrawable(context, R.mipmap.icon_facebook), C.PACKAGE_FACEBOOK));
        tools.add(new SendToToolbarItem(TWITTER, ContextCompat.getDrawable(context, R.mipmap.icon_twitter), C.PACKAGE_TWITTER));
        tools.add(new SendToToolbarItem(SAVE_TO_GALLERY, ContextCompat.getDrawable(context, R.mipmap.icon_save_to_gallery), SAVE_TO_GALLERY));
        tools.add(new SendToToolbarItem(OTHER_APPS, ContextCompat.getDrawable(context, R.mipmap.icon_more), OTHER_APPS));
        return tools;
    }

    /**
     * Only SHADOW_ON_ID is checked in getTextList. Any other value, not just SHADOW_OFF_ID, shows
     * the "off" icon.
     */
    public static final int SHADOW_OFF_ID = 10;
    public static final int SHADOW_ON_ID = 11;

    /**
     * alignmentId selects the centre or the right icon, and anything else the left icon.
     * Every item is given both ids, so each one carries the current alignment and shadow state
     * rather than only the item that draws it.
     */
    public static List<BabyToolbarItem> getTextList(Context context,int alignmentId, int shadowId) {
        // Seven text items are built in display order: edit, alignment, colour, font, shadow,
        // reset and delete.
        ArrayList<BabyToolbarItem> tools = new ArrayList<>();
        tools.add(new TextToolbarItem(EDIT_TEXT, ContextCompat.getDrawable(context, R.mipmap.icon_edit_text),alignmentId,shadowId));
        int alignmentResId;
        // The case labels must be compile-time constants from TextLayer. Example: alignmentId
        // equal to TextLayer.ALIGNMENT_ID_CENTER picks icon_central_alignment; an unmatched value
        // picks the left icon.
        switch (alignmentId) {
            case TextLayer.ALIGNMENT_ID_CENTER: alignmentResId = R.mipmap.icon_central_alignment;
            break;
            case TextLayer.ALIGNMENT_ID_RIGHT: alignmentResId = R.mipmap.icon_right_alignment;
            break;
            default: alignmentResId = R.mipmap.icon_left_alignment;
            break;
        }
        tools.add(new TextToolbarItem(ALIGNMENT, ContextCompat.getDrawable(context, alignmentResId),alignmentId,shadowId));
        tools.add(new TextToolbarItem(COLOUR, ContextCompat.getDrawable(context, R.mipmap.icon_colour),alignmentId,shadowId));
        tools.add(new TextToolbarItem(FONT, ContextCompat.getDrawable(context, R.mipmap.icon_font),alignmentId,shadowId));
        // Example: shadowId 11 (SHADOW_ON_ID) picks icon_shadow_on; 10 or any other value picks
        // icon_shadow_off.
        int shadowResId = (shadowId == SHADOW_ON_ID)
                ? R.mipmap.icon_shadow_on
                : R.mipmap.icon_shadow_off;
        // The label is SHADOW_ON even when the icon shows the off state; the icon, not the label,
        // shows the current state.
        tools.add(new TextToolbarItem(SHADOW_ON, ContextCompat.getDrawable(context, shadowResId),alignmentId,shadowId));
        tools.add(new TextToolbarItem(RESET, ContextCompat.getDrawable(context, R.mipmap.icon_reset),alignmentId,shadowId));
        tools.add(new TextToolbarItem(DELETE, ContextCompat.getDrawable(context, R.mipmap.icon_delete),alignmentId,shadowId));
        return tools;
    }




    // Maps a tool type id to the fragment class that shows it
    public static Class getToolClass(int toolType) {
        // Every C id used as a case label here must be a distinct compile-time constant, or the
        // switch does not compile.
        Class toolFragment;
        switch (toolType) {
            case C.ADJUST_ID: toolFragment = AdjustFragment.class; break;
            case C.FILTERS_ID: toolFragment = FiltersFragment.class; break;
            case C.STICKERS_ID: toolFragment = StickersFragment.class; break;
            case C.TEXT_ID: toolFragment = TextProfFragment.class; break;
            case C.FRAMES_ID: toolFragment = FramesFragment.class; break;
            case C.GRADIENTS_ID: toolFragment = GradientsFragment.class; break;
            case C.STICKERS_EDT_ID: toolFragment = StickersProfFragment.class; break;
            // C.FONTS_ID and C.TEXT_EDT_ID have no case here, so they also reach this branch, log
            // an error and get the sticker fragment.
            default: {
                // Logs through the app's L helper and still returns a class, so callers always get
                // a non-null fragment class.
                L.e("default ToolWrapper.getToolClass");
                toolFragment = StickersFragment.class;
            }
        }

        return toolFragment;
    }

    /**
     * Filters return null, so callers must handle a null list for them. Fonts are handled only
     * here and yield the font list. Unknown ids fall back to the sticker albums, matching
     * getToolClass.
     */
    public static List<BabyToolbarItem> getItems(Context context, int toolType) {
        // Dispatches on the same ids as getToolClass; C.TEXT_EDT_ID has no case, so it falls to
        // the sticker albums.
        List<BabyToolbarItem> items;
        switch (toolType) {
            case C.ADJUST_ID:
                items = ToolWrapper.getAdjustList(context);
                break;
            case C.FILTERS_ID:
                items = null;
                break;
            case C.STICKERS_ID:
                items = ToolWrapper.getStickersList(context);
                break;
            case C.FONTS_ID:
                items = ToolWrapper.getFontsList(context);
                break;
            case C.FRAMES_ID:
                items = ToolWrapper.getFramesList(context);
                break;
            case C.GRADIENTS_ID:
                items = ToolWrapper.getGradientsList(context);
                break;
            case C.TEXT_ID:
                // Starts the text toolbar with the centre alignment and with the shadow off.
                items = ToolWrapper.getTextList(context, TextLayer.ALIGNMENT_ID_CENTER, SHADOW_OFF_ID);
                break;
            case C.STICKERS_EDT_ID:
                // Passing true and false gives the full six-item edit list, including colour and
                // delete.
                items = ToolWrapper.getStickersEditList(context, true, false);
                break;
            default:
                items = ToolWrapper.getStickersList(context);
        }
        return items;
    }

    /**
     * TEXT_EDT_ID has a layout here but no fragment or items of its own in this class. Stickers,
     * fonts and any unknown id all get the sticker layout.
     */
    public static int getToolLayout(int toolType) {
        // Maps each tool id to the layout the tool's fragment inflates; only C.STICKERS_ID and
        // C.TEXT_EDT_ID differ from the ids handled by getToolClass.
        int layoutId;
        switch (toolType) {
            case C.ADJUST_ID: layoutId = R.layout.tool_fragment_adjust_layout; break;
            case C.TEXT_EDT_ID: layoutId = R.layout.tool_fragment_text_edit_layout; break;
            case C.FILTERS_ID: layoutId = R.layout.tool_fragment_filters_layout; break;
            case C.FRAMES_ID: layoutId = R.layout.tool_fragment_frames_layout; break;
            case C.GRADIENTS_ID: layoutId = R.layout.tool_fragment_gradients_layout; break;
            case C.TEXT_ID: layoutId = R.layout.tool_fragment_text_prof_layout; break;
            case C.STICKERS_EDT_ID: layoutId = R.layout.tool_fragment_sticker_prof_layout; break;
            // The STICKERS_ID label falls straight into default, so it shares the fallback's
            // layout by design of the switch; moving it would need its own assignment and break.
            case C.STICKERS_ID:
            default: layoutId = R.layout.tool_fragment_sticker_layout;
        }
        return layoutId;
    }
}
