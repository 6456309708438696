/*
 * Renders each ClockedHistory as a rounded card with the habit title and a nested list of clock-in
 * details. The details are stored on the entity as a JSON string. Gson parses them into
 * ClockedDetail items for HabitDetailChildAdapter, which tints its points with one color picked
 * per card.
 */
package com.welrovel.todolist.adapter.habit;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.entity.ClockedDetail;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class HabitDayDetailAdapter extends BaseQuickAdapter<ClockedHistory, BaseViewHolder> {
    public HabitDayDetailAdapter(List<ClockedHistory> data) {
        super(R.layout.item_habit_day_detail, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull ClockedHistory item) {
        // Math.random()*31 cast to int gives 0 to 30, so one of the first 31 theme colors is
        // picked, and a new pick happens on each bind.
        int color = AppConfig.themeColorsSubset.get((int) (Math.random() * 31));

        // The background is built in code with 10dp corners and the skin-aware backgroundLight
        // color, so the card follows the current skin.
        GradientDrawable background = new GradientDrawable();
        // 设置形状为矩形
        background.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角半径
        background.setCornerRadius(ConvertUtils.dp2px(10));
        // 设置填充颜色
        background.setColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));
        // 应用背景
        helper.findView(R.id.total_layout).setBackground(background);

        helper.setText(R.id.habit_title, item.getHabitTitle());

        RecyclerView recyclerView = helper.findView(R.id.info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // The child adapter starts empty and gets its color before being attached, so its first
        // rows already use that color.
        HabitDetailChildAdapter adapter = new HabitDetailChildAdapter(new ArrayList<>());
        adapter.setColor(color);
        recyclerView.setAdapter(adapter);
        // An empty or null detail string leaves the nested list empty instead of being passed to
        // Gson.
        if (!TextUtils.isEmpty(item.getClockedDetail())) {
            // The anonymous TypeToken subclass keeps the generic List<ClockedDetail> type so Gson
            // builds ClockedDetail objects.
            adapter.setNewInstance(new Gson()
                    .fromJson(item.getClockedDetail(), new TypeToken<List<ClockedDetail>>() {
                    }.getType()));
        }
    }
}
