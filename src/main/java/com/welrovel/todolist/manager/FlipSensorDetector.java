/*
 * Turns sensor readings into one face-down or face-up signal for a FlipListener. start picks the
 * gravity sensor (or the accelerometer if there is none) plus the proximity sensor and registers
 * this object for both, and onSensorChanged routes each event by sensor type. Gravity readings go
 * through a counted hysteresis that toggles flipped, proximity readings set near, and notifyState
 * reports whichever source is in charge while lastState suppresses repeats.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.R;

/**
 * 翻转体感检测：
 * - 若设备有重力传感器（TYPE_GRAVITY/TYPE_ACCELEROMETER）→ 通过 Z 轴重力判断"屏幕朝上 vs 屏幕朝下"。
 * - 否则用接近光传感器（TYPE_PROXIMITY）判断近距离。
 */
public class FlipSensorDetector implements SensorEventListener {

    public interface FlipListener {
        /** @param flippedDown true=手机翻扣（屏幕朝下），false=正面朝上 */
        void onFlipChanged(boolean flippedDown);
    }

    // 重力模式下的滞回阈值（单位 m/s²）
    private static final float FLIP_LOW_THRESHOLD = -7.5f;   // < 此值视为翻扣（屏幕朝下）
    /**
     * Together with the -7.5 low threshold this leaves a dead band; a z reading inside it resets
     * both run counters, so a tilted phone toggles neither way.
     */
    private static final float FLIP_HIGH_THRESHOLD = 6.0f;   // > 此值视为正面朝上
    /**
     * Counts consecutive samples on one side: z readings -8, -9, -8.5 flip on the third, while -8,
     * -3, -8 never do because -3 resets the run.
     */
    private static final int FLIP_COUNT_THRESHOLD = 3;        // 持续次数，过滤抖动

    private static FlipSensorDetector instance;

    /**
     * Lazily creates one shared detector and returns that same object on every later call.
     */
    public static FlipSensorDetector getInstance() {
        if (instance == null) {
            instance = new FlipSensorDetector();
        }
        return instance;
    }

    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor proximitySensor;
    private FlipListener listener;

    private boolean flipped; // 当前状态（是否翻扣）
    private boolean near;
    private int lowCount, highCount;
    /**
     * Null until the first report, so the first decisive reading is sent even when it equals the
     * default false.
     */
    private Boolean lastState;

    /** @return true 表示有可用传感器；false 表示没有可用的传感器 */
    public boolean start(Context context, FlipListener listener) {
        // Unregisters any earlier sensors so a repeated start does not stack registrations; the
        // resets below make each session begin with no reported state.
        stop();
        this.listener = listener;
        flipped = false;
        near = false;
        lowCount = 0;
        highCount = 0;
        lastState = null;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            LogUtils.w("AbsorbedSensor", "SensorManager unavailable");
            ToastUtils.showShort(R.string.absorbed_flip_unsupported);
            return false;
        }
        boolean registered = false;
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (gravitySensor == null) {
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // A failed gravity registration nulls the field, so notifyState and handleProximity fall
        // back to proximity.
        if (gravitySensor != null) {
            registered = sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_UI);
            if (!registered) {
                gravitySensor = null;
            }
        }
        if (proximitySensor != null) {
            boolean proximityRegistered = sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            if (!proximityRegistered) {
                proximitySensor = null;
            }
            registered |= proximityRegistered;
        }
        // Succeeds if at least one sensor registered; otherwise the unsupported toast is shown.
        if (!registered) {
            LogUtils.w("AbsorbedSensor", "no usable sensor for flip detection");
            ToastUtils.showShort(R.string.absorbed_flip_unsupported);
            return false;
        }
        return true;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        gravitySensor = null;
        proximitySensor = null;
        flipped = false;
        near = false;
        lowCount = 0;
        highCount = 0;
        lastState = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_GRAVITY || type == Sensor.TYPE_ACCELEROMETER) {
            // values[2] is the z axis: about +9.8 lying face up, about -9.8 face down.
            handleAccelerometer(event.values[2]);
        } else if (type == Sensor.TYPE_PROXIMITY) {
            handleProximity(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** z 轴重力：负值大 → 屏幕朝下（翻扣）；正值大 → 屏幕朝上。 */
    private void handleAccelerometer(float z) {
        if (z < FLIP_LOW_THRESHOLD) {
            highCount = 0;
            lowCount++;
            if (lowCount >= FLIP_COUNT_THRESHOLD && !flipped) {
                flipped = true;
                notifyState();
            }
        } else if (z > FLIP_HIGH_THRESHOLD) {
            lowCount = 0;
            highCount++;
            if (highCount >= FLIP_COUNT_THRESHOLD && flipped) {
                flipped = false;
                notifyState();
            }
        } else {
            lowCount = 0;
            highCount = 0;
        }
        // Covers the first report when the phone starts face up: flipped is already false, so the
        // branch above cannot fire, and this sends false once three high readings arrive.
        if (lastState == null && (lowCount >= FLIP_COUNT_THRESHOLD || highCount >= FLIP_COUNT_THRESHOLD)) {
            notifyState();
        }
    }

    private void handleProximity(SensorEvent event) {
        float distance = event.values[0];
        float max = event.sensor.getMaximumRange();
        // With a positive maximum range, anything closer than the maximum counts as near;
        // otherwise only a reading of exactly 0 does.
        boolean isNear = max > 0 ? distance < max : distance == 0f;
        // Repeats are skipped once a state has been reported; before that every reading passes so
        // the first can be reported.
        if (isNear == near && lastState != null) {
            return;
        }
        near = isNear;
        // 无重力传感器回退时，接近 = "遮挡 = 翻扣"
        if (gravitySensor == null) {
            notifyState();
        }
    }

    private void notifyState() {
        // 重力优先，否则接近光
        boolean state = (gravitySensor != null) ? flipped : near;
        // Drops reports equal to the last one, so the listener only sees changes.
        if (lastState != null && lastState == state) {
            return;
        }
        lastState = state;
        if (listener != null) {
            listener.onFlipChanged(state);
        }
    }
}
