/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method only describes a
 * request and returns an unstarted Call, which the caller must execute or enqueue. Most
 * authenticated operations post to the same mtop path with the session cookie passed as an
 * argument, so the path does not tell operations apart; the body the caller builds does, and the
 * declared generic type decides how the reply is converted. Most replies are wrapped in
 * CommonBaseJson, but getNewData and getDeleteData return a bare JsonObject. Record operations
 * come in add, update and delete triples: add and update send a JsonObject, and delete sends a
 * map.
 */
package com.welrovel.todolist.http;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.entity.VipInfo;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.http.entity.ActivityItem;
import com.welrovel.todolist.http.entity.AppConfig;
import com.welrovel.todolist.http.entity.CommentParent;
import com.welrovel.todolist.http.entity.DeviceCount;
import com.welrovel.todolist.http.entity.DeviceLastTime;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.entity.LegalHoliday;
import com.welrovel.todolist.http.entity.NoticeDaily;
import com.welrovel.todolist.http.entity.Order;
import com.welrovel.todolist.http.entity.OrderInfo;
import com.welrovel.todolist.http.entity.Product;
import com.welrovel.todolist.http.entity.SpeechToken;
import com.welrovel.todolist.http.entity.StoreInfo;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.post.LoginThirdParty;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Paths are relative, so they resolve against the base URL of whatever Retrofit instance creates
 * this interface.
 */
public interface HttpService {


    /**
     * Like every method here that takes a cookie, the caller supplies the raw Cookie header value
     * on each call. Retrofit omits a header whose argument is null, so a missing session sends the
     * request without it.
     */
    @POST("logout")
    Call<CommonBaseJson<Object>> logout(@Header("Cookie") String cookie);



    /**
     * The configured converter serializes body maps. String-valued maps like this one carry only
     * text, while the Map<String, Object> overloads let callers put numbers, lists or nested maps
     * whose JSON form follows their runtime type.
     */
    @POST("mtop")
    Call<CommonBaseJson<SpeechToken>> speechKey(@Header("Cookie") String cookie, @Body Map<String, String> json);

    /**
     * This call, login, register and methodPublicNoCookie take no cookie parameter, so they can be
     * made with nothing stored from an earlier reply.
     */
    @POST("mtop/login/open")
    Call<CommonBaseJson<User>> loginOpen(@Body LoginThirdParty loginOpen);

    @POST("mtop")
    Call<CommonBaseJson<UserInfo>> searchUser(@Header("Cookie") String cookie, @Body Map<String, String> json);

    @POST("mtop")
    Call<CommonBaseJson<List<Product>>> getProductInfo(@Header("Cookie") String cookie, @Body Map<String, Object> json);

    /**
     * The only GET in this interface; with no body, the reply depends on the cookie alone.
     */
    @GET("mtop/user/info")
    Call<CommonBaseJson<User>> getUserInfo(@Header("Cookie") String cookie);

    @POST("mtop")
    Call<CommonBaseJson<List<VipInfo>>> getPayOrder(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<ProjectMember>> getProjectMembers(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    /**
     * Returns the raw JsonObject without the CommonBaseJson wrapper, so the caller must read any
     * status fields and the payload itself.
     */
    @POST("mtop")
    Call<JsonObject> getNewData(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<JsonObject> getDeleteData(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<List<String>>> getCDKey(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    /**
     * Posts to atop rather than mtop. It leaves the payload as an untyped JsonElement, so one
     * method accepts replies of any shape: object, array or primitive.
     */
    @POST("atop")
    Call<CommonBaseJson<JsonElement>> methodMcp(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    /**
     * methodCommon, methodLong and methodUser are generic entry points that differ only in payload
     * type. The same mtop request parses its data as Boolean, Long or User depending on which one
     * is called, so choosing the wrong one for an operation fails at conversion time.
     */
    @POST("mtop")
    Call<CommonBaseJson<Boolean>> methodCommon(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<Long>> methodLong(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<CommentParent>> getComment(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("login")
    Call<CommonBaseJson<User>> login(@Body Map<String, String> json);

    @POST("register")
    Call<CommonBaseJson<User>> register(@Body Map<String, String> json);

    @POST("mtop")
    Call<CommonBaseJson<User>> methodUser(@Header("Cookie") String cookie, @Body Map<String, String> json);

    /**
     * Both public variants hit mtop/public with a Boolean payload and differ only in whether a
     * Cookie header is sent.
     */
    @POST("mtop/public")
    Call<CommonBaseJson<Boolean>> methodPublicNoCookie(@Body Map<String, String> json);

    @POST("mtop/public")
    Call<CommonBaseJson<Boolean>> methodPublic(@Header("Cookie") String cookie, @Body Map<String, String> json);

    @POST("mtop")
    Call<CommonBaseJson<InvitationCode>> methodInvitationCode(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<NoticeDaily>> getDailyNotice(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<StoreInfo>> storeOption(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    /**
     * Temporary keys of the attachment storage, in the fields of the OSS client's own token.
     */
    @POST("mtop")
    Call<CommonBaseJson<OSSFederationToken>> ossToken(@Header("Cookie") String cookie, @Body Map<String, String> json);

    @POST("mtop")
    Call<CommonBaseJson<Order>> generateOrder(@Header("Cookie") String cookie, @Body Map<String, Object> object);

    @POST("mtop")
    Call<CommonBaseJson<LegalHoliday>> getLegalHoliday(@Header("Cookie") String cookie, @Body Map<String, String> params);

    @POST("mtop")
    Call<CommonBaseJson<OrderInfo>> getOrderInfo(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> restoreTask(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<List<TypeIcon>>> getIconList(@Header("Cookie") String cookie, @Body Map<String, String> params);

    @POST("mtop")
    Call<CommonBaseJson<List<AbsorbedVoice>>> getAbsorbedVoice(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<List<ProjectMember>>> getAllProjectMembers(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<DeviceLastTime>> getDeviceLastTime(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<List<AppConfig>>> getGroupInfo(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<List<ActivityItem>>> getActivityPage(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    @POST("mtop")
    Call<CommonBaseJson<DeviceCount>> getDeviceCount(@Header("Cookie") String cookie, @Body Map<String, Object> params);

    /**
     * The record triples start here: add returns a Long payload, and update and delete return a
     * Boolean. Add and update send a JsonObject the caller has already built, so its field names
     * must match what the server expects, with no type checking at this layer.
     */
    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateProject(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addProject(@Header("Cookie") String cookie, @Body JsonObject data);

    /**
     * Delete sends a map rather than a JsonObject, so only the entries the caller puts in it are
     * posted, not a full record.
     */
    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteProject(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addGroup(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateGroup(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteGroup(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addTaskModule(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateTaskModule(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteTaskModule(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    /**
     * Task calls follow the same triple. Nothing here distinguishes them from project or tag calls
     * except the body contents, so a body built for one kind and posted through another method
     * still reaches the same path.
     */
    @POST("mtop")
    Call<CommonBaseJson<Long>> addTask(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateTask(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteTask(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addTag(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateTag(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteTag(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addRepeat(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateRepeat(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteRepeat(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addCalendarSticker(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateCalendarSticker(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteCalendarSticker(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addHabit(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateHabit(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteHabit(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addClockedHistory(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateClockedHistory(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteClockedHistory(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addNotice(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateNotice(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteNotice(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    @POST("mtop")
    Call<CommonBaseJson<Long>> addAddress(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateAddress(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteAddress(@Header("Cookie") String cookie, @Body Map<String, Object> data);

    /**
     * The absorbed triple closes the list with the same pattern: Long from add, Boolean from
     * update and delete.
     */
    @POST("mtop")
    Call<CommonBaseJson<Long>> addAbsorbed(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> updateAbsorbed(@Header("Cookie") String cookie, @Body JsonObject data);

    @POST("mtop")
    Call<CommonBaseJson<Boolean>> deleteAbsorbed(@Header("Cookie") String cookie, @Body Map<String, Object> data);

}
