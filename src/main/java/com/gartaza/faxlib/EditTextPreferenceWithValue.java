package com.gartaza.faxlib;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

public class EditTextPreferenceWithValue extends EditTextPreference {

    private TextView valueView;

    int defaultInputType;
    boolean locked;

    public EditTextPreferenceWithValue(Context context) {
        super(context);
        setLayoutResource(LayoutIds2.preferenceWithValue);
        defaultInputType = getEditText().getInputType();
        if (locked) { getEditText().setInputType(0); }
    }

    public EditTextPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(LayoutIds2.preferenceWithValue);
        defaultInputType = getEditText().getInputType();
        if (locked) { getEditText().setInputType(0); }
    }

    public EditTextPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(LayoutIds2.preferenceWithValue);
        defaultInputType = getEditText().getInputType();
        if (locked) { getEditText().setInputType(0); }
    }

    public void setLocked(boolean val){
        locked = val;
        if (val) {
            getEditText().setInputType(0);
        } else {
            getEditText().setInputType(defaultInputType);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        valueView = (TextView)view.findViewById(ViewIds.preferenceValue);
        if (valueView != null){
            valueView.setText(getText());
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }


    @Override
    public void setText(String text) {
        super.setText(text);

        if (valueView != null){
            valueView.setText(getText());
        }
    }


}
