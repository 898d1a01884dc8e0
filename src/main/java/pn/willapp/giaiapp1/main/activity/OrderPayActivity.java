/*
 * Shows one order's payment details and pays for it through the Alipay SDK. onCreate takes the Pay
 * passed under KEY_ORDER, then Load() adapts the pay button to the payment status and fetches the
 * order detail. The detail response fills clinicPayment, clinicPayList and outTradeNo, and
 * renderDetail draws them. A pay click goes through isPayClick, then doALIPay posts to the server
 * for orderInfo and outtradeno. awakeALIPay runs PayTask on a worker thread and returns the result
 * to mHandler, which reports success to the server and closes the screen. The static instance
 * serves as the Context for dialogs and view inflation.
 */
package pn.willapp.giaiapp1.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.ClinicPay;
import pn.willapp.giaiapp1.entry.ClinicPayItem;
import pn.willapp.giaiapp1.entry.ClinicPayItemDetail;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.pay.PayResult;
import pn.willapp.giaiapp1.util.DensityUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class OrderPayActivity extends Activity{

    ImageView ivBack;

    ScrollView orderWrapper;
    TextView orderPrice,
            orderPayTime,
            orderIdText,
            orderStatus,
            payText
            ;

    LinearLayout orderScroller;

    LinearLayout payButton;

    ClinicPay clinicPayment;

    Pay pay;
    /**
     * orderInfo and outtradeno come from the pay response in doALIPay. outTradeNo comes from the
     * detail response. strMethod is the text form of method.
     */
    String orderId,uno,orderInfo,strMethod,outtradeno;
    Integer method;
    String outTradeNo;
    List<ClinicPayItem> clinicPayList ;

    /**
     * Tags the message that carries the payV2 result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // msg.obj is the Map returned by PayTask.payV2, which PayResult wraps.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                      //支付成功后，调用app服务器，通知订单付款成功
                        try {
                            // Reports the payment to the app server with the order id, the method
                            // chosen at click time and the outtradeno returned by the pay request.
                            String service = Global.server + "jiai/clinic/synchro/callback";
                            User mUser = MApplication.selectUser(OrderPayActivity.this);
                            String uno = mUser.getUno();
                            String paymentOrderId = orderId;
                            String paymentProvider = strMethod;
                            JSONObject jsonObjects = new JSONObject();
                            jsonObjects.put("uno", uno);
                            jsonObjects.put("paymentOrderId", paymentOrderId);
                            jsonObjects.put("paymentProvider", paymentProvider);
                            jsonObjects.put("outtradeno", outtradeno);



                            JsonRequest<JSONObject> request = new JsonObjectRequest(service, jsonObjects, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.v("data...", jsonObject.toString());
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The callback is asynchronous, and the success toast and
                                    // finish() below run right after it is queued, so this error
                                    // handler may run after the activity has finished.
                                    payButton.setEnabled(true);
                                    Log.v("data...", "");
                                    Toast.makeText(OrderPayActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            MApplication.getReqQueue().add(request);
                        } catch (Exception ex) {
                            Toast.makeText(OrderPayActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            // A failure while building the request, such as a JSONException from
                            // put, breaks out before the success toast and finish(), so the
                            // activity stays open.
                            break;
                        }
                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();



                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // Any status other than "9000" re-enables the button so the user can try
                        // again.
                        payButton.setEnabled(true);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_orderpay);

        init();

        // Precondition: the launching Intent must carry a Pay under KEY_ORDER. Without the extras
        // or the key, this or the next line throws.
        pay = (Pay) getIntent().getExtras().get(KEY_ORDER);


         orderId = pay.getPaymentOrderId();
        User mUser = MApplication.selectUser(OrderPayActivity.this);
         uno = mUser.getUno();
        // instance must be set before Load() runs, because the refund dialog and renderDetail use
        // it as their Context.
        instance = this;

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This button sets method 3 and pays directly, without the isPayClick two-second
               // check used by the pay button.
               method = 3;
                strMethod ="3";
                doALIPay();
            }
        });


        Load();
    }

    private void init() {



        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        orderPrice = (TextView) findViewById(R.id.order_price);
        orderPayTime = (TextView) findViewById(R.id.order_pay_time);
        orderIdText = (TextView) findViewById(R.id.order_id);
        orderScroller = (LinearLayout) findViewById(R.id.order_scroller);

        payButton = (LinearLayout) findViewById(R.id.pay_button);
        // For payment status 4, Load() replaces this listener with the refund-instructions dialog.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPayClick returns true for a click that comes within two seconds of the last
                // accepted one, and such a click is ignored.
                if (!isPayClick()) {
                    method = 1;
                    strMethod = "1";
                    doALIPay();
                }



            }
        });
        orderWrapper = (ScrollView) findViewById(R.id.order_wrapper);
        payText = (TextView) findViewById(R.id.payText);


    }

    /**
     * 调用支付宝支付功能
     */
    private void awakeALIPay() {
        // The existing comment asks for an asynchronous call. payV2 runs on a new thread and its
        // result map reaches the UI thread only through mHandler. orderInfo must already have been
        // set by doALIPay.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void Load() {

        String status = pay.getPaymentStatusStr();

        // The detail URL uses uno, orderId, a fixed "2" segment and the order's settlement id as
        // path segments.
        String servname = Global.server + "jiai/clinic/orderDetail/" + uno + "/" + orderId + "/2/" + pay.getSettlementId();


        // For status 4 the button label becomes the refund text, and a click shows instructions
        // instead of paying.
        if(pay.getPaymentStatus() ==4){
            //如果订单是已缴费的，显示订单号
            findViewById(R.id.order_id_area).setVisibility(View.VISIBLE);

            payText.setText("退款");
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builer = new AlertDialog.Builder(instance);
                    builer.setTitle("退款说明");
                    builer.setMessage("退款步骤:\n1. 在退款窗口打印发票\n2. 凭发票退款");
                    builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog dialog = builer.create();
                    if (!dialog.isShowing()) {
                        dialog.show();

                    }

                }
            });
        }

        // For status 5 the pay button is hidden and the scroll area gets a top margin of 275 dp,
        // converted to pixels for the current screen density.
        if(pay.getPaymentStatus() ==5){
            payButton.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) orderWrapper.getLayoutParams();
            p.setMargins(0, DensityUtil.dip2px(getApplicationContext(),275), 0, 0);
            orderWrapper.setLayoutParams(p);
        }


        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    // The detail is read from data.clinicPay: "clinicOrder" becomes clinicPayment
                    // and "clinicPayItemList" becomes clinicPayList. Any missing key throws
                    // JSONException, which is only printed, so nothing is rendered.
                    if (jsonObject.getString("resultCode").equals("1")) {//返回的数据不为0，有数据

                        JSONObject clinicPay = jsonObject.getJSONObject("data").getJSONObject("clinicPay");
                        JSONObject clinicOrder = clinicPay.getJSONObject("clinicOrder");
                        JSONArray clinicPaymentList = clinicPay.getJSONArray("clinicPayItemList");

                        clinicPayment = new Gson().fromJson(clinicOrder.toString(), ClinicPay.class);
                        Type listType = new TypeToken<List<ClinicPayItem>>() {}.getType();
                        clinicPayList = new Gson().fromJson(clinicPaymentList.toString(), listType);
                        // Stored for doALIPay. If payment starts before this response arrives,
                        // outTradeNo is still null, and org.json's put drops the "outtradeno" key.
                        outTradeNo = clinicPayment.getOutTradeNo();
                        renderDetail();


                    } else {
                        String error = jsonObject.getString("resultMessage");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        // A non-"1" result disables the pay button and shows the server message as
                        // its label.
                        payButton.setEnabled(false);
                        payText.setText(error);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                payButton.setEnabled(false);
                Toast.makeText(getApplicationContext(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });

        // 50000 ms timeout and one retry; with multiplier 1.0 the retry waits 50000 + 50000 × 1.0
        // = 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        MApplication.getReqQueue().add(request);


    }

    /**
     * Fills the header fields, then appends views to orderScroller for each pay item: one block
     * with a row per detail, followed by a subtotal view. orderScroller is never cleared, so a
     * second call would append a second copy.
     */
    public void renderDetail() {
        orderPrice.setText(clinicPayment.getPaymentMoney() + "");
        orderPayTime.setText(clinicPayment.getPaymentOrderTime());
        orderIdText.setText(clinicPayment.getPaymentOrderId());


        View itemView,totalView;
        LinearLayout containerItem;
        TextView OrderType, OrderName, OrderPrice, OrderCount, OrderTotal,OrderTotalMoney;
        for (ClinicPayItem payItem : clinicPayList) {
            itemView = LayoutInflater.from(instance).inflate(R.layout.order_pay_item, null);
            OrderType = (TextView) itemView.findViewById(R.id.order_pay_OrderType);
            OrderType.setText(payItem.getOrderTypeDesc());
            containerItem = (LinearLayout) itemView.findViewById(R.id.order_pay_detail);

            // An item with an empty detail list adds nothing, not even its type header or
            // subtotal.
            if(payItem.getDetailList().size() != 0){
                for (ClinicPayItemDetail payItemDetail : payItem.getDetailList()) {
                    View detailView = LayoutInflater.from(instance).inflate(R.layout.order_pay_item_detail, null);
                    OrderName = (TextView) detailView.findViewById(R.id.order_pay_OrderName);
                    OrderName.setText(payItemDetail.getName());
                    OrderPrice = (TextView) detailView.findViewById(R.id.order_pay_OrderPrice);
                    OrderPrice.setText(payItemDetail.getClinicPrice() + "");
                    OrderCount = (TextView) detailView.findViewById(R.id.order_pay_OrderCount);
                    OrderCount.setText(payItemDetail.getClinicNumber()  + "");
                    OrderTotal = (TextView) detailView.findViewById(R.id.order_pay_OrderTotal);
                    OrderTotal.setText(payItemDetail.getDetailTotalMoney()  + "");
                    containerItem.addView(detailView);
                }
                orderScroller.addView(itemView);

               totalView = LayoutInflater.from(instance).inflate(R.layout.order_pay_total, null);
                OrderTotalMoney = (TextView) totalView.findViewById(R.id.order_pay_total);
                OrderTotalMoney.setText(payItem.getSubtotalMoney()  + "");
                orderScroller.addView(totalView);
            }

        }

    }

    /**
     * Static, so the two-second window is shared by every instance of this activity in the process
     * and persists after one is finished.
     */
    private static long lastClickTime = 0;

    /**
     * Example: a click at 10000 ms is accepted and recorded. A click at 11500 ms gives 1500 < 2000
     * and returns true without updating the time. A click at 12100 ms gives 2100 ms and is
     * accepted. The first click ever always passes because lastClickTime is 0.
     */
    public boolean isPayClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (lastClickTime > 0 && elapsedTime < 2 * 1000) {
            return flag;
        }
        lastClickTime = currentClickTime;
        flag = false;
        return flag;
    }


    /**
     * Disables the button until a result comes back, then posts uno, orderId, payMethod,
     * outTradeNo and orderType "2" to the pay service.
     */
    private void doALIPay() {
        payButton.setEnabled(false);

        try {
            String service = Global.server + "jiai/clinic/pay";


            User mUser = MApplication.selectUser(OrderPayActivity.this);
            String uno = mUser.getUno();

            String orderIdCode = orderId;
            Integer payMethod = method;

            org.json.JSONObject jsonObjects = new org.json.JSONObject();
            jsonObjects.put("uno", uno);
            jsonObjects.put("orderId", orderIdCode);
            jsonObjects.put("payMethod", payMethod);
            jsonObjects.put("outtradeno", outTradeNo);
            jsonObjects.put("orderType","2");



            JsonRequest<org.json.JSONObject> request = new JsonObjectRequest(service, jsonObjects, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject jsonObject) {
                    Log.v("data...", jsonObject.toString());

                    try {

                        // On success, orderInfo and outtradeno must be stored before awakeALIPay
                        // starts, because the worker thread and the later callback read them.
                        if (jsonObject.getString("resultCode").equals("1")) {
                            org.json.JSONObject realData = jsonObject.getJSONObject("data");
                            orderInfo = realData.getString("orderInfo");
                            outtradeno = realData.getString("outtradeno");
                            awakeALIPay();
                        } else {
                            // On this path the button is not re-enabled; the server message
                            // replaces its label.
                            String msg = jsonObject.getString("resultMessage");
                            if (msg != null) {
                                payText.setText(msg);
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    // The network-error and exception paths both re-enable the button, so the user
                    // can press it again.
                    payButton.setEnabled(true);
                    Log.v("data...", volleyError.toString());
                    Toast.makeText(OrderPayActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                }
            });
            MApplication.getReqQueue().add(request);
        } catch (Exception ex) {
            payButton.setEnabled(true);
            Log.i("App", ex.toString());
        }

    }

    /**
     * Intent extra key under which callers pass the Pay to this activity.
     */
    public static final String KEY_ORDER = "key_order";
    /**
     * Holds the most recently created activity and is used as the Context for the dialog and view
     * inflation.
     */
    public static OrderPayActivity instance;
}
