/*
 * A multi-line text field that switches between two states. In the editing state it takes focus,
 * shows a cursor and raises the soft keyboard. In the idle state its touches go to the parent
 * layout given through setParentLayout. Ending an edit records in hasText whether any non-blank
 * text remains, and the Back key ends an edit.
 */
package com.belmeza.scannerlib.editimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.MultiAutoCompleteTextView;

public class EditTextView extends MultiAutoCompleteTextView{
    /**
     * Updated only in finishEditing; true when the trimmed text is non-empty.
     */
    public boolean hasText = false;
    public boolean editable = true;
    private FrameLayout parentLayout;
    private Context context;

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void finishEditing() {
        // Hide keyboard and hand touches back to the parent layout
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        // parentLayout is cast to View.OnTouchListener, so it must implement that interface; if it
        // was never set, null simply removes the listener.
        setOnTouchListener((View.OnTouchListener)parentLayout);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);

        if (getText().toString().trim().length() == 0){
            hasText = false;
        }
        else{
            hasText = true;
        }
    }

    public void startEditing(){
        // When editable is false the field stays in its idle state.
        if (!editable){
            return;
        }
        setOnTouchListener(null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setCursorVisible(true);
        requestFocus();

        // Show keyboard
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);

    }

    public void setParentLayout(FrameLayout parentLayout){
        this.parentLayout = parentLayout;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.i("EditTextView", "keycode : "+String.valueOf(keyCode));

        // Back is always consumed here and is not passed on; if this field still has focus, it
        // ends the edit first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.isFocused()){
                Log.i("EditTextView","Keyboard dismissed");
                finishEditing();
            }
            return true;
        }
        else {
            return super.dispatchKeyEvent(event);
        }
    }
}
