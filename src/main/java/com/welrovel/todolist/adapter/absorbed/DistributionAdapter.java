/*
 * Renders one row per DistributionInfo with a title, the proportion as a percentage, a value whose
 * unit depends on the mode, and a CircleLineView whose colour comes from a ColorTemplate palette.
 */
package com.welrovel.todolist.adapter.absorbed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.DistributionInfo;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.CircleLineView;

import java.util.List;

public class DistributionAdapter extends BaseQuickAdapter<DistributionInfo, BaseViewHolder> {

    public DistributionAdapter(List<DistributionInfo> list) {
        super(R.layout.item_absorbed_distribution_info, list);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull DistributionInfo distributionInfo) {
        holder.setText(R.id.title, distributionInfo.getTitle());
        // The proportion is taken as a percentage value. It is shown with "%" appended and
        // truncated to an int for the progress, so 37.9 draws as 37.
        holder.setText(R.id.percent, NumberFormatUtils.formatNumber(distributionInfo.getProportion()) + "%");
        // Absorbed mode shows the formatted duration from getTime. Habit mode shows getNum with
        // the clocked-day unit. Any other mode shows getNum with the individual unit.
        if (distributionInfo.getMode() == DistributionInfo.MODE_ABSORBED) {
            holder.setText(R.id.time_info, DateUtils.formatDuration(distributionInfo.getTime()));
        } else if (distributionInfo.getMode() == DistributionInfo.MODE_HABIT) {
            holder.setText(R.id.time_info, distributionInfo.getNum() + getContext().getString(R.string.clocked_day_unit));
        } else {
            holder.setText(R.id.time_info, distributionInfo.getNum() + getContext().getString(R.string.individual));
        }
        CircleLineView circleLineView = holder.findView(R.id.progress_view);
        int [] colors;
        // The night palette is used while the application reports night mode.
        if (MyApplication.getInstance().isNightMode()) {
            colors = ColorTemplate.MATERIAL_COLORS_NIGHT;
        } else {
            colors = ColorTemplate.MATERIAL_COLORS;
        }
        // Colours cycle by layout position. With a four-colour palette, position 5 takes
        // colors[1], so a row's colour changes if its position changes.
        circleLineView.setColor(colors[holder.getLayoutPosition() % colors.length]);
        circleLineView.setProgress((int) distributionInfo.getProportion(), 1);
    }
}
