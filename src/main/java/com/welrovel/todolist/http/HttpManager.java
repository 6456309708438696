/*
 * Builds and sends the app's requests to its backend through Retrofit. Each public method fills a
 * map or a Gson JsonObject with a "method" name plus parameters and passes it, usually with the
 * session cookie from MyApplication, to a lazily created HttpService or ActivityHttpService call.
 * That call is enqueued with the caller's callback; only getOssToken runs its call synchronously.
 * Entity sync methods serialize only the @Expose fields of a local row, then add the method name
 * and the device id; most of them first check ConfigSettingCloudAction.isRemoteSync and fail the
 * callback at once when it is off. Base URLs come from NativeGuard by index and are checked by
 * isValidHost, with a fixed fallback so Retrofit always has a usable base URL. The MCP key methods
 * go through a separate service with its own OkHttp client and timeouts.
 */
package com.welrovel.todolist.http;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.JsonObject;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.umeng.commonsdk.utils.UMUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.entity.Absorbed;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.ProjectMember;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.entity.VipInfo;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.http.entity.ActivityInfo;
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
import com.welrovel.todolist.http.httpUtils.ActivityBaseJson;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.http.post.LoginThirdParty;
import com.welrovel.todolist.security.NativeGuard;
import com.welrovel.todolist.utils.LanguageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide holder of the Retrofit services; every request method reads its service through a
 * lazy getter, so nothing touches the network or NativeGuard until the first call that needs it.
 */
public class HttpManager {

    /**
     * Returned by the host getters whenever NativeGuard gives a value that fails isValidHost. It
     * ends with a slash and passes the same checks, so Retrofit.Builder.baseUrl accepts it; the
     * reserved .invalid domain never resolves, so calls fail when they try to connect rather than
     * when the client is built.
     */
    private static final String FALLBACK_HOST = "https://invalid.invalid/";

    /**
     * Set by the private constructor, not by getInstance, so whichever HttpManager is constructed
     * last is the one later getInstance calls return.
     */
    private static HttpManager mHttpManager;

    /**
     * Main backend service, built on first use by getHttpService and then reused, so the host
     * chosen at that moment stays in effect for the life of this instance.
     */
    private HttpService httpService;

    /**
     * Service used only by the MCP key methods; it is built by getMcpHttpService with its own
     * OkHttpClient instead of the shared one from OkHttpUtils.
     */
    private HttpService mcpHttpService;

    /**
     * Service for activity information, built on the assist host by getActivityHttpService; its
     * calls carry no cookie.
     */
    private ActivityHttpService activityHttpService;

    /**
     * Adds the blankj unique device id under "deviceToken" to a serialized entity body. The add
     * and update sync methods use this overload because their bodies are JsonObjects built from
     * the entity.
     */
    private void addDeviceToken(JsonObject json) {
        json.addProperty("deviceToken", DeviceUtils.getUniqueDeviceId());
    }

    /**
     * Map form of the device-token stamp, used by the delete and restore sync bodies and by the
     * two device queries, whose bodies are plain maps.
     */
    private void addDeviceToken(Map<String, Object> map) {
        map.put("deviceToken", DeviceUtils.getUniqueDeviceId());
    }

    /**
     * 重置密码
     * @param email 邮箱
     * @param password 密码
     * @param code 验证码
     * @param callback 请求回调
     */
    public void forgetPassword(String email, String password, String code, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_RESET_PASSWORD_BY_EMAIL");
        map.put("email", email);
        // The password is passed through EncryptUtils.encryptMD5ToString before it is sent, as in login, register,
        // updateUserPassword and bindEmail.
        map.put("password", EncryptUtils.encryptMD5ToString(password));
        map.put("verifyCode", code);
        // Unlike sendEmailCode, which sends this scene without a cookie, the reset itself goes
        // through methodPublic with whatever cookie the application currently holds.
        getHttpService().methodPublic(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 邮箱登录
     * @param userName 邮箱
     * @param password 密码
     * @param callback 请求回调
     */
    public void login(String userName, String password, MyCallback<CommonBaseJson<User>> callback) {
        // Login sends no cookie; the body describes the device and app build (model, system
        // version, version name, package, signature) alongside the hashed password and the fixed
        // EMAIL type.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", EncryptUtils.encryptMD5ToString(password));
        map.put("type", "EMAIL");
        map.put("systemType", "ANDROID");
        map.put("deviceModel", DeviceUtils.getModel());
        map.put("deviceSystemVersion", LanguageUtils.getSystemVersion(MyApplication.getInstance()));
        map.put("appVersion", AppUtils.getAppVersionName());
        // The signature is the MD5 of the installed package's signing certificate as reported by
        // the Umeng utility, sent so the server can see which build is logging in.
        map.put("appSignature", UMUtils.getAppMD5Signature(MyApplication.getInstance()));
        map.put("appPackage", AppUtils.getAppPackageName());
        getHttpService().login(map).enqueue(callback);
    }

    /**
     * 三方登录
     * @param loginThirdParty 登录的实体类
     * @param callback 请求回调
     */
    public void loginOpen(LoginThirdParty loginThirdParty, MyCallback<CommonBaseJson<User>> callback) {
        // The third-party login entity is passed through unchanged as the request body, and no
        // cookie is attached.
        getHttpService().loginOpen(loginThirdParty).enqueue(callback);
    }

    /**
     * 邮箱注册
     * @param userName 邮箱
     * @param password 密码
     * @param callback 请求回调
     */
    public void register(String userName, String password, MyCallback<CommonBaseJson<User>> callback) {
        // Builds exactly the same fields as login; only the service endpoint differs, so any field
        // added to one should be checked against the other.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", EncryptUtils.encryptMD5ToString(password));
        map.put("type", "EMAIL");
        map.put("systemType", "ANDROID");
        map.put("deviceModel", DeviceUtils.getModel());
        map.put("deviceSystemVersion", LanguageUtils.getSystemVersion(MyApplication.getInstance()));
        map.put("appVersion", AppUtils.getAppVersionName());
        map.put("appSignature", UMUtils.getAppMD5Signature(MyApplication.getInstance()));
        map.put("appPackage", AppUtils.getAppPackageName());
        getHttpService().register(map).enqueue(callback);
    }

    /**
     * Account destruction with no verification code; the overload below adds "verifyCode" to the
     * same USER_DESTROY body.
     */
    public void destroyUser(MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_DESTROY");
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * Same request as the one-argument overload plus the code; the server decides which form it
     * accepts.
     */
    public void destroyUser(String verifyCode, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_DESTROY");
        map.put("verifyCode", verifyCode);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 发送邮箱验证码
     * @param email 邮箱
     * @param scene 场景
     * @param callback 请求回调
     */
    public void sendEmailCode(String email, String scene, MyCallback<CommonBaseJson<Boolean>> callback) {
        // The address is optional: when it is null or empty, the key is left out entirely rather
        // than sent as empty.
        Map<String, String> map = new HashMap<>();
        map.put("method", "NOTICE_EMAIL_VERIFY_CODE_SEND");
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        map.put("templateCode", scene);
        // The scene must not be null, since equals is called on it. Only the reset-password scene
        // goes through methodPublicNoCookie; every other scene sends the current cookie.
        if (scene.equals("USER_RESET_PASSWORD_BY_EMAIL")) {
            getHttpService().methodPublicNoCookie(map).enqueue(callback);
        } else {
            getHttpService().methodPublic(MyApplication.getInstance().getCookie(), map).enqueue(callback);
        }
    }

    /**
     * 修改昵称
     * @param nickName 昵称
     * @param callback 请求回调
     */
    public void updateUserNickName(String nickName, MyCallback<CommonBaseJson<User>> callback) {
        // Nickname and avatar updates share USER_UPDATE_INFO and methodUser, whose callback
        // receives the updated User; each request carries only the one field being changed.
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_UPDATE_INFO");
        map.put("nickName", nickName);
        getHttpService().methodUser(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 修改头像
     * @param avatar 头像地址
     * @param callback 请求回调
     */
    public void updateUserAvatar(String avatar, MyCallback<CommonBaseJson<User>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_UPDATE_INFO");
        map.put("avatar", avatar);
        getHttpService().methodUser(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 修改密码
     * @param oldPassword 旧密码
     * @param password 新密码
     * @param callback 请求回调
     */
    public void updateUserPassword(String oldPassword, String password, MyCallback<CommonBaseJson<Boolean>> callback) {
        // Both passwords are MD5-hashed on the client, so the server compares hashes, and the old
        // value must be the plain text the user typed.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_UPDATE_PASSWORD");
        map.put("oldPassword", EncryptUtils.encryptMD5ToString(oldPassword));
        map.put("newPassword", EncryptUtils.encryptMD5ToString(password));
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 绑定邮箱
     * @param email 邮箱
     * @param password 密码
     * @param code 验证码
     * @param callback 请求回调
     */
    public void bindEmail(String email, String password, String code, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_BIND_EMAIL");
        map.put("email", email);
        map.put("password", EncryptUtils.encryptMD5ToString(password));
        // The verification code is optional; a null or empty code leaves the "verifyCode" key out,
        // while email and hashed password are always sent.
        if (!TextUtils.isEmpty(code)) {
            map.put("verifyCode", code);
        }
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 解绑邮箱
     * @param code 验证码
     * @param callback 请求回调
     */
    public void unbindEmail(String code, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_UNBIND_EMAIL");
        // The code is sent as given; there is no empty check here, unlike bindEmail.
        map.put("verifyCode", code);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 绑定三方账号
     * @param type 类型
     * @param openId id
     * @param code 访问令牌
     * @param callback 请求回调
     */
    public void bindOpen(String type, String openId, String code, MyCallback<CommonBaseJson<User>> callback) {
        // The third argument is sent under "accessToken", not "code"; callers pass the provider's
        // token in that slot.
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_BIND_OPEN_INFO");
        map.put("type", type);
        map.put("openId", openId);
        map.put("accessToken", code);
        getHttpService().methodUser(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 解绑三方账号
     * @param type 类型
     * @param openId id
     * @param callback 请求回调
     */
    public void unbindOpen(String type, String openId, MyCallback<CommonBaseJson<User>> callback) {
        // Unbinding needs only type and openId; the updated User comes back through methodUser.
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_UNBIND_OPEN_INFO");
        map.put("type", type);
        map.put("openId", openId);
        getHttpService().methodUser(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取用户信息
     * @param callback 请求回调
     */
    public void getUserInfo(MyCallback<CommonBaseJson<User>> callback) {
        // No body: the cookie alone identifies whose info is returned.
        getHttpService().getUserInfo(MyApplication.getInstance().getCookie()).enqueue(callback);
    }

    /**
     * 退出登录
     * @param callback 请求回调
     */
    public void logout(MyCallback<CommonBaseJson<Object>> callback) {
        // Logout sends only the cookie; clearing the local cookie is left to the caller's
        // callback.
        getHttpService().logout(MyApplication.getInstance().getCookie()).enqueue(callback);
    }

    /**
     * 搜索用户
     * @param email 邮箱
     * @param callback 请求回调
     */
    public void searchUser(String email, MyCallback<CommonBaseJson<UserInfo>> callback) {
        // Searches by exact email through its own service method, which returns a UserInfo rather
        // than a Boolean.
        Map<String, String> map = new HashMap<>();
        map.put("method", "USER_SEARCH");
        map.put("email", email);
        getHttpService().searchUser(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 设置用户备注名
     * @param relationUserId 关联用户id
     * @param remark 备注名
     * @param callback 请求回调
     */
    public void setUserRemark(int relationUserId, String remark, MyCallback<CommonBaseJson<Boolean>> callback) {
        // The relation id travels as a number and the remark as text; an empty remark is sent as
        // is.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_SAVE_USER_RELATION");
        map.put("relationUserId", relationUserId);
        map.put("remark", remark);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取群信息
     * @param callback 请求回调
     */
    public void getGroupInfo(MyCallback<CommonBaseJson<List<AppConfig>>> callback) {
        // The config key is fixed, so this reads only the Android contact-group entries from the
        // app config list.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "APP_CONFIG_GET_LIST_BY_KEY");
        map.put("key", "CONTACT_GROUP_QQ_ANDROID");
        getHttpService().getGroupInfo(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 删除所有数据
     * @param callback 请求回调
     */
    public void clearAllData(MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Sends only the method name, so the request has no device token or entity id and applies
        // to the whole account the cookie belongs to.
        map.put("method", "TODO_SYNC_DELETE_ALL");
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取用户提醒配置列表
     * @param callback 请求回调
     */
    public void getDailyNotice(MyCallback<CommonBaseJson<NoticeDaily>> callback) {
        // Reads the daily notice settings with no parameters beyond the cookie.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_NOTICE_DAILY_GET");
        getHttpService().getDailyNotice(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 保存用户提醒配置列表
     * @param notice 是否提醒
     * @param wechat 是否微信提醒
     * @param email 是否邮件提醒
     * @param noticeDailyInfoList 提醒时间列表
     * @param callback 请求回调
     */
    public void updateDailyNotice(boolean notice, boolean wechat, boolean email, JsonArray noticeDailyInfoList, MyCallback<CommonBaseJson<Boolean>> callback) {
        // The three booleans and the times list are sent together, so a save replaces all of them
        // at once.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_NOTICE_DAILY_SAVE");
        map.put("notice", notice);
        map.put("wechat", wechat);
        map.put("email", email);
        // The JsonArray goes in as a map value; Gson writes a JsonElement as its own tree, so the
        // list arrives as a JSON array, not an object.
        map.put("noticeDailyInfoList", noticeDailyInfoList);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 生成兑换码
     * @param title 备注
     * @param itemCode 商品code
     * @param callback 请求回调
     */
    public void cdKey(String title, String itemCode, MyCallback<CommonBaseJson<List<String>>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "CDKEY_GENERATE");
        // The quantity is fixed at one, so each call generates a single key, and the callback's
        // list holds that one code.
        map.put("quantity", 1);
        map.put("remark", title);
        map.put("itemCode", itemCode);
        getHttpService().getCDKey(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 使用兑换码
     * @param cdkey 兑换码
     * @param callback 请求回调
     */
    public void useCdk(String cdkey, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "CDKEY_USE");
        // Redeems the key under "cdkey"; success comes back as a Boolean.
        map.put("cdkey", cdkey);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 生成订单
     * @param itemCode 商品code
     * @param quantity 商品数量
     * @param payAccountType 支付方式
     * @param callback 请求回调
     */
    public void generateOrder(String itemCode, int quantity, String payAccountType, MyCallback<CommonBaseJson<Order>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TRADE_ORDER_GENERATE");
        map.put("itemCode", itemCode);
        // Only the STORE item sends a quantity; for any other item code, the quantity argument is
        // ignored and the server applies its own.
        if ("STORE".equals(itemCode)) {
            map.put("quantity", quantity);
        }
        map.put("payAccountType", payAccountType);
        getHttpService().generateOrder(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 查询订单
     * @param orderNo 订单号
     * @param callback 请求回调
     */
    public void getOrderInfo(String orderNo, MyCallback<CommonBaseJson<OrderInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TRADE_ORDER_INFO_GET");
        // The order number is converted to a long before sending, so a non-numeric or out-of-range
        // string throws NumberFormatException here, on the caller's thread, before any request is
        // made.
        map.put("orderNo", Long.parseLong(orderNo));
        getHttpService().getOrderInfo(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取订单列表
     * @param callback 请求回调
     */
    public void getPayOrder(MyCallback<CommonBaseJson<List<VipInfo>>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TRADE_ORDER_LIST_GET");
        // Lists the user's orders; each entry is mapped to a VipInfo.
        getHttpService().getPayOrder(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 申请退款
     * @param tradeNo 订单号
     * @param isCdk 是否为兑换码退款
     * @param callback 请求回调
     */
    public void refund(String tradeNo, boolean isCdk, Callback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>();
        // Posts through the same getNewData service method used for sync pages, so the callback
        // gets the raw JsonObject and must read the result fields itself.
        map.put("method", "TRADE_ORDER_REFUND");
        map.put("number", tradeNo);
        // When isCdk is false, no "type" is sent at all, rather than a default value.
        if (isCdk) {
            map.put("type", "CDKEY");
        }
        getHttpService().getNewData(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取商品信息
     * @param itemCode 商品code
     * @param callback 请求回调
     */
    public void getProductInfo(List<String> itemCode, MyCallback<CommonBaseJson<List<Product>>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "ITEM_INFO_GET");
        // The whole list goes under "itemCodes", so one request returns a Product for each
        // requested code.
        map.put("itemCodes", itemCode);
        getHttpService().getProductInfo(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 更新存储用量
     * @param fileKey 文件key
     * @param incr 是否增加
     * @param callback 请求回调
     */
    public void storeOption(String fileKey, boolean incr, MyCallback<CommonBaseJson<StoreInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "USER_STORE_INCR");
        // The key and the direction are sent only together: with a null or empty fileKey, the body
        // holds just the method name and incr is dropped.
        if (!TextUtils.isEmpty(fileKey)) {
            map.put("fileKey", fileKey);
            map.put("incr", incr);
        }
        getHttpService().storeOption(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * Asks for temporary keys of the attachment storage and waits for them: the OSS client calls
     * this on its own thread.
     * @param tag what the keys are for: FILE_UPLOAD, FILE_DOWNLOAD or NORMAL
     */
    public Response<CommonBaseJson<OSSFederationToken>> getOssToken(String tag) throws IOException {
        Map<String, String> map = new HashMap<>();
        map.put("method", "OSS_TOKEN_GET");
        map.put("tag", tag);
        // execute blocks the calling thread until the response arrives and throws IOException on
        // network failure. On Android's main thread it would raise NetworkOnMainThreadException,
        // so it must stay on a worker thread.
        return getHttpService().ossToken(MyApplication.getInstance().getCookie(), map).execute();
    }

    /**
     * 任务组删除同步至云端
     * @param id 任务组 id
     * @param callback 请求回调
     */
    public void deleteGroup(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        // When remote sync is off, the callback's onFailure runs at once on the calling thread
        // with a message-less Throwable, and no request is built. Callers cannot tell this from a
        // network failure by the exception alone.
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_GROUP_DELETE");
        map.put("groupId", id);
        // The device token lets the server tell which device made the change; it is added after
        // the id so both travel in the same map.
        addDeviceToken(map);
        getHttpService().deleteGroup(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 任务组更新同步至云端
     * @param group 任务组数据
     * @param callback 请求回调
     */
    public void updateGroup(TaskGroup group, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // A new Gson is built per call and keeps only @Expose fields, so any entity field without
        // that annotation never reaches the server. Method and device token are then added as
        // top-level properties beside the entity's own fields.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(group).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_GROUP_UPDATE");
        addDeviceToken(json);
        getHttpService().updateGroup(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 任务组添加同步至云端
     * @param group 任务组数据
     * @param callback 请求回调
     */
    public void addGroup(TaskGroup group, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(group).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_GROUP_ADD");
        addDeviceToken(json);
        // The add callbacks are typed to Long, which receives the id assigned on the server for
        // the new row.
        getHttpService().addGroup(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 任务模块删除同步至云端
     * @param id 任务模块 id
     * @param callback 请求回调
     */
    public void deleteTaskModule(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        // Same sync guard as the task-group methods; the id is sent under "moduleId".
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_MODULE_DELETE");
        map.put("moduleId", id);
        addDeviceToken(map);
        getHttpService().deleteTaskModule(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 任务模块更新同步至云端
     * @param module 任务模块数据
     * @param callback 请求回调
     */
    public void updateTaskModule(TaskModule module, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Same serialization as updateGroup: only @Expose fields, plus method and device token.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(module).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_MODULE_UPDATE");
        addDeviceToken(json);
        getHttpService().updateTaskModule(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 任务模块添加同步至云端
     * @param module 任务模块数据
     * @param callback 请求回调
     */
    public void addTaskModule(TaskModule module, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(module).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_MODULE_ADD");
        addDeviceToken(json);
        getHttpService().addTaskModule(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 重复规则删除同步至云端
     * @param id 任务 id
     * @param callback 请求回调
     */
    public void deleteRepeat(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        // Repeat rules are deleted by the owning task's id, sent as "taskId", not by an id of the
        // rule itself.
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_REPEAT_DELETE");
        map.put("taskId", id);
        addDeviceToken(map);
        getHttpService().deleteRepeat(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 重复规则更新同步至云端
     * @param repeat 重复规则数据
     * @param callback 请求回调
     */
    public void updateRepeat(TaskRepeat repeat, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Only the exposed fields of the rule are serialized; the server matches it by whatever id
        // fields that set contains.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(repeat).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_REPEAT_UPDATE");
        addDeviceToken(json);
        getHttpService().updateRepeat(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 重复规则添加同步至云端
     * @param repeat 重复规则数据
     * @param callback 请求回调
     */
    public void addRepeat(TaskRepeat repeat, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(repeat).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_REPEAT_ADD");
        addDeviceToken(json);
        getHttpService().addRepeat(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 通知提醒删除同步至云端
     * @param id 通知提醒 id
     * @param callback 请求回调
     */
    public void deleteNotice(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_NOTICE_DELETE");
        // Deletion is keyed by "taskNoticeId", the notice row's id.
        map.put("taskNoticeId", id);
        addDeviceToken(map);
        getHttpService().deleteNotice(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 通知提醒更新同步至云端
     * @param notice 通知提醒数据
     * @param callback 请求回调
     */
    public void updateNotice(TaskNotice notice, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Same pattern as the other updates: guard, exposed fields, method name, device token.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(notice).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_NOTICE_UPDATE");
        addDeviceToken(json);
        getHttpService().updateNotice(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 通知提醒添加同步至云端
     * @param notice 通知提醒数据
     * @param callback 请求回调
     */
    public void addNotice(TaskNotice notice, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(notice).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_NOTICE_ADD");
        addDeviceToken(json);
        getHttpService().addNotice(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 标签删除同步至云端
     * @param id 标签 id
     * @param callback 请求回调
     */
    public void deleteTag(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Tags are deleted by "tagId" with the device token, behind the same remote-sync guard.
        map.put("method", "TODO_TAG_DELETE");
        map.put("tagId", id);
        addDeviceToken(map);
        getHttpService().deleteTag(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 标签更新同步至云端
     * @param tag 标签数据
     * @param callback 请求回调
     */
    public void updateTag(Tag tag, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(tag).getAsJsonObject();
        json.addProperty("method", "TODO_TAG_UPDATE");
        addDeviceToken(json);
        getHttpService().updateTag(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 标签添加同步至云端
     * @param tag 标签数据
     * @param callback 请求回调
     */
    public void addTag(Tag tag, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(tag).getAsJsonObject();
        json.addProperty("method", "TODO_TAG_ADD");
        addDeviceToken(json);
        getHttpService().addTag(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 任务删除同步至云端
     * @param id 任务 id
     * @param callback 请求回调
     */
    public void deleteTask(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Task deletion sends only the id and device token; restoring uses a different method name
        // under the same "taskId" key.
        map.put("method", "TODO_TASK_DELETE");
        map.put("taskId", id);
        addDeviceToken(map);
        getHttpService().deleteTask(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 恢复任务删除同步至云端
     * @param id 任务 id
     * @param callback 请求回调
     */
    public void restoreTask(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Restore goes through the recycle endpoint, RECYCLE_RECOVER_TASK, but keeps the same
        // guard and device stamp as the other sync calls.
        map.put("method", "RECYCLE_RECOVER_TASK");
        map.put("taskId", id);
        addDeviceToken(map);
        getHttpService().restoreTask(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 任务更新同步至云端
     * @param task 任务数据
     * @param callback 请求回调
     */
    public void updateTask(Task task, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // The full task goes up with its exposed fields, so an update sends the whole row rather
        // than only the changed fields.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(task).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_UPDATE");
        addDeviceToken(json);
        getHttpService().updateTask(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 任务添加同步至云端
     * @param task 任务数据
     * @param callback 请求回调
     */
    public void addTask(Task task, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(task).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_ADD");
        addDeviceToken(json);
        getHttpService().addTask(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 项目删除同步至云端
     * @param id 项目 id
     * @param callback 请求回调
     */
    public void deleteProject(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        // The project methods, unlike the entity sync methods around them, do not consult
        // isRemoteSync; they always send, whatever that setting is.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_DELETE");
        map.put("projectId", id);
        addDeviceToken(map);
        getHttpService().deleteProject(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 项目更新同步至云端
     * @param project 项目数据
     * @param callback 请求回调
     */
    public void updateProject(Project project, MyCallback<CommonBaseJson<Boolean>> callback) {
        // Serialized the same way as the guarded updates, only @Expose fields, but sent without
        // the remote-sync check.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(project).getAsJsonObject();
        json.addProperty("method", "TODO_PROJECT_UPDATE");
        addDeviceToken(json);
        getHttpService().updateProject(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 项目添加同步至云端
     * @param project 项目数据
     * @param callback 请求回调
     */
    public void addProject(Project project, MyCallback<CommonBaseJson<Long>> callback) {
        // Sent without the remote-sync guard; the callback receives the server-side id as a Long.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(project).getAsJsonObject();
        json.addProperty("method", "TODO_PROJECT_ADD");
        addDeviceToken(json);
        getHttpService().addProject(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 习惯删除同步至云端
     * @param id 任务 id
     * @param callback 请求回调
     */
    public void deleteHabitInfo(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Habits are deleted by the task's id under "taskId", matching how repeat rules are keyed.
        map.put("method", "TODO_TASK_HABIT_DELETE");
        map.put("taskId", id);
        addDeviceToken(map);
        getHttpService().deleteHabit(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 习惯更新同步至云端
     * @param habitInfo 习惯数据
     * @param callback 请求回调
     */
    public void updateHabitInfo(HabitInfo habitInfo, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Same guarded update pattern; HabitInfo fields without @Expose are not sent.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(habitInfo).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_HABIT_UPDATE");
        addDeviceToken(json);
        getHttpService().updateHabit(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 习惯添加同步至云端
     * @param habitInfo 习惯数据
     * @param callback 请求回调
     */
    public void addHabitInfo(HabitInfo habitInfo, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(habitInfo).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_HABIT_ADD");
        addDeviceToken(json);
        getHttpService().addHabit(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 打卡记录删除同步至云端
     * @param id 打卡记录 id
     * @param callback 请求回调
     */
    public void deleteClockedHistory(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Clock-in records are deleted by "clockedHistoryId" with the device token.
        map.put("method", "TODO_TASK_CLOCKED_HISTORY_DELETE");
        map.put("clockedHistoryId", id);
        addDeviceToken(map);
        getHttpService().deleteClockedHistory(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 打卡记录更新同步至云端
     * @param clockedHistory 打卡记录数据
     * @param callback 请求回调
     */
    public void updateClockedHistory(ClockedHistory clockedHistory, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Only the exposed fields of the record are sent, followed by the method name and device
        // token.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(clockedHistory).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_CLOCKED_HISTORY_UPDATE");
        addDeviceToken(json);
        getHttpService().updateClockedHistory(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 打卡记录添加同步至云端
     * @param clockedHistory 打卡记录数据
     * @param callback 请求回调
     */
    public void addClockedHistory(ClockedHistory clockedHistory, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(clockedHistory).getAsJsonObject();
        json.addProperty("method", "TODO_TASK_CLOCKED_HISTORY_ADD");
        addDeviceToken(json);
        getHttpService().addClockedHistory(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 专注记录删除同步至云端
     * @param id 专注记录 id
     * @param callback 请求回调
     */
    public void deleteAbsorbed(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Focus records are deleted by "absorbedId" behind the same guard.
        map.put("method", "TODO_ABSORBED_DELETE");
        map.put("absorbedId", id);
        addDeviceToken(map);
        getHttpService().deleteAbsorbed(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 专注记录更新同步至云端
     * @param absorbed 专注记录数据
     * @param callback 请求回调
     */
    public void updateAbsorbed(Absorbed absorbed, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Guarded update with the exposed fields of the focus record.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(absorbed).getAsJsonObject();
        json.addProperty("method", "TODO_ABSORBED_UPDATE");
        addDeviceToken(json);
        getHttpService().updateAbsorbed(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 专注记录添加同步至云端
     * @param absorbed 专注记录数据
     * @param callback 请求回调
     */
    public void addAbsorbed(Absorbed absorbed, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(absorbed).getAsJsonObject();
        json.addProperty("method", "TODO_ABSORBED_ADD");
        addDeviceToken(json);
        getHttpService().addAbsorbed(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 地址删除同步至云端
     * @param id 地址 id
     * @param callback 请求回调
     */
    public void deleteAddress(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Addresses are deleted by "addressId" with the device token.
        map.put("method", "TODO_ADDRESS_DELETE");
        map.put("addressId", id);
        addDeviceToken(map);
        getHttpService().deleteAddress(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 地址更新同步至云端
     * @param address 地址数据
     * @param callback 请求回调
     */
    public void updateAddress(TaskAddress address, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        // Guarded update of a TaskAddress with its exposed fields.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(address).getAsJsonObject();
        json.addProperty("method", "TODO_ADDRESS_UPDATE");
        addDeviceToken(json);
        getHttpService().updateAddress(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * 地址添加同步至云端
     * @param address 地址数据
     * @param callback 请求回调
     */
    public void addAddress(TaskAddress address, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(address).getAsJsonObject();
        json.addProperty("method", "TODO_ADDRESS_ADD");
        addDeviceToken(json);
        getHttpService().addAddress(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * Calendar stickers follow the same guarded add pattern; the callback gets the new server id.
     */
    public void addCalendarSticker(CalendarSticker sticker, MyCallback<CommonBaseJson<Long>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(sticker).getAsJsonObject();
        json.addProperty("method", "TODO_STICKER_ADD");
        addDeviceToken(json);
        getHttpService().addCalendarSticker(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * Guarded sticker update; the body carries the exposed fields plus method and device token.
     */
    public void updateCalendarSticker(CalendarSticker sticker, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(sticker).getAsJsonObject();
        json.addProperty("method", "TODO_STICKER_UPDATE");
        addDeviceToken(json);
        getHttpService().updateCalendarSticker(MyApplication.getInstance().getCookie(), json).enqueue(callback);
    }

    /**
     * Guarded sticker delete keyed by "stickerId".
     */
    public void deleteCalendarSticker(long id, MyCallback<CommonBaseJson<Boolean>> callback) {
        if (!ConfigSettingCloudAction.isRemoteSync()) {
            callback.onFailure(new Throwable());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_STICKER_DELETE");
        map.put("stickerId", id);
        addDeviceToken(map);
        getHttpService().deleteCalendarSticker(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取评论
     * @param taskId 任务 id
     * @param callback 请求回调
     */
    public void getComment(long taskId, MyCallback<CommonBaseJson<CommentParent>> callback) {
        // Comments are read by task id, with no remote-sync check and no device token.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_COMMENT_GET");
        map.put("taskId", taskId);
        getHttpService().getComment(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 添加评论
     * @param taskId 任务 id
     * @param parentId 对应评论 id
     * @param content 评论内容
     * @param images 评论图片
     * @param callback 请求回调
     */
    public void addComment(long taskId, long parentId, String content, List<String> images, MyCallback<CommonBaseJson<Long>> callback) {
        // Parent id and images are always included in the body, whatever their values; methodLong
        // returns the new comment's id.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_COMMENT_ADD");
        map.put("taskId", taskId);
        map.put("content", content);
        map.put("parentId", parentId);
        map.put("images", images);
        getHttpService().methodLong(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 删除评论
     * @param commentId 评论 id
     * @param callback 请求回调
     */
    public void deleteComment(long commentId, MyCallback<CommonBaseJson<Boolean>> callback) {
        // The single id is wrapped in a one-element list because the body field is "ids".
        List<Long> ids = new ArrayList<>();
        ids.add(commentId);
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_TASK_COMMENT_DELETE");
        map.put("ids", ids);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 生成项目邀请码
     * @param projectId 项目id
     * @param permission 权限
     * @param callback 请求回调
     */
    public void generateInvitationCode(long projectId, String permission, MyCallback<CommonBaseJson<InvitationCode>> callback) {
        // Invitation generation and detail lookup share methodInvitationCode, so both callbacks
        // receive an InvitationCode.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_INVITE_TOKEN_GENERATE");
        map.put("projectId", projectId);
        map.put("permission", permission);
        getHttpService().methodInvitationCode(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 项目邀请码获取详情
     * @param code 邀请码
     * @param callback 请求回调
     */
    public void getInviteCodeDetail(String code, MyCallback<CommonBaseJson<InvitationCode>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_INVITE_TOKEN_DETAIL");
        // The code is sent under "token", the same key projectAddUserByToken uses to join.
        map.put("token", code);
        getHttpService().methodInvitationCode(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取法定节假日
     * @param year 年份
     * @param callback 请求回调
     */
    public void getLegalHoliday(int year, MyCallback<CommonBaseJson<LegalHoliday>> callback) {
        // The raw Map carries the year as a string, so for example 2024 is sent as "2024", not as
        // a number.
        Map map = new HashMap<>();
        map.put("method", "APP_CONFIG_GET_CALENDAR");
        map.put("year", year + "");
        getHttpService().getLegalHoliday(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取新数据
     * @param callback 请求回调
     */
    public void getNewData(long gmtModified, Callback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_SYNC_PAGE");
        // gmtModified is the lower bound the server pages from; the raw JsonObject result is
        // parsed by the caller.
        map.put("gmtModified", gmtModified);
        getHttpService().getNewData(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取新数据
     * @param callback 请求回调
     */
    public void getProjectNewData(long projectId, long gmtModified, Callback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>();
        // Same paging as getNewData but scoped to one project by "projectId".
        map.put("method", "TODO_SYNC_PAGE_BY_PROJECT");
        map.put("projectId", projectId);
        map.put("gmtModified", gmtModified);
        getHttpService().getNewData(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取删除数据
     * @param callback 请求回调
     */
    public void getDeleteData(long gmtModified, Callback<JsonObject> callback) {
        Map<String, Object> map = new HashMap<>();
        // Fetches deletions since gmtModified through its own service method, again returning a
        // raw JsonObject.
        map.put("method", "TODO_SYNC_PAGE_DELETED");
        map.put("gmtModified", gmtModified);
        getHttpService().getDeleteData(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取项目所有成员信息
     * @param callback 请求回调
     */
    public void getAllProjectMembers(MyCallback<CommonBaseJson<List<ProjectMember>>> callback) {
        Map<String, Object> map = new HashMap<>();
        // No project ids are sent despite the method name; the server resolves them from the
        // cookie.
        map.put("method", "TODO_PROJECT_GET_MEMBER_BY_PROJECT_IDS");
        getHttpService().getAllProjectMembers(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    public void getProjectMembers(long projectId, MyCallback<CommonBaseJson<ProjectMember>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_GET_MEMBER");
        map.put("projectId", projectId);
        // Single-project variant that returns one ProjectMember result for "projectId".
        getHttpService().getProjectMembers(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 设置项目用户
     * @param projectId 项目id
     * @param permission 权限
     * @param userIds 用户id
     * @param callback 请求回调
     */
    public void projectAddUser(long projectId, List<Long> userIds, String permission, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_ADD_USER");
        map.put("projectId", projectId);
        // Permission is applied to all the listed user ids in one request.
        map.put("permission", permission);
        map.put("userIds", userIds);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 项目添加用户根据授权码
     * @param token 授权码
     * @param callback 请求回调
     */
    public void projectAddUserByToken(String token, MyCallback<CommonBaseJson<Long>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_ADD_USER_BY_TOKEN");
        map.put("token", token);
        // Joining by token returns a Long through methodLong.
        getHttpService().methodLong(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 移除项目用户
     * @param projectId 项目id
     * @param userIds 用户id
     * @param callback 请求回调
     */
    public void projectRemoveUser(long projectId, List<Long> userIds, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_REMOVE_USER");
        map.put("projectId", projectId);
        // Removal needs only the project and user ids; no permission is sent.
        map.put("userIds", userIds);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 修改项目用户
     * @param projectId 项目id
     * @param permission 权限
     * @param userIds 用户id
     * @param callback 请求回调
     */
    public void projectEditUser(long projectId, List<Long> userIds, String permission, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_PROJECT_USER_UPDATE");
        map.put("projectId", projectId);
        map.put("userIds", userIds);
        map.put("permission", permission);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 项目退出
     * @param projectId 项目id
     * @param callback 请求回调
     */
    public void projectQuit(long projectId, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Leaves the project as the user the cookie identifies.
        map.put("method", "TODO_PROJECT_QUIT");
        map.put("projectId", projectId);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 动态获取
     * @param targetId 目标id
     * @param project 类型
     * @param page 页码
     * @param callback 请求回调
     */
    public void getActivityPage(long targetId, boolean project, int page, MyCallback<CommonBaseJson<List<ActivityItem>>> callback) {
        Map map = new HashMap<>();
        map.put("method", "TODO_ACTIVITY_PAGE");
        // bizCode is sent as a string built from the numeric id, and page is sent as given.
        map.put("bizCode", targetId + "");
        map.put("page", page);
        if (project) {
            map.put("type", "TASK");
        } else {
            map.put("type", "PROJECT");
        }
        getHttpService().getActivityPage(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 删除动态
     * @param targetId 目标id
     * @param project 类型
     * @param callback 请求回调
     */
    public void deleteDynamics(String targetId, String project, MyCallback<CommonBaseJson<Boolean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "TODO_ACTIVITY_DELETE");
        // Here the type string is passed straight through from the caller rather than chosen from
        // a boolean.
        map.put("bizCode", targetId);
        map.put("type", project);
        getHttpService().methodCommon(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取设备数量
     * @param callback 请求回调
     */
    public void getDeviceCount(MyCallback<CommonBaseJson<DeviceCount>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "GATEWAY_INVOKE_DEVICE_COUNT_QUERY");
        // Both device queries send the fixed apiType LIST_DATA_UPDATE plus this device's token.
        map.put("apiType", "LIST_DATA_UPDATE");
        addDeviceToken(map);
        getHttpService().getDeviceCount(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取设备最后同步时间
     * @param callback 请求回调
     */
    public void getDeviceLastTime(MyCallback<CommonBaseJson<DeviceLastTime>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "GATEWAY_INVOKE_TIME_QUERY");
        map.put("apiType", "LIST_DATA_UPDATE");
        addDeviceToken(map);
        getHttpService().getDeviceLastTime(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取可选的背景音
     * @param callback 请求回调
     */
    public void getAbsorbedVoice(MyCallback<CommonBaseJson<List<AbsorbedVoice>>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Reads the list of background sounds from app config with no parameters.
        map.put("method", "APP_CONFIG_GET_ABSORBED_BACKGROUND_MUSIC");
        getHttpService().getAbsorbedVoice(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取图标配置
     * @param callback 请求回调
     */
    public void getIconList(MyCallback<CommonBaseJson<List<TypeIcon>>> callback) {
        Map<String, String> map = new HashMap<>();
        // Without a "type" key, the server's default icon set is returned; getCalendarIconList
        // sends the same method with type CALENDAR.
        map.put("method", "APP_CONFIG_GET_ICONS");
        getHttpService().getIconList(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取日历推荐图标
     * @param callback 请求回调
     */
    public void getCalendarIconList(MyCallback<CommonBaseJson<List<TypeIcon>>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "APP_CONFIG_GET_ICONS");
        map.put("type", "CALENDAR");
        getHttpService().getIconList(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获取语音识别
     * @param callback 请求回调
     */
    public void getSpeechToken(MyCallback<CommonBaseJson<SpeechToken>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "APP_CONFIG_GET_SPEECH");
        // Requests the speech service token through speechKey with the current cookie.
        getHttpService().speechKey(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * 获得活动信息
     * @param callback 请求回调
     */
    public void getActivityInfo(Callback<ActivityBaseJson<List<ActivityInfo>>> callback) {
        // Goes to the assist-host service with no cookie and uses a plain Retrofit Callback
        // instead of MyCallback.
        getActivityHttpService().getActivityInfo().enqueue(callback);
    }

    /**
     * When no instance exists yet, this returns a new one, whose constructor stores itself in
     * mHttpManager, so later calls get that same object.
     */
    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            return new HttpManager();
        }
        return mHttpManager;
    }

    /**
     * Registration happens here rather than in getInstance, so every construction replaces the
     * stored instance.
     */
    private HttpManager() {
        mHttpManager = this;
    }

    private HttpService getMcpHttpService() {
        if (mcpHttpService == null) {
            // Connection retries are turned off and both timeouts are 20 seconds, so a failed MCP
            // call surfaces after at most about 20 seconds per phase instead of being retried.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();
            String host;
            // Chooses between the two release hosts the same way as getHttpService, so MCP calls
            // go to the same backend as the main service.
            if (MyApplication.getInstance().isGoogleChannel()) {
                host = HttpManager.getReleaseHostGoogle();
            } else {
                host = HttpManager.getReleaseHost();
            }
            mcpHttpService = new Retrofit.Builder().baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(HttpService.class);
        }
        return mcpHttpService;
    }

    private ActivityHttpService getActivityHttpService() {
        if (activityHttpService == null) {
            // When OkHttpUtils returns null, the else branch builds Retrofit without a client, and
            // Retrofit then creates its own default OkHttpClient.
            OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
            Retrofit retrofit;
            if (okHttpClient != null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(getReleaseAssistHost())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            } else {
                retrofit = new Retrofit.Builder()
                        .baseUrl(getReleaseAssistHost())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            activityHttpService = retrofit.create(ActivityHttpService.class);
        }
        return activityHttpService;
    }

    private HttpService getHttpService() {
        if (httpService == null) {
            // The shared client is used when available; the host is chosen by channel before
            // either Retrofit branch is built.
            OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
            String host;
            if (MyApplication.getInstance().isGoogleChannel()) {
                // 获取谷歌的接口地址
                host = HttpManager.getReleaseHostGoogle();
            } else {
                host = HttpManager.getReleaseHost();
            }
            Retrofit retrofit;
            // Both branches use the same base URL and Gson converter; they differ only in whether
            // the shared client is supplied.
            if (okHttpClient != null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(host)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();
            } else {
                retrofit = new Retrofit.Builder()
                        .baseUrl(host)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            httpService = retrofit.create(HttpService.class);
        }
        return httpService;
    }

    public static String getReleaseHost() {
        // Index 0 is the non-Google release host; any value failing isValidHost is replaced by
        // FALLBACK_HOST.
        String host = NativeGuard.host(0);
        return !isValidHost(host) ? FALLBACK_HOST : host;
    }

    public static String getReleaseHostGoogle() {
        // Index 1 serves the Google channel, under the same validation and fallback.
        String host = NativeGuard.host(1);
        return !isValidHost(host) ? FALLBACK_HOST : host;
    }

    public static String getReleaseImageHost() {
        // Index 3, validated and replaced by the fallback in the same way.
        String host = NativeGuard.host(3);
        return !isValidHost(host) ? FALLBACK_HOST : host;
    }

    public static String getReleaseAssistHost() {
        // Index 2 is the base for ActivityHttpService, under the same validation and fallback.
        String host = NativeGuard.host(2);
        return !isValidHost(host) ? FALLBACK_HOST : host;
    }

    private static boolean isValidHost(String host) {
        // A null or empty value is rejected before any parsing.
        if (host == null || host.isEmpty()) {
            return false;
        }
        // Only http and https schemes pass; anything else is rejected before parsing.
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            return false;
        }
        // Retrofit refuses a base URL that does not end in a slash, so the check happens here
        // rather than letting Retrofit.Builder throw. A value with an https scheme, a host and a
        // trailing slash passes; the same value without the final slash fails at this step.
        if (!host.endsWith("/")) {
            return false;
        }
        try {
            // HttpUrl.parse returns null for malformed input, and a URL with an empty host is
            // rejected too. The catch turns any unexpected exception from parsing into false.
            HttpUrl baseUrl = HttpUrl.parse(host);
            return baseUrl != null && baseUrl.host() != null && !baseUrl.host().isEmpty();
        } catch (Throwable throwable) {
            return false;
        }
    }

    private void mcpCall(Map<String, Object> map, MyCallback<CommonBaseJson<JsonElement>> callback) {
        // Every MCP request goes through the separate MCP service with the current cookie; the
        // callback receives an untyped JsonElement for the caller to read.
        getMcpHttpService().methodMcp(MyApplication.getInstance().getCookie(), map).enqueue(callback);
    }

    /**
     * The caller's includeShared and writeQuantifier flags are sent under the keys "allowShared"
     * and "grantWrite".
     */
    private void putMcpScope(Map<String, Object> map, String scopeMode, List<String> projectIds, boolean includeShared, String permissions, boolean writeQuantifier) {
        map.put("scopeMode", scopeMode);
        // Project ids are sent only for the SELECTED mode with a non-null list; allowShared is
        // added only inside that case and only when true, never as false.
        if ("SELECTED".equals(scopeMode) && projectIds != null) {
            map.put("projectIds", projectIds);
            if (includeShared) {
                map.put("allowShared", true);
            }
        }
        map.put("permissions", permissions);
        // grantWrite is sent only when permissions is READ_WRITE and the flag is set; for example,
        // READ permissions with the flag set sends no grantWrite key.
        if ("READ_WRITE".equals(permissions) && writeQuantifier) {
            map.put("grantWrite", true);
        }
    }

    public void mcpAccessInfo(MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Needs only the method name and the cookie.
        map.put("method", "MCP_ACCESS_INFO");
        mcpCall(map, callback);
    }

    public void mcpKeyList(MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Lists keys with no parameters beyond the method name.
        map.put("method", "MCP_KEY_LIST");
        mcpCall(map, callback);
    }

    public void mcpKeyCreate(String name, String requestId, String scopeMode, List<String> projectIds, boolean allowShared, String permissions, boolean grantWrite, int validDays, MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "MCP_KEY_CREATE");
        map.put("name", name);
        // The requestId is passed through unchanged alongside the name and scope fields.
        map.put("requestId", requestId);
        putMcpScope(map, scopeMode, projectIds, allowShared, permissions, grantWrite);
        // A positive validDays is sent as given; zero or a negative value leaves the key out, so
        // the server applies its own default.
        if (validDays > 0) {
            map.put("validDays", validDays);
        }
        mcpCall(map, callback);
    }

    public void mcpKeyUpdate(String keyId, long version, String name, String scopeMode, List<String> projectIds, boolean allowShared, String permissions, boolean grantWrite, MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "MCP_KEY_UPDATE");
        map.put("keyId", keyId);
        // The version passed in is sent unchanged with the key id; update, rotate and revoke all
        // include it.
        map.put("version", version);
        map.put("name", name);
        // An update uses the same scope rules as create, so omitted keys depend on scopeMode and
        // permissions exactly as there.
        putMcpScope(map, scopeMode, projectIds, allowShared, permissions, grantWrite);
        mcpCall(map, callback);
    }

    public void mcpKeyRotate(String keyId, long version, MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "MCP_KEY_ROTATE");
        map.put("keyId", keyId);
        // Rotation sends only the key id and version, with no scope fields.
        map.put("version", version);
        mcpCall(map, callback);
    }

    public void mcpKeyRevoke(String keyId, long version, MyCallback<CommonBaseJson<JsonElement>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "MCP_KEY_REVOKE");
        map.put("keyId", keyId);
        // Revocation carries the same two identifying fields as rotation, under MCP_KEY_REVOKE.
        map.put("version", version);
        mcpCall(map, callback);
    }
}
