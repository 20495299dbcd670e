// Stands in for androidx.appcompat.app.AlertController.AlertParams (R8 name c.b.k.i). Here it is
// the set of public fields the app and the builders fill in; c.b.k.l.a.a() builds the dialog
// from them.
package c.b.k;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class i {
    public final Context a;          // mContext
    public Drawable d;               // mIcon
    public CharSequence f;           // mTitle
    public CharSequence h;           // mMessage
    public CharSequence i;           // mPositiveButtonText
    public DialogInterface.OnClickListener j;  // mPositiveButtonListener
    public CharSequence k;           // mNegativeButtonText
    public DialogInterface.OnClickListener l;  // mNegativeButtonListener
    public CharSequence m;           // mNeutralButtonText
    public DialogInterface.OnClickListener n;  // mNeutralButtonListener
    public boolean o = true;         // mCancelable
    public int u;                    // mViewLayoutResId
    public View v;                   // mView
    public boolean w;                // mViewSpacingSpecified

    public i(Context context) {
        this.a = context;
    }
}
