/*
 * Buys the "STORE" product in a quantity of 1, 5 or 10, paying through Alipay or WeChat.
 * onCreateView loads the product price and registers a WeChat API object, and the three choice
 * handlers set selectedQuantity and highlight one row. Each pay button asks the server to create
 * an order for that quantity and hands the returned order info to the payment SDK. When the SDK
 * reports success, queryOrderStatus polls until the order is "PAID", then calls the
 * PaySuccessListener and dismisses. retryCount is shared by every polling path and is reset before
 * each new poll.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.PayResult;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.Order;
import com.welrovel.todolist.http.entity.OrderInfo;
import com.welrovel.todolist.http.entity.Product;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.wxapi.WXPayEntryActivity;
import com.welrovel.todolist.wxapi.PayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class StorageExpandDialog extends DialogFragment {

    @BindView(R.id.one_price)
    TextView onePrice;

    @BindView(R.id.five_price)
    TextView fivePrice;

    @BindView(R.id.ten_price)
    TextView tenPrice;

    @BindView(R.id.one_choice)
    LinearLayout oneChoice;

    @BindView(R.id.five_choice)
    LinearLayout fiveChoice;

    @BindView(R.id.ten_choice)
    LinearLayout tenChoice;

    /**
     * Starts at 1, matching oneChoice. Only the three choice handlers change it, and it is sent as
     * the quantity to generateOrder.
     */
    private int selectedQuantity = 1;
    private IWXAPI wxApi;
    private PaySuccessListener listener;
    /**
     * Counts the re-queries already made for the current order and is set to 0 just before each
     * poll begins.
     */
    private int retryCount = 0;

    public static StorageExpandDialog newInstance() {
        return new StorageExpandDialog();
    }

    /**
     * Queries the order once. A failure, an unsuccessful body or a status other than "PAID"
     * schedules another call 1000 ms later while retryCount is below 5, so an order gets at most
     * six queries. For example, if the order stays unpaid, retryCount climbs from 0 to 5 across
     * calls one through five, and the sixth call ends with get_order_failed.
     */
    private void queryOrderStatus(String orderNo) {
        HttpManager.getInstance().getOrderInfo(orderNo, new MyCallback<CommonBaseJson<OrderInfo>>() {
            @Override
            public void onFailure(Throwable t) {
                if (retryCount < 5) {
                    retryCount++;
                    DelayUtils.postDelayed(() -> queryOrderStatus(orderNo), 1000);
                } else {
                    ToastUtils.showShort(R.string.http_failed_by_net);
                }
            }

            @Override
            public void onResponse(Response<CommonBaseJson<OrderInfo>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    // Only the exact status "PAID" ends polling as a success, and the listener
                    // runs before the dialog dismisses.
                    if (response.body().getData().getStatus().equals("PAID")) {
                        ToastUtils.showShort(R.string.pay_success);
                        if (listener != null) {
                            listener.onPaySuccess();
                        }
                        dismiss();
                    } else {
                        if (retryCount < 5) {
                            retryCount++;
                            DelayUtils.postDelayed(() -> queryOrderStatus(orderNo), 1000);
                        } else {
                            ToastUtils.showShort(R.string.get_order_failed);
                        }
                    }
                } else {
                    if (retryCount < 5) {
                        retryCount++;
                        DelayUtils.postDelayed(() -> queryOrderStatus(orderNo), 1000);
                    } else {
                        // After the last retry, the server's error message is shown when a body
                        // exists, and otherwise the network failure text.
                        ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Requests only the "STORE" product and fills all three labels from its single price as
     * price/100, price/20 and price/10. For a price of 600 that gives 6, 30 and 60 before
     * NumberFormatUtils formats them behind the "¥" sign.
     */
    private void loadPrices() {
        List<String> productIds = new ArrayList<>();
        productIds.add("STORE");
        HttpManager.getInstance().getProductInfo(productIds, new MyCallback<CommonBaseJson<List<Product>>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<Product>>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    for (Product datum : response.body().getData()) {
                        if ("STORE".equals(datum.getItemCode())) {
                            onePrice.setText("¥" + NumberFormatUtils.format(datum.getPrice() / 100d));
                            fivePrice.setText("¥" + NumberFormatUtils.format(datum.getPrice() / 20.0));
                            tenPrice.setText("¥" + NumberFormatUtils.format(datum.getPrice() / 10.0));
                        }
                    }
                } else {
                    ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }
        });
    }

    public StorageExpandDialog setPaySuccessListener(PaySuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Selects quantity 5 and gives only fiveChoice the highlighted background. SkinCompatResources
     * resolves each drawable through the active skin.
     */
    @OnClick(R.id.five_choice)
    void fiveChoice() {
        selectedQuantity = 5;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_storage_expand, container, false);
        ButterKnife.bind(this, view);
        // The WeChat API object is created and registered every time the view is created, and
        // payWechat later uses it to send the pay request.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Prices load asynchronously, so the labels keep their layout text until the response
        // arrives.
        loadPrices();
        return view;
    }

    @Override
    public void onResume() {
        // Width and height are reset on every resume. For example, on a 1080 px screen at density
        // 3, the width becomes 1080 - 90 = 990 px.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth();
        params.width = screenWidth - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.one_choice)
    void oneChoice() {
        // Selects quantity 1, the starting value, with the same background swap as the other two
        // choices.
        selectedQuantity = 1;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
    }

    @OnClick(R.id.pay_alipay)
    void payAlipay() {
        // The order uses selectedQuantity as read at click time, so changing the choice afterward
        // does not affect an order already requested.
        HttpManager.getInstance().generateOrder("STORE", selectedQuantity, "ALIPAY", new MyCallback<CommonBaseJson<Order>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Order>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    // payV2 blocks while the Alipay UI is open, so it runs on a new thread, and
                    // the result is handled back on the UI thread through runOnUiThread.
                    new Thread(() -> {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String,String> result = alipay.payV2(response.body().getData().getOrderInfo(),true);
                        getActivity().runOnUiThread(() -> {
                            PayResult payResult = new PayResult(result);
                            // Only result status "9000" leads to the order query, and every other
                            // status shows pay_failed without querying.
                            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                                // 查询订单状态
                                retryCount = 0;
                                // This order number is read from the SDK result JSON at
                                // alipay_trade_app_pay_response.out_trade_no, not from the order
                                // the server returned.
                                String orderNo = new JsonParser().parse(payResult.getResult()).getAsJsonObject()
                                        .get("alipay_trade_app_pay_response").getAsJsonObject().get("out_trade_no").getAsString();
                                queryOrderStatus(orderNo);
                            } else {
                                ToastUtils.showShort(R.string.pay_failed);
                            }
                        });
                    }).start();
                } else {
                    ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }
        });
    }

    @OnClick(R.id.pay_wechat)
    void payWechat() {
        HttpManager.getInstance().generateOrder("STORE", selectedQuantity, "WECHAT", new MyCallback<CommonBaseJson<Order>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(R.string.http_failed_by_net);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Order>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    String orderInfo = response.body().getData().getOrderInfo();
                    // The order info is parsed as a JSON object, and its appid, partnerid,
                    // prepayid, package, noncestr, timestamp and sign entries fill the matching
                    // PayReq fields. A missing key leaves its field null.
                    Map<String, String> orderData = new Gson().fromJson(orderInfo, new HashMap<String,String>().getClass());
                    PayReq request = new PayReq();
                    request.appId = orderData.get("appid");
                    request.partnerId = orderData.get("partnerid");
                    request.prepayId = orderData.get("prepayid");
                    request.packageValue = orderData.get("package");
                    request.nonceStr = orderData.get("noncestr");
                    request.timeStamp = orderData.get("timestamp");
                    request.sign = orderData.get("sign");
                    LogUtils.d(orderData.toString());
                    // The static listener is set before sendReq so it is in place when the WeChat
                    // result comes back, and it replaces any listener left by an earlier payment.
                    WXPayEntryActivity.payResultListener = new PayResultListener() {
                        @Override
                        public void onSuccess() {
                            // 查询订单状态
                            retryCount = 0;
                            // Here the order number comes from the server's generateOrder response
                            // and is turned into a string by concatenation.
                            queryOrderStatus("" + response.body().getData().getOrderNo());
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.showShort(getString(R.string.pay_failed) + ":" + message);
                        }
                    };
                    // sendReq only hands the request to WeChat, and the outcome arrives later
                    // through payResultListener.
                    wxApi.sendReq(request);
                } else {
                    ToastUtils.showShort(response.body() == null ? MyApplication.getInstance().getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }
        });
    }

    @OnClick(R.id.ten_choice)
    void tenChoice() {
        selectedQuantity = 10;
        oneChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
        fiveChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_describe));
        tenChoice.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_vip_choice));
    }

    /**
     * Called once an order has been seen as "PAID", right before the dialog dismisses itself.
     */
    public interface PaySuccessListener {
        void onPaySuccess();
    }
}
