/*
 * Lets the user pick a voice package category from a spinner of titles and upload into it. The
 * selected title is resolved to a category id by matching it against the category list, and the
 * upload button passes that id to the listener.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemDialog extends BaseDialog implements View.OnClickListener {

    public Spinner spChoose;
    public TextView tvUpload;
    public ImageView ivClose;
    public OnChooseItemListener listener;

    public List<String> spinnerList;
    public ArrayList<VoicePackageCategoryItem> categoryList;

    /**
     * Holds the id resolved from the last spinner selection; -2 means the selected title matched
     * no category, and it stays 0 until a selection is reported.
     */
    public int categoryId;

    public ChooseItemDialog(@NonNull Activity context, List<String> list, ArrayList<VoicePackageCategoryItem> categoryList) {
        super(context);
        this.spinnerList = list;
        this.categoryList = categoryList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_item);
        setCancelable(false);
        
        tvUpload = findViewById(R.id.tv_choose_upload);
        tvUpload.setOnClickListener(this::onClick);

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onClick);

        spChoose = findViewById(R.id.sp_choose);

        //简单数据适配器布局
        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner_text, spinnerList);

        spChoose.setAdapter(spinnerAdapter);
        spChoose.setOnItemSelectedListener(itemSelectedListener);
    }

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Tracker.onItemSelected(parent, view, position, id);
            String select = (String) parent.getAdapter().getItem(position);
            // Titles are matched against the category list, so a spinner entry with no category of
            // the same title yields -2.
            categoryId = getCorrespondId(select);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Without a listener nothing happens and the dialog stays open.
        if (v == null || listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_choose_upload) {
            // An unmatched category shows a toast and returns early, keeping the dialog open so
            // the user can choose again.
            if(categoryId == -2) {
                ToastUtil.show("请重新选择分类");
                return;
            }
            listener.OnUpload(categoryId);

        }
        // Reached by the close button and by a successful upload.
        dismiss();
    }

    /**
     * Linear search by exact title: the first match wins when titles repeat, and -2 is returned
     * when none matches or the list is empty.
     */
    public final int getCorrespondId(String title) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).title.equals(title)) {
                return categoryList.get(i).id;
            }
        }
        return -2;
    }

    public void setListener(OnChooseItemListener listener) {
        this.listener = listener;
    }

    public interface OnChooseItemListener {
        void OnUpload(int categoryId);
    }
}
