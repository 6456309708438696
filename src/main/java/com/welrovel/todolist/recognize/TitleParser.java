/*
 * Runs a fixed set of Chinese task titles through TimeRecognizer2 and logs one summary line for
 * each, so a person can read the recognizer's output in the debug log. runTests captures a single
 * base time, resets the counters, and sends every sample through logRecognition, grouped under
 * section headers. logRecognition calls parseAt, then turns the result into one line: time or
 * range, all-day and lunar flags, reminders, repeat, confidence, and the cleaned title.
 * recognizeNow and recognizeAt reuse the same path for single titles, and they share the same
 * counters and static date formats.
 */
package com.welrovel.todolist.recognize;

import com.blankj.utilcode.util.LogUtils;
import calendar.parse.RecognizeResult2;
import calendar.parse.Reminder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * TimeRecognizer2 测试类
 * 包含大部分常见用法参考
 */
public class TitleParser {

    private static final String TAG = "TitleParser";

    /**
     * One recognizer instance serves every call, both from the test run and from the single-title
     * methods.
     */
    private final TimeRecognizer2 recognizer = new TimeRecognizer2();

    /**
     * Every logRecognition call increments these counters, including calls from recognizeNow and
     * recognizeAt, but only runTests resets and reports them.
     */
    private int total = 0;
    private int recognized = 0;

    /**
     * Used when a parsed time falls in a different year from the wall clock; otherwise formatTime
     * uses the shorter pattern below.
     */
    private static final SimpleDateFormat DATE_FORMAT_WITH_YEAR =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat DATE_FORMAT_NO_YEAR =
            new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    // ================== 核心输出方法 ==================

    /**
     * 解析一条输入并输出结构化结果
     */
    private void logRecognition(String input, Calendar now) {
        // The call is counted before parsing, so empty, blank and null inputs all count toward the
        // total.
        total++;
        RecognizeResult2 r = recognizer.parseAt(input, now);

        StringBuilder sb = new StringBuilder();
        // A null title is printed as the text "null", but parseAt still receives the real null.
        sb.append("「").append(input != null ? input : "null").append("」→ ");

        // A confidence of zero or below counts as no recognition: the line ends with ✗ 无识别, and
        // recognized is not incremented.
        if (r.getConfidence() <= 0) {
            sb.append("✗ 无识别");
            LogUtils.dTag(TAG, sb.toString());
            return;
        }

        recognized++;

        // ---- 时间 ----
        if (r.getStartTime() > 0 && r.getEndTime() > 0) {
            sb.append(formatTime(r.getStartTime())).append("~").append(formatTime(r.getEndTime()));
        } else if (r.getStartTime() > 0) {
            sb.append(formatTime(r.getStartTime()));
        } else if (r.getEndTime() > 0) {
            sb.append("截止").append(formatTime(r.getEndTime()));
        }

        if (r.isAllDay()) sb.append(" [全天]");
        if (r.isLunarInput()) sb.append(" [农历]");

        // ---- 提醒 ----
        List<Reminder> reminders = r.getReminders();
        // A reminder with positive advance minutes shows as 提前N分, for example 提前10分; otherwise its
        // mode's enum name is shown. The entries are separated by commas.
        if (!reminders.isEmpty()) {
            sb.append(" 🔔");
            for (Reminder rem : reminders) {
                if (rem.getAdvanceMinutes() > 0) {
                    sb.append("提前").append(rem.getAdvanceMinutes()).append("分");
                } else {
                    sb.append(rem.getMode().name());
                }
                sb.append(",");
            }
            // This strips the trailing comma after the last reminder. It only runs when the list
            // is non-empty, so at least one comma was appended.
            sb.deleteCharAt(sb.length() - 1);
        }

        // ---- 重复 ----
        if (r.getRepeatSuggestion() != null) {
            // The repeat expression is printed as the recognizer returns it, and 农历 is added when
            // the repeat follows the lunar calendar.
            sb.append(" 🔁").append(r.getRepeatSuggestion().getExpression());
            if (r.getRepeatSuggestion().isLunarRepeat()) sb.append("(农历)");
        }

        // ---- 置信度 ----
        sb.append(" | ").append(String.format("%.0f%%", r.getConfidence() * 100));

        // ---- 清洗后标题 ----
        String cleanTitle = r.getCleanedTitle();
        // The confidence has just been written as a whole percent, so 0.85 becomes 85%. The
        // cleaned title is shown only when it differs from the input; a null input never equals
        // it, so in that case it is always shown.
        if (!cleanTitle.equals(input)) {
            sb.append(" →「").append(cleanTitle).append("」");
        }

        // Each input produces exactly one log line, whether or not anything was recognized.
        LogUtils.dTag(TAG, sb.toString());
    }

    // ================== 运行完整测试集 ==================

    /**
     * 运行完整的自动化测试
     */
    public void runTests() {
        // The base time is read once and passed to every sample. This lets relative phrases such
        // as 明天 or 3天后 all resolve against the same instant; it is logged below so a run can be
        // reproduced with recognizeAt.
        Calendar now = Calendar.getInstance();
        // The counters are zeroed so the closing summary covers only this run and not earlier
        // single-title calls.
        total = 0;
        recognized = 0;

        String currentTimeStr = DATE_FORMAT_WITH_YEAR.format(now.getTime());

        LogUtils.dTag(TAG, "═══ 标题智能识别引擎 V2 测试" + " | 基准: " + currentTimeStr + " ═══");

        // ========================================
        // 1. 标准日期时间
        // ========================================
        logSection("一、标准日期时间");
        logRecognition("2026年5月1日下午3点聚会", now);
        logRecognition("2026年5月1日聚会", now);
        logRecognition("2026-05-01出发", now);
        logRecognition("2026/5/1出发", now);
        logRecognition("5月1日聚会", now);
        logRecognition("5-1聚会", now);
        logRecognition("5/1出游", now);
        logRecognition("3月8号送花", now);

        // ========================================
        // 2. 相对日期（"今天""明天""后天""下周"）
        // ========================================
        logSection("二、相对日期");
        logRecognition("今天交报告", now);
        logRecognition("明天团建", now);
        logRecognition("后天出发", now);
        logRecognition("大后天面试", now);
        logRecognition("下周一开会", now);
        logRecognition("下周五复查", now);
        logRecognition("下下周二聚餐", now);
        logRecognition("这个周末逛街", now);
        logRecognition("下个月15号团建", now);
        logRecognition("下个月1号交房租", now);

        // ========================================
        // 3. 相对偏移（"半小时后""几天后""接下来几天"）
        // ========================================
        logSection("三、相对偏移");
        logRecognition("半小时后提醒我喝水", now);
        logRecognition("两小时后开会", now);
        logRecognition("3天后复查", now);
        logRecognition("5天后交作业", now);
        logRecognition("一周后复诊", now);
        logRecognition("2个月后续费", now);
        logRecognition("一年后检查", now);
        // This title should produce a start and an end time, so it exercises the start~end branch
        // of the output.
        logRecognition("接下来三天完成科目一考试准备", now);  // 日期范围
        logRecognition("接下来7天打卡", now);

        // ========================================
        // 4. 日期 + 时刻组合
        // ========================================
        logSection("四、时段+时刻");
        logRecognition("明天早上八点半开会", now);
        logRecognition("今晚8点看电影", now);
        logRecognition("明早9点带孩子去医院", now);
        logRecognition("明晚7点聚餐", now);
        logRecognition("后天一早出发", now);
        logRecognition("今早去买菜", now);
        logRecognition("上午开会", now);
        logRecognition("中午提醒我吃饭", now);
        logRecognition("清晨跑步", now);
        logRecognition("黄昏散步", now);
        logRecognition("下午3点面试", now);
        logRecognition("凌晨2点交稿", now);
        logRecognition("深夜11点赶飞机", now);
        logRecognition("早上6点跑步", now);
        logRecognition("晚上10点半看书", now);
        logRecognition("傍晚5点接孩子", now);

        // ========================================
        // 5. 纯时刻
        // ========================================
        logSection("五、纯时刻");
        logRecognition("8点开会", now);
        logRecognition("3点一刻开会", now);
        logRecognition("3点三刻见面", now);
        logRecognition("8点半去跑步", now);
        logRecognition("14:30面试", now);
        logRecognition("9:00签到", now);
        logRecognition("差5分钟8点上班", now);
        logRecognition("差10分9点出发", now);

        // ========================================
        // 6. 时间范围
        // ========================================
        logSection("六、时间范围");
        logRecognition("周五下午2点到4点面试", now);
        logRecognition("明天下午2点到4点开会", now);
        logRecognition("2点到4点开会", now);
        logRecognition("9点到11点上课", now);
        logRecognition("5月1日到5月3日出游", now);
        logRecognition("7号到10号出差", now);
        logRecognition("今天中午到明天下午开会", now);
        logRecognition("今天中午到下周三开会", now);
        // The samples are fixed input text; each one is passed to the recognizer exactly as
        // written.
        logRecognition("今天中午十二点到下周三点七点开会", now);
        logRecognition("今天到明天出差", now);
        logRecognition("今天下午到晚上开会", now);
        logRecognition("下周一到下周五出差", now);
        logRecognition("明天上午到后天下午出门", now);

        // ========================================
        // 7. 范围截止日期（DDL提示）
        // ========================================
        logSection("七、截止日期");
        // These titles are expected to give only an end time, so their lines show the 截止 prefix.
        logRecognition("周五前交周报", now);
        logRecognition("月底前交材料", now);
        logRecognition("年底前完成目标", now);
        logRecognition("本周末前提交", now);
        logRecognition("这周内完成报告", now);
        logRecognition("本月内完成搬家", now);

        // ========================================
        // 8. 提醒偏移
        // ========================================
        logSection("八、提醒");
        logRecognition("明天早上八点半提醒我开会", now);
        logRecognition("明天早上8点开会，提前10分钟提醒我", now);
        logRecognition("明天8点开会，提前1小时和10分钟提醒我", now);
        logRecognition("明天8点开会，7点半提醒我", now);
        logRecognition("提醒我买菜", now);
        logRecognition("下午3点提醒我打电话", now);
        logRecognition("中午提醒我吃饭", now);

        // ========================================
        // 9. 农历
        // ========================================
        logSection("九、农历");
        logRecognition("八月初三父亲生日", now);
        logRecognition("农历八月十五中秋聚餐", now);
        logRecognition("正月初一拜年", now);
        logRecognition("腊月二十三过小年", now);
        logRecognition("农历九月初九重阳登高", now);
        logRecognition("五月初五包粽子", now);
        logRecognition("七月初七浪漫约会", now);
        logRecognition("十月初一扫墓", now);
        logRecognition("十一月十五开法会", now);
        logRecognition("十二月初八喝腊八粥", now);
        logRecognition("闰六月十五拜佛", now);

        // ========================================
        // 10. 节日
        // ========================================
        logSection("十、节日");
        logRecognition("中秋节家庭聚餐", now);
        logRecognition("春节回老家", now);
        logRecognition("元旦聚会", now);
        logRecognition("劳动节出游", now);
        logRecognition("国庆节旅行", now);
        logRecognition("母亲节买花", now);
        logRecognition("父亲节送礼", now);
        logRecognition("感恩节聚餐", now);
        logRecognition("除夕年夜饭", now);
        logRecognition("端午节包粽子", now);
        logRecognition("元宵节看花灯", now);
        logRecognition("重阳节登高", now);
        logRecognition("七夕约会", now);
        logRecognition("圣诞节交换礼物", now);
        logRecognition("平安夜聚会", now);
        logRecognition("情人节送花", now);
        logRecognition("教师节送贺卡", now);
        logRecognition("儿童节陪孩子", now);
        logRecognition("十一出去玩", now);
        logRecognition("五一放假", now);

        // ========================================
        // 11. 误识别防护
        // ========================================
        logSection("十一、误识别防护（以下应无时间）");
        // These inputs should yield no time. Any of them that the recognizer does accept still
        // raises recognized, so the final ratio is not a pass rate.
        logRecognition("365天存钱计划", now);
        logRecognition("30天减肥挑战", now);
        logRecognition("21天打卡计划", now);
        logRecognition("100天背单词", now);
        logRecognition("八月照相馆", now);
        logRecognition("三天两头下雨", now);
        logRecognition("1380012345", now);
        logRecognition("十一月的萧邦", now);
        logRecognition("七月与安生", now);
        logRecognition("五月天演唱会", now);
        logRecognition("明天你好观后感", now);
        logRecognition("开会", now);
        logRecognition("买菜", now);
        logRecognition("读书", now);
        logRecognition("8", now);

        // ========================================
        // 12. 标题清洗
        // ========================================
        logSection("十二、标题净化");
        // These titles repeat earlier ones so the cleaned title can be inspected. Each repeat
        // counts again in the total.
        logRecognition("明天早上8点开会，提前10分钟提醒我", now);
        logRecognition("接下来三天需要完成科目一的考试准备", now);
        logRecognition("周五下午2点到4点面试", now);
        logRecognition("中秋节家庭聚餐", now);
        logRecognition("今晚8点看电影，提醒我带票", now);

        // ========================================
        // 13. 复合场景
        // ========================================
        logSection("十三、复合场景");
        logRecognition("明早9点带孩子去医院，提前30分钟提醒我", now);
        logRecognition("下周一上午9点半公司开会", now);
        logRecognition("周五前把报告发给张总", now);
        logRecognition("端午节前买粽子材料", now);
        logRecognition("农历八月十五回老家", now);
        logRecognition("5天后下午3点复诊", now);
        logRecognition("2026年12月25日圣诞聚餐", now);

        // ========================================
        // 14. 生日/纪念日
        // ========================================
        logSection("十四、生日/纪念日");
        logRecognition("妈妈生日", now);
        logRecognition("农历八月初三爸爸生日", now);
        logRecognition("结婚纪念日", now);
        logRecognition("爷爷忌日", now);
        logRecognition("5月20日结婚纪念日", now);

        // ========================================
        // 15. 边界场景
        // ========================================
        logSection("十五、边界场景");
        // The empty and whitespace-only inputs check how the recognizer handles titles with no
        // content.
        logRecognition("", now);
        logRecognition("   ", now);
        logRecognition("a", now);
        logRecognition("12345", now);
        logRecognition("123456", now);
        logRecognition("周末加油", now);
        logRecognition("明天明天明天", now);
        logRecognition("今天天气不错出去走走", now);
        logRecognition("后天的后天出发", now);
        logRecognition("1月1号元旦出游", now);

        // This run makes 150 logRecognition calls in all, so the summary reads recognized/150.
        LogUtils.dTag(TAG, "═══ 测试完成: " + recognized + "/" + total + " 识别成功 ═══");
    }

    // ================== 工具方法 ==================

    private void logSection(String name) {
        // The section headers only group the log output and do not touch the counters.
        LogUtils.dTag(TAG, "── " + name + " ──");
    }

    /**
     * The year is compared against a fresh wall-clock reading, not against the base time given to
     * parseAt. A result in a different year from the real clock shows yyyy-MM-dd HH:mm, and one in
     * the same year shows MM-dd HH:mm.
     */
    private String formatTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return DATE_FORMAT_WITH_YEAR.format(new Date(millis));
        }
        return DATE_FORMAT_NO_YEAR.format(new Date(millis));
    }

    /**
     * 实时测试方法 — 传入自定义标题
     */
    public void recognizeNow(String title) {
        // Parses against the current clock. The counters still increase, but no summary line is
        // logged until the next runTests, which resets them first.
        logRecognition(title, Calendar.getInstance());
    }

    /**
     * 指定基准时间测试方法 — 传入自定义标题和基准时间
     */
    public void recognizeAt(String title, Calendar baseTime) {
        // The caller's Calendar is handed to parseAt unchanged, so relative phrases can be checked
        // against a chosen reference time.
        logRecognition(title, baseTime);
    }
}
