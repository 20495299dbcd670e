// Stands in for com.google.android.material.dialog.MaterialAlertDialogBuilder under its R8 name
// d.d.a.b.v.b_2. Here it is the one builder implementation: an AlertDialog builder (c.b.k.l.a)
// with d = setPositiveButton, c = setNegativeButton, e = setView and the background field c_3,
// which a() lays on the created dialog's window.
package d.d.a.b.v;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.k.l;

public class b_2 extends l.a {
    // background
    public Drawable c_3;

    public b_2(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }

    // setPositiveButton(CharSequence, OnClickListener)
    public b_2 d(CharSequence text, DialogInterface.OnClickListener listener) {
        a_3.i = text;
        a_3.j = listener;
        return this;
    }

    // setNegativeButton(CharSequence, OnClickListener)
    public b_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
        a_3.k = text;
        a_3.l = listener;
        return this;
    }

    // setView(View)
    public b_2 e(View view) {
        b(view);
        return this;
    }

    // create()
    @Override
    public l a() {
        l dialog = super.a();
        if (c_3 != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(c_3);
        }
        return dialog;
    }
}
