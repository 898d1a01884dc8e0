/*
 * Confirms a doctor appointment: it reads the chosen doctor and schedule slot from the intent
 * extras and shows them with the logged-in user's nickname. The patient is fixed by the doctor's
 * department code, or else chosen in VisitsActivity and returned through onActivityResult. The
 * confirm button is guarded by a two-second click filter and posts an order request through
 * Volley. On success the returned order is parsed into a Pay and passed to AppointPayActivity.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

// 挂号预约
public class RegistrationActivity extends Activity {
    ImageView ivBack;
    Button btnDo;

    TextView tvDoctorName;
    TextView tvBookTime;
    TextView tvUserName;
    TextView tvVisitName;
    ImageView ivArrow;

    ServerUtil gws = new ServerUtil();

    private static final String TAG = "BookingActivity";
    /**
     * Matches the VisitsActivity request to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_4_CHOOSE_VISITS     = 1;

    /**
     * Static, so the two-second window is shared by every instance of this activity.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.requestTranslucentWindows(this);

        setContentView(R.layout.activity_registration);

        init();
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivArrow = (ImageView) findViewById(R.id.ivarrow);
        btnDo = (Button) findViewById(R.id.cancel_btn);
        tvDoctorName = (TextView) findViewById(R.id.doctorName);
        tvUserName = (TextView) findViewById(R.id.userName);
        tvBookTime = (TextView) findViewById(R.id.bookTime);
        tvVisitName = (TextView) findViewById(R.id.visitName);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivity.this.finish();
            }
        });

    }

    private void Load() {

        final User mUser = MApplication.selectUser(this);
        final UserInfo userInfo = mUser.getuInfo();

        // The caller has to supply a DocInfo under "doctor" and a ScheduleDetail under "arrange".
        final DocInfo docInfo = (DocInfo) this.getIntent().getExtras().get("doctor");
        final ScheduleDetail scheduleDetail = (ScheduleDetail) this.getIntent().getExtras().get("arrange");

        tvDoctorName.setText(docInfo.getDoctorName());

        // The label is the date plus a morning or afternoon suffix, and this text is later sent as
        // bookingDate.
        if (scheduleDetail.isAmsel())
            tvBookTime.setText(scheduleDetail.getDate() + "上午");
        else
            tvBookTime.setText(scheduleDetail.getDate() + "下午");

        tvUserName.setText(mUser.getNickname());

        // Department "01" fixes the patient as the female partner and "02" as the male, with the
        // arrow hidden. Any other department lets the user pick a patient in VisitsActivity.
        if (docInfo.getDoctorDeptId().equals ("01")){
            tvVisitName.setText(userInfo.getFemaleName());

            ivArrow.setVisibility(View.GONE);
        } else if (docInfo.getDoctorDeptId().equals ("02")){
            tvVisitName.setText(userInfo.getMaleName());

            ivArrow.setVisibility(View.GONE);
        } else {
            tvVisitName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RegistrationActivity.this, VisitsActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_4_CHOOSE_VISITS);

                    // The arrow is hidden as soon as the picker opens, whether or not a patient is
                    // then chosen.
                    ivArrow.setVisibility(View.GONE);
                }
            });
        }

        btnDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks within two seconds of the last accepted click are ignored.
                if (isDoClick() == false) {

                    // An empty patient name shows a prompt and sends no request.
                    if (tvVisitName.getText() != null && tvVisitName.getText().equals("")) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "请选择就诊人", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (tvVisitName.getText() == null) {
                        Toast.makeText(RegistrationActivity.this, "请选择就诊人", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String service = Global.server + "jiai/booking/order";

                    String uno = mUser.getUno();
                    // The label text, morning or afternoon suffix included, is sent as the booking
                    // date.
                    String bookingDate = (String) tvBookTime.getText();
                    String doctorId = docInfo.getDoctorId();
                    String sex;

                    // Sex is derived by matching names: "2" when the patient name equals the
                    // female name. Any other name, including a picked one, sends "1".
                    if (tvVisitName.getText().toString().equals(userInfo.getFemaleName())) {
                        sex = "2";
                    } else {
                        sex = "1";
                    }

                    // "1" for a morning slot and "2" for an afternoon slot; if neither flag is
                    // set, the value stays null.
                    String timesegments = null;
                    if (scheduleDetail.isAmsel())
                        timesegments = "1";
                    else if (scheduleDetail.isPmsel())
                        timesegments = "2";

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uno", uno);
                        jsonObject.put("bookingDate", bookingDate);
                        jsonObject.put("doctorId", doctorId);
                        jsonObject.put("sex", sex);
                        jsonObject.put("timesegments", timesegments);
                        // The value "0" is always sent for appointmentId from this screen.
                        jsonObject.put("appointmentId", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Log.d("data...", e.toString());

                        return;
                    }

                    // With a non-null JSON body, this Volley constructor sends a POST, and its
                    // callbacks run on the main thread.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(service, jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.v("data...", jsonObject.toString());
                                    try {
                                        // On resultCode "1", the data.order object is deserialized
                                        // by Gson into a Pay and passed on as "key_order".
                                        if (jsonObject.getString("resultCode").equals("1")) {

                                            JSONObject realData = jsonObject.getJSONObject("data").getJSONObject("order");
                                            Pay pays = new Gson().fromJson(realData.toString(), Pay.class);

                                            Log.i("data...", pays.toString());

                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("key_order", pays);

                                            intent.putExtras(bundle);

                                            intent.setClass(RegistrationActivity.this, AppointPayActivity.class);
                                            RegistrationActivity.this.startActivity(intent);
                                        } else {

                                            String msg = jsonObject.getString("resultMessage");
                                            // Any other result code shows the server's
                                            // resultMessage; a JSONException from missing keys is
                                            // only logged.
                                            if (msg != null) {
                                                Toast.makeText(RegistrationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.v("data...", "");
                            // Network or server errors only show a toast; the screen stays as it
                            // is.
                            Toast.makeText(RegistrationActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The request is sent only once it is added to the shared application queue.
                    MApplication.getReqQueue().add(jsonObjectRequest);
                }
            }
        });
    }

    /**
     * For example, a click accepted at t=1000 ms is stored. A click at 2500 gives 1500 < 2000, so
     * it is ignored and lastClickTime stays 1000. A click at 3100 gives 2100, so it is accepted
     * and stored. The first click is always accepted because lastClickTime starts at 0.
     */
    public boolean isDoClick(){
        long time = System.currentTimeMillis();
        long timeD = time-lastClickTime;
        if (0 < lastClickTime&&timeD < 2000){
            return true;
        }else {
            lastClickTime = time;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the patient picker counts; its "result" string becomes the
        // patient name.
        if (requestCode == REQUEST_CODE_4_CHOOSE_VISITS && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");

            tvVisitName.setText(result);

            Log.i(TAG, result);
        }
    }
}
