/*
 * Shows a full-width dialog anchored to the bottom that lists five tutorial steps in a
 * RecyclerView and closes when the know button is tapped. onCreate builds the list and wires the
 * button, and show sizes the window each time the dialog appears. The dismiss listener is the
 * single place that calls onKnowListener, so the callback fires on every dismissal, whether from
 * the button or any other close.
 */
package com.mivivel.business.main.gettutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;

import java.util.ArrayList;

public class GetTutorialDialog extends BaseDialog implements View.OnClickListener {

    public Button btnKnow;

    /**
     * Filled by an instance initializer of an anonymous ArrayList subclass when the dialog is
     * constructed, so the strings are resolved at that point. The same list object is handed to
     * the adapter in onCreate.
     */
    public ArrayList<GetTutorialItem> getTutorialItems = new ArrayList<GetTutorialItem>() {
        {
            add(new GetTutorialItem(R.drawable.get_tutorial_position, StringUtils.getString(R.string.dialog_get_tutorial_item_title_01), StringUtils.getString(R.string.dialog_get_tutorial_item_content_01)));
            add(new GetTutorialItem(R.drawable.get_tutorial_phone, StringUtils.getString(R.string.dialog_get_tutorial_item_title_02), StringUtils.getString(R.string.dialog_get_tutorial_item_content_02)));
            add(new GetTutorialItem(R.drawable.get_tutorial_record, StringUtils.getString(R.string.dialog_get_tutorial_item_title_03), StringUtils.getString(R.string.dialog_get_tutorial_item_content_03)));
            add(new GetTutorialItem(R.drawable.get_tutorial_save, StringUtils.getString(R.string.dialog_get_tutorial_item_title_04), StringUtils.getString(R.string.dialog_get_tutorial_item_content_04)));
            add(new GetTutorialItem(R.drawable.get_tutorial_album, StringUtils.getString(R.string.dialog_get_tutorial_item_title_05), StringUtils.getString(R.string.dialog_get_tutorial_item_content_05)));
        }
    };
    public RecyclerView rlGetTutorial;
    public GetTutorialAdapter adapter;
    /**
     * Read at dismiss time rather than captured in onCreate, so setOnKnowListener may be called
     * before or after show.
     */
    public onKnowListener listener;

    public GetTutorialDialog(@NonNull Activity activity) {
        super(activity, R.style.ProgressDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_tutorial);

        adapter = new GetTutorialAdapter(getContext());
        adapter.setDataList(getTutorialItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlGetTutorial = findViewById(R.id.lv_dialog_get_tutorial);
        rlGetTutorial.setLayoutManager(layoutManager);
        rlGetTutorial.setAdapter(adapter);

        btnKnow = findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClickKnow();
                }
            }
        });
    }
    @Override
    public void show() {
        // super.show runs onCreate on the first display. The window attributes below are then
        // reapplied on every call.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();//对话框默认的布局参数
        //此处可以设置dialog显示的位置
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor view's padding lets the MATCH_PARENT content reach the window edges
        // instead of sitting inside the theme's inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);//设置边距
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Only btnKnow registers this listener, so any click here is that button. The view is
        // passed to Tracker, then dismiss triggers onClickKnow through the dismiss listener.
        Tracker.onClick(v);
        dismiss();
    }

    public interface onKnowListener {
        void onClickKnow();
    }

    public void setOnKnowListener(onKnowListener listener) {
        this.listener = listener;
    }
}
