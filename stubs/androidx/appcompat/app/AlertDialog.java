// Stands in for androidx.appcompat.app.AlertDialog. Here it is a real android.app.AlertDialog (so
// its buttons work and Robolectric's ShadowAlertDialog sees it). Its Builder keeps the
// AlertParams (field P) and create() builds the dialog from them: title, icon, message, custom
// view, the three buttons and the cancelable flag.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only setView exists here, while the library's Builder also sets title, message and buttons,
     * which here are left to P's fields.
     */
    public static class Builder {
        public final AlertController.AlertParams P;
        private final int theme;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.P = new AlertController.AlertParams(context);
            this.theme = themeResId;
        }

        public Builder setView(View view) {
            P.mView = view;
            P.mViewLayoutResId = 0;
            P.mViewSpacingSpecified = false;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, theme);
            if (P.mTitle != null) dialog.setTitle(P.mTitle);
            if (P.mIcon != null) dialog.setIcon(P.mIcon);
            if (P.mMessage != null) dialog.setMessage(P.mMessage);
            View view = P.mView;
            if (view == null && P.mViewLayoutResId != 0) {
                view = LayoutInflater.from(dialog.getContext()).inflate(P.mViewLayoutResId, null);
            }
            if (view != null) dialog.setView(view);
            if (P.mPositiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            if (P.mNegativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, P.mNegativeButtonText, P.mNegativeButtonListener);
            if (P.mNeutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, P.mNeutralButtonText, P.mNeutralButtonListener);
            // The library also passes cancel, dismiss and key listeners to the dialog; here P
            // holds none.
            dialog.setCancelable(P.mCancelable);
            if (P.mCancelable) dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
