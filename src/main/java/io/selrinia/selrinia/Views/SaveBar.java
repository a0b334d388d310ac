/*
 * Bar with save and cancel text buttons inflated from view_save_bar; addOnClickListener forwards
 * taps on them to an OnSaveBarListener.
 */
package io.selrinia.selrinia.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class SaveBar extends RelativeLayout {

    private LayoutInflater inflater;
    private TextView saveButton;
    private TextView cancelButton;

    public SaveBar(Context context) {
        super(context);
        // The inflater is stored before init in every constructor, because init uses it to inflate
        // the layout.
        this.inflater = LayoutInflater.from(context);
        init();
    }

    public SaveBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflater = LayoutInflater.from(context);
        init();
    }

    public SaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        init();
    }

    public void init() {
        // Attaching to this RelativeLayout puts the layout's views under it, so findViewById on
        // the result finds both buttons.
        View v = inflater.inflate(R.layout.view_save_bar,this,true);
        saveButton = (TextView) v.findViewById(R.id.save_bar_save_button);
        cancelButton = (TextView) v.findViewById(R.id.save_bar_cancel_button);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public TextView getSaveButton() {
        return saveButton;
    }

    public void setSaveButton(TextView saveButton) {
        this.saveButton = saveButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(TextView cancelButton) {
        this.cancelButton = cancelButton;
    }

    /**
     * Replaces any click listeners already on both buttons. It wires whichever views the fields
     * hold at call time, so a button swapped in later through a setter stays unwired until this is
     * called again.
     */
    public void addOnClickListener(final OnSaveBarListener listener){
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.saveSelected();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelSelected();
            }
        });
    }

    public interface OnSaveBarListener{
        void saveSelected();
        void cancelSelected();
    }
}
