/*
 * Lets the user either set a gesture lock pattern or check one, depending on the boolean intent
 * extra "check". Each touched block is appended to gesturePath through onBlockSelected. When the
 * GestureLock reports a finished gesture, onGestureEvent judges that path. Fewer than four blocks
 * is rejected; in check mode a match returns RESULT_OK; in set mode the first drawing is kept in
 * savedPassword and a matching second drawing is saved through GestureSettings. The adapter's
 * getCorrectGestures supplies the expected pattern from savedPassword or the stored gesture,
 * depending on the mode. Forgetting the password clears the stored gesture and exits the app.
 */
package com.welrovel.todolist.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.database.action.GestureSettings;
import com.welrovel.todolist.view.gesturelock.GestureLock;
import com.welrovel.todolist.view.gesturelock.GestureLockView;
import com.welrovel.todolist.view.gesturelock.NexusStyleLockView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GestureSettingActivity extends BaseToolBarActivity {

    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.gesture_lock)
    GestureLock gestureLock;

    /**
     * Block positions touched in the current drawing, in touch order; emptied after each finished
     * gesture that reaches the length check.
     */
    private List<Integer> gesturePath = new ArrayList<>();
    /**
     * Holds the first drawing in set mode and stays empty until then, which is how onGestureEvent
     * tells the first pass from the confirming one.
     */
    private List<Integer> savedPassword = new ArrayList<>();
    /**
     * 解锁模式
     */
    private boolean checkMode = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gesture_setting;
    }

    @Override
    protected String getTitleText() {
        if (checkMode) {
            return getString(R.string.check_gesture);
        } else {
            return getString(R.string.set_gesture);
        }
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @OnClick(R.id.forget_password)
    void forgetPassword() {
        GestureSettings.saveGesture(false, null);
        ToastUtils.showShort(R.string.gesture_forget_tip);
        MyApplication.getInstance().exitApp();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that getTitleText, or anything else reading checkMode
        // during the base class setup, already sees the requested mode.
        checkMode = getIntent().getBooleanExtra("check", false);
        super.onCreate(savedInstanceState);
        // Binding must come before initGestureLock, which uses forgetPassword and gestureLock.
        ButterKnife.bind(this);
        initGestureLock();
    }

    /**
     * Unboxes the list in order; an empty list gives an empty array.
     */
    private int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for(int i = 0; i < list.size(); i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    private void initGestureLock() {
        if (checkMode) {
            forgetPassword.setVisibility(View.VISIBLE);
        } else {
            forgetPassword.setVisibility(View.GONE);
        }
        GestureLock.GestureLockAdapter adapter = new GestureLock.GestureLockAdapter() {
            @Override
            public int[] getCorrectGestures() {
                // In check mode the stored password wins; if none is stored it falls back to
                // savedPassword, which is empty in this mode, so the lock gets an int[0].
                if (checkMode) {
                    List<Integer> gesture = GestureSettings.getGesture().getPassword();
                    if (gesture != null) {
                        return toIntArray(gesture);
                    } else {
                        return toIntArray(savedPassword);
                    }
                } else {
                    return toIntArray(savedPassword);
                }
            }

            @Override
            public int getBlockGapSize() {
                return 5;
            }

            @Override
            public int getDepth() {
                return 3;
            }

            @Override
            public int getUnmatchedBoundary() {
                return 6;
            }

            @Override
            public GestureLockView getBlockView(Context context, int position) {
                return new NexusStyleLockView(context);
            }
        };
        gestureLock.setAdapter(adapter);
        gestureLock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onGestureEvent(boolean matched) {
                // Clears the drawn path on the lock before any branch runs, so every outcome
                // starts the next attempt fresh.
                gestureLock.clear();
                // A path of three blocks, for example, is rejected here and discarded without
                // touching savedPassword.
                if (gesturePath.size() < 4) {
                    showErrorTip(getString(R.string.gesture_path_point_less_tip));
                    gesturePath.clear();
                } else {
                    if (checkMode) {
                        if (matched) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showErrorTip(getString(R.string.check_failed));
                        }
                    } else {
                        if (savedPassword.size() == 0) {
                            showNormalTip(getString(R.string.check_gesture_tip));
                            // Copies the path because gesturePath is cleared just below; the
                            // refresh follows the copy so the lock reads the new pattern back from
                            // getCorrectGestures.
                            savedPassword = new ArrayList<>(gesturePath);
                            gestureLock.refresh();
                        } else {
                            // A mismatch keeps savedPassword, so the user can retry the
                            // confirmation without redrawing the first pattern.
                            if (!matched) {
                                showErrorTip(getString(R.string.gesture_path_not_same_tip));
                            } else {
                                GestureSettings.saveGesture(true, savedPassword);
                                finish();
                            }
                        }
                    }
                    gesturePath.clear();
                }
            }

            @Override
            public void onBlockSelected(int position) {
                // Wipes any earlier error text as soon as a new drawing begins.
                showNormalTip("");
                gesturePath.add(position);
            }
        });
    }

    private void showErrorTip(String tip) {
        // The colour is resolved through SkinCompatResources so the active skin's red is used.
        tipText.setTextColor(SkinCompatResources.getColor(this, R.color.red));
        tipText.setText(tip);
    }

    private void showNormalTip(String tip) {
        tipText.setTextColor(SkinCompatResources.getColor(this, R.color.black));
        tipText.setText(tip);
    }
}
