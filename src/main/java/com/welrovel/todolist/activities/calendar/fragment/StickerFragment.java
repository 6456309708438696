/*
 * Fragment showing a five-column grid of sticker icons: icons loaded through TypeIconSync,
 * preceded by entries built from saved sticker history and, at the very front, an add entry.
 * Tapping add opens IconChoiceDialog2, tapping any other entry hands its url to the
 * OnIconSelectListener, and long-pressing a history entry deletes it from storage and from the
 * grid. The grid is set up and filled on the first resume after each view creation; refreshIcons
 * rebuilds the list from the cached loaded icons plus the current history.
 */
package com.welrovel.todolist.activities.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.TypeIconAdapter;
import com.welrovel.todolist.database.action.TypeIconSync;
import com.welrovel.todolist.database.action.StickerHistoryActions;
import com.welrovel.todolist.database.entity.StickerHistory;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.dialog.IconChoiceDialog2;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

    @BindView(R.id.image_recycler_view)
    RecyclerView iconList;

    private TypeIconAdapter iconAdapter;

    private OnIconSelectListener iconSelectListener;

    /**
     * Copy of the loaded icons only, without history or add entries, kept so refreshIcons can
     * rebuild the full list.
     */
    private List<TypeIcon> icons;

    private boolean firstLoad = true;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    private void loadIcons() {
        TypeIconSync.loadTypeIcons(this::onIconsLoaded);
    }

    private void initViews() {
        // Five columns per row; change animations are turned off on the next line so rebound items
        // do not cross-fade when the adapter updates them.
        iconList.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator) iconList.getItemAnimator()).setSupportsChangeAnimations(false);
        iconAdapter = new TypeIconAdapter(new ArrayList<>());
        iconList.setAdapter(iconAdapter);
        iconAdapter.setOnIconClickListener(this::onIconClicked);
        iconAdapter.setOnItemLongClickListener(this::onIconLongClicked);

        loadIcons();
    }

    /**
     * 图标加载完成回调
     */
    private void onIconsLoaded(List<TypeIcon> typeIcons) {
        // The copy is taken before typeIcons is changed below, so icons keeps the loaded set
        // alone.
        icons = new ArrayList<>(typeIcons);
        // 添加本地表情记录
        List<StickerHistory> stickerHistory = StickerHistoryActions.getStickerHistory();
        if (stickerHistory != null && stickerHistory.size() > 0) {
            List<TypeIcon> localIcons = new ArrayList<>();
            for (StickerHistory sh : stickerHistory) {
                TypeIcon typeIcon = new TypeIcon();
                typeIcon.setCode("local");
                // History entries carry the file path as their url, which is what selection passes
                // on and what deletion matches.
                typeIcon.setUrl(sh.getPath());
                localIcons.add(typeIcon);
            }
            // Resulting order: add entry, then history entries in the order returned, then loaded
            // icons; with two history paths and three loaded icons the adapter gets six items.
            typeIcons.addAll(0, localIcons);
        }
        TypeIcon addIcon = new TypeIcon();
        addIcon.setCode("add");
        addIcon.setUrl("ic_add_sticker");
        typeIcons.add(0, addIcon);
        iconAdapter.setList(typeIcons);
    }

    /**
     * 图标点击事件
     */
    private void onIconClicked(TypeIcon icon) {
        if ("add".equals(icon.getCode())) {
            // 添加表情图标
            new IconChoiceDialog2().show(getActivity());
        } else {
            // 选择表情图标
            if (iconSelectListener != null) {
                iconSelectListener.onIconSelected(icon.getUrl());
            }
        }
    }

    /**
     * 图标长按事件
     */
    private boolean onIconLongClicked(BaseQuickAdapter adapter, View view, int position) {
        TypeIcon icon = (TypeIcon) adapter.getItem(position);
        // Only history entries are removed; the change goes through the adapter, so icons is
        // unaffected, and the next refresh leaves the entry out because history no longer has it.
        if ("local".equals(icon.getCode())) {
            // 删除本地表情图标
            StickerHistoryActions.deleteStickerByPath(icon.getUrl());
            iconAdapter.removeAt(position);
        }
        // Returning true consumes every long press, including on the add and loaded icons, where
        // nothing else happens.
        return true;
    }

    /**
     * 刷新图标列表
     */
    public void refreshIcons() {
        // Needs icons from a completed load; repeats the onIconsLoaded assembly against the
        // history as it is now.
        List<TypeIcon> typeIcons = new ArrayList<>(icons);
        // 添加本地表情记录
        List<StickerHistory> stickerHistory = StickerHistoryActions.getStickerHistory();
        if (stickerHistory != null && stickerHistory.size() > 0) {
            List<TypeIcon> localIcons = new ArrayList<>();
            for (StickerHistory sh : stickerHistory) {
                TypeIcon typeIcon = new TypeIcon();
                typeIcon.setCode("local");
                typeIcon.setUrl(sh.getPath());
                localIcons.add(typeIcon);
            }
            typeIcons.addAll(0, localIcons);
        }
        TypeIcon addIcon = new TypeIcon();
        addIcon.setCode("add");
        addIcon.setUrl("ic_add_sticker");
        typeIcons.add(0, addIcon);
        iconAdapter.setList(typeIcons);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            LogUtils.d("startLoad : StickerFragment");
            firstLoad = false;
            initViews();
        }
    }

    public void setIconSelectListener(OnIconSelectListener iconSelectListener) {
        this.iconSelectListener = iconSelectListener;
    }

    public interface OnIconSelectListener {

        /**
         * Receives the url of the tapped entry, which for history entries is a file path.
         */
        void onIconSelected(String url);
    }
}
