/*
 * Name prompt that passes the typed text through StringUtil.filterSpace as it changes and hands a
 * non-empty name to the listener on confirm. nameWatcher rewrites the field whenever filtering
 * changes the text, then puts the cursor back at the matching spot. Confirm leaves the dialog
 * open, while close and no only dismiss. With no listener set, none of the three buttons respond.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.StringUtil;
import com.mivivel.utils.ToastUtil;

/**
 * 保存效果上传名字
 */
public class SaveEffectNameDialog extends BaseDialog implements View.OnClickListener {

    public EditText etName;
    public ImageView ivClose;
    public TextView tvNo;
    public TextView tvYes;

    public onFavoriteNameListener listener;

    public SaveEffectNameDialog(@NonNull Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_effect_name);

        ivClose = findViewById(R.id.iv_close);
        etName = findViewById(R.id.et_name);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);

        ivClose.setOnClickListener(this::onClick);
        etName.addTextChangedListener(nameWatcher);
        tvNo.setOnClickListener(this::onClick);
        tvYes.setOnClickListener(this::onClick);
    }

    /**
     * A field initializer, so the watcher exists before onCreate registers it.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputText = s.toString();
            inputText = StringUtil.filterSpace(inputText);
            // Rewrites only when filtering changed the text; setText re-enters this method, and
            // the filtered text then compares equal, which ends the recursion. For example, if
            // filterSpace drops the space, typing one space after "ab" gives start 2 and count 1.
            // The prefix "ab " then filters to length 2, so the cursor lands at 2.
            if(!inputText.equals(s.toString())){
                // The cursor goes where the edit ended, less the blanks dropped before it.
                int cursor = StringUtil.filterSpace(s.subSequence(0, start + count).toString()).length();
                etName.setText(inputText);
                etName.setSelection(cursor);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Without a listener, even close and no do nothing.
        if (v == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_no: {
                dismiss();
            }
            break;
            case R.id.tv_yes: {
                String text = etName.getText().toString();
                // An empty name shows a toast and keeps the dialog open.
                if (text.length() == 0) {
                    ToastUtil.show(R.string.toast_length_equls_zero);
                    return;
                }
                // No dismiss here, so the listener decides when the dialog closes.
                listener.onYes(text);
            }
            break;
        }
    }

    public void setListener(onFavoriteNameListener listener) {
        this.listener = listener;
    }

    public interface onFavoriteNameListener {
        void onYes(String name);
    }
}
