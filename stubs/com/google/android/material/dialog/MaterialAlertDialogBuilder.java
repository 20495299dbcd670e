// Stands in for com.google.android.material.dialog.MaterialAlertDialogBuilder under its real name.
// Here it adds the real member names to the one builder implementation, d.d.a.b.v.b_2; create()
// returns the same c.b.k.l dialog as b_2.a().
package com.google.android.material.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class MaterialAlertDialogBuilder extends d.d.a.b.v.b_2 {
    public MaterialAlertDialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }

    public MaterialAlertDialogBuilder setTitle(CharSequence title) {
        a_3.f = title;
        return this;
    }

    public MaterialAlertDialogBuilder setIcon(Drawable icon) {
        a_3.d = icon;
        return this;
    }

    public MaterialAlertDialogBuilder setView(View view) {
        e(view);
        return this;
    }

    public MaterialAlertDialogBuilder setCancelable(boolean cancelable) {
        a_3.o = cancelable;
        return this;
    }

    public MaterialAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        d(text, listener);
        return this;
    }

    public MaterialAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        c(text, listener);
        return this;
    }

    public MaterialAlertDialogBuilder setBackground(Drawable background) {
        c_3 = background;
        return this;
    }

    public AlertDialog create() {
        return a();
    }
}
