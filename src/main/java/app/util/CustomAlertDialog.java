/*
 * Thin renamed wrappers over AlertDialog's setters; nothing is stored here. Buttons use the
 * standard positive and negative slots, so adding the same kind again replaces the earlier one.
 * They should be added before show(), so the button bar is built with them.
 */
package app.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: a subtitle, a message and up to two buttons, each of which dismisses it
 * after its listener runs.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public void showSubtitle(String subtitle) {
        setTitle(subtitle);
    }

    public void showMessage(String message) {
        setMessage(message);
    }

    public void addPositiveButton(String text, OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void addNegativeButton(String text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
}
