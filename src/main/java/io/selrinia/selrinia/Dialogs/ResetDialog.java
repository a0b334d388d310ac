/*
 * Asks the user to confirm a reset with two buttons that report 0 for cancel and 1 for OK through
 * the OnDialogResult callback. Neither button closes the dialog, so it stays open until forceClose
 * or dismiss is called. Without a callback set, presses do nothing.
 */
package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class ResetDialog extends Dialog {

    private OnDialogResult dialogResult;

    public ResetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset);

        TextView buttonCancelView = (TextView) findViewById(R.id.dialog_button_cancel);
        TextView buttonOkView = (TextView) findViewById(R.id.dialog_button_ok);

        buttonCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a callback set after the dialog is shown
                // still receives the result.
                if (dialogResult != null) {
                    dialogResult.finish(0);
                }
            }
        });

        buttonOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogResult != null) {
                    dialogResult.finish(1);
                }
            }
        });
    }

    /**
     * Callers close the dialog here after handling a result; it does nothing when the dialog is
     * not showing.
     */
    public void forceClose(){
        if(this.isShowing()){
            this.dismiss();
        }
    }

    public void setDialogResult(OnDialogResult d){
        dialogResult = d;
    }

    public interface OnDialogResult{
        void finish(int returnValue);
    }
}
