/*
 * A chart marker that shows a text label above a highlighted point. For a CandleEntry it shows the
 * high value. For other entries, the truncated x value indexes infoList, and the label shows that
 * item's date, a line break, the complete_num string and its count. The list is supplied through
 * setInfoList.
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
import com.welrovel.todolist.entity.ReplyChartInfo;

import java.util.List;

/**
 * 折线图的提示框
 */

public class ReplayMarkerView extends MarkerView {

    private final TextView contentText;
    private final RelativeLayout backgroundView;
    private List<ReplyChartInfo> infoList;

    public ReplayMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.mark_content);
        backgroundView = findViewById(R.id.background_view);
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // above the point; a 120 x 60 marker gets (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Formatted with zero decimals and thousands separators.
            contentText.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            StringBuilder builder = new StringBuilder();
            // x is truncated, so 2.9 picks item 2. A null list or an index past the end leaves the
            // label empty.
            int x = (int) e.getX();
            if (infoList != null && x < infoList.size()) {
                ReplyChartInfo info = infoList.get(x);
                builder.append(info.getDateInfo());
                builder.append("\n");
                builder.append(getContext().getString(R.string.complete_num));
                builder.append(info.getNum());
            }
            contentText.setText(builder.toString());
        }
        // Called after the text is set, so the base class measures and lays out the marker with
        // the new content.
        super.refreshContent(e, highlight);
    }

    public void setInfoList(List<ReplyChartInfo> infoList) {
        this.infoList = infoList;
    }
}
