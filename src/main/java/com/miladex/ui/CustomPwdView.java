// CustomPwdView: a box for a 4-digit PIN that reports when it becomes complete or incomplete.
package com.miladex.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The caller marks the input complete in onComplete; an edit that leaves fewer than LENGTH digits
 * clears the mark before onIncomplete.
 */
public class CustomPwdView extends FrameLayout {

    public interface PasswordListener {
        void onComplete();

        void onIncomplete();
    }

    /**
     * The LengthFilter below caps the text at LENGTH, so a length equal to LENGTH means the box is
     * full.
     */
    private static final int LENGTH = 4;

    private final EditText input;
    /**
     * May be null; each callback checks for it.
     */
    private PasswordListener listener;
    private boolean inputComplete;

    public CustomPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // A numeric keypad whose digits are masked as they are typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the fourth digit calls onComplete without setting the flag. Deleting one
                // leaves 3, which clears the flag and calls onIncomplete. Every edit below 4,
                // including the first digit, calls onIncomplete again.
                if (s.length() == LENGTH) {
                    if (listener != null) listener.onComplete();
                } else {
                    inputComplete = false;
                    if (listener != null) listener.onIncomplete();
                }
            }
        });
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setInputComplete(boolean complete) {
        inputComplete = complete;
    }

    /**
     * Stays false until the caller sets it; no code in this view sets it to true.
     */
    public boolean getInputComplete() {
        return inputComplete;
    }

    public String getText() {
        return input.getText().toString();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
