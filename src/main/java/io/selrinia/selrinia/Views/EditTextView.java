/*
 * A compound view wrapping one EditText, inflated from view_edit_text, that collects a line of
 * text and reports it through OnTextEnteredListener. The constructors inflate the layout and
 * attach the text watcher. addParams then supplies the activity and the save and back buttons, and
 * openEnterTextBar sets the listener, fills the field and raises the keyboard. The watcher dims
 * the save button and the keyboard helpers use the activity, so addParams must run before the text
 * changes or the keyboard is used. The save button's alpha doubles as its enabled flag: 1.0 for
 * non-blank text, 0.5 otherwise.
 */
package io.selrinia.selrinia.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.selrinia.selrinia.R;

public class EditTextView extends RelativeLayout {

    private EditText editText;
    private OnTextEnteredListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    private TextView editTextSaveBtn;

    public EditTextView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void addParams(Activity activity, final TextView editTextSaveBtn, ImageView editTextBackBtn) {

        this.activity = activity;
        this.editTextSaveBtn = editTextSaveBtn;

        editTextSaveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the watcher has set alpha to exactly 1.0, meaning the field holds
                // a non-whitespace character; a dimmed button does nothing.
                if (editTextSaveBtn.getAlpha() == 1.0f) {
                    hideKeyBoard();
                    // Only leading spaces are removed: "  hi " is reported as "hi ".
                    listener.textEntered(editText.getText().toString().replaceFirst("^ *", ""));
                }
            }
        });

        editTextBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reaches the listener whatever the field holds; both buttons rely on
                // openEnterTextBar having set the listener first.
                hideKeyBoard();
                listener.textEnterCancelled();
            }
        });
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        init();
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void init() {
        View view = inflater.inflate(R.layout.view_edit_text, this, true);
        this.editText = (EditText) view.findViewById(R.id.edit_text_view);

        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyBoard();
            }
        });

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trim test implies the length test, so a field holding only whitespace, such
                // as "   ", dims the button to 0.5.
                editTextSaveBtn.setAlpha(editText.getText().toString().length() > 0 && String.valueOf
                        (s).trim().length() != 0 ? 1.0f : 0.5f);
            }
        });
    }

    private void openKeyBoard() {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so if the keyboard is already showing this
            // call can hide it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            editText.requestFocus();
        }
    }

    public void hideKeyBoard() {
        // Uses the window token of whichever view has focus; with no focused view, nothing is
        // hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view
                    .getWindowToken(), 0);
        }
    }

    public void openEnterTextBar(String textToSet, Typeface fontTypeface, OnTextEnteredListener
            listener) {
        this.listener = listener;

        // Null text becomes an empty field.
        editText.setText(textToSet == null ? "" : textToSet);

        // A null typeface falls back to a font loaded from the app's assets, loaded anew on each
        // such call.
        fontTypeface = fontTypeface == null ? Typeface.createFromAsset(activity.getAssets(),
                "fonts/Amatic-Bold.ttf") : fontTypeface;
        editText.setTypeface(fontTypeface);

        // Puts the cursor after the last character so typing appends to the existing text.
        int pos = editText.getText().length();
        editText.setSelection(pos);
        openKeyBoard();
    }

    public EditText getEditText() {
        return editText;
    }

    public interface OnTextEnteredListener {
        void textEntered(String enteredText);

        void textEnterCancelled();
    }

    public void showSoftInput() {
        if (editText != null) {
            // Runs 200 ms later on the UI thread and asks for the keyboard without flags, unlike
            // the forced toggle in openKeyBoard.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(editText, 0);
                }
            }, 200);

        }
    }
}
