/*
 * On start, onCreate registers the WeChat API, fills the feature list, highlights the default year
 * plan, hides the purchase area for members and requests prices. A pay button asks the server for
 * an order for selectedItemCode and hands its order info to the Alipay or WeChat Pay SDK. On a
 * client-side success it starts queryOrderStatus, which polls with retryOrFail through the shared
 * retryCount. A confirmed order and a redeemed code both end in refreshUser, which stores the
 * server's user and runs updateBottomLayout again. Every network reply is handled the same way: a
 * null body shows a fixed message, and a body the server marked failed shows the server's error
 * text.
 */
package com.welrovel.todolist.activities.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.VipFunctionAdapter;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.entity.PayResult;
import com.welrovel.todolist.entity.VipFunction;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.Order;
import com.welrovel.todolist.http.entity.OrderInfo;
import com.welrovel.todolist.http.entity.Product;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.wxapi.PayResultListener;
import com.welrovel.todolist.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

/**
 * Membership screen: what members get, the month, year and permanent plans with the server's
 * prices, payment through Alipay or WeChat Pay, and redeem codes. The membership itself is always
 * the server's: after a payment the screen polls the order until the server reports it paid, and
 * after that (or a redeemed code) it loads the user again from the server.
 */
public class OpenVipActivity extends BaseToolBarActivity {

    @BindView(R.id.month_vip_choice)
    LinearLayout monthVipChoice;
    @BindView(R.id.year_vip_choice)
    LinearLayout yearVipChoice;
    @BindView(R.id.forever_vip_choice)
    LinearLayout foreverVipChoice;
    @BindView(R.id.vip_function_list)
    RecyclerView vipFunctionList;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.month_vip_price)
    TextView monthVipPrice;
    @BindView(R.id.year_vip_price)
    TextView yearVipPrice;
    @BindView(R.id.forever_vip_price)
    TextView foreverVipPrice;

    /**
     * The item code of the chosen plan (Product.MONTH_MEMBER, YEAR_MEMBER or PERMANENT_MEMBER).
     */
    private String selectedItemCode = Product.YEAR_MEMBER;
    /**
     * Created and registered in onCreate; payWechat sends its request through it, so it must exist
     * before either pay button is used.
     */
    private IWXAPI wxApi;
    /**
     * Shared by every polling path; each payment resets it before polling starts.
     */
    private int retryCount = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_open_vip;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // These four steps read views, so they must come after bind; the order among them does not
        // matter because each sets different views.
        initFunctionList();
        updateChoice();
        updateBottomLayout();
        // The price labels keep their layout text until the reply arrives. A failed call leaves
        // them unchanged and only shows a toast.
        loadPrices();
    }

    private void initFunctionList() {
        List<VipFunction> functions = new ArrayList<>();
        // The first two rows take their values from VipUtils constants, the next three pass
        // literal pairs, and the rest pass empty strings for both values.
        functions.add(new VipFunction(getString(R.string.vip_project_title), String.valueOf(VipUtils.FREE_LIMIT), ""));
        functions.add(new VipFunction(getString(R.string.vip_tip_tag_title), String.valueOf(VipUtils.MAX_TAGS), ""));
        functions.add(new VipFunction(getString(R.string.vip_tip_task_title), "39", "999"));
        functions.add(new VipFunction(getString(R.string.vip_group_title), "5", "99"));
        functions.add(new VipFunction(getString(R.string.vip_tip_file_title), "1", "199"));
        functions.add(new VipFunction(getString(R.string.vip_tip_filter_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_tip_markdown_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_record_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_fast_task_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_absorbed_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_absorbed_style_title), "", ""));
        functions.add(new VipFunction(getString(R.string.vip_four_quadrants_title), "", ""));
        functions.add(new VipFunction(getString(R.string.repeat_self_title), "", ""));
        functions.add(new VipFunction(getString(R.string.mcp_title), "", ""));
        vipFunctionList.setLayoutManager(new LinearLayoutManager(this));
        vipFunctionList.setAdapter(new VipFunctionAdapter(functions));
    }

    /**
     * A member has nothing to buy: the plans and payment buttons are hidden.
     */
    private void updateBottomLayout() {
        // Reads VipUtils.isVip at call time, so it is run again after refreshUser replaces the
        // current user.
        bottomLayout.setVisibility(VipUtils.isVip() ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the three price labels from the server's products; prices come in cents.
     */
    private void loadPrices() {
        List<String> itemCodes = new ArrayList<>();
        itemCodes.add(Product.MONTH_MEMBER);
        itemCodes.add(Product.YEAR_MEMBER);
        itemCodes.add(Product.PERMANENT_MEMBER);
        // All three codes go in one request. The loop matches each product by item code, so the
        // reply's order does not matter and codes it does not know are ignored.
        HttpManager.getInstance().getProductInfo(itemCodes, new MyCallback<CommonBaseJson<List<Product>>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<Product>>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                // A successful reply with no data changes nothing and shows no message.
                if (response.body().getData() == null) {
                    return;
                }
                for (Product product : response.body().getData()) {
                    // Dividing by the double 100d keeps the fraction, so a price of 1850 cents
                    // gives 18.5 before NumberFormatUtils formats it.
                    String price = "¥" + NumberFormatUtils.format(product.getPrice() / 100d);
                    if (Product.MONTH_MEMBER.equals(product.getItemCode())) {
                        monthVipPrice.setText(price);
                    } else if (Product.YEAR_MEMBER.equals(product.getItemCode())) {
                        yearVipPrice.setText(price);
                    } else if (Product.PERMANENT_MEMBER.equals(product.getItemCode())) {
                        foreverVipPrice.setText(price);
                    }
                }
            }
        });
    }

    /**
     * Only the chosen plan is highlighted.
     */
    private void updateChoice() {
        // SkinCompatResources picks the drawable of the current skin. All three backgrounds are
        // set on every call, so the previous highlight is cleared.
        monthVipChoice.setBackground(SkinCompatResources.getDrawable(this, Product.MONTH_MEMBER.equals(selectedItemCode)
                ? R.drawable.shape_bg_vip_choice : R.drawable.shape_bg_describe));
        yearVipChoice.setBackground(SkinCompatResources.getDrawable(this, Product.YEAR_MEMBER.equals(selectedItemCode)
                ? R.drawable.shape_bg_vip_choice : R.drawable.shape_bg_describe));
        foreverVipChoice.setBackground(SkinCompatResources.getDrawable(this, Product.PERMANENT_MEMBER.equals(selectedItemCode)
                ? R.drawable.shape_bg_vip_choice : R.drawable.shape_bg_describe));
    }

    @OnClick(R.id.month_vip_choice)
    void monthVipChoice() {
        // Only the field changes here; the next generateOrder call reads it.
        selectedItemCode = Product.MONTH_MEMBER;
        updateChoice();
    }

    @OnClick(R.id.year_vip_choice)
    void yearVipChoice() {
        selectedItemCode = Product.YEAR_MEMBER;
        updateChoice();
    }

    @OnClick(R.id.forever_vip_choice)
    void foreverVipChoice() {
        selectedItemCode = Product.PERMANENT_MEMBER;
        updateChoice();
    }

    /**
     * Redeems a code on the server; the membership it gives is read back with the user.
     */
    @OnClick(R.id.use_cdk)
    void useCdk() {
        CommonEditDialog.newInstance("CDK", "", getString(R.string.code_empty_tip), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String code) {
                        // Empty or null input stops here with a toast and no request. The code is
                        // trimmed only when it is sent.
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showShort(R.string.code_empty_tip);
                            return;
                        }
                        HttpManager.getInstance().useCdk(code.trim(), new MyCallback<CommonBaseJson<Boolean>>() {
                            @Override
                            public void onFailure(Throwable t) {
                                ToastUtils.showShort(getString(R.string.http_failed_by_net));
                            }

                            @Override
                            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                                // Success is judged by isSucceed alone. The user is then reloaded,
                                // and refreshUser hides the plans if that user is now a member.
                                if (response.body() != null && response.body().isSucceed()) {
                                    refreshUser();
                                } else {
                                    // A null body here shows the code-error tip rather than the
                                    // network message the other replies use.
                                    ToastUtils.showShort(response.body() == null ? getString(R.string.code_error_tip) : response.body().getErrorMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "use_cdk");
    }

    @OnClick(R.id.pay_alipay)
    void payAlipay() {
        // Sends the chosen plan, the literal 1 and the channel "ALIPAY". The returned Order's
        // orderInfo is the string handed to the Alipay SDK.
        HttpManager.getInstance().generateOrder(selectedItemCode, 1, "ALIPAY", new MyCallback<CommonBaseJson<Order>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Order>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                Order order = response.body().getData();
                // payV2 blocks, so it runs on its own thread; the result comes back to the UI
                // thread.
                new Thread(() -> {
                    PayTask alipay = new PayTask(OpenVipActivity.this);
                    Map<String, String> result = alipay.payV2(order.getOrderInfo(), true);
                    runOnUiThread(() -> {
                        PayResult payResult = new PayResult(result);
                        // Only status "9000" starts the server check; every other status shows
                        // pay_failed and polls nothing.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            // Reset before polling, so attempts used by an earlier payment do not
                            // shorten this one.
                            retryCount = 0;
                            // The order number comes from out_trade_no, nested in the SDK's result
                            // JSON, rather than from the Order the server sent.
                            String orderNo = new JsonParser().parse(payResult.getResult()).getAsJsonObject()
                                    .get("alipay_trade_app_pay_response").getAsJsonObject().get("out_trade_no").getAsString();
                            queryOrderStatus(orderNo);
                        } else {
                            ToastUtils.showShort(R.string.pay_failed);
                        }
                    });
                }).start();
            }
        });
    }

    @OnClick(R.id.pay_wechat)
    void payWechat() {
        // Same order request with the channel "WECHAT". Here orderInfo is a JSON object holding
        // the fields PayReq needs.
        HttpManager.getInstance().generateOrder(selectedItemCode, 1, "WECHAT", new MyCallback<CommonBaseJson<Order>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<Order>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                Order order = response.body().getData();
                // Parsed into a string map, and each PayReq field is copied under its lowercase
                // key. A key missing from the JSON leaves that field null.
                Map<String, String> orderData = new Gson().fromJson(order.getOrderInfo(), new HashMap<String, String>().getClass());
                PayReq request = new PayReq();
                request.appId = orderData.get("appid");
                request.partnerId = orderData.get("partnerid");
                request.prepayId = orderData.get("prepayid");
                request.packageValue = orderData.get("package");
                request.nonceStr = orderData.get("noncestr");
                request.timeStamp = orderData.get("timestamp");
                request.sign = orderData.get("sign");
                // WXPayEntryActivity reports WeChat's answer here; the order is then checked with
                // the server by its own order number.
                WXPayEntryActivity.payResultListener = new PayResultListener() {
                    @Override
                    public void onSuccess() {
                        // Reset before polling, as in the Alipay path, so this payment gets the
                        // full number of retries.
                        retryCount = 0;
                        // This path polls by the order number the server returned with the Order,
                        // not one read from the payment SDK.
                        queryOrderStatus("" + order.getOrderNo());
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showShort(getString(R.string.pay_failed) + ":" + message);
                    }
                };
                // The listener is stored in a static field before sendReq, so it is in place when
                // WXPayEntryActivity reports. A later payment overwrites it.
                wxApi.sendReq(request);
            }
        });
    }

    /**
     * Polls the order until the server reports it "PAID", retrying every second up to 5 times.
     */
    private void queryOrderStatus(String orderNo) {
        // Every outcome except a successful reply with status "PAID" goes to retryOrFail. A
        // network failure, any other status and a server error each retry, each with its own final
        // message.
        HttpManager.getInstance().getOrderInfo(orderNo, new MyCallback<CommonBaseJson<OrderInfo>>() {
            @Override
            public void onFailure(Throwable t) {
                retryOrFail(orderNo, getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<OrderInfo>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    // Any status other than "PAID" is not final here; it is retried like a
                    // failure.
                    if ("PAID".equals(response.body().getData().getStatus())) {
                        ToastUtils.showShort(R.string.pay_success);
                        refreshUser();
                    } else {
                        retryOrFail(orderNo, getString(R.string.get_order_failed));
                    }
                } else {
                    retryOrFail(orderNo, response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                }
            }
        });
    }

    private void retryOrFail(String orderNo, String message) {
        // With retryCount reset to 0, the order is requested up to 6 times: the first call plus 5
        // retries a second apart. Only the message from the sixth failure is shown.
        if (retryCount < 5) {
            retryCount++;
            // The retry runs after 1000 ms with the same orderNo, and each retry can schedule the
            // next.
            DelayUtils.postDelayed(() -> queryOrderStatus(orderNo), 1000);
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Loads the signed-in user from the server and keeps it as the current user, so the
     * membership shown everywhere is the one the server holds.
     */
    private void refreshUser() {
        HttpManager.getInstance().getUserInfo(new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(getString(R.string.http_failed_by_net));
            }

            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                // A successful reply without a user is treated like a failure, so the current user
                // is never replaced with nothing.
                if (response.body() == null || !response.body().isSucceed() || response.body().getData() == null) {
                    ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                    return;
                }
                // The user is saved, then read back through UserAction.getCurrentUser, so
                // MyApplication holds the stored copy. updateBottomLayout runs last so it sees the
                // replaced user.
                UserAction.saveUser(response.body().getData());
                MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
                updateBottomLayout();
            }
        });
    }

    @OnClick(R.id.vip_agreement)
    void vipAgreement() {
        Bundle bundle = new Bundle();
        // The page address is the server base from AppConfig.getServerUrl with false, plus the
        // agreement path. It is passed with the title under the keys "url" and "title".
        bundle.putString("url", AppConfig.getServerUrl(false) + "/vipAgreement.html");
        bundle.putString("title", getString(R.string.user_agreement));
        IntentUtils.startActivityWithBundle(this, WebViewActivity.class, bundle);
    }
}
