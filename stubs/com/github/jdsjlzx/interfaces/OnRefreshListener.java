/*
 * Replacement for the LRecyclerView library's pull-to-refresh listener (the library is not served
 * by Maven Central). Written from the app's callers.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
