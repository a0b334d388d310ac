/*
 * Shows a two-stage rating prompt: it first asks whether the user is enjoying the app, then asks
 * for a store review or for feedback, depending on the answer. Both buttons report through a
 * single OnDialogResult callback, 1 for yes and 0 for no, and whichever callback is currently
 * stored decides what the press means. onCreate installs the first-stage callback. That callback
 * rewrites the texts and image via changeStrings and replaces itself with a second-stage callback,
 * which runs an Exporter action on yes and closes the dialog on either answer.
 */
package io.selrinia.selrinia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.Exporter;

public class EnjoyingDialog extends Dialog {

    /**
     * Kept for the string lookups and for passing to Exporter from the callbacks.
     */
    private Context context;
    private ImageView imageView;
    private LinearLayout buttonOk;
    private LinearLayout buttonCancel;
    private TextView titleView;
    private TextView cancelTxt;
    private TextView okTxt;

    /**
     * Holds the handler for the current stage. onCreate overwrites whatever was stored before it
     * ran, and each first-stage press replaces it again.
     */
    public OnDialogResult dialogResult;

    public EnjoyingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enjoying);

        // initUi must run first, since the following steps dereference the view fields it fills;
        // running them before it would throw a NullPointerException.
        initUi();
        initFirstParams();
        setNewClickListeners();
        setNewDialogResult();

    }

    private void initFirstParams(){
        imageView.setBackgroundResource(R.mipmap.icon_smile);
        titleView.setText(context.getString(R.string.are_you_enjoying));
        cancelTxt.setText(context.getString(R.string.not_really));
        okTxt.setText(context.getString(R.string.yes));
    }

    private void initUi(){
        imageView = (ImageView) findViewById(R.id.dialog_image_view);
        buttonOk = (LinearLayout) findViewById(R.id.dialog_btn_yes);
        buttonCancel = (LinearLayout) findViewById(R.id.dialog_btn_no);
        titleView = (TextView) findViewById(R.id.dialog_message);
        cancelTxt = (TextView) findViewById(R.id.dialog_txt_no);
        okTxt = (TextView) findViewById(R.id.dialog_txt_yes);
    }

    private void setNewDialogResult(){
        this.setDialogResult(new EnjoyingDialog.OnDialogResult() {
            @Override
            public void finish(int values) {
                // Yes on the first question switches to the review prompt and makes the next yes
                // open the market.
                if(values == 1) {
                    changeStrings(EnjoyingType.LIKE);
                    setDialogResult(new OnDialogResult() {
                        @Override
                        public void finish(int values) {
                            if(values == 1) {
                                Exporter.completeAction(context, Exporter.ExportAction.ACTION_LAUNCH_MARKET);
                                forceClose();
                            } else {
                                forceClose();
                            }
                        }
                    });
                } else if(values == 0){
                    // No on the first question switches to the feedback prompt, and a later yes
                    // sends mail instead.
                    changeStrings(EnjoyingType.DISLIKE);
                    setDialogResult(new OnDialogResult() {
                        @Override
                        public void finish(int values) {
                            if(values == 1) {
                                Exporter.completeAction(context, Exporter.ExportAction.ACTION_SEND_MAIL);
                                forceClose();
                            } else {
                                forceClose();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancel reports 0 and OK reports 1. Neither listener closes the dialog itself, so closing is
     * left to the second-stage callbacks.
     */
    private void setNewClickListeners(){
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogResult != null) {
                    dialogResult.finish(0);
                }
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogResult != null) {
                    dialogResult.finish(1);
                }
            }
        });
    }

    /**
     * Both second-stage prompts reuse the same button labels and differ only in image and title.
     * The default branch keeps the current texts.
     */
    private void changeStrings(EnjoyingType type){
        switch (type){
            case LIKE:
                imageView.setBackgroundResource(R.mipmap.icon_star);
                titleView.setText(context.getString(R.string.please_write_review));
                cancelTxt.setText(context.getString(R.string.no_thanks));
                okTxt.setText(context.getString(R.string.ok_sure));
                break;
            case DISLIKE:
                imageView.setBackgroundResource(R.mipmap.icon_feedback);
                titleView.setText(context.getString(R.string.please_send_feedback));
                cancelTxt.setText(context.getString(R.string.no_thanks));
                okTxt.setText(context.getString(R.string.ok_sure));
                break;
            default:
                break;
        }
    }

    /**
     * Close the dialog if it is currently showing
     * */
    public void forceClose(){
        // Checking isShowing lets the stage callbacks call this unconditionally.
        if(this.isShowing()){
            this.dismiss();
        }
    }

    /**
     * Callback interface for when the dialog has finished.
     */
    public interface OnDialogResult {
        /**
         * values is 1 for the OK button and 0 for the cancel button.
         */
        void finish(int values);
    }

    /**
     * Set the callback for the OnDialogResult action.
     * @param d The callback
     */
    public void setDialogResult(EnjoyingDialog.OnDialogResult d){
        dialogResult = d;
    }

    public enum EnjoyingType{
        LIKE,
        DISLIKE
    }
}
