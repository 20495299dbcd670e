/*
 * Every helper is static and keeps no state; each hands its work to one platform or AppDialogs
 * call, except buildHtmlMessage, which joins its arguments itself.
 */
package app.common.text.util;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import app.schedule.ui.AppDialogs;

import java.util.Date;

/**
 * Small helpers shared by the screens: the stored form of "now", a label set from a string
 * resource, a dialog's window attributes and plain string joining.
 */
public class StringUtils {
    // The current time in the form the date columns are stored in.
    public static String currentTimestamp() {
        return AppDialogs.formatStoredDateTime(new Date());
    }

    public static void setStringResource(Context context, int resId, TextView textView) {
        textView.setText(context.getResources().getString(resId));
    }

    // Copies the dialog's current window attributes so the caller can change some of them.
    public static void copyWindowParams(Dialog dialog, WindowManager.LayoutParams layoutParams) {
        // copyFrom fills the caller's params object in place, so the caller changes fields only
        // after this call.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
    }

    /**
     * Appends each part's string form in order with no separator, e.g. ("a", 1) gives a1; a null
     * part adds the text null.
     */
    public static String buildHtmlMessage(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
