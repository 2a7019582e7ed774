/*
 * Looks up string resources through the application instance, so callers need no Context of their
 * own.
 */
package com.mivivel.helper;

import com.mivivel.base.BaseApplication;

public class ResourceHelper {

    public static String getString(int id) {
        return BaseApplication.getInstance().getString(id);
    }
}
