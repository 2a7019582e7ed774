/*
 * Replacement for the LRecyclerView library's item click listener (the library is not served by
 * Maven Central). Written from the app's callers.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {

    /** position is the row's index in the wrapped adapter, headers and footers left out. */
    void onItemClick(View view, int position);
}
