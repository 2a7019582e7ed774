/*
 * Collects a category, a name and a picture for one voice item, then passes them to an
 * onAddPictureListener. Tapping the picture asks the listener to pick one, and the caller reports
 * the result back through setAddPicture, which sets isUploadedPicture. Tapping the category opens
 * a drop-down of categoryTitleList. Tapping upload checks all three inputs before calling
 * uploadVoice with the item from the constructor.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.mine.minevoice.MineVoiceItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

// 功能：
// 跳出的上传语音包界面实现
public class UploadVoiceDialog extends BaseDialog implements View.OnClickListener {


    public TextView tvCategory;
    public EditText etName;
    public ImageView ivAddPicture;
    public ImageButton ibUpload;
    public MineVoiceItem item;
    /**
     * Set only by setAddPicture; it starts false, so upload is refused until a picture has been
     * reported.
     */
    public boolean isUploadedPicture = false;

    /**
     * Anonymous ArrayList subclass filled when the dialog is built; this order is the order shown
     * in the drop-down.
     */
    public List<String> categoryTitleList = new ArrayList<String>() {
        {
            add("女声日常");
            add("男声日常");
            add("吃鸡专用");
            add("动漫卡通");
            add("王者荣耀");
            add("搞怪鬼畜");
            add("影视人物");
            add("偶像明星");
            add("其它精选");
        }
    };

    /**
     * Set through setListener; while it is null, onClick ignores every tap, including the one that
     * opens the category list.
     */
    public onAddPictureListener listener;

    public UploadVoiceDialog(@NonNull Activity context, MineVoiceItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_voice);

        tvCategory = findViewById(R.id.tv_category);
        etName = findViewById(R.id.et_name);
        ivAddPicture = findViewById(R.id.iv_add_picture);
        ibUpload = findViewById(R.id.ib_upload);

        tvCategory.setOnClickListener(this);
        ivAddPicture.setOnClickListener(this);
        ibUpload.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (listener == null) {
            return;
        }
        switch (id) {
            case R.id.iv_add_picture:
                listener.addPicture();
                break;
            case R.id.ib_upload:
                // Upload needs a non-empty category, a non-empty name and a reported picture; if
                // any is missing a toast shows and nothing is sent. A name made only of spaces
                // counts as filled.
                if (tvCategory.getText().toString().length() == 0 ||
                        etName.getText().toString().length() == 0 ||
                        !isUploadedPicture) {
                    ToastUtil.show(R.string.toast_input_finish);
                } else {
                    listener.uploadVoice(item, tvCategory.getText().toString(), etName.getText().toString());
                }

                break;
            case R.id.tv_category:
                initPopupWindow(v);
                break;
            default:
                break;
        }
    }

    public final void initPopupWindow(View v) {

        // 分类选择弹窗的布局
        View categorylistView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_choose_category,
                null, false);

        // 宽度与tvCategory一致，高度自适应
        PopupWindow categoryPop = new PopupWindow(categorylistView, tvCategory.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new popup is built on every tap of the category field; taps outside it close it.
        categoryPop.setOutsideTouchable(true);

        ListView lv = categorylistView.findViewById(R.id.lv_category);

        // Each category becomes one row using the popup_category_item layout.
        lv.setAdapter(new ArrayAdapter<>(getContext(), R.layout.popup_category_item, categoryTitleList));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onItemClick(parent, view, position, id);
                // The tapped title is read back from the adapter, written into tvCategory and the
                // popup closes, so the upload check sees a non-empty category.
                String category = (String) parent.getAdapter().getItem(position);
                tvCategory.setText(category);
                categoryPop.dismiss();
            }
        });

        //显示PopupWindow,此处让popupWindow一直显示在tvCategory下面
        categoryPop.showAsDropDown(tvCategory);
    }

    /**
     * The caller implements both: addPicture starts picking a picture, and uploadVoice receives
     * the item along with the chosen category and name.
     */
    public interface onAddPictureListener {
        void addPicture();

        void uploadVoice(MineVoiceItem item, String category, String name);
    }

    public void setListener(onAddPictureListener listener) {
        this.listener = listener;
    }

    public void setAddPicture(Bitmap bitmap) {
        // Before onCreate the views are not bound yet, so the bitmap is dropped and
        // isUploadedPicture stays false.
        if (ivAddPicture == null) {
            return;
        }
        ivAddPicture.setImageBitmap(bitmap);
        isUploadedPicture = true;
    }
}
