/*
 * Reorders a flat list of indented projects and reparents the dragged project according to how far
 * it is dragged to the right. onSelectedChanged records the project and lifts the row. The first
 * active onChildDraw frame sets isDragging and pulls the project out of its old hierarchy. Each
 * later frame computes indentLevel from the horizontal offset, limited by the neighbouring rows,
 * and draws a rounded rectangle at that indent. onMove reorders rows only after that first frame.
 * clearView attaches the project to a new parent, recomputes its positionWeight, saves and syncs
 * it and posts ProjectChangedEvent; if no move happened, it opens the project edit popup instead.
 */
package com.welrovel.todolist.utils.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ProjectAdapter;
import com.welrovel.todolist.adapter.ProjectChoiceAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.popup.ProjectEditPopup;

import event.ProjectChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectDragCallback extends ItemTouchHelper.Callback {
    private static final String LOG_TAG = "ProjectTouchHelper";
    /**
     * Used for skin resources and as the host of ProjectEditPopup.
     */
    private AppCompatActivity activity;
    private ProjectAdapter adapter;

    private Paint paint;

    // 记录是否正在拖动
    private boolean isDragging = false;
    // 记录是否有移动操作
    private boolean hasMoved = false;
    // 拖动的事项
    private Project draggedProject;
    // 拖动事项的子项事项
    private List<Project> movedProjects;
    // 拖动时的位置状态
    private int actionState;
    // 原背景
    private Drawable originalBackground;
    /**
     * Pixels per indent level: marginLeft divided by indentWidth gives a row's level, and a
     * child's margin is its parent's margin plus indentWidth.
     */
    public int indentWidth;
    /**
     * Recomputed on every active drag frame; attachToParent uses the value from the last frame
     * before release.
     */
    private int indentLevel ;

    public ProjectDragCallback(AppCompatActivity activity, ProjectAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        this.paint = new Paint();
        // The colour is read once here, so the highlight rectangle keeps the skin colour that was
        // active when the callback was built.
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.colorPrimaryAlpha10)); // 设置半透明矩形颜色
        if (adapter instanceof ProjectChoiceAdapter) {
            // ProjectChoiceAdapter lists use the smaller indent step, and every other adapter uses
            // the bigger one.
            indentWidth = Project.CHILD_PROJECT_PADDING_SMALL;
        } else {
            indentWidth = Project.CHILD_PROJECT_PADDING_BIG;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        Project project = adapter.getData().get(viewHolder.getLayoutPosition());
        long projectId = project.getProjectId();
        // Entries whose id equals Project.getDateId() or Project.getAllId() cannot be dragged. All
        // others move in four directions, and the horizontal part of the movement sets the indent.
        if (projectId == Project.getDateId() || projectId == Project.getAllId()) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Settle and return animations last 200 ms.
        return 200;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Until the first active frame has set isDragging and detached the children, hover events
        // do not reorder anything.
        if (!isDragging) {
            return true;
        }
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        Project targetProject = adapter.getData().get(toPosition);
        // A TYPE_DATE project can only move onto the slot of another TYPE_DATE project.
        if (draggedProject.getProjectType() == Project.TYPE_DATE && targetProject.getProjectType() != Project.TYPE_DATE) {
            return true;
        }
        // 当自定义目标位置向下拖动时，不能在折叠的列表下放置
        if (fromPosition < toPosition) {
            // Example: dragging down onto a collapsed target at position 4 whose subtree holds 3
            // descendants changes toPosition from 4 to 7.
            if (targetProject.getChildProject() != null && targetProject.getChildProject().size() > 0 && !targetProject.isExpand()) {
                // 向下拖动并且目标位置下有折叠列表，则设置到子项事项位置
                toPosition += countChildren(targetProject);
            }
        }

        // Removing first shifts the later rows up by one. So on a downward move, inserting at
        // toPosition places the row just after the target.
        adapter.getData().add(toPosition, adapter.getData().remove(fromPosition));
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Any real move counts, and it stops clearView from opening the edit popup.
        hasMoved = true;
        return true;
    }

    @Override
    public float getSwipeEscapeVelocity(float i1) {
        // Swiping is disabled. This velocity and the threshold of 10 item widths also keep any
        // fling or long drag from counting as a swipe.
        return 99999;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 10f;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i1) {
        super.onSelectedChanged(viewHolder, i1);
        if (i1 == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Per-drag state is reset here. isDragging stays false until onChildDraw runs its
            // first active frame.
            hasMoved = false;
            draggedProject = adapter.getData().get(viewHolder.getLayoutPosition());
            isDragging = false;
            actionState = i1;
            // Saved so that clearView can put back the row's own background after the highlight.
            originalBackground = viewHolder.itemView.findViewById(R.id.total_layout).getBackground();
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(5));
            viewHolder.itemView.findViewById(R.id.total_layout).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(activity, R.drawable.shape_bg_task_one));
            // The row's top margin is set to 0 for the drag.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.findViewById(R.id.total_layout).getLayoutParams();
            layoutParams.topMargin = 0;
            viewHolder.itemView.findViewById(R.id.total_layout).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i1) {

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            indentLevel = 0;
            float newDx = dX;
            // 限制向左拖动距离
            if (newDx < 0) {
                newDx = 0;
            }
            // On the first frame the offset is forced to 0 so the row doesn't jump. The detach
            // below runs once per drag, at this point.
            if (!isDragging) {
                // 限制向右拖动距离
                if (newDx > 0) {
                    newDx = 0;
                }
                // 记录是否才开始拖动
                isDragging = true;
                detachFromParent(viewHolder);
            }
            // The top row always gets level 0.
            if (viewHolder.getLayoutPosition() > 0) {
                // The default project stays at level 0 and date-type projects at level 1, whatever
                // the offset.
                if (draggedProject.getProjectId() == Project.getDefaultId()) {
                    indentLevel = 0;
                } else if (draggedProject.getProjectType() == Project.TYPE_DATE) {
                    indentLevel = 1;
                } else {
                    Project previousProject = adapter.findPreviousVisibleItem(viewHolder.getLayoutPosition());
                    // Example: a marginLeft of 80 with an indentWidth of 40 is level 2.
                    int currentLevel = previousProject != null ? previousProject.getMarginLeft() / indentWidth : 0; // 当前拖动位置的缩进级别

                    // The next visible item is looked up only when the row is not the last one;
                    // otherwise the next level counts as 0.
                    Project nextProject = viewHolder.getLayoutPosition() < adapter.getItemCount() - 1 ? adapter.findNextVisibleItem(viewHolder.getLayoutPosition()) : null;
                    int nextLevel = nextProject != null ? nextProject.getMarginLeft() / indentWidth : 0; // 下一个项目的缩进级别

                    // Example: with indentWidth 40, newDx 130 and currentLevel 1, this is min(2,
                    // 3) = 2. The level can exceed the previous row's level by at most one.
                    indentLevel = Math.min(currentLevel + 1, (int) (newDx / indentWidth));

                    // Taken together, the three branches raise indentLevel to nextLevel whenever
                    // it is lower, so the row never sits shallower than the row after it. Example:
                    // with previous 1, next 2 and newDx 0, the level becomes 2.
                    if (currentLevel == nextLevel && indentLevel < currentLevel) {
                        // 向左拖动
                        indentLevel = currentLevel;
                    } else if (currentLevel < nextLevel && indentLevel < nextLevel) {
                        // 向左拖动
                        indentLevel = nextLevel;
                    } else if (currentLevel > nextLevel && indentLevel < nextLevel) {
                        // 向左拖动
                        indentLevel = nextLevel;
                    }
                }
            }
            // 根据缩进级别计算矩形左边的偏移
            float indentOffset = indentLevel * indentWidth;
            // Indented rows get an extra 10dp inset on top of the indent offset.
            float margin = indentLevel > 0 ? ConvertUtils.dp2px(10) : 0;

            float left = viewHolder.itemView.getLeft() + indentOffset + margin;
            float right = viewHolder.itemView.getRight();
            float top = viewHolder.itemView.getTop();
            float bottom = viewHolder.itemView.getBottom();

            // 绘制半透明矩形
            RectF rectF = new RectF(left, top, right, bottom);
            // The rectangle is drawn at the row's layout slot before super translates the live
            // row, so it marks where the project will attach.
            c.drawRoundRect(rectF, ConvertUtils.dp2px(5), ConvertUtils.dp2px(5), paint); // 使用圆角矩形绘制

            // super receives the clamped offset, so the row never slides left.
            super.onChildDraw(c, recyclerView, viewHolder, newDx, dY, actionState, isCurrentlyActive);
        } else {
            // 限制向左拖动距离
            if (isDragging) {
                if (dX < 0) {
                    dX = 0;
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Nothing is restored or saved during a layout pass, or when no drag was ever selected.
        if (recyclerView.isComputingLayout() || actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }

        if (originalBackground != null) {
            viewHolder.itemView.findViewById(R.id.total_layout).setBackground(originalBackground);
        }
        viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(0));
        // The order matters here. attachToParent sets the new parent id and margin,
        // updatePositionWeight then uses that parent id, and only then is the project saved and
        // the change event posted.
        if (isDragging && draggedProject != null) {
            int layoutPosition = viewHolder.getLayoutPosition();
            attachToParent(layoutPosition);
            updatePositionWeight(layoutPosition);
            ProjectRepository.saveAndSyncProject(draggedProject);
            EventBus.getDefault().post(new ProjectChangedEvent());
        }
        // A long press that never triggered onMove opens the edit popup, anchored on the row.
        if (!hasMoved && draggedProject != null) {
            // 拖动操作没有移动，弹出事项编辑页
            ProjectEditPopup projectEditPopup = new ProjectEditPopup(activity);
            projectEditPopup.showAt(draggedProject, viewHolder.itemView.findViewById(R.id.total_layout), true);
        }
    }

    /**
     * 获取事项下的子事项数量
     * @param project 指定事项
     */
    private int countChildren(Project project) {
        // Counts every descendant, recursively. A null or empty child list gives 0. Example: two
        // children, one of which has a child, gives 3.
        List<Project> childProject = project.getChildProject();
        int count = 0;
        if (childProject != null && project.getChildProject().size() > 0) {
            for (Project childProject1 : project.getChildProject()) {
                count += 1;
                count += countChildren(childProject1);
            }
        }
        return count;
    }

    /**
     * 移动事项开始是，从父类事项中分离
     * @param viewHolder 拖动事项的holder
     */
    private void detachFromParent(RecyclerView.ViewHolder viewHolder) {
        movedProjects = null;
        int count = countChildren(draggedProject);
        if (count > 0) {
            movedProjects = new ArrayList<>();
            // The code expects the descendants to be the count rows that directly follow the
            // dragged row in the list.
            for (int i = 1; i <= count; i++) {
                movedProjects.add(adapter.getData().get(viewHolder.getLayoutPosition() + i));
            }
            // They are taken out of the list and their rows removed, so only the dragged row moves
            // during the drag.
            adapter.getData().removeAll(movedProjects);
            adapter.notifyItemRangeRemoved(viewHolder.getLayoutPosition() + 1, count);
        }
        // A parent id of 0 means top level. Otherwise the project is removed from its parent's
        // child list, and the parent row is refreshed so it no longer shows the child.
        if (draggedProject.getParentProjectId() != 0 && viewHolder.getLayoutPosition() > 0) {
            Project parentProject = adapter.findParentItem(draggedProject, viewHolder.getLayoutPosition());
            if (parentProject != null && parentProject.getChildProject() != null) {
                parentProject.getChildProject().remove(draggedProject);
                adapter.notifyItemChanged(adapter.getItemPosition(parentProject));
            }
        }
    }

    /**
     * 根据当前缩进级别和所在位置，设置拖动事项的最新父事项
     * @param currentPosition 当前位置
     */
    private void attachToParent(int currentPosition) {
        // Only a project for which isSelf() is true can change parent; for any other project, only
        // a toast is shown.
        if (draggedProject.isSelf()) {
            Project parentProject = adapter.findPreviousVisibleAncestor(indentLevel, currentPosition, indentWidth);
            // The candidate parent is the nearest earlier visible row at the chosen indent. It
            // must be TYPE_NORMAL and not the date entry.
            if (parentProject != null && parentProject.getProjectType() == Project.TYPE_NORMAL && parentProject.getProjectId() != Project.getDateId()) {
                if (parentProject.isSelf()) {
                    // 向父类事项的位置拖动
                    if (!parentProject.isExpand()) {
                        // 展开父类事项
                        parentProject.setExpand(true);
                        // A collapsed parent is expanded and saved, so the newly attached child
                        // stays visible.
                        ProjectRepository.saveAndSyncProject(parentProject);
                    }
                    draggedProject.setParentProjectId(parentProject.getProjectId());
                    draggedProject.setMarginLeft(parentProject.getMarginLeft() + indentWidth);
                } else {
                    // 在协作中的事项下，不能再新建子事项
                    ToastUtils.showShort(R.string.can_not_set_parent_project_share);
                    // A parent for which isSelf() is false cannot take the project as a child, so
                    // the project falls back to top level.
                    draggedProject.setParentProjectId(0);
                    draggedProject.setMarginLeft(0);
                }
            } else if (draggedProject.getProjectType() == Project.TYPE_NORMAL) {
                // 恢复到0级
                draggedProject.setParentProjectId(0);
                draggedProject.setMarginLeft(0);
            }
        } else {
            // 不可编辑的事项，不能操作父类信息
            ToastUtils.showShort(R.string.can_not_edit_parent_project_share);
        }

    }

    /**
     * 拖动停止后，给事项重新设置权重值
     */
    private void updatePositionWeight(int currentPosition) {
        if (draggedProject != null) {
            // Weights follow list order in descending order. A row placed directly after its
            // parent gets the parent's weight − 1, and a row placed before its next sibling gets
            // the sibling's weight + 1. If neither parent nor sibling is found, the weight is left
            // unchanged.
            Project parentProject = adapter.findParentItemById(draggedProject.getParentProjectId(), currentPosition);
            Project nextBrotherProject = adapter.findNextSibling(draggedProject, currentPosition);
            if (parentProject != null && nextBrotherProject == null) {
                // 将移动项放在父项下的第一个位置
                draggedProject.setPositionWeight(parentProject.getPositionWeight() - 1);
            } else if (parentProject == null && nextBrotherProject != null) {
                // 将移动项放在兄弟项的下个位置
                draggedProject.setPositionWeight(nextBrotherProject.getPositionWeight() + 1);
            } else if (parentProject != null && nextBrotherProject != null) {
                // 将移动项放在兄弟项的下个位置
                double newWeight = nextBrotherProject.getPositionWeight() + 1;
                draggedProject.setPositionWeight(newWeight);

                // 遍历所有父节点并更新它们的权值
                while (parentProject != null) {
                    if (newWeight >= parentProject.getPositionWeight()) {
                        newWeight = newWeight + 1;
                        parentProject.setPositionWeight(newWeight);
                        ProjectRepository.saveAndSyncProject(parentProject);
                        parentProject = adapter.findParentItemById(draggedProject.getParentProjectId(), adapter.getItemPosition(parentProject));
                    } else {
                        break;
                    }
                }
            }
        }
    }

    private void performHaptic(View view) {
        // Gives a keyboard-tap vibration even when the user's system haptic setting is off.
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
