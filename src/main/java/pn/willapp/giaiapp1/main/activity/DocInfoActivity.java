/*
 * Shows one doctor's profile with a list of half-day schedule slots, and lets the user pick one
 * slot either to book a later day or to register for today. onCreate reads the DocInfo passed
 * under KEY_DOCTOR and fills the header in init. Load then posts the schedule request and attaches
 * DeptAdapter, and the response replaces scheduleDetails and refreshes the list. Slot selection is
 * kept in each ScheduleDetail's am and pm flags. A tap goes through selyy, which clears every
 * flag, sets one and refreshes; getView then copies the selected row into recordPosition,
 * halfDaySelected and the booking label, which the two buttons read.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.DoctorSchedule;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.LruImageCache;
import pn.willapp.giaiapp1.util.WindowHelper;

public class DocInfoActivity extends Activity {

    /**
     * Callers must put a Serializable DocInfo under this extra key; onCreate reads it before
     * anything else, and the header, the request URL and both outgoing screens use it.
     */
    public static final String KEY_DOCTOR = "key_doctor";
    ImageLoader imageLoader;
    String docId;
    ListView lvt;
    /* declare array List which you will show in listView */
    List<ScheduleDetail> scheduleDetails;

    /* The Adapter which shows the schedule entries */
    DeptAdapter deptAdapter;

    Button btngh;

    String[] arCmd;
    TextView tvDeptName;
    TextView tvDocname;
    TextView tvDocrole;
    TextView tvDoczc;
    TextView tvDoccomment;
    TextView tvBookingName;

    ImageView ivBack;

    /**
     * True only while a half-day slot is selected. getView sets it when it binds a selected slot
     * and selyy clears it, and both buttons refuse to go on while it is false.
     */
    boolean halfDaySelected;

    Button btnyy;
    ListView lvyy;

    ListView lvDept;
    View mview;
    LinearLayout llDoc;

    RequestQueue mQueue;
    DocInfo docInfo;

    NetworkImageView imgView;
    User loginUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_docinfo);
        docInfo = (DocInfo) getIntent().getExtras().get(KEY_DOCTOR);
        docId = docInfo.getDoctorId();

        // This queue serves only imageLoader for the doctor photo; the schedule request goes to
        // the application's shared queue, and onDestroy stops this one.
        mQueue = Volley.newRequestQueue(this);

        imageLoader = new ImageLoader(mQueue, LruImageCache.instance());

        init();

        Load();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo queue's threads end with the screen.
        mQueue.stop();
    }

    private void init() {
        scheduleDetails = new ArrayList<ScheduleDetail>();
        llDoc = (LinearLayout) findViewById(R.id.lldoctor);
        lvyy = (ListView) findViewById(R.id.yy_list);

        btngh = (Button) findViewById(R.id.cancel_btn);

        btnyy = (Button) findViewById(R.id.yy_btn);

        lvDept = (ListView) findViewById(R.id.dept_list);

        tvDeptName = (TextView) findViewById(R.id.deptName);
        tvDocname = (TextView) findViewById(R.id.docname);
        tvDocrole = (TextView) findViewById(R.id.docrole);
        tvDoczc = (TextView) findViewById(R.id.doczc);
        tvDoccomment = (TextView) findViewById(R.id.doccomment);
        tvBookingName = (TextView) findViewById(R.id.bookingTime);

        imgView = (NetworkImageView) findViewById(R.id.docphoto);
        imgView.setDefaultImageResId(R.drawable.doc_photo);
        imgView.setErrorImageResId(R.drawable.doc_photo);
        // Shows doc_photo while the photo loads and keeps it if the load fails.
        imgView.setImageUrl(docInfo.getDoctorIcon(), imageLoader);

        tvDeptName.setText(docInfo.getDoctorDeptName());
        tvDocname.setText(docInfo.getDoctorName());
        tvDocrole.setText(docInfo.getDoctorTitle());
        tvDoczc.setText(docInfo.getDoctorPost());
        tvDoccomment.setText(docInfo.getProfiles());

        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void Load() {
        // Tapping the doctor header opens DocDetailed with the same DocInfo under "docInfo".
        llDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("docInfo", docInfo);
                intent.putExtras(bundle);
                intent.setClass(MApplication.getCtx(), DocDetailed.class);
                startActivity(intent);
            }
        });

        // The doctor id is the last path segment; the 0 before it is sent unchanged.
        String servname = Global.server + "jiai/schedule/doctorShedule/more/0/" + docId;
        // Because the JSONObject body is non-null, Volley sends this request as a POST with an
        // empty JSON body.
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    //json层次提取
                    if (jsonObject.getString("resultCode").equals("1")) {
                        // Reached only for resultCode "1"; any other code leaves the list as it
                        // was and shows nothing.
                        JSONObject realData = jsonObject.getJSONObject("data").getJSONObject("doctorShedule");
                        DoctorSchedule schedule = new Gson().fromJson(realData.toString(), DoctorSchedule.class);
                        Log.i("data...", schedule.toString());
                        // The list is replaced, not merged, and getCount treats a null list as an
                        // empty one.
                        scheduleDetails = schedule.getScheduleDetail();
                        deptAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                // A network failure only shows a toast; the list stays as it was and the request
                // is not retried.
                Toast.makeText(DocInfoActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });

        MApplication.getReqQueue().add(request);

        // The adapter is created after the request is queued, yet before the response arrives.
        // Volley delivers responses on the main thread, which is busy until onCreate returns, so
        // onResponse always finds deptAdapter set.
        deptAdapter = new DeptAdapter();
        lvyy.setAdapter(deptAdapter);
        deptAdapter.notifyDataSetChanged();

    }


    /**
     * Index in scheduleDetails of the selected row. It starts at 0 and keeps its last value after
     * a deselect; halfDaySelected, not this index, tells whether anything is selected.
     */
    private int recordPosition;

    class DeptAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return scheduleDetails == null ? 0 : scheduleDetails.size();
        }

        @Override
        public ScheduleDetail getItem(int position) {
            return scheduleDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored. No highlight or
            // listener from an earlier binding carries over, so setYYChecked never has to be
            // undone.
            View view = LayoutInflater.from(MApplication.getCtx()).inflate(R.layout._yyoper_list, null);
            final ScheduleDetail entry = getItem(position);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_yyoper);
            TextView tvopdate = (TextView) view.findViewById(R.id.operdate);
            TextView tvopweekend = (TextView) view.findViewById(R.id.operweekend);
            final TextView tvam = (TextView) view.findViewById(R.id.yyam);
            final TextView tvpm = (TextView) view.findViewById(R.id.yypm);
            tvopdate.setText(entry.getDate());
            tvopweekend.setText(entry.getWeekly());

            // A null, blank or whitespace-only morning value means there is no slot: the row shows
            // "--", gets no click listener and so can never be selected.
            if (entry.getAm() != null && !entry.getAm().trim().equals("")) {
                tvam.setText(entry.getAm());
                tvam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing the negated flag makes a tap a toggle: tapping a morning that is
                        // already selected passes false, selyy clears every flag, and no slot
                        // stays selected.
                        selyy(!entry.isAmsel(), entry, 0);
                    }
                });

                // Selection lives in the ScheduleDetail flags, not the view, so it survives
                // rebinding. Binding a selected slot is what updates recordPosition, the booking
                // label and halfDaySelected.
                if (entry.isAmsel()) {
                    recordPosition = position;
                    tvBookingName.setText(deptAdapter.getItem(recordPosition).getDate() + "上午");
                    halfDaySelected = entry.isAmsel();
                    setYYChecked(tvam);
                }
            } else {
                tvam.setText("--");
            }
            // The afternoon slot follows the same rules, with type 1 for selyy.
            if (entry.getPm() != null && !entry.getPm().trim().equals("")) {
                tvpm.setText(entry.getPm());
                tvpm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selyy(!entry.isPmsel(), entry, 1);
                    }
                });
                if (entry.isPmsel()) {
                    recordPosition = position;
                    tvBookingName.setText(deptAdapter.getItem(recordPosition).getDate() + "下午");
                    halfDaySelected = entry.isPmsel();
                    setYYChecked(tvpm);
                }
            } else {
                tvpm.setText("--");
            }

            // Today's date as yyyy-MM-dd. The buttons compare it with the selected row's date as
            // plain strings, so the server's dates must use this exact form for the same-day case
            // to match.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            final String date = sDateFormat.format(new java.util.Date());
            // This is read at bind time with the current recordPosition. When nothing is selected
            // it is the date of row 0 (or of the last selected row), and the buttons ignore it
            // because halfDaySelected is false.
            final String registerDate = deptAdapter.getItem(recordPosition).getDate();

            // Both button listeners are replaced each time a row is bound, so a tap runs the copy
            // from the last bound row, with the date and registerDate captured then.
            btnyy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Booking needs a selected slot on any day other than today; otherwise a toast
                    // says that only dates after today can be booked.
                    if (halfDaySelected) {
                        if (registerDate.equals(date)) {
                            Toast.makeText(DocInfoActivity.this, "预约只能选择今天以后的日期", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("doctor", docInfo);
                            // The selected ScheduleDetail goes as "arrange" with its am or pm flag
                            // still set, and the doctor goes as "doctor".
                            bundle.putSerializable("arrange", deptAdapter.getItem(recordPosition));
                            intent.putExtras(bundle);
                            intent.setClass(DocInfoActivity.this, BookingActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(DocInfoActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Registration is the mirror case: it needs the selected slot to be today, and it
            // opens RegistrationActivity with request code 3 and the same two extras.
            btngh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (halfDaySelected) {
                        if (registerDate.equals(date)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("doctor", docInfo);
                            bundle.putSerializable("arrange", deptAdapter.getItem(recordPosition));
                            intent.putExtras(bundle);
                            intent.setClass(DocInfoActivity.this, RegistrationActivity.class);
                            startActivityForResult(intent, 3);
                        } else {
                            Toast.makeText(DocInfoActivity.this, "请选择当天日期", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DocInfoActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return view;
        }

        /**
         * Marks a selected slot by text colour alone; the other rows are fresh views, so they need
         * no reset.
         */
        private void setYYChecked(TextView tv) {
            tv.setTextColor(Color.rgb(106, 213, 232));
        }

        /**
         * Clears every am and pm flag first, so at most one half-day across the whole list is
         * selected, and the booking label and halfDaySelected with them: binding the selected row sets
         * them again. Type 0 means morning; any other value means afternoon.
         */
        private void selyy(boolean isChecked, ScheduleDetail entry, int type) {
            for (ScheduleDetail e : scheduleDetails) {
                e.setAmsel(false);
                e.setPmsel(false);
            }
            halfDaySelected = false;
            tvBookingName.setText("");
            if (type == 0)
                entry.setAmsel(isChecked);
            else
                entry.setPmsel(isChecked);
            deptAdapter.notifyDataSetChanged();
        }
    }

}
