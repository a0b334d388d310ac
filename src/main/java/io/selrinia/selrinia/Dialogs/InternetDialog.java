/*
 * Shows a fixed message from the dialog_internet layout with a single OK button that dismisses the
 * dialog.
 */
package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class InternetDialog extends Dialog {

    public InternetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, because Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_internet);

        TextView buttonOkView = (TextView) findViewById(R.id.dialog_button_ok);

        buttonOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceClose();
            }
        });
    }

    /**
     * Close dialog if it is currently showing
     */
    private void forceClose(){
        // Only dismisses while showing, so a second call does nothing.
        if(this.isShowing()){
            this.dismiss();
        }
    }
}
