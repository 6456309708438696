/*
 * Fills the chart's tap marker with text for the highlighted entry. A candle entry shows its high
 * value. Any other entry is matched by its x value to a row of the list set through setInfoList(),
 * and the marker shows that row's date line and its localized duration. getOffset() places the
 * marker centred above the point.
 */
package com.welrovel.todolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.AbsorbedChartInfo;
import com.welrovel.todolist.utils.DateUtils;

import java.util.List;

public class AbsorbedMarkerView extends MarkerView {

    private final RelativeLayout backgroundView;

    private final TextView contentText;

    private List<AbsorbedChartInfo> infoList;

    public AbsorbedMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.mark_content);
        backgroundView = findViewById(R.id.background_view);
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }

    /**
     * Example: a marker 200 px wide and 80 px tall is shifted 100 px left and 80 px up, so its
     * bottom centre sits on the data point.
     */
    @Override
    public MPPointF getOffset() {
        // 让标记水平居中显示在数据点上方
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Shows the high value with no decimal places and with grouping separators.
            contentText.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            StringBuilder content = new StringBuilder();
            // The x value is truncated to an index, so 2.0 reads infoList.get(2). With no list, or
            // an index past its end, the text is left empty.
            int count = (int) e.getX();
            if (infoList != null && count < infoList.size()) {
                AbsorbedChartInfo chartInfo = infoList.get(count);
                content.append(chartInfo.getDateInfo());
                content.append("\n");
                content.append("时长：");
                content.append(DateUtils.formatDurationLocalized(chartInfo.getTime()));
            }
            contentText.setText(content.toString());
        }
        // Called after the text is set, so the base class measures and lays out the marker with
        // the new content.
        super.refreshContent(e, highlight);
    }

    public void setInfoList(List<AbsorbedChartInfo> infoList) {
        this.infoList = infoList;
    }
}
