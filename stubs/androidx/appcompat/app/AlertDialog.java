// Stands in for androidx.appcompat.app.AlertDialog. Here it is a real android.app.AlertDialog
// (so its buttons work and Robolectric's ShadowAlertDialog sees it); c.b.k.l, the dialog both
// builders create, extends it.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
