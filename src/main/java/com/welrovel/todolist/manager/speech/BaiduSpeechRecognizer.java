/*
 * Wraps a speech recognition engine behind one shared instance. The first listen or
 * listenWithTimeout call fetches encrypted credentials from the server, decrypts them with a key
 * built from the current user id, and starts the engine. Later calls reuse the stored engine and
 * params and only change the end-of-speech timeout. eventListener turns engine events into
 * onSpeechBegin, onResult and onSpeechEnd calls on the current listener. Failures are reported as
 * onResult with an empty string and isFinal true, so callers must treat an empty final result as
 * failure.
 */
package com.welrovel.todolist.manager.speech;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.SpeechToken;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.CryptoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class BaiduSpeechRecognizer {

    /**
     * Created on the first getInstance call and never reset here, so started, params and the
     * engine carry over to every later caller.
     */
    public static BaiduSpeechRecognizer instance;


    private EventManager eventManager;  // 录音对象

    private AppCompatActivity activity;

    private SpeechResultListener listener;

    /**
     * Kept after startEngine so later listen calls can resend the same settings with only the
     * timeout changed.
     */
    private Map<String, Object> params;

    /**
     * Set true by startEngine and never cleared in this class, so once it is true every listen
     * call skips the token request.
     */
    private boolean started = false;  // 是否已开始录音

    /**
     * Each call replaces the stored activity, so the membership prompt appears on whichever
     * activity asked last.
     */
    public static BaiduSpeechRecognizer getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new BaiduSpeechRecognizer();
        }
        instance.setActivity(activity);
        return instance;
    }

    //  回调函数
    EventListener eventListener = (event, message, data, offset, length) -> {
        // Every event is logged, and names not matched below are ignored. A malformed message
        // throws JSONException, which is printed, and that event is dropped.
        try {
            LogUtils.d(event + ":" + message);
            switch (event) {
                case "asr.finish":          // 一段语音的语音识别结束。
                    JSONObject fJson = new JSONObject(message);
                    // Only a nonzero error code counts as failure. A finish event with no error
                    // field, or with error 0, emits nothing, because the text has already arrived
                    // through asr.partial.
                    if (fJson.has("error") && fJson.getInt("error") != 0) {
                        if (listener != null) {
                            listener.onResult("", true);
                        }
                    }
                    break;
                case "asr.partial":         // 语音识别时的结果反馈。
                    // 识别中的结果
                    JSONObject pJson = new JSONObject(message);
                    if (pJson.has("best_result") && pJson.has("result_type")) {
                        String result = pJson.getString("best_result");
                        String resultType = pJson.getString("result_type");
                        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(resultType)) {
                            // Only the last character is cleaned, so "call mom?" becomes "call
                            // mom" while punctuation inside the text is kept. The isEmpty check
                            // above guarantees that charAt and substring have at least one
                            // character to work on.
                            String resultEnd =  "" + result.charAt(result.length() - 1);
                            result = result.substring(0, result.length() - 1) + removePunctuation(resultEnd);
                            if (listener != null) {
                                // isFinal is true only when result_type is "final_result". Any
                                // other type is passed on as an interim result.
                                listener.onResult(result, resultType.equals("final_result"));
                            }
                        }
                    }
                    break;
                case "asr.exit":            // 语音识别结束。
                    if (listener != null) {
                        listener.onSpeechEnd();
                    }
                    break;
                case "asr.begin":           // 语音识别开始。
                    if (listener != null) {
                        listener.onSpeechBegin();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    // 去除标点符号
    public static String removePunctuation(String originalString){
        // The character class strips ASCII and full-width punctuation, spaces and newlines
        // anywhere in the string. The callback applies it to a single character only.
        return originalString.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]", "");
    }

    /**
     * 停止或取消录音
     */
    public void cancel() {
        if (eventManager != null) {
            // Unlike stop, this sends no fallback result when no engine exists yet.
            eventManager.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    public BaiduSpeechRecognizer() {
    }

    // 请求 key
    public void requestTokenAndStart(int timeout) {
        // The request is asynchronous and startEngine runs only after the token arrives, so the
        // listener must already be set for any outcome to be delivered.
        HttpManager.getInstance().getSpeechToken(new MyCallback<CommonBaseJson<SpeechToken>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<SpeechToken>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    SpeechToken token = response.body().getData();
                    if (token != null) {
                        // For a user id of 12345, "%16s" pads the text to eleven spaces plus the
                        // digits, and the spaces become zeros, giving "0000000000012345". Ids
                        // longer than 16 characters are cut to their first 16. Because replaceAll
                        // swaps one character for one, the key is always 16 characters long.
                        String vipKey = String.valueOf(MyApplication.getInstance().getCurrentUser().getUserId());
                        if (vipKey.length() > 16) {
                            vipKey = vipKey.substring(0, 16);
                        }
                        String realKey = String.format("%16s", vipKey).replaceAll("\\s", "0");
                        // The key and the secret are each base64-decoded, then decrypted with the
                        // same key bytes. The resulting bytes are read as text in the default
                        // charset.
                        String AppKey = new String(CryptoUtils.decrypt(EncodeUtils.base64Decode(token.getEncryptedAppKey()), realKey.getBytes()));
                        String AppSecret = new String(CryptoUtils.decrypt(EncodeUtils.base64Decode(token.getEncryptedAppSecret()), realKey.getBytes()));
                        startEngine(token.getAppid(), AppKey, AppSecret, timeout);
                    } else {
                        if (listener != null) {
                            listener.onResult("", true);
                        }
                    }
                } else if (response.body() != null && response.body().getErrorCode() == 1000008) {
                    VipUtils.showVipTip(activity, activity.getString(R.string.vip_record_title), activity.getString(R.string.vip_record_content));
                } else {
                    if (listener != null) {
                        listener.onResult("", true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (listener != null) {
                    listener.onResult("", true);
                }
            }
        });
    }


    /**
     * Creates a new engine on every call. The listener is registered before asr.start is sent, and
     * started is set first, so any listen call arriving after this one takes the resend path.
     */
    public void startEngine(int AppId, String AppKey, String AppSecret, int timeout) {
        // 创建 EventManager
        eventManager = EventManagerFactory.create(MyApplication.getInstance(), "asr");

        // 配置参数
        params = new LinkedHashMap<String, Object>();
        params.put("appid", AppId);
        params.put("key", AppKey);
        params.put("secret", AppSecret);
        params.put("accept-audio-volume", false);
        params.put("disable-punctuation", false);
        params.put("vad", "touch");
        // The timeout is passed through unchanged; listen uses 5000.
        params.put("vad.endpoint-timeout", timeout);
        JSONObject paramsJson = new JSONObject(params);
        String jsonParams = paramsJson.toString(); // 格式化JSON参数

        // 为eventManager设置回调函数
        eventManager.registerListener(eventListener);

        started = true;

        // 发送 Start 事件
        eventManager.send("asr.start", jsonParams, null, 0, 0);
    }


    public void setListener(SpeechResultListener listener) {
        this.listener = listener;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Works like listen with a caller-chosen timeout. On a running engine, the new value stays in
     * params until the next listen call overwrites it with 5000.
     */
    public void listenWithTimeout(int timeout, SpeechResultListener listener) {
        this.listener = listener;
        if (started) {
            //开启vad
            params.put("vad.endpoint-timeout", timeout);
            String jsonParams = new JSONObject(params).toString();
            eventManager.send("asr.start", jsonParams, null, 0, 0);
        } else {
            instance.requestTokenAndStart(timeout);
        }
    }

    public void listen(SpeechResultListener listener) {
        this.listener = listener;
        if (started) {
            //开启vad
            params.put("vad.endpoint-timeout", 5000);
            String jsonParams = new JSONObject(params).toString();
            eventManager.send("asr.start", jsonParams, null, 0, 0);
        } else {
            instance.requestTokenAndStart(5000);
        }
    }

    /**
     * 发送停止录音事件，提交识别
     */
    public void stop() {
        // With no engine yet, the listener still gets an empty final result so the caller does not
        // wait forever.
        if (eventManager != null) {
            eventManager.send("asr.stop", null, null, 0, 0); // 强制结束录音
        } else if (listener != null) {
            listener.onResult("", true);
        }
    }

    public void release() {
        // The listener is cleared before the stop is sent, so any result that stop produces goes
        // nowhere.
        listener = null;
        if (eventManager != null) {
            eventManager.send("asr.stop", null, null, 0, 0); // 强制结束录音
        }
    }


    public interface SpeechResultListener {

        void onSpeechBegin();

        /**
         * An empty speechResult with isFinal true also carries every failure reported by this
         * class.
         */
        void onResult(String speechResult, boolean isFinal);

        void onSpeechEnd();
    }




}
