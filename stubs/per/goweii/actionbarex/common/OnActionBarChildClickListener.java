/*
 * Replacement for ActionBarEx's click listener of a bar's child view (the library is not served
 * by Maven Central). Written from the app's callers.
 */
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {

    void onClick(View v);
}
