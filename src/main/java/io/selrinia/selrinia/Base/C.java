/*
 * Holds the app's shared constants: keys for bundles and preferences, fragment tags, toolbar item
 * ids, activity request codes, product id strings and social app package names. Code elsewhere
 * refers to these fields so that the same string or number is used wherever a value is stored and
 * then read back.
 */
package io.selrinia.selrinia.Base;

/**
 * Constants used throughout the app
 */
public class C {

    // app flow keys
    public static final String BUNDLE_KEY_SELECTED_FONT_INDEX = "selected_font_index";
    /**
     * Bundle and preference keys only need to differ from one another, because each one names a
     * separate stored value.
     */
    public static final String BUNDLE_KEY_VIEW_PAGER_POSITION = "view_pager_pos";
    public static final String KEY_CAMERA_PACKAGE = "key_camera_package";
    public static final String PREF_EXPORT_IMAGE_FORMAT    = "key_export_image_format";

    // fragment tags
    public static final String TAG_HOME_FRAGMENT = "HomeFragment";
    public static final String TAG_PAGER_FRAGMENT = "PagerFragment";

    // toolbar menu items id
    public static final int HOME_ID = -1;
    /**
     * The toolbar ids run from 0 to 8 with no gaps, and HOME_ID at -1 sits below that range.
     */
    public static final int STICKERS_ID = 0;
    public static final int FONTS_ID = 1;
    public static final int FILTERS_ID = 2;
    public static final int ADJUST_ID = 3;
    public static final int FRAMES_ID = 4;
    public static final int GRADIENTS_ID = 5;
    public static final int TEXT_ID = 6;
    public static final int STICKERS_EDT_ID = 7;
    public static final int TEXT_EDT_ID = 8;

    // activity request codes
    public static final int REQUEST_CODE_IN_APP = 10001;
    /**
     * The two request codes differ, so an activity result can be matched to the request that
     * started it.
     */
    public static final int REQUEST_CODE_CAMERA_IMAGE = 105;

    // product IDs
    public static final String SKU_PREFIX_FONTS = "sku_font_";
    /**
     * SKU_PREFIX_FONTS and SKU_PREMIUM_USER both begin with this prefix, so a test for "sku_"
     * alone also matches font ids and the premium id.
     */
    public static final String SKU_PREFIX = "sku_";
    public static final String SKU_PREMIUM_USER = "sku_baby_premium_user";

    // Reasons for share dialog
    public static final int RATE_APP = 2;
    public static final int FB_SHARE = 3;
    // Reasons for displaying free/paid item
    public static final int PAID_FONT = 4;
    /**
     * PAID_ITEM and ACTIVATED_ITEM (1 and 0) share no value with RATE_APP, FB_SHARE or PAID_FONT
     * (2 to 4).
     */
    public static  final int PAID_ITEM = 1;
    public static  final int ACTIVATED_ITEM = 0;
    // Reason for flags
    public static final String PRF_USER_HAVE_SHARED = "prf_user_have_shared";
    public static final String PRF_USER_HAVE_RATED = "prf_user_have_rated";

    public static final String LETTERS_STICKER_NAME = "Letters";
    public static final String WHITE_STICKER_NAME = "colorme";


    public static final String VALUE_PIXOMATIC_URI_DELETE = "delete";
    public static final String VALUE_PIXOMATIC_URI_REFRESH = "refresh";

    // social share packages
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    /**
     * These are Android package names of social apps.
     */
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    // file URI prefix
    public static final String FILE_URI_PREFIX = "file:";

    // various static constants
    public static final int IMAGE_FORMAT_PNG          = 0;

}
