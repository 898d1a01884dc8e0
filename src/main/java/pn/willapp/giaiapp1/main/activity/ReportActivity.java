/*
 * Shows the logged-in user's female and male reports for a date range, fetched as JSON from the
 * server's report/byDate service. On create, the start date is set to 90 days back and the end
 * date to today, and setting the end date sends the first request. Picking either date in a dialog
 * sends another request, and the bind button sends one with flag 1 and no dates. A successful
 * answer replaces the feReport and maReport fields, which the two adapters read on every call,
 * then sizes the list views to their rows and sets each section's visibility. mYear, mMonth and
 * mDay are shared by both date pickers and both date formatters.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.Report;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.DensityUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class ReportActivity extends Activity {

    // tracks whether the activity is in the foreground
    static boolean IS_FORE = false;

    @Override
    public void onResume() {
        super.onResume();
        IS_FORE = true;
        // An answer that came while stopped changed the lists: their views catch up now.
        if (femaleAdapter != null) {
            notifyUIChange();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so an activity that is partly covered but still
        // visible keeps refreshing its lists.
        IS_FORE = false;
    }

    LinearLayout MaReport;
    LinearLayout FeReport;
    ListView lvFemale;
    ListView lvMale;
    Button button;
    TextView beganDate;
    TextView endDate;
    List<Report> feReport;
    List<Report> maReport;
    String startDay;
    String endDay;
    FemaleAdapter femaleAdapter;
    MaleAdapter maleAdapter;
    LinearLayout llTv;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requesting translucent windows
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_report);

        // init must run before Load: Load sets listeners on the views that init looks up, and its
        // date setters send a request whose answer uses the lists and views.
        init();
        Load();
    }

    private void init() {
        MaReport = (LinearLayout)findViewById(R.id.llMaReport);
        FeReport = (LinearLayout)findViewById(R.id.llFeReport);

        ivBack = (ImageView) findViewById(R.id.back_btn);
        lvFemale = (ListView) findViewById(R.id.female_list);
        lvMale = (ListView) findViewById(R.id.male_list);
        button = (Button) findViewById(R.id.bind_btn);
        beganDate = (TextView) findViewById(R.id.begandate);
        endDate = (TextView) findViewById(R.id.enddate);
        // Empty lists until the first answer, so adapter counts and list heights start at zero.
        feReport = new ArrayList<>();
        maReport = new ArrayList<>();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.this.finish();
            }
        });
    }

    private void Load() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String service = Global.server + "jiai/report/byDate";
                    // A null loggedUser throws here; the catch below shows the exception message
                    // in a toast and returns before the adapters are replaced.
                    User mUser = MApplication.loggedUser;
                    String uname = mUser.getUno();
                    String cardno = mUser.getCardno();
                    JSONObject jsonObjects = new JSONObject();
                    jsonObjects.put("uname", uname);
                    jsonObjects.put("cardno", cardno);
                    // Flag 1 is sent with no start or end, while the date requests send flag 2
                    // with both dates.
                    jsonObjects.put("flag", 1);
                    // A JsonObjectRequest with a body is sent as a POST, and Volley calls both
                    // listeners on the main thread, so they can touch views directly.
                    JsonRequest<JSONObject> request = new JsonObjectRequest(service, jsonObjects,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.v("data...", jsonObject.toString());
                                    try {

                                        // A missing resultCode, data or list key throws
                                        // JSONException, which is only logged, leaving the lists
                                        // as they were.
                                        if(jsonObject.getString("resultCode").equals("1") ){

                                            JSONArray realData = jsonObject.getJSONObject("data").getJSONArray("femaleReportList");
                                            // Gson builds a new list from the array and the field
                                            // now points to it; the adapters read the field on
                                            // each call, so they see the new list without being
                                            // replaced.
                                            feReport = new Gson().fromJson(realData.toString(), new TypeToken<List<Report>>() {}.getType());

                                            realData = jsonObject.getJSONObject("data").getJSONArray("maleReportList");
                                            maReport = new Gson().fromJson(realData.toString(), new TypeToken<List<Report>>() {}.getType());

                                            // This answer only turns sections on and the empty
                                            // mask off; a section already visible stays visible
                                            // when its list comes back empty.
                                            if (feReport.size() > 0) {
                                                FeReport.setVisibility(View.VISIBLE);
                                            }

                                            if (maReport.size() > 0) {
                                                MaReport.setVisibility(View.VISIBLE);
                                            }

                                            if (feReport.size()+maReport.size() > 0) {
                                                findViewById(R.id.empty_mask).setVisibility(View.GONE);
                                            }

                                            notifyUIChange();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.v("data...", "");
                            Toast.makeText(ReportActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // add only queues the request, so the lines below run before any answer
                    // arrives.
                    MApplication.getReqQueue().add(request);
                } catch (Exception ex) {
                    Toast.makeText(ReportActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // New adapters are set right after queuing; because responses are delivered on the
                // main thread after this handler returns, both adapters already exist when
                // onResponse calls notifyUIChange.
                femaleAdapter = new FemaleAdapter();
                lvFemale.setAdapter(femaleAdapter);
                femaleAdapter.notifyDataSetChanged();

                maleAdapter = new MaleAdapter();
                lvMale.setAdapter(maleAdapter);
                maleAdapter.notifyDataSetChanged();
            }
        });

        beganDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // This listener is set only on beganDate, so v is that view and the message gets
                // BEGAN_DATAPICK; a new Message's what is already 0, the same value.
                if (beganDate.equals((TextView)v)) {
                    msg.what = BEGAN_DATAPICK;
                }
                // The dialog is shown on the handler's next pass through the main looper rather
                // than inside the click.
                dateandtimeHandler.sendMessage(msg);
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                if (endDate.equals((TextView)v)) {
                    // END_TIMEPICK is the code that the handler maps to the end-date dialog.
                    msg.what = END_TIMEPICK;
                }
                dateandtimeHandler.sendMessage(msg);
            }
        });

        lvFemale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The row's Report goes as a Serializable extra under key_data; the request code
                // is 0 for a female row and 1 for a male row.
                bundle.putSerializable("key_data", femaleAdapter.getItem(position));
                intent.putExtras(bundle);
                intent.setClass(MApplication.getCtx(), DetailedActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        lvMale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_data", maleAdapter.getItem(position));
                intent.putExtras(bundle);
                intent.setClass(MApplication.getCtx(), DetailedActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // The start date is set before the end date, and setting the end date sends the first
        // request, with both.
        setDateBegan();
        setDateEnd();
    }

    /**
     * Sends the current startDay and endDay with flag 2 for the logged user, then installs fresh
     * adapters over both lists. On success, the answer replaces both lists, refreshes the views
     * and sets each section and the empty mask from the list sizes.
     */
    private void deliverJson() {
        try {
            String service = Global.server + "jiai/report/byDate";
            User mUser = MApplication.loggedUser;
            String uname = mUser.getUno();
            String cardno = mUser.getCardno();
            // The dates are read at call time, so the request carries the strings last written by
            // the two update methods.
            String start = startDay;
            String end = endDay;
            JSONObject jsonObjects = new JSONObject();
            jsonObjects.put("uname", uname);
            jsonObjects.put("cardno", cardno);
            jsonObjects.put("start", start);
            jsonObjects.put("end", end);
            jsonObjects.put("flag", 2);
            JsonRequest<JSONObject> request = new JsonObjectRequest(service, jsonObjects,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.v("data...", jsonObject.toString());
                            try {
                                // Any resultCode other than "1" leaves the lists and sections
                                // unchanged. Network errors are told in a toast.
                                if(jsonObject.getString("resultCode").equals("1") ){
                                    JSONArray realData = jsonObject.getJSONObject("data").getJSONArray("femaleReportList");
                                    feReport = new Gson().fromJson(realData.toString(), new TypeToken<List<Report>>() {}.getType());

                                    realData = jsonObject.getJSONObject("data").getJSONArray("maleReportList");
                                    maReport = new Gson().fromJson(realData.toString(), new TypeToken<List<Report>>() {}.getType());

                                    notifyUIChange();

                                    // A section is hidden again when its list comes back empty, so
                                    // a narrower range can remove it.
                                    if (feReport.size() != 0) {
                                        FeReport.setVisibility(View.VISIBLE);
                                    }else{
                                        FeReport.setVisibility(View.GONE);
                                    }

                                    if (maReport.size() != 0) {
                                        MaReport.setVisibility(View.VISIBLE);
                                    }else{
                                        MaReport.setVisibility(View.GONE);
                                    }

                                    // The empty mask covers the sections while the range has no report.
                                    findViewById(R.id.empty_mask).setVisibility(
                                            feReport.size() + maReport.size() > 0 ? View.GONE : View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.v("data...", "");
                    Toast.makeText(ReportActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
                }
            });
            MApplication.getReqQueue().add(request);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Replaced even while the answer is pending; until it arrives, the new adapters show
        // whatever lists the fields hold.
        femaleAdapter = new FemaleAdapter();
        lvFemale.setAdapter(femaleAdapter);
        femaleAdapter.notifyDataSetChanged();

        maleAdapter = new MaleAdapter();
        lvMale.setAdapter(maleAdapter);
        maleAdapter.notifyDataSetChanged();
    }

    private void notifyUIChange() {
        // When not in the foreground, the new lists are kept in the fields, and the list views are
        // resized and notified on resuming.
        if (IS_FORE) {
            // Heights are set before notifying, so the list views lay out the new rows at their
            // new size.
            feResizeHeight();
            maResizeHeight();
            femaleAdapter.notifyDataSetChanged();
            maleAdapter.notifyDataSetChanged();
        }
    }

    private void feResizeHeight() {
        // Each row is given 40 dp, so the list is exactly as tall as its rows. If dip2px turns 40
        // dp into 80 px, three reports give a 240 px list, and an empty list gets height 0.
        int count = feReport == null ? 0 : feReport.size();
        lvFemale.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtil.dip2px(getApplicationContext(), 40.0F) * count
        ));
    }

    private void maResizeHeight() {
        int count = maReport == null ? 0 : maReport.size();
        lvMale.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtil.dip2px(getApplicationContext(), 40.0F) * count
        ));
    }

    /**
     * Reads feReport through the outer field on every call, so a response that replaces the list
     * needs only a notify, not a new adapter.
     */
    class FemaleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return feReport == null ? 0 : feReport.size();
        }

        @Override
        public Report getItem(int position) {
            return feReport.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; the click handlers work from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused; inflating with a
            // null parent means the ListView supplies the row's layout params.
            View view = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_list, null);
                    Report entry = getItem(position);
            TextView sendDate = (TextView) view.findViewById(R.id.sendDate);
            TextView sampleName = (TextView) view.findViewById(R.id.sampleName);

            sendDate.setText(entry.getSendDate());
            sampleName.setText(entry.getSampleName());

            // The same report_list layout serves both adapters; this one fills feReportName and
            // leaves maReportName as inflated.
            TextView feReportName = (TextView) view.findViewById(R.id.feReportName);
            feReportName.setText(entry.getReportName());
            return view;
        }
    }

    class MaleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same null check as the female adapter, so a null list shows no rows instead of
            // throwing.
            return maReport == null ? 0 : maReport.size();
        }

        @Override
        public Report getItem(int position) {
            return maReport.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_list, null);
            Report entry = getItem(position);
            TextView sendData = (TextView) view.findViewById(R.id.sendDate);
            TextView sampleName = (TextView) view.findViewById(R.id.sampleName);

            sendData.setText(entry.getSendDate());
            sampleName.setText(entry.getSampleName());

            // The male counterpart fills maReportName and leaves feReportName as inflated.
            TextView maReportName = (TextView) view.findViewById(R.id.maReportName);
            maReportName.setText(entry.getReportName());
            return view;
        }
    }

    /**
     * The two pairs are kept apart: 0 and 2 are handler message codes, and 1 and 3 are showDialog
     * ids.
     */
    private static final int BEGAN_DATAPICK = 0;
    private static final int BEGAN_DIALOG_ID = 1;
    private static final int END_TIMEPICK = 2;
    private static final int END_DIALOG_ID = 3;
    /**
     * Shared by both dates: each setter and picker writes them before formatting, so either dialog
     * opens at whichever date was set last. mMonth is zero-based, as in Calendar.
     */
    int mYear;
    int mMonth;
    int mDay;

    private void setDateBegan() {
        Calendar c = Calendar.getInstance();
        // Subtracting 90 days lets Calendar carry the change into the month and year as needed.
        c.add(Calendar.DAY_OF_MONTH, -90);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateBegan();
    }

    private void updateDateBegan() {
        // Formats the date as year-MM-dd with zero padding: mMonth 2 and mDay 5 become "-03-05"
        // after the year, since Calendar months start at 0.
        beganDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        startDay = (String) beganDate.getText();

        // Every change to the start date sends a new request right away, once the end date is set
        // too: a request without it would find nothing, and could be answered after the full one.
        if (endDay != null) {
            deliverJson();
        }

    }

    private DatePickerDialog.OnDateSetListener beganDateSetListener =

            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    // The picker's date is written into the shared fields first, because
                    // updateDateBegan formats from them rather than from its arguments.
                    updateDateBegan();
                }
            };

    /**
     * Sets today's date and, through updateDateEnd, sends a request on every call.
     */
    private void setDateEnd() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateEnd();

    }

    private void updateDateEnd() {
        endDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        // endDay is set before deliverJson so the request carries the new end date; once it is
        // non-null, start-date changes also send requests.
        endDay = (String) endDate.getText();

        // Unguarded: at creation, setDateBegan has already filled startDay, so the first request
        // carries both dates.
        deliverJson();

    }

    private DatePickerDialog.OnDateSetListener endDateSetListener =

            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDateEnd();
                }
            };
    /**
     * showDialog calls this only the first time an id is shown; later showings reuse the dialog
     * and go through onPrepareDialog. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case BEGAN_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        beganDateSetListener,
                        mYear, mMonth, mDay);
                break;
            case END_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        endDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case BEGAN_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            case END_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * runs handleMessage on the main looper, where the dialogs must be shown.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than BEGAN_DATAPICK and END_TIMEPICK are ignored.
            switch (msg.what) {
                case BEGAN_DATAPICK:
                    showDialog(BEGAN_DIALOG_ID);
                    break;
                case END_TIMEPICK:
                    showDialog(END_DIALOG_ID);
                    break;
            }
        }
    };
}
