package app.fax2;

import android.util.Patterns;

/** Whether a text is a well-formed e-mail address (the settings screen refuses others). */
public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
