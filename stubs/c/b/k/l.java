// Stands in for androidx.appcompat.app.AlertDialog under its R8 name c.b.k.l, with its Builder
// (c.b.k.l.a). The builder keeps the AlertParams fields (c.b.k.i, field a_3) and a() = create()
// builds a framework AlertDialog from them: title, icon, message, custom view, the three buttons
// and the cancelable flag.
package c.b.k;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class l extends androidx.appcompat.app.AlertDialog {
    protected l(Context context, int themeResId) {
        super(context, themeResId);
    }

    // AlertDialog.Builder
    public static class a {
        // P: AlertController.AlertParams
        public final i a_3;
        private final int theme;

        public a(Context context) {
            this(context, 0);
        }

        public a(Context context, int themeResId) {
            this.a_3 = new i(context);
            this.theme = themeResId;
        }

        // setView(View)
        public a b(View view) {
            a_3.v = view;
            a_3.u = 0;
            a_3.w = false;
            return this;
        }

        // create()
        public l a() {
            i p = a_3;
            l dialog = new l(p.a, theme);
            if (p.f != null) dialog.setTitle(p.f);
            if (p.d != null) dialog.setIcon(p.d);
            if (p.h != null) dialog.setMessage(p.h);
            View view = p.v;
            if (view == null && p.u != 0) {
                view = LayoutInflater.from(dialog.getContext()).inflate(p.u, null);
            }
            if (view != null) dialog.setView(view);
            if (p.i != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.i, p.j);
            if (p.k != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.k, p.l);
            if (p.m != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.m, p.n);
            dialog.setCancelable(p.o);
            if (p.o) dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
