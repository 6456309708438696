/*
 * Shows pending tasks that have addresses as markers on a map, one marker per address, inside the
 * parent task view. The map is set up only on the first resume, through the location permission
 * request; tasks are then loaded and markers drawn through posted callbacks. Refresh events from
 * the event bus reload tasks, but only after that first resume. drawMarkers groups tasks by
 * address id into addressTaskMap, and marker clicks read it back through the marker title. A map
 * tap toggles the parent's menu and the system bars, and the location button requests one location
 * fix that recentres the camera.
 */
package com.welrovel.todolist.fragment.taskView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.LogUtils;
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
import com.welrovel.todolist.adapter.MapMarkerAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.dialog.task.TaskInfoDialog;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.utils.DelayUtils;

import event.RefreshEvent;
import event.TaskRefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards its own start, resume, pause, stop and destroy-view callbacks to the MapView, which
 * needs them to run the map.
 */
public class TaskMapFragment extends Fragment {

    @BindView(R.id.map)
    public MapView mapView;
    @BindView(R.id.btn_location)
    ImageView btnLocation;

    /**
     * Null until initMap runs; drawMarkers, onStart and the location button skip their map work
     * while it is null.
     */
    private TencentMap map;

    /**
     * Also null until initMap, so onDestroyView only removes updates once it is set.
     */
    private TencentLocationManager locationManager;

    /**
     * Set by the location button and cleared by the next result, so only a fix the user asked for
     * moves the camera.
     */
    private boolean locating = false;

    /**
     * Holds the bottom inset of the navigation bars in pixels, taken from applyWindowInsets and
     * added to the location button's bottom margin.
     */
    private int statusBarHeight = 0;

    /**
     * True from view creation until the first onResume; it gates map setup and makes refresh
     * events be ignored until then.
     */
    private boolean firstResume = true;

    /**
     * Tasks whose markers are drawn; replaced by a database load, by refreshTasks' filtered list,
     * or by the selection from the choice dialog.
     */
    private List<Task> taskList;

    /**
     * Address id to the tasks at that address, rebuilt by drawMarkers whenever taskList is
     * non-empty; each marker title holds one key.
     */
    private HashMap<Long, List<Task>> addressTaskMap;

    private final TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            if (error == TencentLocation.ERROR_OK && tencentLocation != null) {
                // locating is cleared before the camera moves, so later location updates do not
                // recentre again; the fix is shown at zoom 15.
                if (locating && map != null) {
                    locating = false;
                    LatLng position = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position, 15));
                    map.moveCamera(cameraUpdate);
                }
            } else {
                // An error or a null location ends the pending request and shows a short toast.
                locating = false;
                ToastUtils.showShort(R.string.get_address_failed);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshEvent event) {
        // Events that arrive before the first resume are dropped, because initMap loads the tasks
        // itself.
        if (!firstResume) {
            refreshTasksAsync();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!firstResume) {
            refreshTasksAsync();
        }
    }

    private boolean showMarkerTasks(Marker marker) {
        // The marker title is the address id as decimal text, set in drawMarkers, so parsing it
        // recovers the addressTaskMap key; returning true consumes the click.
        List<Task> tasks = addressTaskMap.get(Long.parseLong(marker.getTitle()));
        TaskInfoDialog.newInstance()
                .setTasks(tasks)
                .show(getActivity().getSupportFragmentManager(), "taskInfo");
        return true;
    }

    /**
     * Uses the parent menu's visibility as the full-screen flag: a visible menu means hide the
     * menu and the system bars, otherwise show them again and restore the status-bar icon colour
     * for the theme. The parent must be a TaskViewFragment, and the tapped position is not used.
     */
    private void toggleFullScreen(LatLng latLng) {
        TaskViewFragment parentFragment = (TaskViewFragment) getParentFragment();
        if (parentFragment.menuLayout.getVisibility() == View.VISIBLE) {
            parentFragment.setMenuHidden(true);
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(getActivity(), false);
            com.blankj.utilcode.util.BarUtils.setNavBarVisibility(getActivity(), false);
        } else {
            parentFragment.setMenuHidden(false);
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(getActivity(), true);
            com.blankj.utilcode.util.BarUtils.setNavBarVisibility(getActivity(), true);
            com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(getActivity().getWindow(), !MyApplication.getInstance().isDarkMode());
        }
    }

    /**
     * Passed as the permission callback. It sets the map type for the theme and hides the built-in
     * zoom and location controls, since btnLocation takes their place. It then styles the
     * current-location icon, loads pending address tasks, and schedules the first marker drawing
     * after a delay of 200.
     */
    private void initMap() {
        map = mapView.getMap();
        if (MyApplication.getInstance().isDarkMode()) {
            // 夜间模式
            map.setMapType(1013);
        } else {
            // 普通模式
            map.setMapType(1000);
        }
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // 当前位置样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_current));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);

        locationManager = TencentLocationManager.getInstance(getActivity());
        updateLocationButtonMargin();

        map.setOnMarkerClickListener(this::showMarkerTasks);
        // Unlike refreshTasks, this keeps the list exactly as returned, without re-reading each
        // task.
        taskList = TaskRepository.findPendingAddressTasks();
        map.setOnMapClickListener(this::toggleFullScreen);
        DelayUtils.postDelayed(this::updateMarkersAsync, 200);
    }

    /**
     * Window-insets listener: stores the bottom navigation-bar inset and re-applies the button
     * margin; it returns the insets unchanged.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        updateLocationButtonMargin();
        return insets;
    }

    /**
     * Reloads pending address tasks and replaces each with a fresh copy read by id, dropping tasks
     * that no longer exist or are complete. For example, three pending tasks with one completed
     * leave two. A null or empty result is kept as is, and markers are redrawn in every case.
     */
    private void refreshTasks() {
        taskList = TaskRepository.findPendingAddressTasks();
        if (taskList != null && taskList.size() > 0) {
            List<Task> resultTasks = new ArrayList<>();
            for (Task task : taskList) {
                Task subTask = TaskRepository.getTaskById(task.getTaskId());
                if (subTask == null || subTask.isComplete()) {
                    continue;
                }
                resultTasks.add(subTask);
            }
            taskList = new ArrayList<>(resultTasks);
        }
        updateMarkersAsync();
    }

    private void refreshTasksAsync() {
        DelayUtils.post(this::refreshTasks);
    }

    public static TaskMapFragment newInstance() {
        return new TaskMapFragment();
    }

    public void onAddClick() {

    }

    private void updateMarkersAsync() {
        DelayUtils.post(this::drawMarkers);
    }

    /**
     * initMap is passed as the callback of the location permission request, so the map is only set
     * up through that request.
     */
    private void initMapWhenPermitted() {
        PermissionManager.getInstance().requestLocationPermission((AppCompatActivity) getActivity(), this::initMap);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered on view creation, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Reset so that a recreated view sets the map up again on its next resume.
        firstResume = true;
        View view = inflater.inflate(R.layout.fragment_task_map, container, false);
        ButterKnife.bind(this, view);
        ViewCompat.setOnApplyWindowInsetsListener(view, this::applyWindowInsets);
        ViewCompat.requestApplyInsets(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Location updates are removed first, so no result reaches the listener after the map is
        // destroyed.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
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
        // The first resume runs map setup; later resumes only re-apply the location button margin,
        // which reads the bottom bar mode anew each time.
        if (firstResume) {
            LogUtils.d("startLoad : TaskMampFragment");
            firstResume = false;
            initMapWhenPermitted();
        } else {
            updateLocationButtonMargin();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Re-applies the map type on every start, so a theme change takes effect when the page
        // returns.
        if (map != null) {
            if (MyApplication.getInstance().isDarkMode()) {
                // 夜间模式
                map.setMapType(1013);
            } else {
                // 普通模式
                map.setMapType(1000);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Opens a multi-select dialog of address tasks, prefilled with the shown list; the chosen
     * tasks replace taskList through setTasks and the markers are redrawn.
     */
    public void showTaskChoiceDialog() {
        TaskChoiceDialog.newInstance()
                .setDateMode(3)
                .setTasks(taskList)
                .setAddressOnly(true)
                .setSingleChoice(false)
                .setMultiListener(this::setTasks)
                .show(getActivity().getSupportFragmentManager(), "choice_task");
    }

    private void setTasks(List<Task> tasks) {
        this.taskList = tasks;
        updateMarkersAsync();
    }

    /**
     * Clears the map and groups taskList by address id, skipping id 0, which marks a task with no
     * address. It adds one marker per address that can be found, then centres the camera on the
     * mean of the drawn coordinates at zoom 14. An empty or null list only zooms to 15.
     */
    private void drawMarkers() {
        if (map == null) {
            return;
        }
        map.clear();
        if (taskList != null && taskList.size() > 0) {
            addressTaskMap = new HashMap<>();
            for (Task task : taskList) {
                // 获取地址 Id
                if (task.getAddressId() != 0) {
                    if (addressTaskMap.containsKey(task.getAddressId())) {
                        addressTaskMap.get(task.getAddressId()).add(task);
                    } else {
                        List<Task> tasks = new ArrayList<>();
                        tasks.add(task);
                        addressTaskMap.put(task.getAddressId(), tasks);
                    }
                }
            }
            // Example: addresses at (30.0, 120.0) and (32.0, 122.0) give a camera centre of (31.0,
            // 121.0).
            if (addressTaskMap.size() > 0) {
                float totalLatitude = 0.0f;
                float totalLongitude = 0.0f;
                int count = 0;
                for (Map.Entry<Long, List<Task>> entry : addressTaskMap.entrySet()) {
                    Long addressId = entry.getKey();
                    TaskAddress address = TaskAddressSync.getAddressById(addressId);
                    // An address missing from storage gets no marker and is left out of the
                    // average.
                    if (address == null) {
                        continue;
                    }
                    View marketView = ViewUtils.layoutId2View(R.layout.layout_map_market);
                    RecyclerView marketList = marketView.findViewById(R.id.market_list);
                    MapMarkerAdapter mapMarkerAdapter;
                    // Compact mode shows one task plus the total count. It prefers the first task
                    // with a non-empty title and falls back to the first task in the group.
                    if (!TaskConfigAction.isShowAllMarkerTasks()) {
                        // 只显示一个任务及任务数量
                        List<Task> tasks = addressTaskMap.get(addressId);
                        // 尝试获取第一个有名称的任务
                        mapMarkerAdapter = null;
                        for (Task task : tasks) {
                            if (!TextUtils.isEmpty(task.getTitle())) {
                                List<Task> firstTask = new ArrayList<>();
                                firstTask.add(task);
                                mapMarkerAdapter = new MapMarkerAdapter(firstTask);
                                break;
                            }
                        }
                        if (mapMarkerAdapter == null) {
                            List<Task> firstTasks = new ArrayList<>();
                            firstTasks.add(tasks.get(0));
                            mapMarkerAdapter = new MapMarkerAdapter(firstTasks);
                        }
                        mapMarkerAdapter.setTaskCount(tasks.size());
                    } else {
                        mapMarkerAdapter = new MapMarkerAdapter(addressTaskMap.get(addressId));
                    }
                    // The list needs a layout manager to show any rows before the view is
                    // rendered.
                    marketList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    marketList.setAdapter(mapMarkerAdapter);

                    // The marker icon is a bitmap rendered from this view, so it shows the rows as
                    // they were when drawn.
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ConvertUtils.view2Bitmap(marketView));
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    totalLatitude += address.getLatitude();
                    totalLongitude += address.getLongitude();
                    count++;
                    // The title carries the address id for showMarkerTasks, and the snippet
                    // carries the address text; the built-in info window is turned off.
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .title("" + address.getAddressId())
                            .snippet(address.getPoiAddress())
                            .icon(bitmapDescriptor);

                    options.infoWindowEnable(false);

                    map.addMarker(options);
                }
                LatLng averageLatLng = new LatLng(totalLatitude / count, totalLongitude / count);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(averageLatLng, 14));
                map.moveCamera(cameraUpdate);
            }
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15);
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Lifts the location button above the bottom bar: 160 dp in bottom bar mode 0, 98 dp
     * otherwise, plus the navigation-bar inset. Example: density 2, mode 0 and a 48 px inset give
     * 320 + 48 = 368 px. It returns early before the views are bound.
     */
    public void updateLocationButtonMargin() {
        if (btnLocation == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnLocation.getLayoutParams();
        if (ConfigSettingAction.getBottomBarMode() == 0) {
            params.bottomMargin = ConvertUtils.dp2px(160) + statusBarHeight;
        } else {
            params.bottomMargin = ConvertUtils.dp2px(98) + statusBarHeight;
        }
        btnLocation.setLayoutParams(params);
    }

    @OnClick(R.id.btn_location)
    void btnLocation() {
        // Ignored until initMap has run.
        if (map == null || locationManager == null) {
            return;
        }
        locating = true;
        // The result is delivered on the main looper, so the listener can move the camera
        // directly.
        locationManager.requestSingleFreshLocation(null, locationListener, Looper.getMainLooper());
    }

}
