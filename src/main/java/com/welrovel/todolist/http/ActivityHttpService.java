/*
 * Declares one Retrofit GET for activity info, returning an unstarted Call whose reply is wrapped
 * in ActivityBaseJson.
 */
package com.welrovel.todolist.http;

import com.welrovel.todolist.http.entity.ActivityInfo;
import com.welrovel.todolist.http.httpUtils.ActivityBaseJson;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ActivityHttpService {

    /**
     * 获取活动信息列表
     */
    @GET("activity/getActivityInfo")
    Call<ActivityBaseJson<List<ActivityInfo>>> getActivityInfo();

}
