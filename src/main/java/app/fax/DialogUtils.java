/*
 * Builds and shows AlertDialogs for the app. The three input methods differ only in keyboard type
 * and cancel label. Each creates and shows the dialog, then replaces the button handlers, so a
 * click runs the DialogActionListener and closes the dialog only when shouldDismiss says so. An
 * InputValidator keeps the OK button enabled only for acceptable text. The other methods show
 * non-cancelable message or confirmation dialogs whose buttons run plain DialogInterface listeners
 * and close automatically. Labels come from UpgradeManager strings or from ResourceIds passed as
 * resource ids.
 */
package app.fax;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.fax2.ResourceIds;

import java.math.BigDecimal;

public class DialogUtils {

    /**
     * Chooses the pair of button labels in showButtonsAlert; OK_CANCEL keeps the default Ok and
     * Cancel labels.
     */
    public enum DialogButtons {
        OK_CANCEL,
        RETRY_CANCEL,
        YES_NO
    };

    /**
     * Decides whether the OK button of an input dialog is enabled; it is asked once with the
     * initial text and again after every edit.
     */
    public interface InputValidator {
        boolean isValid(String text);
    }

    /**
     * Receives button presses from the input dialogs. shouldDismiss is asked right after onConfirm
     * or onCancel, so returning false keeps the dialog open, for example to let the user correct
     * the text.
     */
    public interface DialogActionListener {
        public void onConfirm(AlertDialog dialog, String text);
        public void onCancel(AlertDialog dialog);
        public boolean shouldDismiss();
    }

    /**
     * Shows an email-address text field and returns the dialog already visible. The validator v is
     * called directly and must be non-null. A null listener makes both buttons just close the
     * dialog. The negative button uses the resInputNegative label.
     */
    public static AlertDialog showInputDialog(Context context, String title, String message, String hint, String initText, InputValidator v, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Non-cancelable, so the back key cannot close the dialog and only the two buttons end it.
        builder.setCancelable(false);

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        input.setHint(hint);
        input.setText(initText);
        builder.setView(input);

        String okString = UpgradeManager.getInstance().getString(ResourceIds.resOk);
        String cancelString = UpgradeManager.getInstance().getString(ResourceIds.resInputNegative);

        // The buttons are declared with null handlers only so that they exist. Handlers given to
        // the builder would close the dialog on every click, so the real handlers are set on the
        // buttons after show.
        builder.setPositiveButton(okString, null);
        builder.setNegativeButton(cancelString, null);

        final AlertDialog dialog = builder.create();
        // show must come before getButton, because the dialog's buttons only exist once it has
        // been created and shown; reordering would leave buttonOk null.
        dialog.show();

        final Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The text is read at click time, and the listener decides about dismissal after
                // it has handled the value.
                if (listener != null) {
                    listener.onConfirm(dialog, input.getText().toString());
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });


        Button buttonCancel = (Button)dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel follows the same rule: the listener can keep the dialog open by returning
                // false from shouldDismiss.
                if (listener != null) {
                    listener.onCancel(dialog);
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Sets the OK state before any typing. With a validator that rejects empty text and
        // initText "", OK starts disabled and turns on with the first accepted character.
        buttonOk.setEnabled(v.isValid(initText));

        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Rechecks the full text after every change, so deleting back to invalid text
                // disables OK again.
                buttonOk.setEnabled(v.isValid(s.toString()));
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after ) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;
    }

    /**
     * Same flow as showInputDialog, with a plain text keyboard and the resCancel label on the
     * negative button.
     */
    public static AlertDialog showTextInputDialog(Context context, String title, String message, String hint, String initText, InputValidator v, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(hint);
        input.setText(initText);
        builder.setView(input);

        String okString = UpgradeManager.getInstance().getString(ResourceIds.resOk);
        String cancelString = UpgradeManager.getInstance().getString(ResourceIds.resCancel);

        builder.setPositiveButton(okString, null);
        builder.setNegativeButton(cancelString, null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        final Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null) {
                    listener.onConfirm(dialog, input.getText().toString());
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });


        Button buttonCancel = (Button)dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null) {
                    listener.onCancel(dialog);
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        buttonOk.setEnabled(v.isValid(initText));

        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                buttonOk.setEnabled(v.isValid(s.toString()));
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after ) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;
    }

    /**
     * Same flow as showTextInputDialog, but the field masks its characters as a password.
     */
    public static AlertDialog showPasswordInputDialog(Context context, String title, String message, String hint, String initText, InputValidator v, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(hint);
        input.setText(initText);
        builder.setView(input);

        String okString = UpgradeManager.getInstance().getString(ResourceIds.resOk);
        String cancelString = UpgradeManager.getInstance().getString(ResourceIds.resCancel);

        builder.setPositiveButton(okString, null);
        builder.setNegativeButton(cancelString, null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        final Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null) {
                    listener.onConfirm(dialog, input.getText().toString());
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });


        Button buttonCancel = (Button)dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null) {
                    listener.onCancel(dialog);
                    if (listener.shouldDismiss()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        buttonOk.setEnabled(v.isValid(initText));

        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                buttonOk.setEnabled(v.isValid(s.toString()));
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after ) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return dialog;
    }

    /**
     * Shows a message with a single OK button whose listener does nothing, so pressing OK only
     * closes the dialog.
     */
    public static void showTextMessage(Context context, String msg) {
        showTextMessageWithAction(context, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * The int overload of setPositiveButton resolves ResourceIds.resOk through the context's
     * resources. The listener runs when OK is pressed, and the dialog then closes automatically.
     */
    public static void showTextMessageWithAction(Context context, String msg,  DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.resOk, onClickListener);
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Like showTextMessage, but the message is a string resource id resolved through the context.
     */
    public static void showMessage(Context context, int msgId) {
        showMessageWithAction(context, msgId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
        });
    }

    public static void showMessageWithAction(Context context, int msgId, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(ResourceIds.resOk, onClickListener);
        builder.setCancelable(false);
        builder.setMessage(msgId);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Titled alert with an OK button and a null listener, so OK only closes it.
     */
    public static void showAlert(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(ResourceIds.resOk, null);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showAlertWithAction(Context context, String title, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(ResourceIds.resOk, onClickListener);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Untitled message whose OK button runs onPressYes before the dialog closes; it builds the
     * same dialog as showTextMessageWithAction.
     */
    public static void showSingleActionMessage(Context context, String msg, DialogInterface.OnClickListener onPressYes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton(ResourceIds.resOk, onPressYes);
        builder.setMessage(msg);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Titled OK and Cancel dialog. Either listener may be null, and that button then only closes
     * the dialog.
     */
    public static void showTwoButtonAlert(Context context, String title, String msg, DialogInterface.OnClickListener onPressYes, DialogInterface.OnClickListener onPressNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(ResourceIds.resOk, onPressYes);
        builder.setNegativeButton(ResourceIds.resCancel, onPressNo);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Picks resource labels from buttons: YES_NO gives Yes and No, RETRY_CANCEL gives Retry and
     * Cancel, and OK_CANCEL matches no case and keeps Ok and Cancel. buttons must be non-null,
     * since a switch on a null enum throws.
     */
    public static void showButtonsAlert(Context context, String title, String msg, DialogButtons buttons, DialogInterface.OnClickListener onPressYes, DialogInterface.OnClickListener onPressNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int onPressYesResId = ResourceIds.resOk;
        int onPressNoResId = ResourceIds.resCancel;

        switch (buttons) {
            case YES_NO: {
                onPressYesResId = ResourceIds.resYes;
                onPressNoResId = ResourceIds.resNo;
            }
            break;
            // Only the positive label changes here; the negative button keeps the resCancel
            // default.
            case RETRY_CANCEL: {
                onPressYesResId = ResourceIds.resRetry;
            }
            break;
        }

        builder.setPositiveButton(onPressYesResId, onPressYes);
        builder.setNegativeButton(onPressNoResId, onPressNo);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks the user to confirm a payment. DecimalUtil formats amount and balance, which go into
     * resAmountConfirmFormat in that order. The Confirm and Cancel buttons run the given
     * listeners.
     */
    public static void showAmountDialog(Context context, BigDecimal amount, BigDecimal balance, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        String text_audit_title = UpgradeManager.getInstance().getString(ResourceIds.resAmountConfirmTitle);
        String payment_amount = DecimalUtil.formatDecimal(amount);
        String balanceAmount = DecimalUtil.formatDecimal(balance);
        String msg = UpgradeManager.getInstance().getFormattedString(ResourceIds.resAmountConfirmFormat, payment_amount, balanceAmount);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(ResourceIds.resConfirm, onConfirm);
        builder.setNegativeButton(ResourceIds.resCancel, onCancel);
        builder.setCancelable(false);
        builder.setTitle(text_audit_title);
        builder.setMessage(msg);
        AlertDialog alert = builder.create();
        alert.show();
    }


}
