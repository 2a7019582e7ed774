/*
 * Replacement for the LRecyclerView library's load-more listener (the library is not served by
 * Maven Central). Written from the app's callers.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

    /** The list was scrolled to its end; the listener loads the next page and then calls refreshComplete. */
    void onLoadMore();
}
