/*
 * Lets the user pick a location for a task by tapping a nearby place, a search suggestion or a
 * past search, then stores the choice and closes. A single location fix centres the map and seeds
 * the nearby list with the current place; each time the camera stops moving, a reverse-geocode
 * request refills that list with points of interest around the map centre. Typing in the search
 * box swaps the history panel for a suggestion list fetched from the search service and scoped to
 * the city from the location fix. Taps on the nearby and suggestion lists end in
 * saveAddressAndFinish, which also records the typed keyword in search history.
 */
package com.welrovel.todolist.activities.map;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.location.AddressInfoAdapter;
import com.welrovel.todolist.adapter.location.SuggestionAdapter;
import com.welrovel.todolist.adapter.search.SearchHistoryAdapter;
import com.welrovel.todolist.database.action.SearchHistoryAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.entity.SearchHistory;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.entity.Address;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the map's camera and my-location listener, the locator's callback, and the
 * search box's text and focus listener, so all UI reactions run through the overridden methods
 * below.
 */
public class PositionSettingActivity extends BaseNotFullActivity
        implements TencentMap.OnMyLocationChangeListener, TencentLocationListener, TextWatcher
        , View.OnFocusChangeListener, TencentMap.OnCameraChangeListener {

    @BindView(R.id.map)
    public MapView mapView;

    @BindView(R.id.address_list)
    public MaxHeightRecyclerView addressList;
    private AddressInfoAdapter addressAdapter;

    @BindView(R.id.address_search)
    public EditText addressSearch;

    @BindView(R.id.search_list)
    public MaxHeightRecyclerView searchList;
    /**
     * City name from the last successful location fix; null until onLocationChanged succeeds, and
     * passed as the region of every suggestion query.
     */
    private String city;

    @BindView(R.id.btn_clear)
    public ImageView btnClear;

    // 获取腾讯地图对象
    private TencentMap tencentMap;
    // 地图定位管理对象
    private TencentLocationManager locationManager;

    // 搜索地址建议适配器
    private SuggestionAdapter suggestionAdapter;

    @BindView(R.id.history_layout)
    public LinearLayout historyLayout;

    // 历史地址列表
    @BindView(R.id.history_list)
    public MaxHeightRecyclerView historyList;
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_position_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before initViews, because that method dereferences the @BindView
        // fields.
        ButterKnife.bind(this);
        initViews();
        // Shows or hides the recent-search panel according to what is stored, before the user
        // interacts.
        refreshHistory();
    }

    /**
     * 加载初始化控件
     */
    void initViews() {
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressInfoAdapter(new ArrayList<>());
        addressList.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(this::onAddressItemClick);

        searchList.setLayoutManager(new LinearLayoutManager(this));
        suggestionAdapter = new SuggestionAdapter(new ArrayList<>());
        suggestionAdapter.setOnItemClickListener(this::onSuggestionItemClick);
        searchList.setAdapter(suggestionAdapter);

        // Row direction with wrapping lets history keywords flow as chips across several lines
        // instead of one per row.
        historyList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        historyAdapter = new SearchHistoryAdapter(new ArrayList<>());
        historyAdapter.setOnItemClickListener(this::onHistoryItemClick);
        historyList.setAdapter(historyAdapter);

        // The activity handles its own focus and text changes, which drive the visibility of the
        // history panel, suggestion list and clear button.
        addressSearch.setOnFocusChangeListener(this);
        addressSearch.addTextChangedListener(this);

        // Created here because afterTextChanged and onCameraChangeFinished send every request
        // through it; the field declared further down starts as null.
        tencentSearch = new TencentSearch(this, "YOUR_TENCENT_MAP_KEY", "YOUR_TENCENT_MAP_SECRET");
        locationManager = TencentLocationManager.getInstance(this);
        // Asks for one fix, delivered on the main looper to onLocationChanged, so its UI updates
        // run on the UI thread.
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());

        tencentMap = mapView.getMap();
        if (tencentMap != null) {
            // Map type follows the app's dark mode flag; onStart repeats this so a change made
            // while the screen was stopped is applied.
            if (MyApplication.getInstance().isDarkMode()) {
                tencentMap.setMapType(1013);
            } else {
                tencentMap.setMapType(1000);
            }
            tencentMap.setOnMyLocationChangeListener(this);
            tencentMap.setOnCameraChangeListener(this);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_current));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            tencentMap.setMyLocationStyle(myLocationStyle);
            // The marker style is configured but the built-in location layer stays off; centring
            // comes from the one-shot fix instead.
            tencentMap.setMyLocationEnabled(false);
            // Zoom 15 matches the zoom used when the camera is moved to the fix.
            tencentMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            UiSettings uiSettings = tencentMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
        }
    }

    /**
     * 刷新历史地址
     */
    private void refreshHistory() {
        loadHistory();
    }

    /**
     * 加载历史搜索记录
     */
    private void loadHistory() {
        // Queries only address-type entries; a null result is handed to the adapter and then
        // treated like an empty list by the check below.
        List<SearchHistory> searchHistories = SearchHistoryAction.getSearchHistoryList(SearchHistory.TYPE_ADDRESS);
        historyAdapter.setNewInstance(searchHistories);

        if (searchHistories == null || searchHistories.size() == 0) {
            // 如果没有搜索记录，隐藏最近搜索
            historyLayout.setVisibility(View.GONE);
        } else {
            // 如果有搜索记录，显示最近搜索
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 周边地址项点击
     */
    private void onAddressItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped entry from the adapter's own data so the position matches the list
        // currently shown.
        Address address = (Address) adapter.getData().get(position);
        // 保存当前地址并关闭界面
        saveAddressAndFinish(address.getSimpleAddress(), address.getDetailAddress(), address.getLongitude(), address.getLatitude());
    }

    /**
     * 搜素建议地址项点击
     */
    private void onSuggestionItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Suggestion items supply title as the short name and address as the full one; the cast
        // relies on the adapter holding SuggestionData from the suggestion callback.
        SuggestionResultObject.SuggestionData data = (SuggestionResultObject.SuggestionData) adapter.getData().get(position);
        saveAddressAndFinish(data.title, data.address, data.latLng.getLongitude(), data.latLng.getLatitude());
    }

    /**
     * 历史记录点击
     */
    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchHistory searchHistory = (SearchHistory) adapter.getData().get(position);
        // Setting the text fires afterTextChanged, which hides history and starts a suggestion
        // search for that keyword; nothing is saved until a suggestion is tapped.
        addressSearch.setText(searchHistory.getSearchKey());
    }

    /**
     * 保存地址并关闭界面
     */
    private void saveAddressAndFinish(String poiAddress, String totalAddress, double longitude, double latitude) {
        // Without an application instance or a current user the choice is discarded and the screen
        // just closes, so neither the address nor the keyword is stored.
        if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        TaskAddress taskAddress = new TaskAddress();
        taskAddress.setPoiAddress(poiAddress);
        taskAddress.setTotalAddress(totalAddress);
        taskAddress.setLongitude(longitude);
        taskAddress.setLatitude(latitude);
        // The address is stored before the history entry; note longitude is passed ahead of
        // latitude to match this method's parameter order.
        TaskAddressSync.addTaskAddress(taskAddress);

        // Only a non-empty keyword is recorded, so a nearby-list pick made with an empty box
        // leaves history unchanged.
        if (!TextUtils.isEmpty(addressSearch.getText())) {
            // 保存搜索记录
            SearchHistoryAction.addSearchHistory(new SearchHistory(addressSearch.getText().toString(), SearchHistory.TYPE_ADDRESS));
        }
        finish();
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        // 隐藏键盘并清除编辑框的焦点
        KeyboardUtils.hideSoftInput(this);
        // Turning focusable off and back on drops focus from the box, which calls onFocusChange
        // with false and hides the suggestion list and history panel; touch focus is restored so
        // tapping the box still works.
        addressSearch.setFocusable(false);
        addressSearch.setFocusable(true);
        addressSearch.setFocusableInTouchMode(true);
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Emptying the text runs the empty branch of afterTextChanged, which hides this button and
        // the suggestions and reloads history.
        addressSearch.setText("");
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A failed or empty fix leaves the camera and lists untouched, and city keeps its previous
        // value.
        if (error != TencentLocation.ERROR_OK || location == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude())
                        , 15));
        tencentMap.moveCamera(cameraUpdate);

        // Kept for suggestion queries, which pass it as their region.
        city = location.getCity();
        Address address = new Address();
        address.setSimpleAddress(location.getName());
        address.setDetailAddress(location.getAddress());
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        List<Address> suggestionDataList = new ArrayList<>();
        suggestionDataList.add(address);
        // The nearby list is reset to just the current place; the reverse-geocode callback later
        // overwrites it with its own results.
        addressAdapter.setNewInstance(suggestionDataList);
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The MapView must receive each lifecycle call from the activity; this and the overrides
        // below forward the matching call after super.
        mapView.onStart();
        if (tencentMap != null) {
            if (MyApplication.getInstance().isDarkMode()) {
                tencentMap.setMapType(1013);
            } else {
                tencentMap.setMapType(1000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text returns to history mode; any other text enters suggestion mode and sends one
        // request for each edit, including edits made by setText.
        if (TextUtils.isEmpty(editable.toString())) {
            btnClear.setVisibility(View.GONE);
            // 搜索关键字为空，显示历史记录
            searchList.setVisibility(View.GONE);
            loadHistory();
        } else {
            btnClear.setVisibility(View.VISIBLE);
            // 隐藏历史记录
            historyLayout.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            // city may still be null if no fix has arrived; it is passed through as is.
            SuggestionParam suggestionParam = new SuggestionParam(editable.toString(), city);
            tencentSearch.suggestion(suggestionParam, new HttpResponseListener<BaseObject>() {
                @Override
                public void onSuccess(int i, BaseObject baseObject) {
                    // The cast relies on the suggestion call returning a SuggestionResultObject; a
                    // null body leaves the previous suggestions on screen.
                    if (baseObject != null) {
                        SuggestionResultObject result = (SuggestionResultObject) baseObject;
                        suggestionAdapter.setNewInstance(result.data);
                    }
                }

                @Override
                public void onFailure(int i, String s, Throwable throwable) {
                    // Failures are only logged, so the previous suggestions stay visible.
                    LogUtils.d("sssss", s);
                }
            });
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus with empty text lets loadHistory decide whether history shows; with text,
        // history stays hidden and the suggestion list keeps its state. Losing focus hides both
        // panels so the map and nearby list show.
        if (hasFocus) {
            if (TextUtils.isEmpty(addressSearch.getText())) {
                // 搜索关键字为空，显示历史记录
                loadHistory();
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            searchList.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.clear_history)
    void clearHistory() {
        // Removes only address-type history; the reload then hides the panel if nothing remains.
        SearchHistoryAction.clearSearchHistory(SearchHistory.TYPE_ADDRESS);
        // 重新加载历史记录
        loadHistory();
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    // 搜索地址
    private TencentSearch tencentSearch = null;

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // Requests the first page of up to 10 POIs within a radius of 1000 around the new camera
        // target, with policy 1 passed as is.
        Geo2AddressParam param = new Geo2AddressParam(cameraPosition.target).getPoi(true)
                .setPoiOptions(new Geo2AddressParam.PoiOptions().setPageIndex(1).setPageSize(10).setRadius(1000).setPolicy(1));
        tencentSearch.geo2address(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                // A null body keeps the current nearby list; otherwise the list is rebuilt from
                // the POIs in the order the service returned them.
                if (baseObject == null) {
                    return;
                }
                Geo2AddressResultObject result = (Geo2AddressResultObject) baseObject;
                List<Poi> addressList = result.result.pois;
                List<Address> addresses = new ArrayList<>();
                for (Poi item : addressList) {
                    Address address = new Address();
                    address.setSimpleAddress(item.title);
                    address.setDetailAddress(item.address);
                    address.setLatitude(item.latLng.getLatitude());
                    address.setLongitude(item.latLng.getLongitude());
                    addresses.add(address);
                }
                // Replaces the whole list, including the current-place entry set by
                // onLocationChanged.
                addressAdapter.setNewInstance(addresses);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }
}
