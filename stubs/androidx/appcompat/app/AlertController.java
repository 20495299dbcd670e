// Stands in for androidx.appcompat.app.AlertController. Here it is only its AlertParams: the
// public fields the app and the builders fill in; AlertDialog.Builder.create() builds the dialog
// from them.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AlertController {
    /**
     * Unlike the library's AlertParams, there is no apply method and no list, checkbox or
     * cancel-listener fields.
     */
    public static class AlertParams {
        public final Context mContext;
        public Drawable mIcon;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public int mViewLayoutResId;
        public View mView;
        public boolean mViewSpacingSpecified;

        public AlertParams(Context context) {
            this.mContext = context;
        }
    }
}
