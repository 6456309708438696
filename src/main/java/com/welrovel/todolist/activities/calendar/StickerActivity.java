/*
 * Edits the sticker of one day. It keeps the day start, the existing CalendarSticker, and the text
 * and colour as shared state, which the text fragment updates through its listener. The four tabs
 * swap one fragment each into the same container and switch the edit view between sticker and
 * drawing mode. save builds a new CalendarSticker with the same id when one exists, starts the
 * uploads of any redrawn layers, stores the row, records a history entry and posts a
 * CalendarUpdateEvent.
 */
package com.welrovel.todolist.activities.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.haibin.calendarview.Calendar;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.activities.calendar.fragment.EditFragment;
import com.welrovel.todolist.activities.calendar.fragment.PaintFragment;
import com.welrovel.todolist.activities.calendar.fragment.StickerFragment;
import com.welrovel.todolist.activities.calendar.fragment.TextFragment;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.action.CalendarStickerAction;
import com.welrovel.todolist.database.action.CurdHistoryAction;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.entity.StickerInfo;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.stickerMake.StickerEditView;

import event.CalendarUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * Makes the sticker of one calendar day (the haibin Calendar serialized under its simple class
 * name, from the calendar views). The edit view takes images (StickerFragment) and drawing
 * (PaintFragment); TextFragment gives the text and colour written into the day. Saving splits the
 * layers into the top and bottom images (StickerEditView.createStickerInfo), uploads them and
 * stores the day's CalendarSticker, which the next sync sends to the server.
 */
public class StickerActivity extends BaseNotFullActivity {

    @BindView(R.id.sticker_edit_view)
    StickerEditView stickerEditView;
    @BindView(R.id.sticker_tab)
    TextView stickerTab;
    @BindView(R.id.text_tab)
    TextView textTab;
    @BindView(R.id.paint_tab)
    TextView paintTab;
    @BindView(R.id.edit_tab)
    TextView editTab;

    private long dayTime;
    private CalendarSticker existSticker;
    private String textContent;
    private int textColor;

    private StickerFragment stickerFragment;
    private TextFragment textFragment;
    private PaintFragment paintFragment;
    private EditFragment editFragment;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_sticker;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Calendar calendar = (Calendar) getIntent().getSerializableExtra(Calendar.class.getSimpleName());
        // Without a Calendar the sticker is for today. The time is cut to the day start so the
        // lookup matches a sticker stored for any moment of that day.
        dayTime = DateUtils.getDayStartTime(calendar == null ? System.currentTimeMillis() : calendar.getTimeInMillis());
        existSticker = CalendarStickerAction.getSticker(dayTime);
        // The stored text and colour are loaded so that saving without opening the text tab keeps
        // them.
        if (existSticker != null) {
            textContent = existSticker.getTextContent();
            textColor = existSticker.getTextColor();
        }

        // The fragments are created once and reused on every tab switch, so what they hold lasts
        // across switches.
        stickerFragment = StickerFragment.newInstance();
        stickerFragment.setIconSelectListener(url -> stickerEditView.addImageFromUrlAsync(url));
        textFragment = TextFragment.newInstance();
        textFragment.setTextListener((text, color) -> {
            textContent = text;
            textColor = color;
        });
        paintFragment = PaintFragment.newInstance();
        paintFragment.setStickerEditView(stickerEditView);
        editFragment = EditFragment.newInstance();
        stickerTab();
    }

    private void showFragment(Fragment fragment, TextView selectedTab) {
        // commitNow makes the fragment's views exist at once, which textTab needs when it reads
        // the title field right after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitNow();
        TextView[] tabs = {stickerTab, textTab, paintTab, editTab};
        for (TextView tab : tabs) {
            tab.setTextColor(SkinCompatResources.getColor(this, tab == selectedTab ? R.color.colorPrimary : R.color.darkGrey));
        }
    }

    @OnClick(R.id.sticker_tab)
    void stickerTab() {
        stickerEditView.setCurrentMode(StickerEditView.MODE_STICKER);
        showFragment(stickerFragment, stickerTab);
    }

    @OnClick(R.id.text_tab)
    void textTab() {
        stickerEditView.setCurrentMode(StickerEditView.MODE_STICKER);
        showFragment(textFragment, textTab);
        // The stored text is only filled into an empty field, so text typed earlier is not
        // overwritten when the tab is opened again.
        if (!TextUtils.isEmpty(textContent) && TextUtils.isEmpty(textFragment.getTitleEditText().getText())) {
            textFragment.getTitleEditText().setText(textContent);
        }
    }

    @OnClick(R.id.paint_tab)
    void paintTab() {
        stickerEditView.setCurrentMode(StickerEditView.MODE_DRAW);
        showFragment(paintFragment, paintTab);
    }

    @OnClick(R.id.edit_tab)
    void editTab() {
        stickerEditView.setCurrentMode(StickerEditView.MODE_STICKER);
        showFragment(editFragment, editTab);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.save)
    void save() {
        // The image paths need the user id, so without a user nothing is saved.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        StickerInfo stickerInfo = stickerEditView.createStickerInfo();
        // Nothing was drawn, no text was entered and no sticker existed, so there is nothing to
        // store.
        if (stickerInfo == null && TextUtils.isEmpty(textContent) && existSticker == null) {
            finish();
            return;
        }
        CalendarSticker sticker = new CalendarSticker();
        boolean update = existSticker != null;
        // Reusing the existing id makes the stored row replace the old one. A new sticker gets a
        // fresh id from IdGenerator.
        long stickerId = update ? existSticker.getStickerId()
                : IdGenerator.generateId(CalendarSticker.class, "stickerId");
        sticker.setStickerId(stickerId);
        sticker.setTime(dayTime);
        sticker.setTextContent(textContent);
        sticker.setTextColor(textColor);
        if (update) {
            // The old image paths are kept, so a layer that was not redrawn keeps its image. A
            // redrawn layer replaces its path below.
            sticker.setTopSticker(existSticker.getTopSticker());
            sticker.setBottomSticker(existSticker.getBottomSticker());
        }
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        if (stickerInfo != null) {
            // uploadCalendarSticker writes each image under calendarSticker/ before uploading it.
            if (stickerInfo.getTopBitmap() != null) {
                // The user id and sticker id are joined without a separator. For example, user 12
                // and sticker 345 give "calendarSticker/top12345.png".
                sticker.setTopSticker("calendarSticker/top" + userId + stickerId + ".png");
                sticker.setTopStickerBitmap(stickerInfo.getTopBitmap());
                OssFileManager.getInstance().uploadCalendarSticker(stickerId, stickerInfo.getTopBitmap(), true, uploadCallback());
            }
            if (stickerInfo.getBottomBitmap() != null) {
                sticker.setBottomSticker("calendarSticker/bottom" + userId + stickerId + ".png");
                sticker.setBottomStickerBitmap(stickerInfo.getBottomBitmap());
                OssFileManager.getInstance().uploadCalendarSticker(stickerId, stickerInfo.getBottomBitmap(), false, uploadCallback());
            }
        }
        sticker.setUpdateTime(System.currentTimeMillis());
        List<CalendarSticker> stickers = new ArrayList<>();
        stickers.add(sticker);
        // The row is stored whatever happens to the uploads. A failed upload only shows a toast.
        CalendarStickerAction.addOrUpdateCalendarSticker(stickers);
        // 1 add, 2 update: the sync sends the sticker to the server.
        CurdHistoryAction.addHistory(new CurdHistory(stickerId, CalendarSticker.class.getSimpleName(), update ? CurdHistory.ACTION_TYPE_UPDATE : CurdHistory.ACTION_TYPE_ADD));
        // Subscribers to CalendarUpdateEvent learn that the day's sticker changed.
        EventBus.getDefault().post(new CalendarUpdateEvent());
        finish();
    }

    private OssFileManager.TransferCallback uploadCallback() {
        // A new callback for each upload. Success and progress are ignored.
        return new OssFileManager.TransferCallback() {
            @Override
            public void onSuccess(String fileName) {
            }

            @Override
            public void onFailure() {
                ToastUtils.showShort(R.string.upload_icon_failed);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }
}
