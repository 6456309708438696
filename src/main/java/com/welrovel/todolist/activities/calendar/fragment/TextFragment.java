/*
 * Fragment for entering sticker text and picking its color: an EditText and a color grid, both
 * reporting the current text and selected color to an OnTextChangeListener. Views are bound in
 * onCreateView and wired in initViews on the first resume after each view creation; the host can
 * also read the EditText directly through getTitleEditText.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.StickerColorAdapter;
import com.welrovel.todolist.manager.TextStyleConfig;

public class TextFragment extends Fragment {

    @BindView(R.id.color_list)
    RecyclerView colorList;
    @BindView(R.id.add_task_title)
    EditText addTaskTitle;

    private StickerColorAdapter colorAdapter;

    /**
     * Public and also set through setTextListener; every report checks it for null first.
     */
    public OnTextChangeListener textListener;

    /**
     * Reset in onCreateView so initViews runs once per view and does not attach a second
     * TextWatcher on later resumes.
     */
    private boolean firstLoad = true;

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    private void initViews() {
        // 初始化颜色列表
        int itemWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        // Same column rule as the paint panel: (screen width - 30 dp) / 40 dp, rounded down.
        colorList.setLayoutManager(
                new GridLayoutManager(getContext(), itemWidth / SizeUtils.dp2px(40.0F))
        );
        colorAdapter = new StickerColorAdapter(TextStyleConfig.textColors);
        colorList.setAdapter(colorAdapter);

        // 颜色点击事件
        colorAdapter.setOnItemClickListener(this::onColorClicked);
        // 文本内容改变事件
        addTaskTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including when the text becomes empty, with whatever color
                // the adapter has selected.
                if (textListener != null) {
                    int selectedColor = colorAdapter.getSelectedColor();
                    textListener.onTextAndColorChanged(s.toString(), selectedColor);
                }
            }
        });
    }

    /**
     * 颜色选择点击事件
     */
    private void onColorClicked(BaseQuickAdapter adapter, View view, int position) {
        Integer color = (Integer) adapter.getData().get(position);
        colorAdapter.setSelectedColor(color);
        // A color change alone is reported only when text exists, so an empty field never yields a
        // call from here.
        if (textListener != null && !TextUtils.isEmpty(addTaskTitle.getText())) {
            textListener.onTextAndColorChanged(addTaskTitle.getText().toString(), color);
        }
    }

    /**
     * Returns the bound view, which is null until onCreateView binds it.
     */
    public EditText getTitleEditText() {
        return addTaskTitle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            LogUtils.d("startLoad : TextFragment");
            firstLoad = false;
            initViews();
        }
    }

    public void setTextListener(OnTextChangeListener textListener) {
        this.textListener = textListener;
    }

    public interface OnTextChangeListener {

        /**
         * Called with the full current text and the chosen color int.
         */
        void onTextAndColorChanged(String text, int color);
    }
}
