/*
 * Binds a temporary TaskTemp row, view type 4, by setting the outer margin of its content_layout
 * on the side the fast panel is shown. The indent comes from the level of the previous visible
 * task, the level of the next row, and how far the TaskTemp's x coordinate lies from the screen
 * centre, measured in SWIPE_ACTION_WIDTH steps. The side is read once in the constructor and also
 * selects the layout file.
 */
package com.welrovel.todolist.adapter.fast;

import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.TaskTemp;
import com.welrovel.todolist.fast.FastTaskIconManager;
import com.welrovel.todolist.utils.recycler.TaskItemTouchHelperCallback;

import org.jetbrains.annotations.NotNull;

public class FastTempProvider extends BaseItemProvider<Object> {

    private final boolean leftLayout;

    public FastTempProvider() {
        leftLayout = FastConfigActions.isShowLeft();
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull Object o) {
        TaskTemp task = (TaskTemp) o;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseViewHolder.findView(R.id.content_layout).getLayoutParams();
        task.setParentId(0L);
        if (leftLayout) {
            layoutParams.leftMargin = ConvertUtils.dp2px(10f);
        } else {
            layoutParams.rightMargin = ConvertUtils.dp2px(10f);
        }
        FastTaskAdapter adapter = (FastTaskAdapter) getAdapter();
        Object itemTop = adapter.findPreviousVisibleTask(baseViewHolder.getLayoutPosition());
        int marginCount = 0;
        if (itemTop instanceof Task) {
            // Levels are recovered from the pixel margins that FastTaskProvider.bindIndent stores
            // on each task; a margin of 2 × SWIPE_ACTION_WIDTH gives level 2.
            int level = ((Task) itemTop).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
            Object itemBottom = null;
            int bottomLevel = 0;
            // The next row is read only when this row is before getItemCount() - 2, so the last two
            // positions get no neighbour below.
            if (baseViewHolder.getLayoutPosition() < getAdapter().getItemCount() - 2) {
                // 下一个item
                itemBottom = getAdapter().getData().get(baseViewHolder.getLayoutPosition() + 1);
                if (itemBottom instanceof Task) {
                    bottomLevel = ((Task) itemBottom).getMarginLeft() / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH;
                }
            }
            int screenWidth = FastTaskIconManager.getScreenWidth(getContext());
            int centerX = screenWidth / 2;
            if (leftLayout) {
                // The row can go at most one level deeper than the row above. On the left side the
                // depth grows as x moves right of centre; for example, level 1 with x three widths
                // past centre gives min(2, 3) = 2.
                marginCount = Math.min(level + 1, (task.getX() - centerX) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            } else {
                marginCount = Math.min(level + 1, (screenWidth - task.getX() - centerX) / TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH);
            }
            if (marginCount < 0) {
                marginCount = 0;
            }
            // Keeps the row from sitting shallower than its neighbours. With equal levels above
            // and below, it takes that level; when they differ, a task below raises it to at least
            // the lower row's level.
            if (level == bottomLevel && marginCount < level) {
                marginCount = level;
            } else if ((level < bottomLevel && marginCount < bottomLevel && itemBottom instanceof Task)
                    || (level > bottomLevel && marginCount < bottomLevel && itemBottom instanceof Task)) {
                marginCount = bottomLevel;
            }
        }
        // A non-zero count replaces the 10 dp base with count steps plus 20 dp; at zero, the 10 dp
        // base set above stays.
        if (marginCount != 0) {
            if (leftLayout) {
                layoutParams.leftMargin = (TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH * marginCount) + ConvertUtils.dp2px(20f);
            } else {
                layoutParams.rightMargin = (TaskItemTouchHelperCallback.SWIPE_ACTION_WIDTH * marginCount) + ConvertUtils.dp2px(20f);
            }
        }
        baseViewHolder.findView(R.id.content_layout).setLayoutParams(layoutParams);
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        if (FastConfigActions.getTaskStyle() == 0) {
            if (leftLayout) {
                return R.layout.item_fast_task_temp_left;
            } else {
                return R.layout.item_fast_task_temp_right;
            }
        } else {
            return R.layout.item_fast_task_temp_fit;
        }
    }
}
