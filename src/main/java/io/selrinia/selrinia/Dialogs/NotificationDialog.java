/*
 * Shows a caller-supplied title and message with OK and cancel buttons, and reports the choice as
 * 1 or 0 through an optional OnDialogResult callback. onCreate hands off to completeDialog, which
 * fetches the views, fills the text fields, copies those texts into the views and wires the
 * buttons, in that order. Each button dismisses the dialog before calling the callback. initViews
 * and initStrings are protected, so a subclass can point them at other views or texts.
 */
package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class NotificationDialog extends Dialog {

    protected Context context;
    private TextView titleView, messageView;
    private TextView buttonOkView, buttonCancelView;
    private String titleTxt, messageTxt, buttonOkTxt, buttonCancelTxt;
    private OnDialogResult dialogResult;
    private String receivedTitle;
    private String receivedMessage;

    public NotificationDialog(Context context, String receivedTitle, String receivedMessage) {
        super(context);
        this.context = context;

        this.receivedTitle = receivedTitle;
        this.receivedMessage = receivedMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since the no-title feature has to be
        // set before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification);

        completeDialog();
    }

    /**
     * Initialize the strings shown in the title, message and button fields
     */
    protected void initStrings(){
        titleTxt = receivedTitle;
        messageTxt = receivedMessage;
        // buttonCancelTxt is not assigned here, so mergeParams skips it and the cancel button
        // keeps its layout text.
        buttonOkTxt = context.getString(R.string.cancel);

    }

    /**
     * Fetch different view so we can use them later
     */
    protected void initViews(){
        titleView = (TextView) findViewById(R.id.dialog_swiping_title);
        messageView = (TextView) findViewById(R.id.dialog_swiping_message);
        buttonCancelView = (TextView) findViewById(R.id.dialog_swiping_button_cancel);
        buttonOkView = (TextView) findViewById(R.id.dialog_swiping_button_ok);
    }

    /**
     * Merge all needed steps in oder to complete or create the dialog correctly
     */
    private void completeDialog(){
        // Order matters: mergeParams reads both the views from initViews and the strings from
        // initStrings, and setClickListeners needs the views.
        initViews();
        initStrings();
        mergeParams();
        setClickListeners();
    }

    /**
     * Set click listeners for our different views
     */
    private void setClickListeners(){
        if(buttonCancelView != null){
            buttonCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback fires, so the caller never has
                    // to close it.
                    forceClose();
                    if(dialogResult != null){
                        dialogResult.finish(0);
                    }
                }
            });
        }

        if(buttonOkView != null){
            buttonOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceClose();
                    if(dialogResult != null){
                        dialogResult.finish(1);
                    }
                }
            });
        }
    }

    /**
     * Display view's value from strings
     */
    private void mergeParams(){
        // Null texts are skipped, leaving whatever the layout defines. If the constructor's title
        // or message is null, that view keeps its layout text.
        if(titleTxt != null){
            titleView.setText(titleTxt);
        }

        if(messageView != null && messageTxt != null){
            messageView.setText(messageTxt);
        }

        if(buttonOkTxt != null){
            buttonOkView.setText(buttonOkTxt);
        }

        if(buttonCancelTxt != null){
            buttonCancelView.setText(buttonCancelTxt);
        }

    }

    // This is used to send the dialog results back to the calling activity/fragment
    public interface OnDialogResult {
        void finish(int result);
    }

    /**
     * May be set before or after show, because the listeners read the field at click time. With a
     * null callback the buttons only close the dialog.
     */
    public void setDialogResult(OnDialogResult d){
        dialogResult = d;
    }

    /**
     * Close the dialog if it is currently showing
     * */
    public void forceClose(){
        if(this.isShowing()){
            this.dismiss();
        }
    }

}
