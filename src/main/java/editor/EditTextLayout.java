/*
 * Draggable overlay that holds one text field plus close and edit buttons, placed on a parent
 * FrameLayout that may be scaled. attachTo must be called after construction: it stores the
 * context and parent, wires the listeners, adds the view and centers it in the parent's visible
 * area. Touches on the frame or on its text field drag the whole view through moveBy, and a
 * confirmed single tap starts editing. The edit button opens a dialog whose seek bar sets the
 * size; OK copies the text and size back and saves the size to the activity's preferences.
 */
package editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmeza.scannerlib.editimage.EditTextView;
import com.belmeza.scannerlib.ViewIds;
import com.belmeza.scannerlib.LayoutResources;
import com.belmeza.scannerlib.PreferenceKeys;

/**
 * Single text view in Edit mode.
 * This view includes only one draggable EditText
 * This extends the FrameLayout to be draggable and
 * add delete button.
 * When the edit button is clicked, a dialog appears where the user can change text size and edit text.
 */
public class EditTextLayout
        extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Set only in attachTo and cast to Activity for the dialog and the preferences, so it must be
     * an Activity and attachTo must run before any button is clicked.
     */
    private Context context;

    // This is to parent container(FrameLayout)
    private FrameLayout parentLayer;

    // Edit Text for text input
    public EditTextView editText;

    // Delete button and edit button
    private ImageButton closeButton, editButton;

    /**
     * Screen-space position of the latest touch event; raw coordinates are used because the view's
     * own translation changes while it is dragged, which would skew view-relative coordinates.
     */
    private float rawX = 0, rawY = 0;
    /**
     * Position of the touch event before the latest one; the difference between the two drives
     * each drag step.
     */
    private float prevRawX = 0, prevRawY = 0;

    GestureDetector gestureDetector;

    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX; attachTo and the dialog's OK button
     * overwrite it.
     */
    public float textSize = 30;

    public EditTextLayout(Context context){
        super(context);



        // init layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.editTextLayout, this);

        // init components
        editText = (EditTextView)findViewById(ViewIds.editText);
        editText.setParentLayout(this);
        closeButton = (ImageButton) findViewById(ViewIds.closeButton);
        editButton = (ImageButton)findViewById(ViewIds.editButton);

        editText.setHint("Abc");
        editText.setHintTextColor(Color.LTGRAY);

    }

    /**
     * This function stores changed text size to Share Preference.
     *
     * @param textSize the text size to store
     */
    private void saveTextSize(int textSize){
        // getPreferences belongs to Activity, so context must be one; the value is stored in that
        // activity's private preference file under pref_font_size, and commit writes it
        // synchronously.
        Activity activity = (Activity)context;
        SharedPreferences pref = activity.getPreferences(context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_font_size", textSize);
        editor.commit() ;
    }

    private void showEditDialog(String text, float textSize, String hint){
        Log.d("abc", String.format("%.0f", textSize));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View layout = inflater.inflate(LayoutResources.editTextDialog, null);
        builder.setView(layout);

        final SeekBar seekBar = (SeekBar)layout.findViewById(ViewIds.textSizeSeekBar);
        final EditText input = (EditText)layout.findViewById(ViewIds.dialogEditText);
        Button btnInc = (Button)layout.findViewById(ViewIds.increaseButton);
        Button btnDec = (Button)layout.findViewById(ViewIds.decreaseButton);

        final TextView sizeLabel = (TextView)layout.findViewById(ViewIds.textSizeLabel);

        btnInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });

        // The label starts from the stored textSize field; the seek bar listener rewrites it
        // whenever the progress changes.
        sizeLabel.setText(String.format("%.0f", this.textSize));

        input.setText(text);
        input.setHint(hint);
        // The dialog preview draws text at twice the size, and OK divides by two again, so the
        // seek bar value equals the resulting size in pixels.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * textSize);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Values outside 1..300 are clamped for the label and the preview only; the seek
                // bar's own progress is left as it is.
                if(i < 1) i = 1;
                else if(i > 300) i = 300;
                String str = String.format("%d", i);
                sizeLabel.setText(str);
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setProgress fires onProgressChanged when the value differs from the current progress,
        // which syncs the label and the preview to the starting size.
        seekBar.setProgress((int)textSize);


        // when OK is clicked
        builder.setPositiveButton(PreferenceKeys.positiveButtonText, new DialogInterface.OnClickListener() {
            // Reads the size back from the preview: with the seek bar at 40 the preview is 80 px,
            // so textSize becomes 40, is applied in pixels and is saved truncated to an int.
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // if this function is called, text size and text is updated, and remove EditText

                EditTextLayout.this.textSize = input.getTextSize() / 2.0f;
                editText.setText(input.getText());
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditTextLayout.this.textSize);
                editText.finishEditing();

                saveTextSize((int) EditTextLayout.this.textSize);
            }
        });
        builder.setNegativeButton(PreferenceKeys.negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });

        // Only the two buttons close the dialog; the negative button discards every change.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        // Focus moves to the seek bar after show, so the size control rather than the text field
        // has focus when the dialog opens.
        seekBar.setFocusable(true);
        seekBar.setFocusableInTouchMode(true);
        seekBar.requestFocus();
    }

    public Point getCenterPoint(){
        Log.i("EditTextLayout", "center of text : " + getTranslationX() + " " + getTranslationY() + " " + getMeasuredWidth());

        // Center in the parent's coordinates is translation plus half the measured size, with half
        // the close button's height added to y; translation (100, 50), size 200x80 and a 40 px
        // button give (200, 110).
        int centerX = (int)getTranslationX() + (getMeasuredWidth() >> 1);
        int centerY = (int)getTranslationY() + (getMeasuredHeight() >> 1);
        centerY += (closeButton.getMeasuredHeight() >> 1);
        return new Point(centerX, centerY);
    }


    public void moveBy(float deltaX, float deltaY){

        float x = getTranslationX();
        float y = getTranslationY();
        // Dividing by the parent's scale turns a finger delta in screen pixels into the parent's
        // unscaled units: at scale 2 a 10 px drag moves the view 5 units, which shows as 10 px on
        // screen.
        x += deltaX / parentLayer.getScaleX();
        y += deltaY / parentLayer.getScaleY();

        setTranslationX(x);
        setTranslationY(y);
    }

    public void attachTo(Context c, FrameLayout _parentLayer, float textSize, boolean isNew){
        this.context = c;
        this.parentLayer = _parentLayer;

        // Both the frame and the text field send their touches here, so dragging on the text moves
        // the whole layout.
        this.setOnTouchListener(this);
        editText.setOnTouchListener(this);
        this.textSize = textSize;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        closeButton.setOnClickListener(this);

        // New items can open the edit dialog; existing ones become read-only, with the edit button
        // hidden and disabled.
        if(isNew)
            editButton.setOnClickListener(this);
        else{
            editText.editable = false;
            editText.hasText = true;
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
            editButton.setVisibility(INVISIBLE);
            editButton.setEnabled(false);
        }

        // Add this view to FrameLayout
        parentLayer.addView(this);
        // Wrap-content sizing keeps the frame only as large as its children.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Place this view at the center of the visible area of the parent
        Rect visibleRect = new Rect();
        _parentLayer.getLocalVisibleRect(visibleRect);
        // The visible rect is in scaled pixels, so it is divided by the scale to get the parent's
        // own coordinates.
        int centerX = (int)(visibleRect.centerX() / _parentLayer.getScaleX());
        int centerY = (int)(visibleRect.centerY() / _parentLayer.getScaleY());

        Log.i("EditTextLayout", "center : " + centerX + " " + centerY);
        // Measuring with 0 specs (UNSPECIFIED) gives the natural size before any layout pass; for
        // example, visible center (400, 600) at scale 2 becomes (200, 300), and a 100x60 view is
        // then translated to (150, 270).
        this.measure(0, 0);
        int w = this.getMeasuredWidth(), h = this.getMeasuredHeight();

        Log.i("EditTextLayout", "measure size : " + w + " " + h);
        centerX -= (w >> 1);
        centerY -= (h >> 1);
        this.setTranslationX(centerX);
        this.setTranslationY(centerY);

        // Created here, so touches are only handled once attachTo has run; it reports single taps
        // through TapListener.
        gestureDetector = new GestureDetector(context, new TapListener());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so hasText is false for "   ".
                if(TextUtils.isEmpty(s.toString().trim())){
                    editText.hasText = false;

                } else{
                    // user has changed text, setting hasText field true
                    editText.hasText = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // event for close button
        if(id == ViewIds.closeButton){
            // Editing is finished before removal when the field has focus.
            if(editText.isFocused()){
                editText.finishEditing();
            }
            parentLayer.removeView(this);
        } else if(id == ViewIds.editButton){
            String hint = "";
            if(editText.getHint() != null)
                hint = editText.getHint().toString();

            // Passes the field's current size in pixels, which becomes the seek bar's starting
            // value.
            showEditDialog(editText.getText().toString(), editText.getTextSize(), hint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture resets both positions, so the first move is measured from the
                // press point rather than from the previous gesture.
                rawX = event.getRawX();
                rawY = event.getRawY();
                prevRawX = rawX;
                prevRawY = rawY;

                Log.i("EditTextLayout", "Touch down");
                break;
            }

            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_CANCEL:

                break;

            case MotionEvent.ACTION_MOVE: {
                prevRawX = rawX;
                prevRawY = rawY;

                rawX = event.getRawX();
                rawY = event.getRawY();

                // The delta is measured since the previous event rather than since the press, so
                // each move adds only the new motion.
                float deltaX = rawX - prevRawX;
                float deltaY = rawY - prevRawY;

                moveBy(deltaX, deltaY);
                break;
            }
        }
        // Every event is also fed to the gesture detector, and its result decides whether the
        // touch is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Called when a tap has been confirmed to be single tap.
         *
         * @param event The up motion that completed the first tap
         * @return true if the event is consumed, else false
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Fires only after the detector rules out a double tap, and a drag does not count as a
            // tap, so dragging does not start editing.
            editText.startEditing();
            Log.i("EditTextLayout", "Single tap!");
            return true;
        }
    }

}
