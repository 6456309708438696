/*
 * A CardView that owns a RecyclerView field filled in by ButterKnife. inflateView inflates a
 * layout into the card and then binds, and the bind has to come after inflation for R.id.data_list
 * to be found; until that binding runs, dataList stays null.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovel.todolist.R;

public class MyNavigationView extends CardView {

    @BindView(R.id.data_list)
    RecyclerView dataList;
    public MyNavigationView(Context context) {
        super(context);
    }

    public MyNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to the card, where the
        // following bind looks for them.
        inflater.inflate(R.layout.layout_clocked_count_down, this);
        ButterKnife.bind(this);
    }

}
