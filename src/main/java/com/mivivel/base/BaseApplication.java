/*
 * Keeps a static reference to the running Application, set as soon as its base context is
 * attached, for code that has no Context.
 */
package com.mivivel.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // static initialisers (Constants, NewPaymentActivity) read the instance before onCreate
        instance = this;
    }
}
