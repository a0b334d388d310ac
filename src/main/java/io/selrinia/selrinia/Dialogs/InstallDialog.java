/*
 * Shows a one-button message dialog whose title is supplied by the caller. Pressing OK just
 * dismisses it, and no result is reported back.
 */
package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class InstallDialog extends Dialog {

    /**
     * Applied to the title view in onCreate, after the layout exists.
     */
    private String title;

    public InstallDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_install);

        TextView titleTextView = (TextView) findViewById(R.id.dialog_title);
        TextView buttonOkView = (TextView) findViewById(R.id.dialog_button_ok);

        titleTextView.setText(title);
        buttonOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action, and there is no callback here, so the caller learns
                // nothing about the press.
                forceClose();
            }
        });
    }

    /**
     * Close dialog if it is currently showing
     */
    private void forceClose(){
        if(this.isShowing()){
            this.dismiss();
        }
    }
}
