/*
 * Sets a content view and hands the activity to u2cb.ʿ, both during creation and again whenever
 * start is invoked.
 */
package com.cydador.dexparser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.lib.R;
import com.cydador.dexparser.u2c8.u2cb;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.attr.actionBarDivider);

        u2cb.ʿ(this);
    }

    /**
     * A public void method taking one View matches the signature that an android:onClick layout
     * attribute calls.
     */
    public void start(View view) {
        u2cb.ʿ(this);
    }
}
