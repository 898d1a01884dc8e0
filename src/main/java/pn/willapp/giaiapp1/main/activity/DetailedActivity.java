/*
 * Shows the result items of one report, which the caller passes in as a Report extra under
 * KEY_Data. onCreate reads the signed-in user's number and the report id, and init finds the
 * views. Load posts a detail request, wires the back button and fills the send date and sample
 * name from the same extra. The reply's reportDetail array is appended to the shared detaileds
 * list that DetailedAdapter draws, and tapping a row opens a dialog with that item's reference
 * value.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import pn.willapp.giaiapp1.entry.Detailed;
import pn.willapp.giaiapp1.entry.Report;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 报告详情
 */
public class DetailedActivity extends Activity {
    /**
     * Extra key the caller must use for the Report. The extra must be present, since onCreate and
     * Load both read it without a check.
     */
    public static final String KEY_Data = "key_data";

    TextView tvSendDate;
    TextView tvSampleName;

    ImageView ivBack;

    ListView lvDetailed;

    DetailedAdapter detailedAdapter;

    List<Detailed> detaileds;

    String reportId;//查询的报告编号
    String uno;//用户编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_detailed);

        User mUser = MApplication.selectUser(this);
        uno = mUser.getUno();
        Report report = (Report) getIntent().getExtras().get(KEY_Data);
        reportId = report.getReportId();

        init();
        Load();
    }

    private void init() {

        detaileds = new ArrayList<Detailed>();

        ivBack = (ImageView) findViewById(R.id.back_btn);

        tvSendDate = (TextView) findViewById(R.id.sendDate);
        tvSampleName = (TextView) findViewById(R.id.sampleName);


        lvDetailed = (ListView) findViewById(R.id.report_list);
    }

    private void Load() {
        String service;
        // The URL carries the user number and then the report id. For example, uno "100" and
        // reportId "7" give server + "jiai/report/detail/100/7". The empty JSON body makes Volley
        // send it as a POST.
        service = Global.server + "jiai/report/detail/" + uno + "/" + reportId;
        JsonRequest<JSONObject> request = new JsonObjectRequest(service,
                new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("data...", response.toString());
                try {
                    String resultCode = response.getString("resultCode");
                    // Only resultCode "1" adds items. Other codes and JSON errors leave the list
                    // empty, and the user is not told.
                    if (resultCode.equals("1")) {
                        JSONArray realData = response.getJSONObject("data")
                                .getJSONArray("reportDetail");
                        List<Detailed> detailed = new Gson().fromJson(
                                realData.toString(),
                                new TypeToken<List<Detailed>>() {
                                }.getType());
                        Log.i("data...", detailed.toString());
                        detaileds.addAll(detailed);
                        detailedAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("data...", "");
                Toast.makeText(DetailedActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);

        // The adapter is created after the request is queued. Volley delivers the reply on the
        // main thread once onCreate has returned, so the adapter exists when onResponse notifies
        // it.
        detailedAdapter = new DetailedAdapter();
        lvDetailed.setAdapter(detailedAdapter);
        detailedAdapter.notifyDataSetChanged();

        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //传递过来的从列表中传递过来的表格数据
        Report feReport = (Report) getIntent().getExtras().get(KEY_Data);
        tvSendDate.setText(feReport.getSendDate());
        tvSampleName.setText(feReport.getSampleName());

    }

    /**
     * Draws one row per Detailed item, showing its name and value. The whole row is clickable.
     */
    class DetailedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detaileds == null ? 0 : detaileds.size();
        }

        @Override
        public Detailed getItem(int position) {
            return detaileds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so every row gets its own
            // click listener.
            View view = LayoutInflater.from(DetailedActivity.this).inflate(R.layout.detailed_list, null);
            final Detailed entry = getItem(position);

            TextView tvItemName = (TextView) view.findViewById(R.id.itemName);
            TextView tvItemValue = (TextView) view.findViewById(R.id.itemValue);
            LinearLayout llDetailed = (LinearLayout) view.findViewById(R.id.lldetailed);

            tvItemName.setText(entry.getItemName());
            tvItemValue.setText(entry.getItemValue());
            // The dialog shows this item's reference value. Its only button closes it and does
            // nothing else.
            llDetailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(DetailedActivity.this)
                            .setTitle("报告详情")
                            .setMessage(entry.getReferenceValue())
                            .setNegativeButton("Close",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                }
            });
            return view;
        }
    }
}
