/*
 * Turns the server's reply to a member permission change into feedback: with no body it shows the
 * network-failure toast, with a failed body it shows the server's error message, and on success it
 * calls the popup's update listener when one is set.
 */
package com.welrovel.todolist.popup;

import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import retrofit2.Response;

class MemberEditCallback extends MyCallback<CommonBaseJson<Boolean>> {

    /**
     * Supplies the context for toast strings and the listener to notify; the listener is read when
     * the reply arrives, so one set after the request was sent is still used.
     */
    final MemberEditPopup popup;

    MemberEditCallback(MemberEditPopup popup) {
        this.popup = popup;
    }
    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showShort(popup.context.getString(R.string.http_failed_by_net));
    }

    @Override
    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
        if (response.body() == null || !response.body().isSucceed()) {
            ToastUtils.showShort(response.body() == null ? popup.context.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
        } else {
            if (popup.updateListener != null) {
                popup.updateListener.update();
            }
        }
    }
}
