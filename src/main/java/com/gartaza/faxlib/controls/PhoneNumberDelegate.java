/*
 * Callback that JPhoneNumberTextField calls when its raw number changes; the string it returns
 * becomes the field's new prefix.
 */
package com.gartaza.faxlib.controls;

public interface PhoneNumberDelegate {
    String onNumberFormatted(JPhoneNumberTextField phoneNumberTextField, String phoneNumber);
}
