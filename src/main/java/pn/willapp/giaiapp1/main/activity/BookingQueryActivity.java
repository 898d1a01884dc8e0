/*
 * Lists the signed-in user's bookings and lets each open one be paid or cancelled. onCreate reads
 * the user number and phone number from the stored user. init creates the empty list and the back
 * button, and Load posts one list request whose reply fills the shared queries list that YYAdapter
 * draws. On an open row, the pay button asks the server for an order and opens AppointPayActivity
 * with it, and the cancel button goes through popupConfirm, which marks the row cancelled in place
 * after the server agrees. Volley hands every reply to the main thread, so the list and the views
 * are changed there.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.Hospital;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.Query;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 预约查询
 */
public class BookingQueryActivity extends Activity {
    ImageView ivBack;
    ListView lvbook;

    /**
     * Bookings drawn by YYAdapter, filled by Load's reply. Each successful reply appends to what
     * is already here.
     */
    List<Query> queries;
    List<Hospital> hospitals;
    YYAdapter yyAdapter;
    ServerUtil gws = new ServerUtil();


    LinearLayout llTv;

    /**
     * User number, sent in the list URL and in the cancel request body.
     */
    String uNo;
    /**
     * Holds the user's phone number, which becomes the second path segment of the list URL.
     */
    String uName;

    /**
     * The user is read before init and Load because Load builds its URL from uNo and uName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_bookingquery);

        User mUser = MApplication.selectUser(this);
        uNo = mUser.getUno();
        uName = mUser.getPhoneno();

        init();
        Load();

    }

    /**
     * Creates the list before Load runs, so the adapter and the reply handler always have a
     * non-null list to read and append to.
     */
    private void init() {

        queries = new ArrayList<Query>();
        hospitals = new ArrayList<>();
        lvbook = (ListView) findViewById(R.id.yy_list);

        ivBack = (ImageView) findViewById(R.id.back_btn);
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity with a fresh intent, and this screen is not finished
                // here.
                Intent intent = new Intent();
                intent.setClass(BookingQueryActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Because a non-null JSON body is given, Volley sends this as a POST with an empty object. For
     * example, uNo "100" and uName "200" give server + "jiai/booking/list/100/200".
     */
    private void Load() {
        String service;
        service = Global.server + "jiai/booking/list/" + uNo + "/" + uName;
        JsonRequest<JSONObject> request = new JsonObjectRequest(service,
                new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("data...", response.toString());
                try {
                    // Only resultCode "1" fills the list. Any other code, or a missing key that
                    // throws JSONException, leaves the list empty and the empty mask showing, and
                    // the user is told nothing.
                    String resultCode = response.getString("resultCode");
                    if (resultCode.equals("1")) {
                        // Expects data.BookingList to be an array, which Gson turns into a list of
                        // Query objects.
                        JSONArray realData = response.getJSONObject("data")
                                .getJSONArray("BookingList");
                        List<Query> query = new Gson().fromJson(
                                realData.toString(),
                                new TypeToken<List<Query>>() {
                                }.getType());
                        Log.i("data...", query.toString());

                        // The items are appended rather than replacing the list.
                        // notifyDataSetChanged makes the ListView ask getView for its rows again.
                        queries.addAll(query);
                        yyAdapter.notifyDataSetChanged();
                        // The empty mask is hidden only when at least one booking exists, so an
                        // empty BookingList leaves it visible.
                        if (queries.size() > 0) {
                            findViewById(R.id.empty_mask).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The user keeps seeing the empty mask, and is told that the list failed.
                Log.v("data...", "");
                Toast.makeText(BookingQueryActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);

        // The adapter is set after the request is queued. This works because Volley delivers the
        // reply on the main thread, which stays busy with onCreate until it returns, so yyAdapter
        // exists before onResponse uses it.
        yyAdapter = new YYAdapter();
        lvbook.setAdapter(yyAdapter);
        yyAdapter.notifyDataSetChanged();

    }


    //预约支付
    class YYAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return queries == null ? 0 : queries.size();
        }

        @Override
        public Query getItem(int position) {
            return queries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row and ignores convertView, so every call binds new
            // listeners to that row's own buttons. Inflating with a null parent means the row
            // root's layout params are not resolved against the list.
            View view = LayoutInflater.from(BookingQueryActivity.this).inflate(R.layout._yyhistory_list, null);
            final Query entry = getItem(position);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_yyhistory);
            TextView tvyydate = (TextView) view.findViewById(R.id.yydate);
            TextView tvyyzj = (TextView) view.findViewById(R.id.zjname);
            TextView tvyydept = (TextView) view.findViewById(R.id.deptname);
            TextView tvyyoper = (TextView) view.findViewById(R.id.yyoper);
            TextView tvyyhos = (TextView) view.findViewById(R.id.hospital);
            TextView tvTime = (TextView) view.findViewById(R.id.createTime);
            final Button btnff = (Button) view.findViewById(R.id.yy_btn);
            final Button btngh = (Button) view.findViewById(R.id.cancel_btn);
            // Status "1" is an open booking: its fields are filled and both buttons work. Status
            // "2" is cancelled: the same fields are filled and both buttons are greyed out. Any
            // other status leaves the row's text and buttons as inflated, with no listeners.
            if (entry.getStatus().equals("1")) {
                tvyydate.setText(entry.getAppointmentDate());
                tvyyzj.setText(entry.getDoctorName());
                tvyydept.setText(entry.getDeptName());
                tvyyoper.setText(entry.getPatientName());
                tvyyhos.setText(entry.getHospital().getHospitalName());
                tvTime.setText(entry.getCreateTime());


                btngh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's buttons are passed in so that a successful cancel can grey out
                        // this very row without redrawing the list.
                        popupConfirm(entry, btngh, btnff);

                    }
                });


                btnff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //请求订单信息，成功后跳转到支付界面

                        String service;
                        // The order request posts the booking's user number, doctor id, patient
                        // sex, time segments and appointment id as one JSON object. The user
                        // number comes from the booking itself, not from uNo.
                        service = Global.server + "jiai/booking/order";
                        String uno = entry.getUserNo();
                        String doctorId = entry.getDoctorId();
                        String sex = entry.getPatientSex();
                        String timesegments = entry.getTimesegments();
                        String appointmentId = entry.getAppointmentId();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uno", uno);
                            jsonObject.put("doctorId", doctorId);
                            jsonObject.put("sex", sex);
                            jsonObject.put("timesegments", timesegments);
                            jsonObject.put("appointmentId", appointmentId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If building the body fails, nothing is sent.
                            return;
                        }
                        JsonRequest<JSONObject> request = new JsonObjectRequest(service,
                                jsonObject, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.v("data...", response.toString());
                                try {
                                    String resultCode = response.getString("resultCode");
                                    // On resultCode "1", data.order is turned into a Pay and
                                    // passed to AppointPayActivity. Any other code shows the
                                    // server's resultMessage as a toast.
                                    if (resultCode.equals("1")) {
                                        JSONObject realData = response.getJSONObject("data")
                                                .getJSONObject("order");
                                        Pay pays = new Gson().fromJson(
                                                realData.toString(),
                                                Pay.class);

                                        Log.i("data...", pays.toString());

                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // AppointPayActivity reads the order back under the same
                                        // "key_order" key. putSerializable requires Pay to be
                                        // Serializable.
                                        bundle.putSerializable("key_order", pays);
                                        intent.putExtras(bundle);
                                        intent.setClass(BookingQueryActivity.this, AppointPayActivity.class);
                                        startActivity(intent);

                                    } else {
                                        String msg = response.getString("resultMessage");
                                        if (msg != null) {
                                            Toast.makeText(BookingQueryActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.v("data...", "");
                                System.out.println(error);
                                // Unlike the list and cancel errors, this toast shows the
                                // VolleyError's own message instead of the shared network error
                                // string.
                                Toast.makeText(BookingQueryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        MApplication.getReqQueue().add(request);
                    }
                });
            } else if (entry.getStatus().equals("2")) {
                tvyydate.setText(entry.getAppointmentDate());
                tvyyzj.setText(entry.getDoctorName());
                tvyydept.setText(entry.getDeptName());
                tvyyoper.setText(entry.getPatientName());
                tvyyhos.setText(entry.getHospital().getHospitalName());
                tvTime.setText(entry.getCreateTime());

                // For a cancelled booking, both buttons are disabled and greyed to RGB
                // 128,128,128. This matches the look popupConfirm gives a row right after a
                // successful cancel.
                btngh.setText("已取消");
                btngh.setEnabled(false);
                btnff.setEnabled(false);
                btnff.setTextColor(Color.rgb(128, 128, 128));
                btngh.setTextColor(Color.rgb(128, 128, 128));
            }

            return view;
        }
    }

    //取消预约
    private void popupConfirm(final Query entry, final Button cancelBtn, final Button payBtn) {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("请确认是否要取消当前预约！")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    String service;
                                    String appointmentId;

                                    service = Global.server + "jiai/booking/cancel";
                                    appointmentId = entry.getAppointmentId();
                                    JSONObject jsonObjects = new JSONObject();
                                    // The cancel body uses the signed-in uNo, while the pay
                                    // request uses the booking's own user number.
                                    jsonObjects.put("uno", uNo);
                                    jsonObjects.put("appointmentId", appointmentId);
                                    JsonRequest<JSONObject> request = new JsonObjectRequest(service,
                                            jsonObjects, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.v("data...", response.toString());
                                            try {
                                                String resultCode = response.getString("resultCode");
                                                // On resultCode "1", the booking's status is set to
                                                // "2" on the shared Query, so the next getView for
                                                // this row draws it as cancelled even after
                                                // scrolling. The passed buttons are changed at once
                                                // because the list is not refreshed here.
                                                if (resultCode.equals("1")) {
                                                    // 成功，更新按钮状态
                                                    entry.setStatus("2");
                                                    cancelBtn.setText("已取消");

                                                    cancelBtn.setEnabled(false);
                                                    payBtn.setEnabled(false);

                                                    payBtn.setTextColor(Color.rgb(128, 128, 128));
                                                    cancelBtn.setTextColor(Color.rgb(128, 128, 128));
                                                } else {
                                                    /**
                                                     * 弹出提示，失败后提示信息
                                                     */
                                                    String msg = response.getString("resultMessage");
                                                    if (msg != null) {
                                                        Toast.makeText(BookingQueryActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network failure is told. The buttons stay
                                            // enabled, so the user can confirm again.
                                            Log.v("data...", "");
                                            Toast.makeText(BookingQueryActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    MApplication.getReqQueue().add(request);

                                } catch (Exception ex) {
                                    // Catches the JSONException that put can throw while the body
                                    // is built, and shows its message as a toast.
                                    Toast.makeText(BookingQueryActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Choosing back only logs. The dialog closes and no request is sent.
                Log.i("alertdialog", " 请保存数据！");
            }
        }).show();
    }
}
