/*
 * Handles the server's reply to a clear-all-data request. On success it wipes the app's internal
 * databases and disk cache, shows a tip, and then exits the app. On any other outcome it only
 * shows a toast.
 */
package com.welrovel.todolist.activities.data;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.DelayUtils;

import retrofit2.Response;

class ClearDataCallback extends MyCallback<CommonBaseJson<Boolean>> {

    /**
     * The activity is used only for getString on the failure paths.
     */
    private final DataManagerActivity activity;

    ClearDataCallback(DataManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.showShort(activity.getString(R.string.http_failed_by_net));
    }

    @Override
    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
        // Both a non-null body and isSucceed are required. Local data is deleted only after the
        // server confirms, so a rejected or malformed reply leaves the device's data in place.
        if (response.body() != null && response.body().isSucceed()) {
            CleanUtils.cleanInternalDbs();
            CacheDiskStaticUtils.clear();
            ToastUtils.showShort(R.string.data_clear_tip);
            // The 2000 ms delay lets the clear-data toast show before AppUtils.exitApp runs.
            DelayUtils.postDelayed(AppUtils::exitApp, 2000);
        } else {
            // A null body is reported as a network failure. Otherwise the server's own error
            // message is shown.
            ToastUtils.showShort(response.body() == null ? activity.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
        }
    }
}
