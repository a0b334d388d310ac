package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.selrinia.selrinia.R;

/*
 * Tells the user that Google Play services needs an update
 */

public class GooglePlayServicesDialog extends Dialog {

    private OnDialogResult dialogResult;

    public GooglePlayServicesDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_services);

		/* Dynamically change text */
        TextView warning = (TextView) findViewById(R.id.dialog_static_message);
        // The update text needs a format placeholder for the app label. Without one, the label is
        // dropped.
        warning.setText(String.format(getContext().getResources().
                getString(R.string.common_google_play_services_update_text),
                getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString()));

        // This button does not dismiss the dialog. The callback must call forceClose, and with no
        // callback the dialog stays open.
        TextView btnOk = (TextView) findViewById(R.id.dialog_gps_button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(dialogResult != null){
                    dialogResult.finish();
                }
            }
        });
    }

    /*
     * Close the dialog if it is currently showing
     */
    public void forceClose(){
        if(this.isShowing()){
            this.dismiss();
        }
    }

    // This is used to send the dialog results back to the calling activity/fragment
    public interface OnDialogResult {
        void finish();
    }

    public void setDialogResult(OnDialogResult d){
        dialogResult = d;
    }
}
