// Stands in for androidx.appcompat.widget.Toolbar. Here it is the framework android.widget.Toolbar,
// inflatable from activity_main and made the action bar by AppCompatActivity.u (setActionBar).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    /**
     * Only this two-argument constructor exists, unlike the library's Toolbar, which has three.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
