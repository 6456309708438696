/*
 * Shows the user's location-tagged tasks on a Tencent map, with one marker per address, and opens
 * a task dialog when a marker is tapped. Tasks come from the launching intent or, when none are
 * passed, from TaskRepository for the current project. addMarkers groups them by addressId into
 * addressTasks, draws each group as a bitmap icon and centres the camera on the average marker
 * position. Map setup waits on the location permission request, so tencentMap and locationManager
 * stay null until then, and the methods that use them check for that. EventBus refresh events, the
 * task choice dialog and the locate button all lead back into the same taskList and marker redraw.
 */
package com.welrovel.todolist.activities.map;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseFullActivity;
import com.welrovel.todolist.adapter.MapMarkerAdapter;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.task.TaskInfoDialog;
import com.welrovel.todolist.dialog.taskView.MapTaskChoiceDialog;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.popup.TaskMapPopup;
import com.welrovel.todolist.utils.DelayUtils;

import event.RefreshEvent;
import event.TaskRefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the TencentLocationListener for the one-shot fixes requested by the locate button.
 */
public class PositionTaskActivity extends BaseFullActivity implements TencentLocationListener {

    @BindView(R.id.map)
    public MapView mapView;
    @BindView(R.id.tool_bar)
    public RelativeLayout toolBar;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.btn_location)
    ImageView btnLocation;

    private TencentLocationManager locationManager;

    private TencentMap tencentMap;

    // 是否正在定位中
    private boolean locating = false;

    // 地图标点的相关信息
    // 任务列表
    private ArrayList<Task> taskList;
    // 按地址分组的任务
    private HashMap<Long, List<Task>> addressTasks;

    /**
     * Created on the first tap of the more button and reused after that.
     */
    private TaskMapPopup mapPopup;

    /**
     * Both refresh events re-read the tasks already on the map rather than running the intent or
     * project query again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshEvent taskRefreshEvent) {
        reloadTasksAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        reloadTasksAsync();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_position_task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // When the intent carries a taskList extra, the map shows only those tasks; otherwise it
        // loads all location tasks of the current project.
        taskList = getIntent().getParcelableArrayListExtra("taskList");
        if (taskList == null) {
            taskList = (ArrayList<Task>) TaskRepository.findLocationTasks(MyApplication.getInstance().getCurrentProject(), false);
        }
        ButterKnife.bind(this);
        initToolBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is set only in setupMap, so it may still be null here; removing updates
        // stops callbacks into a destroyed activity.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        mapView.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void initToolBar() {
        int statusValue = BarUtils.getStatusBarHeight();
        // Pads the tool bar below the status bar, falling back to 24dp when the reported height is
        // 0.
        toolBar.setPadding(0, statusValue == 0 ? ConvertUtils.dp2px(24f) : statusValue, 0, 0);
        // Map setup is passed as the callback of the location permission request, so tencentMap
        // stays null until that callback runs.
        PermissionManager.getInstance().requestLocationPermission(this, this::setupMap);
    }

    private void scheduleMarkerRefresh() {
        DelayUtils.post(this::addMarkers);
    }

    private void addMarkers() {
        if (tencentMap == null) {
            return;
        }
        // Clears every previous marker, so each call redraws the whole set from taskList.
        tencentMap.clear();
        if (taskList == null || taskList.size() <= 0) {
            // With no tasks the camera only zooms to 15 and keeps its current centre.
            tencentMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            return;
        }
        // Groups tasks by addressId and skips those with id 0, so they get no marker; tasks A and
        // B at address 7 and C at address 9 give {7: [A, B], 9: [C]}.
        addressTasks = new HashMap<>();
        for (Task task : taskList) {
            if (task.getAddressId() == 0) {
                continue;
            }
            if (!addressTasks.containsKey(task.getAddressId())) {
                List<Task> tasks = new ArrayList<>();
                tasks.add(task);
                addressTasks.put(task.getAddressId(), tasks);
            } else {
                addressTasks.get(task.getAddressId()).add(task);
            }
        }
        if (addressTasks.size() <= 0) {
            return;
        }
        float latSum = 0;
        float lngSum = 0;
        int count = 0;
        for (Map.Entry<Long, List<Task>> entry : addressTasks.entrySet()) {
            Long addressId = entry.getKey();
            // Ids with no stored address get no marker and do not count toward the camera centre.
            TaskAddress address = TaskAddressSync.findAddressById(addressId);
            if (address == null) {
                continue;
            }
            View view = ViewUtils.layoutId2View(R.layout.layout_map_market);
            RecyclerView recyclerView = view.findViewById(R.id.market_list);
            MapMarkerAdapter mapMarkerAdapter = null;
            // In compact mode the marker shows one task, the first with a non-empty title if any,
            // plus the total task count for that address. Detail mode lists every task in the
            // group.
            if (!TaskConfigAction.isShowMapDetail()) {
                List<Task> showTask = addressTasks.get(addressId);
                // 尝试获取一个任务文本内容
                for (Task task : showTask) {
                    if (!TextUtils.isEmpty(task.getTitle())) {
                        List<Task> taskTexts = new ArrayList<>();
                        taskTexts.add(task);
                        mapMarkerAdapter = new MapMarkerAdapter(taskTexts);
                        break;
                    }
                }
                // 如果没有任务文本内容，则显示第一个任务
                if (mapMarkerAdapter == null) {
                    List<Task> taskTexts = new ArrayList<>();
                    taskTexts.add(showTask.get(0));
                    mapMarkerAdapter = new MapMarkerAdapter(taskTexts);
                }
                // 显示所有任务数量
                mapMarkerAdapter.setTaskCount(showTask.size());
            } else {
                mapMarkerAdapter = new MapMarkerAdapter(addressTasks.get(addressId));
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mapMarkerAdapter);
            // The inflated list is drawn into a bitmap and used as the marker icon, so the marker
            // shows a static image of it.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(ConvertUtils.view2Bitmap(view));
            LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
            latSum += address.getLatitude();
            lngSum += address.getLongitude();
            count++;
            // The address id is stored as the marker title, and onMarkerClick parses it back to
            // find the task group; the built-in info window is turned off below.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .title(address.getAddressId() + "")
                    .snippet(address.getPoiAddress())
                    .icon(descriptor);
            markerOptions.infoWindowEnable(false);
            tencentMap.addMarker(markerOptions);
        }
        // Centres on the plain average of the added marker coordinates at zoom 14; markers at
        // (30.0, 120.0) and (32.0, 122.0) give a centre of (31.0, 121.0).
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latSum / count, lngSum / count), 14));
        tencentMap.moveCamera(cameraUpdate);
    }

    private boolean onMarkerClick(Marker marker) {
        String addressIdStr = marker.getTitle();
        // Looks up the group in the addressTasks built by the addMarkers call that created the
        // markers.
        List<Task> tasks = addressTasks.get(Long.parseLong(addressIdStr));
        TaskInfoDialog.newInstance()
                .setTasks(tasks)
                .show(getSupportFragmentManager(), "taskInfo");
        // Returning true marks the click as handled.
        return true;
    }

    private void onMapClick(LatLng latLng) {
        // Each map tap switches between the tool bar with system bars shown and a full-screen map
        // with them hidden.
        if (toolBar.getVisibility() == View.VISIBLE) {
            toolBar.setVisibility(View.GONE);
            BarUtils.setStatusBarVisibility(this, false);
            BarUtils.setNavBarVisibility(this, false);
        } else {
            toolBar.setVisibility(View.VISIBLE);
            BarUtils.setStatusBarVisibility(this, true);
            BarUtils.setNavBarVisibility(this, true);
            // Once the bars are back, this sets the status bar icon colour again, with dark icons
            // on a light theme.
            BarUtils.setStatusBarLightMode(getWindow(), !MyApplication.getInstance().isDarkMode());
        }
    }

    private void setupMap() {
        // 初始化地图并显示定位图层
        tencentMap = mapView.getMap();
        if (MyApplication.getInstance().isDarkMode()) {
            // 深色地图
            tencentMap.setMapType(1013);
        } else {
            tencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);
        }
        UiSettings uiSettings = tencentMap.getUiSettings();
        // 隐藏缩放控件
        uiSettings.setZoomControlsEnabled(false);
        // 隐藏自带的定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        // 设置定位图标样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_current));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        tencentMap.setMyLocationStyle(myLocationStyle);
        tencentMap.setMyLocationEnabled(true);
        // Obtained here rather than in onCreate, so it stays null until the permission callback
        // runs; btnLocation and onDestroy check for that.
        locationManager = TencentLocationManager.getInstance(this);
        // 设置标记点击事件
        tencentMap.setOnMarkerClickListener(this::onMarkerClick);
        // 延迟绘制标记
        DelayUtils.postDelayed(this::scheduleMarkerRefresh, 200);
        // 设置地图点击事件
        tencentMap.setOnMapClickListener(this::onMapClick);
    }

    private void reloadTasks() {
        // Fetches each task again by id and drops any that were deleted or completed, then
        // redraws. A null or empty list is left as is and no redraw happens.
        if (taskList != null && taskList.size() > 0) {
            List<Task> tasks = new ArrayList<>();
            for (Task task : taskList) {
                task = TaskRepository.findTaskById(task.getTaskId());
                if (task != null && !task.isComplete()) {
                    tasks.add(task);
                }
            }
            taskList = new ArrayList<>(tasks);
            scheduleMarkerRefresh();
        }
    }

    private void reloadTasksAsync() {
        DelayUtils.post(this::reloadTasks);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_location)
    void btnLocation() {
        // Does nothing until setupMap has run. The flag makes onLocationChanged move the camera
        // only for this requested fix, and the result is delivered on the main looper.
        if (tencentMap != null && locationManager != null) {
            locating = true;
            locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
        }
    }

    @OnClick(R.id.share_map)
    void shareMap() {

    }

    @OnClick(R.id.btn_more)
    void btnMore() {
        if (mapPopup == null) {
            mapPopup = new TaskMapPopup(this);
            mapPopup.hideFilter();
            mapPopup.setListener(new TaskMapPopup.MapActionListener() {
                @Override
                public void onChoiceTask() {
                    // The dialog opens with the current taskList selected, and its result replaces
                    // taskList and redraws the markers.
                    MapTaskChoiceDialog.newInstance()
                            .setSelectedTasks(taskList)
                            .setOnChoiceListener(tasks -> updateTaskList(tasks))
                            .show(getSupportFragmentManager(), "choice_task");
                }

                @Override
                public void onShare() {

                }

                private void updateTaskList(List<Task> tasks) {
                    // The cast requires the dialog to return an ArrayList.
                    taskList = (ArrayList<Task>) tasks;
                    scheduleMarkerRefresh();
                }
            });
        }
        mapPopup.showAsDropDownAtOffset(btnMore);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String errorMsg) {
        // An errorCode of 0 with a location counts as success; the camera then centres there at
        // zoom 15, but only if btnLocation set the locating flag.
        if (errorCode == 0 && tencentLocation != null) {
            if (locating && tencentMap != null) {
                locating = false;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude()), 15)
                );
                tencentMap.moveCamera(cameraUpdate);
            }
        } else {
            // 定位失败
            locating = false;
            // Any failed update clears the flag and shows a toast, whether or not a fix was
            // requested.
            ToastUtils.showShort(R.string.get_address_failed);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        // Sets the map type again on each start so the map follows the current dark-mode setting.
        if (tencentMap != null) {
            if (MyApplication.getInstance().isDarkMode()) {
                // 深色地图
                tencentMap.setMapType(1013);
            } else {
                tencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
