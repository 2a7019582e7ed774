/*
 * Asks for a name for an adjustment effect, prefilled with defaultName, and passes a non-empty
 * name to the listener on save. The dialog is its own TextWatcher: afterTextChanged enforces the
 * length cap read from the dialog_save_max_size string and refreshes the character counter.
 * Without a listener, either button just closes the dialog.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

public class SaveAdjustmentEffectDialog extends BaseDialog implements View.OnClickListener , TextWatcher {
    public TextView tvCancel;
    public TextView tvSave;
    public EditText etName;
    public String defaultName;
    public OnSaveAdjustmentEffectsListener listener;
    public TextView tvTextCount;

    public SaveAdjustmentEffectDialog(@NonNull Activity mActivity, String defaultName) {
        super(mActivity);
        this.defaultName = defaultName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjustment_effect);
        tvCancel = findViewById(R.id.tv_dialog_save_adjustment_cancel);
        tvSave = findViewById(R.id.tv_dialog_save_adjustment_done);
        etName = findViewById(R.id.et_dialog_save_adjustment_edit);
        tvTextCount = findViewById(R.id.tv_text_count);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        etName.addTextChangedListener(this);
        // The counter starts at 0; setText below then fires afterTextChanged, which rewrites it
        // with the default name's length.
        tvTextCount.setText(String.format(StringUtils.getString(R.string.dialog_save_adjustment_input_count),0));
        // Set after addTextChangedListener, so the watcher also runs on the default name, updating
        // the counter and trimming it if it is over the cap.
        etName.setText(defaultName, TextView.BufferType.EDITABLE);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        // With no listener, both buttons only dismiss, so a typed name is dropped.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (id) {
            case R.id.tv_dialog_save_adjustment_done: {
                // An empty name shows a toast and returns before dismiss, keeping the dialog open.
                if (etName.getText().length() == 0){
                    ToastUtil.show(R.string.dialog_not_input_name);
                    return;
                }
                listener.onClickSave(etName.getText().toString());
            }
            break;
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0){
            // The cap comes from a string resource, so that string must hold an integer, or
            // parseInt throws NumberFormatException on every non-empty edit.
            int max =  Integer.parseInt(StringUtils.getString(R.string.dialog_save_max_size));
            if (s.length() > max){
                // Deletes from one before the cursor to the selection end. With a cap of 20,
                // typing at the end of a 20-character name gives 21 characters with the cursor at
                // 21, and deleting [20,21) brings it back to 20. The delete re-enters
                // afterTextChanged, which finds the length within the cap and updates the counter.
                s.delete(etName.getSelectionStart()-1, etName.getSelectionEnd());
                ToastUtil.show(R.string.dialog_input_name_too_long);
            }
        }
        tvTextCount.setText(String.format(StringUtils.getString(R.string.dialog_save_adjustment_input_count),s.length()));
    }

    public void setListener(OnSaveAdjustmentEffectsListener listener) {
        this.listener = listener;
    }

    public interface OnSaveAdjustmentEffectsListener{
        void onClickSave(String name);
    }
}
