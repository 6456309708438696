/*
 * Builds and binds the divider rows of a task's content list. onCreateViewHolder makes a
 * full-width DividerView 24dp high, and convert hands each DividerContent's type and colour to
 * that view. The view then restyles its own paint and redraws. The view holds only its paint, so a
 * recycled row shows whatever convert last set on it.
 */
package divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.DividerContent;

/**
 * Shows a divider block of a task's content: a solid, dashed or dotted line across the row in the
 * divider's colour. The row is a view drawn in code, so it needs no layout file.
 */
public class DividerContentProvider extends BaseItemProvider<BaseContent> {

    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_DIVIDER;
    }

    /**
     * Unused: {@link #onCreateViewHolder(ViewGroup, int)} builds the row in code.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DividerView view = new DividerView(parent.getContext());
        // Converts 24dp to pixels: at density 2.0 the row is 48 px high.
        int height = Math.round(parent.getResources().getDisplayMetrics().density * 24);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new BaseViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseContent data) {
        // The cast relies on this provider receiving only rows of the divider view type.
        DividerContent divider = (DividerContent) data;
        ((DividerView) helper.itemView).setDivider(divider.getDividerType(), divider.getDividerColor());
    }

    /**
     * A horizontal line through the middle of the view.
     */
    static class DividerView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        DividerView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
        }

        void setDivider(int type, int color) {
            // A colour of 0 is fully transparent and would draw nothing, so it falls back to a
            // light grey.
            paint.setColor(color == 0 ? 0xFFCCCCCC : color);
            if (type == DividerContent.TYPE_DOTTED) {
                paint.setStrokeWidth(density);
                paint.setStrokeCap(Paint.Cap.BUTT);
                // Dotted lines are 1dp thick, with 6dp dashes and 4dp gaps: at density 3 that is a
                // 3 px stroke, 18 px dashes and 12 px gaps.
                paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
            } else if (type == DividerContent.TYPE_POINT) {
                paint.setStrokeWidth(2 * density);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Each dash is 0.1 px long, and the round caps turn it into a dot about 2dp
                // across, with dots repeating every 6dp or so.
                paint.setPathEffect(new DashPathEffect(new float[]{0.1f, 6 * density}, 0));
            } else {
                paint.setStrokeWidth(density);
                paint.setStrokeCap(Paint.Cap.BUTT);
                // Any other type draws a solid line. The cap and path effect are reset on every
                // branch because the paint outlives a recycled row, and an earlier dash pattern
                // would otherwise remain.
                paint.setPathEffect(null);
            }
            // Forces a redraw, since a recycled view may already show the previous row's style.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float y = getHeight() / 2f;
            // The line runs through the vertical middle, inset by the left and right padding.
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        }
    }
}
