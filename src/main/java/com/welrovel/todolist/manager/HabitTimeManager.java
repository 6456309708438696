/*
 * Fills a habit's detail rows from a TaskTime. The constructor binds the six views inside the
 * given layout through ButterKnife. showHabitInfo, or its alias bind, then writes the reminder,
 * repeat, start-date and per-day goal text and toggles the reminder and goal rows. Its only state
 * is the context and the bound views, so each call recomputes the rows from its argument.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * 习惯信息
 */
public class HabitTimeManager {
    /**
     * Used for skin-aware colour lookups and for date label formatting.
     */
    private Context context;

    @BindView(R.id.habit_time_info)
    TextView habitTimeInfo;
    @BindView(R.id.habit_repeat_info)
    TextView habitRepeatInfo;
    @BindView(R.id.habit_num_info)
    TextView habitNumInfo;
    @BindView(R.id.habit_notice_info)
    TextView habitNoticeInfo;
    @BindView(R.id.habit_notice_layout)
    LinearLayout habitNoticeLayout;
    @BindView(R.id.habit_num_layout)
    LinearLayout habitNumLayout;
    
    public HabitTimeManager(Context context, LinearLayout linearLayout) {
        this.context = context;
        ButterKnife.bind(this,linearLayout);
    }


    /**
     * habitTime and its TaskRepeat must be non-null, because both are dereferenced before any
     * check on them. A null or empty notice list hides the reminder row.
     */
    public void showHabitInfo(TaskTime habitTime) {
        if (habitTime.getTaskNotices() == null || habitTime.getTaskNotices().size() == 0) {
            habitNoticeLayout.setVisibility(View.GONE);
        } else {
            habitNoticeLayout.setVisibility(View.VISIBLE);
            StringBuilder noticeMsg = new StringBuilder();
            // Joins the reminder messages with a full-width comma and none after the last, so
            // messages A, B and C read A，B，C.
            for (int i = 0; i < habitTime.getTaskNotices().size(); i++) {
                noticeMsg.append(habitTime.getTaskNotices().get(i).getMsg());
                if (i < habitTime.getTaskNotices().size() - 1) {
                    noticeMsg.append("，");
                }
            }
            habitNoticeInfo.setText(noticeMsg.toString());
        }

        // The repeat text is the rule message, followed by one of three things. A count-limited
        // repeat adds a comma, the count and the localized times word, giving message，10 plus that
        // word for ten repeats. A date-limited repeat adds the end date as yyyy.MM.dd and a
        // literal suffix. Any other end mode leaves only the message.
        StringBuilder repeatMsg = new StringBuilder();
        repeatMsg.append(habitTime.getTaskRepeat().getMsg());
        if (habitTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_NUM) {
            repeatMsg.append("，");
            repeatMsg.append(habitTime.getTaskRepeat().getRepeatEndTimes());
            repeatMsg.append(MyApplication.getInstance().getString(R.string.times));
        } else if (habitTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_DATE) {
            repeatMsg.append("，");
            repeatMsg.append(TimeUtils.millis2String(habitTime.getTaskRepeat().getRepeatEndDate(), "yyyy.MM.dd"));
            repeatMsg.append("结束");
        }
        habitRepeatInfo.setText(repeatMsg.toString());

        // 开始时间早于今天时显示为灰色
        if (DateUtils.getDayEndMillis(habitTime.getStartTime()) < DateUtils.getDayStartSeconds(System.currentTimeMillis())) {
            habitTimeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
        } else {
            habitTimeInfo.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimaryText));
        }
        // 打点计次显示目标数量
        if (habitTime.getTaskRepeat() != null && habitTime.getTaskRepeat().getRepeatMode() == TaskRepeat.MODE_HABIT_NONE) {
            habitNumLayout.setVisibility(View.GONE);
        } else {
            habitNumLayout.setVisibility(View.VISIBLE);
            // Needs a non-null habit info. The row is the formatted goal, then the unit, then a
            // per-day suffix, with no spaces between them.
            String num = NumberFormatUtils.formatNumber(habitTime.getHabitInfo().getHabitDayNum());
            String unit = habitTime.getHabitInfo().getHabitUnit();
            habitNumInfo.setText(num + unit + "/天");
        }
        // The start label is written last; its colour was chosen above. It is
        // DateUtils.formatDayLabel followed by a literal suffix.
        habitTimeInfo.setText(DateUtils.formatDayLabel(context, habitTime.getStartTime()) + "开始");
    }

    /**
     * 同 {@link #showHabitInfo(TaskTime)}
     */
    public void bind(TaskTime habitTime) {
        // A second entry point with the same effect as showHabitInfo.
        showHabitInfo(habitTime);
    }
}
