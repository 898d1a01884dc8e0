/*
 * Shows one payment order passed in the starting intent, loads its registration details from the
 * server, and lets the user pay it through the Alipay SDK. onCreate reads the Pay extra and the
 * selected user's uno, then Load fills the screen and wires the buttons. A tap on Alipay passes
 * isPayClick, then doALIPay fetches signed order text from the server. awakeALIPay runs the SDK on
 * a worker thread and hands its result to mHandler on the main thread, which on status "9000"
 * reports back to the server and closes the screen. The Alipay button is disabled while a payment
 * runs and re-enabled when the server, network or SDK reports failure.
 */
package pn.willapp.giaiapp1.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.Register;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.pay.PayResult;
import pn.willapp.giaiapp1.util.WindowHelper;

public class AppointPayActivity extends Activity {
    /**
     * Intent extra key for the order; onCreate casts that extra to Pay, so the caller must store a
     * Pay under it.
     */
    public static final String KEY_ORDER = "key_order";
    /**
     * Message.what tag between the payment thread and mHandler; handleMessage acts only on this
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    LinearLayout llTitle;
    LinearLayout llZhiFuFangShi;
    TextView tvAppTime;
    TextView tvBookTime;
    TextView tvDoctorName;
    TextView tvDepartment;
    TextView tvUname;
    TextView tvHospital;
    TextView tvMoney;
    LinearLayout llWeiXin;
    LinearLayout llZhiFuBao;
    ImageView ivBack;

    LinearLayout payStatus;
    TextView payStatusText;

    /**
     * method is sent as payMethod and strMethod as paymentProvider; only the Alipay click handler
     * sets them, to 1 and "1".
     */
    Integer method;
    String orderInfo;
    Pay pay;
    String orderId;
    String strMethod;
    String uno;
    /**
     * Static handle to the most recently created instance, set at the end of onCreate; the payment
     * handler finishes the screen through it.
     */
    public static AppointPayActivity instance ;

    /**
     * Static, so the two-second tap window is shared by every instance of this screen for the life
     * of the process.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(AppointPayActivity.this);
        setContentView(R.layout.activity_appointpay);
        init();
        // getExtras() must be non-null and hold a Pay under KEY_ORDER, or this line throws before
        // anything is shown.
        pay = (Pay) getIntent().getExtras().get(KEY_ORDER);
        orderId = pay.getPaymentOrderId();
        // Starting trade number; doALIPay replaces it with the one the server returns, and the
        // success callback sends whichever value is current.
        outTradeNo = pay.getOutTradeNo();
        User mUser = MApplication.selectUser(AppointPayActivity.this);
        uno = mUser.getUno() ;
        // Load builds its request URL from uno and orderId, so both must be set before this call.
        Load();
        instance = this;
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        tvAppTime = (TextView) findViewById(R.id.appTime);
        tvBookTime = (TextView) findViewById(R.id.bookTime);
        tvDoctorName = (TextView) findViewById(R.id.doctorName);
        tvDepartment = (TextView) findViewById(R.id.department);
        tvUname = (TextView) findViewById(R.id.uName);
        tvHospital = (TextView) findViewById(R.id.hospital);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        llWeiXin = (LinearLayout) findViewById(R.id.llweixin);
        llZhiFuBao = (LinearLayout) findViewById(R.id.llzhifubao);
        llTitle = (LinearLayout) findViewById(R.id.title);
        llZhiFuFangShi = (LinearLayout) findViewById(R.id.zhifufangshi);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointPayActivity.this.finish();
            }
        });

        payStatus = (LinearLayout) findViewById(R.id.pay_status);
        payStatusText = (TextView) findViewById(R.id.pay_status_text);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs there and may update views even though the SDK result comes
     * from a worker thread.
     */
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
                    // Only the exact status string "9000" takes the success path; any other value,
                    // null included, re-enables the button and shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        try {
                            // Posts uno, orderId as paymentOrderId, strMethod as paymentProvider
                            // and the current outTradeNo to the synchronous callback endpoint;
                            // Volley's JsonObjectRequest sends a POST when a body object is given.
                            String service = Global.server + "jiai/pay/synchro/callback";

                            User mUser = MApplication.selectUser(AppointPayActivity.this);
                            String uno = mUser.getUno();
                            String paymentOrderId = orderId;
                            String paymentProvider = strMethod;


                            JSONObject jsonObjects = new JSONObject();
                            jsonObjects.put("uno", uno);
                            jsonObjects.put("paymentOrderId", paymentOrderId);
                            jsonObjects.put("paymentProvider", paymentProvider);
                            jsonObjects.put("outtradeno", outTradeNo);
                            JsonRequest<JSONObject> request = new JsonObjectRequest(service, jsonObjects, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.v("data...", jsonObject.toString());

                                    try {
                                        if (jsonObject.getString("resultCode").equals("1")) {
                                            finishActivity(1);
                                        } else {
                                            llZhiFuBao.setEnabled(true);
                                            String msg = jsonObject.getString("resultMessage");
                                            if (msg != null) {
                                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    llZhiFuBao.setEnabled(true);
                                    Log.v("data...", "");
                                    Toast.makeText(AppointPayActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The request is only queued here, and the screen finishes on the next
                            // line without waiting, so the reply listeners run after the activity
                            // has finished.
                            MApplication.getReqQueue().add(request);
                            instance.finish();
                        } catch (Exception ex) {
                            llZhiFuBao.setEnabled(true);
                            Toast.makeText(AppointPayActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            // Breaking here skips the success toast and finish below, so the
                            // screen stays open with the button usable again.
                            break;
                        }
                        Toast.makeText(AppointPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        llZhiFuBao.setEnabled(true);
                        Toast.makeText(AppointPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:

                    break;
            }
        }

        ;
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
     * posted to mHandler as a SDK_PAY_FLAG message instead of touching views from that thread.
     * orderInfo must already hold the string stored by doALIPay.
     */
    private void awakeALIPay() {
        Runnable payRunnable = new Runnable() {


            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AppointPayActivity.this);
                // 调用支付接口，获取支付结果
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

    String outTradeNo;

    private void Load() {
        final String paymentStatusStr = pay.getPaymentStatusStr();
        payStatusText.setText(pay.getPaymentStatusStr()); // 支付状态

        // Payment choices and the title stay visible only when the status text is exactly "待支付";
        // the status text must be non-null.
        if (!paymentStatusStr.equals("待支付")) {
            llZhiFuFangShi.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
        }

        // For payment status 4 with flag "2", the registration block is swapped for the
        // queue-number and fee rows; because of the short-circuit, getFlag is read only when the
        // status is 4.
        if (pay.getPaymentStatus() == 4 && pay.getFlag().equals( "2")){
            findViewById(R.id.register_info).setVisibility(View.GONE);
            findViewById(R.id.register_number).setVisibility(View.VISIBLE);
            findViewById(R.id.register_fee).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.register_fee_text)).setText("" + pay.getPaymentMoney());
        }

        // 预约时间--如果当天则不显示
        try {
            // The pattern puts a hyphen between hour and minute, so the order time must be written
            // as yyyy-MM-dd HH-mm; text that does not match throws ParseException, which is caught
            // and leaves the status row shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm");
            Date appointment = simpleDateFormat.parse(pay.getPaymentOrderTime());
            Date current = new Date();
            // Compares year, month and day of month in the device's default time zone. An order
            // made earlier the same day with status "支付成功" hides the status row; on any other day
            // the row stays.
            if (appointment.getYear() == current.getYear() && appointment.getMonth() == current.getMonth() && appointment.getDate() == current.getDate()) {
                if (paymentStatusStr.equals("支付成功")) {
                    payStatus.setVisibility(View.GONE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The path carries uno and then orderId; the empty body object makes Volley send this as a
        // POST.
        String servname = Global.server + "jiai/booking/register/"+uno+"/" + orderId;
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    // Views are filled only when resultCode is "1"; any other code leaves the
                    // layout's values with no message, while a network error shows the network
                    // error string.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        JSONObject realData = jsonObject.getJSONObject("data").getJSONObject("registerInfo");
                        Register register = new Gson().fromJson(realData.toString(), Register.class);
                        Log.i("data...", register.toString());
                        tvBookTime.setText(register.getRegisterDate());
                        tvDoctorName.setText(register.getRegisterDoctorName());
                        tvDepartment.setText(register.getRegisterDeptName());
                        tvUname.setText(register.getPatient().getPatientName());
                        // Hospital name and amount come from the Pay extra, not from the server
                        // reply.
                        tvHospital.setText(pay.getHospital().getHospitalName());
                        tvMoney.setText(""+pay.getPaymentMoney());
                        TextView registerNumber = (TextView) findViewById(R.id.register_number_text);
                        registerNumber.setText(register.getRegisterIndex());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                Toast.makeText(AppointPayActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);


        // Shows the device's current time when the screen loads, not the order or booking time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String date = sDateFormat.format(new java.util.Date());

        tvAppTime.setText(date);


        llWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        llZhiFuBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within two seconds of the last accepted one are ignored, so one
                // burst of taps starts only one payment request.
                if (!isPayClick()){
                    method = 1;
                    strMethod = "1";
                    doALIPay();
                }
            }
        });
    }

    /**
     * Returns true to reject a tap, and a rejected tap does not move lastClickTime, so the window
     * counts from the last accepted tap. For taps at 10000, 11500 and 12100 ms: the first is
     * accepted (lastClickTime was 0), the second is rejected (1500 < 2000), and the third is
     * accepted (2100).
     */
    public boolean isPayClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < lastClickTime && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Disables the button before the server call so it cannot start a second request, then posts
     * the order to the clinic pay endpoint with orderType "1" and payMethod taken from method.
     */
    private void doALIPay() {
        llZhiFuBao.setEnabled(false);
        try {
            String service = Global.server + "jiai/clinic/pay";
            User mUser = MApplication.selectUser(AppointPayActivity.this);
            String uno = mUser.getUno();
            Integer payMethod = method;
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("uno", uno);
            jsonObjects.put("orderId", orderId);
            jsonObjects.put("payMethod", payMethod);
            jsonObjects.put("outtradeno", outTradeNo);
            jsonObjects.put("orderType", "1");
            JsonRequest<JSONObject> request = new JsonObjectRequest(service, jsonObjects, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.v("data...", jsonObject.toString());

                    try {
                        if (jsonObject.getString("resultCode").equals("1")) {
                            JSONObject realData = jsonObject.getJSONObject("data");

                            // orderInfo is the string payV2 consumes, and outtradeno replaces the
                            // trade number later sent to the callback; both must be stored before
                            // awakeALIPay reads them.
                            orderInfo = realData.getString("orderInfo");
                            outTradeNo = realData.getString("outtradeno");
                            awakeALIPay();

                        } else {
                            llZhiFuBao.setEnabled(true);
                            String msg = jsonObject.getString("resultMessage");
                            if (msg != null) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    llZhiFuBao.setEnabled(true);
                    Log.v("data...", "");
                    Toast.makeText(AppointPayActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            MApplication.getReqQueue().add(request);
        } catch (Exception ex) {
            llZhiFuBao.setEnabled(true);
            Log.i("App",ex.toString());
        }
    }
}
