/*
 * Shows a doctor and a schedule slot passed as the "doctor" and "arrange" extras, lets the user
 * choose a patient, and posts a booking to "jiai/booking/doctor". onCreate calls init to bind the
 * views, then Load to fill them and attach the patient and booking handlers. onResume calls
 * setPatient, which either asks the user to bind a card or fills the patient name from the
 * doctor's department name. A patient chosen in VisitsActivity comes back through
 * onActivityResult. On result code "1" the booking fields are returned as a BookQuery and
 * BookingQueryActivity opens; a static timestamp lets through at most one booking tap every two
 * seconds.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.BookQuery;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class BookingActivity extends Activity {
    Button btnDo;//预约
    TextView tvBookTime;//预约时间
    TextView tvDoctorName;//预约医生名称
    ImageView ivBack;//返回按钮
    TextView tvUserName;//预约用户名
    TextView tvVisitName;//预约就诊人
    ImageView ivArrow;//就诊人箭头按钮

    /**
     * Because the field is static, the two-second window is shared by every BookingActivity
     * instance in the process; 0 means no tap has been accepted yet.
     */
    private static long lastClickTime=0L;

    /**
     * Used as the request code when picking a patient in VisitsActivity, and also as the result
     * code of the booking result.
     */
    private static final int REQUEST_CODE_4_CHOOSE_VISITS = 1;

    ServerUtil gws = new ServerUtil();
    User mUser;
    /**
     * These are filled in Load and read later by the booking click and by setPatient.
     */
    UserInfo userInfo;
    DocInfo docInfo;
    ScheduleDetail scheduleDetail;
    private static final String TAG = "BookingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_booking);
        init();
        // Load writes into the views that init looks up, so init must run first.
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivArrow = (ImageView) findViewById(R.id.ivarrow);
        btnDo = (Button) findViewById(R.id.yy_btn);
        tvDoctorName = (TextView) findViewById(R.id.doctorName);
        tvUserName = (TextView) findViewById(R.id.userName);
        tvBookTime = (TextView) findViewById(R.id.bookTime);
        tvVisitName = (TextView) findViewById(R.id.visitName);
        // The name starts empty so that setPatient and the booking check can tell that no patient
        // has been chosen yet.
        tvVisitName.setText("");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingActivity.this.finish();
            }
        });

    }

    private void Load() {
        // The extras and the user are used without null checks, so this screen requires both
        // extras and a selected user.
        mUser = MApplication.selectUser(this);
        userInfo = mUser.getuInfo();
        docInfo = (DocInfo) getIntent().getExtras().get("doctor");
        scheduleDetail = (ScheduleDetail) getIntent().getExtras().get("arrange");
        tvDoctorName.setText(docInfo.getDoctorName());
        // Morning wins when both flags are set; when neither is set, the time label keeps the text
        // from the layout.
        if (scheduleDetail.isAmsel()) {
            tvBookTime.setText(scheduleDetail.getDate() + "上午");
        } else if (scheduleDetail.isPmsel()) {
            tvBookTime.setText(scheduleDetail.getDate() + "下午");
        }
        tvUserName.setText(mUser.getNickname());
        //是否限制就诊人
        if (docInfo.getDoctorDeptId().equals("01")) {
            tvVisitName.setText(userInfo.getFemaleName());
            ivArrow.setVisibility(View.GONE);
        } else if (docInfo.getDoctorDeptId().equals("02")) {
            tvVisitName.setText(userInfo.getMaleName());
            ivArrow.setVisibility(View.GONE);
        } else {
            tvVisitName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(BookingActivity.this, VisitsActivity.class), REQUEST_CODE_4_CHOOSE_VISITS);

                    // The arrow is hidden as soon as the picker opens, whether or not a patient
                    // comes back.
                    ivArrow.setVisibility(View.GONE);
                }
            });
        }
        btnDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked tap returns without recording anything.
                if (isDoClick()) {
                    return;
                }
                User loggedUser = MApplication.loggedUser;
                // Three checks run in order: with no card number on MApplication.userinfo, a
                // dialog offers BindingActivity; with an empty patient name, a toast is shown;
                // only otherwise is the request sent.
                if (MApplication.userinfo.getCardNo() == null || MApplication.userinfo.getCardNo().trim().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                    builder.setTitle("提示消息");
                    builder.setMessage("您还没有绑定就诊人信息，是否去绑定？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BookingActivity.this, BindingActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else if (tvVisitName.getText() == null || tvVisitName.getText().equals("")) {
                    Toast.makeText(BookingActivity.this, "请选择就诊人", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        String service = "jiai/booking/doctor";
                        final String uno = mUser.getUno();
                        final String bookingDate = scheduleDetail.getDate();
                        final String doctorId = docInfo.getDoctorId();
                        final String sex;
                        // The sex code comes from the chosen name: a match with userInfo's female
                        // name gives "2", and any other name, including the male name, gives "1".
                        if (tvVisitName.getText().toString().equals(userInfo.getFemaleName())) {
                            sex = "2";
                        } else {
                            sex = "1";
                        }
                        // "1" pairs with the morning flag and "2" with the afternoon flag; with
                        // neither flag set, null is sent.
                        String timesegments = null;
                        if (scheduleDetail.isAmsel()) {
                            timesegments = "1";
                        } else if (scheduleDetail.isPmsel()) {
                            timesegments = "2";
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uno", uno);
                        jsonObject.put("bookingDate", bookingDate);
                        jsonObject.put("doctorId", doctorId);
                        jsonObject.put("sex", sex);
                        jsonObject.put("timesegments", timesegments);
                        jsonObject.put("appointmentId", "0");
                        // timesegments is assigned more than once, so the anonymous callback
                        // cannot capture it; this final copy is captured instead.
                        final String finalTimesegments = timesegments;
                        gws.execServ(jsonObject, service, BookingActivity.this, 1, new IGwServer() {
                            @Override
                            public void ResponseResult(Object t) {
                                _ResponseJson _response = (_ResponseJson) t;
                                if (_response != null) {
                                    if (_response.getResultCode().toString().equals("1")) {
                                        // The BookQuery copies the posted fields, including
                                        // appointmentId "0", so whoever receives the result sees
                                        // the same values that were sent.
                                        BookQuery bookQuery = new BookQuery();
                                        bookQuery.setUno(uno);
                                        bookQuery.setBookingDate(bookingDate);
                                        bookQuery.setDoctorId(doctorId);
                                        bookQuery.setSex(sex);
                                        bookQuery.setTimesegments(finalTimesegments);
                                        bookQuery.setAppointmentId("0");
                                        Intent intent = new Intent();
                                        intent.putExtra("booking", bookQuery);
                                        setResult(REQUEST_CODE_4_CHOOSE_VISITS, intent);
                                        // The query screen opens once the booking is made.
                                        Intent query = new Intent();
                                        // The attached bundle is empty, so BookingQueryActivity
                                        // gets no booking data from this intent.
                                        Bundle bunhis = new Bundle();
                                        query.putExtras(bunhis);
                                        query.setClass(BookingActivity.this, BookingQueryActivity.class);
                                        startActivity(query);
                                        finish();
                                    } else {
                                        Toast.makeText(BookingActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void ResponError(VolleyError error) {
                                Toast.makeText(BookingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(BookingActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Example: with lastClickTime 10000, a tap at 11500 gives timeD 1500, which is under 2000, so
     * the tap is blocked; a tap at 12100 gives 2100, so it passes and becomes the new
     * lastClickTime.
     */
    public boolean isDoClick(){
        long time=System.currentTimeMillis();
        long timeD=time-lastClickTime;
        // The lastClickTime>0 test lets the very first tap through. A blocked tap leaves the
        // timestamp unchanged, so the window is measured from the last accepted tap.
        if(lastClickTime>0 &&timeD <2000){
            return true;
        }
        lastClickTime=time;
        return false;
    }


    //关联 病人信息
    public void setPatient() {
        // This repeats the booking button's card check, so every resume without a bound card shows
        // the prompt again.
        if (MApplication.userinfo.getCardNo() == null || MApplication.userinfo.getCardNo().trim().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示消息");
            builder.setMessage("您还没有绑定就诊人信息，是否去绑定？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(BookingActivity.this, BindingActivity.class);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else if (tvVisitName.getText().equals("") && !docInfo.getDoctorDeptName().equals("遗传")) {
            if (docInfo.getDoctorDeptName().equals("男科")) {
                tvVisitName.setText(MApplication.userinfo.getMaleName());
            }
            if (docInfo.getDoctorDeptName().equals("女科")) {
                tvVisitName.setText(MApplication.userinfo.getFemaleName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including after BindingActivity, so the patient
        // name appears once a card has been bound.
        setPatient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the name unchanged. onActivityResult runs before onResume, so
        // the chosen name is already set when setPatient checks for an empty name and is not
        // overwritten.
        if (requestCode == REQUEST_CODE_4_CHOOSE_VISITS && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");
            tvVisitName.setText(result);
            Log.i(TAG, result);
        }
    }
}
