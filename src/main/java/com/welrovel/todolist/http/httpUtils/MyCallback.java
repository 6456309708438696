package com.welrovel.todolist.http.httpUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands the reply and the failure on without the Call, so callers only
 * implement onResponse(Response) and onFailure(Throwable). HttpManager also calls onFailure
 * directly when it sends no request.
 */
public abstract class MyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The Call is dropped here, so subclasses cannot cancel or retry from inside the callback.
        onResponse(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailure(throwable);
    }

    public abstract void onResponse(Response<T> response);

    public abstract void onFailure(Throwable throwable);
}
