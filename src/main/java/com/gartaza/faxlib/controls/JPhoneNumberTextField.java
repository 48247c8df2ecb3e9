/*
 * An EditText that reformats a phone number as it is typed, using libphonenumber. Its TextWatcher
 * passes each user edit to formatNumber, which strips the text to digits, may prepend the prefix,
 * shows the international form and keeps the E.164 form in rawNumber, telling the delegate
 * whenever that changes. setTextInternal raises settingText so the field's own setText does not
 * re-enter formatNumber. The delete key trims rawNumber, and the cursor is pinned to the end.
 */
package com.gartaza.faxlib.controls;

import com.google.common.collect.Sets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.HashSet;

public class JPhoneNumberTextField extends EditText {
    public static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * Only ASCII digits are kept by extractDigits.
     */
    private static HashSet<Character> DIGITS = Sets.newHashSet('0', '1', '2', '3', '4', '5', '6', '7', '8', '9');

    private PhoneNumberDelegate delegate = null;

    // E.164 form of the number, or the entered digits when they cannot be parsed
    private String rawNumber = "";

    // the prefix of the phone number, this would be added when the number is e164ed.
    // For example, 1, if the full number is 15416666666
    private String prefix = "";

    // for example 1 541-666-6666
    String formattedNumber = null;

    TextWatcher textWatcher;

    DeleteKeyListener keyListener = new DeleteKeyListener();

    public JPhoneNumberTextField(Context context, AttributeSet attrs) {
        super(context, attrs);

        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String.format("onTextChanged  %s", s);

                // Skips changes made by setTextInternal, which would otherwise reformat in a loop.
                if (!settingText) {
                    formatNumber(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String.format("beforeTextChanged(CharSequence %s, int %d, int %d, int %d)", s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String.format("onTextChanged(CharSequence %s, int %d, int %d)", s, start, count);
            }
        };


        addTextChangedListener(textWatcher);

        setOnKeyListener(keyListener);
    }

    /**
     * Keeps digits and a '+' only when it is the first kept character: "+1 (541) 666" gives
     * "+1541666", and "1+2" gives "12".
     */
    private String extractDigits(String text) {
        StringBuilder builder = new StringBuilder();
        for (char t : text.toCharArray()) {
            if (DIGITS.contains(t)) {
                builder.append(t);
            } else if (builder.length() == 0 && t == '+'){
                builder.append(t);
            }
        }

        return builder.toString();

    }

    void formatNumber(String text) {
        String digits = extractDigits(text);

        if (!digits.startsWith("+")) {
            // The prefix is added when there is no '+' and either a single digit was typed or
            // nothing was stored yet: with prefix "1", typing "5" gives "15".
            if (digits.length() == 1 || rawNumber.isEmpty())
                digits = prefix + digits;
        }

        String formattedNumber;
        try {
            // The region is empty, so parsing depends on the number carrying its own country code.
            PhoneNumber numberString = phoneUtil.parse(digits, "");
            formattedNumber =  phoneUtil.format(numberString, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            // On success, for example, the display is "+1 541-666-6666" and digits becomes
            // "+15416666666".
            digits =  phoneUtil.format(numberString, PhoneNumberUtil.PhoneNumberFormat.E164);

        } catch (NumberParseException e) {
            StringBuilder builder = new StringBuilder(digits);
            // If parsing fails, a space is put after the prefix: digits "15" with prefix "1" show
            // as "1 5".
            if (prefix.length() > 0 && digits.startsWith(prefix))
                builder.insert(prefix.length(), " ");

            formattedNumber = builder.toString();
        }

        if (!digits.equals(rawNumber)) {
            rawNumber = digits;
            if (delegate != null) {
                // The delegate is called only when the raw number changes, and its return value
                // becomes the prefix for later calls.
                prefix = delegate.onNumberFormatted(this, digits);
            }
        }

        if (this.formattedNumber != formattedNumber) {
            this.formattedNumber = formattedNumber;
            // Written through setTextInternal so the watcher ignores this change.
            setTextInternal(formattedNumber);
        }
    }

    public void setNumber(String text, String prefix) {
        this.prefix = prefix;

        // Clearing the cached text makes formatNumber rewrite the display.
        formattedNumber = null;

        formatNumber(text);
    }

    //delete keyhandler
    private class DeleteKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Removes the last character of rawNumber rather than of the shown text and reformats,
            // so "+1541" becomes "+154". It returns true even when rawNumber is empty, so EditText
            // never does its own deletion.
            if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {

                String number = rawNumber;
                if (number.length() > 0) {
                    number = number.substring(0, number.length() - 1);

                    formatNumber(number);
                }

                return true;
            }
            return false;
        } //onKey
    } //end delete, backspace key handler


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // Moves any cursor or selection to the end; that call re-enters this method with end
        // positions and then reaches super.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
            return;
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    public void setJPhoneNumberTextFieldDelegate(PhoneNumberDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPrefix(String prefix) {
        // if the number starts with the current prefix, replace that prefix with the new one
        if (this.prefix.length() > 0 && rawNumber.startsWith(this.prefix)) {
            String newNumber = prefix + rawNumber.substring(this.prefix.length());
            this.prefix = prefix;
            setNumber(newNumber, prefix);
        } else {
            this.prefix = prefix;
            setNumber(prefix + rawNumber, prefix);
        }
    }

    public void setStatus(boolean isValid) {

    }

    boolean settingText;

    /**
     * setText runs the watcher synchronously, so the flag is up for exactly that call.
     */
    void setTextInternal(String text) {
        settingText = true;
        setText(text);
        settingText = false;
    }
}
