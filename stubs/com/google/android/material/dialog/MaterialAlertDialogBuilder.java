// Stands in for com.google.android.material.dialog.MaterialAlertDialogBuilder. Here it is an
// AlertDialog builder whose background, when set, is laid on the created dialog's window.
package com.google.android.material.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    public Drawable background;

    public MaterialAlertDialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }

    public MaterialAlertDialogBuilder setTitle(CharSequence title) {
        P.mTitle = title;
        return this;
    }

    public MaterialAlertDialogBuilder setIcon(Drawable icon) {
        P.mIcon = icon;
        return this;
    }

    @Override
    public MaterialAlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    public MaterialAlertDialogBuilder setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return this;
    }

    public MaterialAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        P.mPositiveButtonText = text;
        P.mPositiveButtonListener = listener;
        return this;
    }

    public MaterialAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        P.mNegativeButtonText = text;
        P.mNegativeButtonListener = listener;
        return this;
    }

    public MaterialAlertDialogBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (background != null && dialog.getWindow() != null) {
            // The background is laid on as given; the real builder wraps it in an InsetDrawable
            // with its background insets, and gives a themed shape background when none is set.
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }
}
