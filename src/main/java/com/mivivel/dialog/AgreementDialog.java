/*
 * Shows the agreement text in a dialog that cannot be cancelled, with three tappable links, each
 * opening a protocol page whose URL and title come from string resources. Confirming stores the
 * agreement in preferences, dismisses the dialog and notifies the listener; declining kills the
 * app process.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.mine.MineProtocalActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    public Activity context;
    public TextView doneTextView;
    public TextView cancelTextView;
    public OnAgreementListener listener;

    public boolean isEnglish = false;

    public AgreementDialog(@NonNull Activity context) {
        super(context);
        this.context = context;

    }


    /**
     * Built once per dialog instance and reused if onCreate runs again, so the spans are not added
     * a second time.
     */
    public SpannableStringBuilder spannable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        // Read at creation; the choice of span offsets below depends on it.
        isEnglish = ConfigInfo.isEnglishLanguage();

        if(spannable ==null){
            spannable = new SpannableStringBuilder();
            spannable.append(ResourceHelper.getString(R.string.dialog_agreement_content));

            ClickableSpan serviceClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showAgreement(R.string.service_agreement_url, R.string.service_agreement);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };

            // Span offsets are fixed character positions in the dialog_agreement_content string,
            // with one pair for English and one for other languages, so editing that text in any
            // locale means updating these numbers. Ends are exclusive, so 26 to 32 covers six
            // characters; an end past the text length makes setSpan throw.
            spannable.setSpan(serviceClickable, isEnglish ? 403 : 26, isEnglish ? 422 : 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacyClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showAgreement(R.string.privacy_protocol_url, R.string.privacy_protocol);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };

            spannable.setSpan(privacyClickable, isEnglish ? 427 : 12, isEnglish ? 443 : 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan userClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showAgreement(R.string.user_protocol_url, R.string.user_protocol);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#0066FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            spannable.setSpan(userClickable, isEnglish ? 385 : 19, isEnglish ? 401 : 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        doneTextView = findViewById(R.id.tv_agreement_done);
        doneTextView.setOnClickListener(this);
        cancelTextView = findViewById(R.id.tv_agreement_cancel);
        cancelTextView.setOnClickListener(this);

        TextView tvSpan = findViewById(R.id.tv_agreement_message);
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
        // the selection colour on tapped links.
        tvSpan.setMovementMethod(LinkMovementMethod.getInstance());
        tvSpan.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvSpan.setText(spannable);
        tvSpan.setHeight(SizeUtils.dp2px(120));
        // Back presses and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
    }

    /**
     * Starts the protocol activity from the owning activity, passing the resolved URL and title as
     * the "url" and "title" extras.
     */
    public final void showAgreement(int urlId, int titleId) {
        Intent intent = new Intent(context, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        String url = ResourceHelper.getString(urlId);
        bundle.putString("url", url);
        String title = ResourceHelper.getString(titleId);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agreement_cancel:
                // Declining ends the whole process rather than just closing the dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.tv_agreement_done:
                // setListener must have been called before the user confirms, since the listener
                // is invoked without a null check. The agreement is saved first, so it persists
                // even if that callback fails.
                PreferencesUtil.setAgreementSetting(true);
                dismiss();
                listener.OnAgreenClick();
                break;
        }
    }

    public void setListener(OnAgreementListener listener){
        this.listener = listener;
    }

    public interface OnAgreementListener
    {
        void OnAgreenClick();
    }
}
