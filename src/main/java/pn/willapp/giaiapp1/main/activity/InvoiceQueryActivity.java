/*
 * Shows the logged-in user's charge records for a date range and opens one record's details on
 * tap. onCreate reads the stored user, then init wires the views and sets a default range from one
 * year back to now, and Load posts the card number and both dates to the server. Each successful
 * reply replaces the shared costs list that FPAdapter reads, so the list redraws from that field.
 * Either date picker calls Load again after a valid change, and tapping a row starts
 * InvoiceDetailActivity with that row's Jsxh value.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.Cost;
import pn.willapp.giaiapp1.entry.Hospital;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.DateUtil;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class InvoiceQueryActivity extends Activity {

    FPAdapter fpAdapter;
    ListView lvInvoice;
    /**
     * Replaced as a whole by each successful Load reply; FPAdapter reads this field directly, so
     * reassigning it and calling notifyDataSetChanged is enough to redraw.
     */
    List<Cost> costs;
    ImageView ivBack;
    TextView start_date;
    LinearLayout start_date_btn;
    TextView end_date;
    LinearLayout end_date_btn;
    /**
     * Bounds of the query range that Load sends; both pickers keep startTime not later than
     * endTime before storing a new value.
     */
    Date startTime;
    Date endTime;
    LinearLayout llTv;

    User mUser;
    ServerUtil gws = new ServerUtil();
    String uName;
    String uNo;
    List<Hospital> hospitals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_invoicequery);
        // Read before init and Load because Load takes the card number from mUser.
        mUser = MApplication.selectUser(this);
        uNo = mUser.getUno();
        uName = mUser.getPhoneno();
        init();
        Load();
    }

    private void init() {
        costs = new ArrayList<>();
        lvInvoice = (ListView) findViewById(R.id.fp_list);
        ivBack = (ImageView) findViewById(R.id.back_btn);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Going back starts MainActivity as a new screen instead of finishing this one.
                intent.setClass(InvoiceQueryActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        start_date = (TextView) findViewById(R.id.start_date);
        start_date_btn = (LinearLayout) findViewById(R.id.start_date_btn);
        start_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Calendar c = Calendar.getInstance();
                    // The dialog opens on the current start date; init sets startTime before any
                    // click can reach this listener.
                    c.setTime(startTime);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(InvoiceQueryActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so picking the third month gives 2 and
                            // the string becomes year/3/day, which the Date(String) constructor
                            // reads as local midnight of that day.
                            Date datetime = new Date(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            // A start later than the end is refused with a toast and the old range
                            // stays; a start on the end's own day passes, because its midnight is
                            // not after the end.
                            if (datetime.after(endTime)) {
                                Toast.makeText(InvoiceQueryActivity.this, "开始时间不可晚于结束时间", Toast.LENGTH_SHORT).show();
                            } else {
                                startTime = new Date(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                start_date.setText(DateUtil.dateFormat.format(startTime));
                                // Only an accepted change reaches Load, which fetches the list
                                // again for the new range.
                                Load();
                            }
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // Days after today cannot be picked.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        end_date = (TextView) findViewById(R.id.end_date);
        end_date_btn = (LinearLayout) findViewById(R.id.end_date_btn);
        end_date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTime(endTime);
                DatePickerDialog datePickerDialog = new DatePickerDialog(InvoiceQueryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Date datetime = new Date(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        // Mirror of the start check: an end earlier than the start is refused with
                        // a toast and the range is kept.
                        if (datetime.before(startTime)) {
                            Toast.makeText(InvoiceQueryActivity.this, "结束时间不可早于开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            endTime = new Date(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            end_date.setText(DateUtil.dateFormat.format(endTime));
                            Load();
                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Default range: endTime is now and startTime is the same moment one year earlier, since
        // Date.getYear and setYear change only the year and keep month, day and time.
        endTime = new Date();
        startTime = new Date();
        startTime.setYear(endTime.getYear() - 1);
        start_date.setText(DateUtil.dateFormat.format(startTime));
        end_date.setText(DateUtil.dateFormat.format(endTime));
    }

    /**
     * Volley sends a JsonObjectRequest that has a body as a POST; the reply is delivered later on
     * the main thread, after this method has returned.
     */
    private void Load() {
        String servname = Global.server + "jiai/charge/byDate";
        JSONObject object = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put.
        try {
            object.put("cardno", mUser.getCardno());
            object.put("dtStart", DateUtil.dateFormat.format(startTime));
            object.put("dtEnd", DateUtil.dateFormat.format(endTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.v("data...", jsonObject.toString());
                        try {
                            // Only resultCode "1" updates the list; any other code leaves the rows
                            // and the empty mask as they were.
                            if (jsonObject.getString("resultCode").equals("1")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray realData = dataObject.getJSONArray("costList");

                                // The TypeToken keeps the element type, so Gson builds each
                                // costList element as a Cost rather than a generic map.
                                costs = new Gson().fromJson(realData.toString(), new TypeToken<List<Cost>>() {
                                }.getType());

                                // fpAdapter is non-null here: this callback runs after Load has
                                // returned, and Load creates the adapter right after queuing the
                                // request.
                                fpAdapter.notifyDataSetChanged();
                                // The empty mask shows only when the server returns zero records.
                                if(costs.size()>0){
                                    findViewById(R.id.empty_mask).setVisibility(View.GONE);
                                }else{
                                    findViewById(R.id.empty_mask).setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The list keeps its earlier rows, and the user is told that this range failed.
                Log.v("data...", "");
                Toast.makeText(InvoiceQueryActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });

        MApplication.getReqQueue().add(request);

        // Each call attaches a fresh adapter over the current costs, so until the reply arrives
        // the list shows the previous range's rows.
        fpAdapter = new FPAdapter();
        lvInvoice.setAdapter(fpAdapter);
        fpAdapter.notifyDataSetChanged();
    }

    /**
     * Holds no list of its own; every method reads the activity's costs field, so it reflects the
     * latest assignment.
     */
    class FPAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return costs == null ? 0 : costs.size();
        }

        @Override
        public Cost getItem(int position) {
            return costs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; the passed convertView is never reused.
            convertView = LayoutInflater.from(InvoiceQueryActivity.this).inflate(R.layout._invoice_list, null);

            final Cost cost = getItem(position);

            TextView textview_Jsxh = (TextView) convertView.findViewById(R.id.textview_Jsxh);
            TextView textview_PatientName = (TextView) convertView.findViewById(R.id.textview_PatientName);
            TextView textview_CardNo = (TextView) convertView.findViewById(R.id.textview_CardNo);
            TextView textview_Mzh = (TextView) convertView.findViewById(R.id.textview_Mzh);
            TextView textview_Sex = (TextView) convertView.findViewById(R.id.textview_Sex);
            TextView textview_Fph = (TextView) convertView.findViewById(R.id.textview_Fph);
            TextView textview_CzyName = (TextView) convertView.findViewById(R.id.textview_CzyName);
            TextView textview_JsDate = (TextView) convertView.findViewById(R.id.textview_JsDate);
            TextView textview_DeptId = (TextView) convertView.findViewById(R.id.textview_DeptId);
            TextView textview_DeptName = (TextView) convertView.findViewById(R.id.textview_DeptName);
            TextView textview_Bxlx = (TextView) convertView.findViewById(R.id.textview_Bxlx);
            TextView textview_BxlxName = (TextView) convertView.findViewById(R.id.textview_BxlxName);
            TextView textview_TotalMoney = (TextView) convertView.findViewById(R.id.textview_TotalMoney);
            TextView textview_JlStatus = (TextView) convertView.findViewById(R.id.textview_JlStatus);
            TextView textview_Type = (TextView) convertView.findViewById(R.id.textview_Type);
            TextView textview_TypeName = (TextView) convertView.findViewById(R.id.textview_TypeName);

            textview_Jsxh.setText(cost.getJsxh());
            textview_PatientName.setText(cost.getPatientName());
            textview_CardNo.setText(cost.getCardNo());
            textview_Mzh.setText(cost.getMzh());
            textview_Sex.setText(cost.getSex());
            textview_Fph.setText(cost.getFph());
            textview_CzyName.setText(cost.getCzyName());
            textview_JsDate.setText(cost.getJsDate());
            textview_DeptId.setText(cost.getDeptId());
            textview_DeptName.setText(cost.getDeptName());
            textview_Bxlx.setText(cost.getBxlx());
            textview_BxlxName.setText(cost.getBxlxName());
            // The amount is shown through doubleValue, so a total of 12.50 is displayed as 12.5.
            BigDecimal totalMoney = new BigDecimal(cost.getTotalMoney());
            totalMoney.setScale(2);
            textview_TotalMoney.setText(totalMoney.doubleValue() + "");
            textview_JlStatus.setText(cost.getJlStatus());
            textview_Type.setText(cost.getType());
            textview_TypeName.setText(cost.getTypeName());

            // The detail screen receives only this row's Jsxh, under the JSXH key.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceQueryActivity.this, InvoiceDetailActivity.class);
                    intent.putExtra("JSXH", cost.getJsxh());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
}
