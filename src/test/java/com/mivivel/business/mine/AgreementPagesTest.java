/*
 * Checks that the legal-text links open MineProtocalActivity with the right title and web page.
 * openLink finds each clickable span whose text contains a given word, clicks it, and builds the
 * activity that was started. assertPage compares the page's title and its WebView's last loaded
 * URL with string resources. One test starts from the consent dialog's message, the other from the
 * login screen's protocol text.
 */
package com.mivivel.business.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivivel.business.login.LoginActivity;
import com.mivivel.dialog.AgreementDialog;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {

    /** Taps the link of the text that reads name, then opens the page it asks for. */
    static Activity openLink(TextView text, String name) {
        // The cast needs the text to be a Spanned carrying links; a plain String fails here.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Matches by substring, so every span whose text contains name is clicked. With no
            // match nothing starts, the intent is null, and the next line fails.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(name)) {
                span.onClick(text);
            }
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineProtocalActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MineProtocalActivity.class, intent).setup().get();
    }

    static void assertPage(Activity page, int title, int url) {
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.tv_protocal_title)).getText().toString());
        // The shadow WebView records the URL passed to loadUrl instead of fetching it.
        assertEquals(page.getString(url), shadowOf((WebView) page.findViewById(R.id.wv_protocal)).getLastLoadedUrl());
    }

    @Test
    public void theConsentDialogOpensThePrivacyPolicy() {
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.show();
        Activity page = openLink(dialog.findViewById(R.id.tv_agreement_message), "Privacy");
        assertPage(page, R.string.privacy_protocol, R.string.privacy_protocol_url);
    }

    @Test
    public void theLoginScreenOpensTheUserAgreement() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity page = openLink(login.findViewById(R.id.tv_protocol), "User");
        assertPage(page, R.string.user_protocol, R.string.user_protocol_url);
    }
}
