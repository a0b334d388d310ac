/*
 * Stand-in for com.android.support:support-v13 (not served here): permission requests from a
 * framework fragment.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.os.Build;

public class FragmentCompat {

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23)
            fragment.requestPermissions(permissions, requestCode);
    }
}
