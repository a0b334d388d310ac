package io.selrinia.selrinia.General;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.selrinia.selrinia.R;

/**
 * The launcher: hands the intent it got (action, type, data, extras) on to the main activity of
 * the configured orientation, then finishes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, getResources().getBoolean(R.bool.portrait_only)
                ? MainActivityPortrait.class : MainActivityUnspecified.class);
        startActivity(intent);
        finish();
    }
}
