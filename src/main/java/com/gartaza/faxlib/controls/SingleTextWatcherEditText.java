/*
 * An EditText that holds at most one watcher set through setOnTextChangedListener: each call
 * removes the previous one before adding the new one.
 */
package com.gartaza.faxlib.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class SingleTextWatcherEditText extends EditText {
        /**
         * The watcher added by the last setOnTextChangedListener call; watchers added directly
         * with addTextChangedListener are not tracked.
         */
        TextWatcher textWatcher = null;

        public SingleTextWatcherEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnTextChangedListener(TextWatcher watcher) {
            if (textWatcher != null)
                removeTextChangedListener(textWatcher);

            textWatcher = watcher;
            addTextChangedListener(textWatcher);
        }
    }
