/*
 * Fragment holding brush controls for a StickerEditView that the host supplies through
 * setStickerEditView: a seek bar sets stroke width, a color grid sets stroke color, and two
 * buttons call undo and redo. Views are bound in onCreateView but wired up only in initViews, on
 * the first resume after each view creation. Every control checks the editor for null, so the
 * panel works without one and simply changes nothing.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.StickerColorAdapter;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.view.stickerMake.StickerEditView;

import skin.support.content.res.SkinCompatResources;

public class PaintFragment extends Fragment {

    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.color_list)
    RecyclerView colorList;

    /**
     * Owned by the host and may stay null; initViews, the seek bar listener, the color handler and
     * both buttons check it before use.
     */
    private StickerEditView stickerEditView;
    private StickerColorAdapter colorAdapter;

    /**
     * Reset in onCreateView so initViews, which creates the adapter and attaches listeners, runs
     * once per view rather than on every resume.
     */
    private boolean firstLoad = true;

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    private void initViews() {
        seekBar.setProgressTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
        // The seek bar listener is attached only below, so this call does not reach it; the width
        // is therefore set directly to match, since progress 25 maps to 25 / 5 = 5 dp.
        seekBar.setProgress(25, false);
        if (stickerEditView != null) {
            stickerEditView.setDrawWidth(SizeUtils.dp2px(5.0F));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerEditView != null) {
                    // Width in dp is progress divided by five, e.g. progress 40 gives 8 dp, then
                    // converted to pixels.
                    stickerEditView.setDrawWidth(SizeUtils.dp2px(progress / 5f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 初始化颜色列表
        int itemWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0F);
        // Columns are the screen width minus 30 dp, divided by 40 dp per cell with integer
        // division; on a 1080 px screen at density 3 that is (1080 - 90) / 120 = 8 columns.
        colorList.setLayoutManager(
                new GridLayoutManager(getContext(), itemWidth / SizeUtils.dp2px(40.0F))
        );
        colorAdapter = new StickerColorAdapter(TextStyleConfig.textColors);
        colorList.setAdapter(colorAdapter);
        // 颜色点击事件
        colorAdapter.setOnItemClickListener(this::onColorClicked);
    }

    /**
     * 颜色选择点击事件
     */
    private void onColorClicked(BaseQuickAdapter adapter, View view, int position) {
        // Items are the boxed color ints from TextStyleConfig.textColors; the adapter records the
        // choice before the editor is told about it.
        Integer color = (Integer) adapter.getData().get(position);
        colorAdapter.setSelectedColor(color);
        if (stickerEditView != null) {
            stickerEditView.setDrawColor(color);
        }
    }


    @OnClick(R.id.btn_next)
    void btnNext() {
        if (stickerEditView != null) {
            stickerEditView.redo();
        }
    }

    @OnClick(R.id.btn_pre)
    void btnPre() {
        if (stickerEditView != null) {
            stickerEditView.undo();
        }
    }

    public void setStickerEditView(StickerEditView stickerEditView) {
        this.stickerEditView = stickerEditView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_paint, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            LogUtils.d("startLoad : PaintFragment");
            firstLoad = false;
            initViews();
        }
    }
}
