/*
 * Lists the doctors the logged-in user has booked with, built from the user's booking list.
 * onCreate takes the user number and phone number from MApplication.selectUser, and Load puts both
 * in the request path. Volley delivers the response on the main thread, where docInfos is rebuilt
 * and the adapter is told to redraw. Tapping a row hands that DocInfo to DocInfoActivity as a
 * Serializable extra.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.Query;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 我的医生：用户预约过的医生，每位只列一次，点击打开医生主页
 */
public class MyDoctorsActivity extends Activity {
    ImageView ivBack;
    ListView lvDoctors;
    List<DocInfo> docInfos = new ArrayList<DocInfo>();
    DocAdapter docAdapter;
    String uNo;
    String uName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_mydoctors);
        User mUser = MApplication.selectUser(this);
        uNo = mUser.getUno();
        // uName is the phone number, not a display name; it becomes the last segment of the
        // booking list path.
        uName = mUser.getPhoneno();
        init();
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        lvDoctors = (ListView) findViewById(R.id.doctor_list);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // putSerializable compiles only because DocInfo is Serializable; DocInfoActivity
                // reads the object back under KEY_DOCTOR.
                bundle.putSerializable(DocInfoActivity.KEY_DOCTOR, docAdapter.getItem(position));
                intent.putExtras(bundle);
                intent.setClass(MyDoctorsActivity.this, DocInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void Load() {
        // The adapter is attached before the request, so the list starts empty. getCount reads
        // docInfos on every call, so assigning a new list and notifying the adapter is enough to
        // show the results.
        docAdapter = new DocAdapter();
        lvDoctors.setAdapter(docAdapter);

        // The path is jiai/booking/list/<user number>/<phone number> under Global.server. Because
        // the request body is an empty JSONObject rather than null, Volley sends the request as a
        // POST.
        String service = Global.server + "jiai/booking/list/" + uNo + "/" + uName;
        JsonRequest<JSONObject> request = new JsonObjectRequest(service, new JSONObject(),
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("data...", response.toString());
                try {
                    // resultCode is read with getString, so a JSON number 1 and a string "1" both
                    // pass. Any other code leaves the list as it was and shows no message.
                    if (response.getString("resultCode").equals("1")) {
                        JSONArray realData = response.getJSONObject("data").getJSONArray("BookingList");
                        List<Query> queries = new Gson().fromJson(realData.toString(), new TypeToken<List<Query>>() {
                        }.getType());
                        // 同一位医生只列一次
                        Set<String> doctorIds = new HashSet<String>();
                        // A fresh list is built and then assigned, so loading again replaces the
                        // rows instead of appending to them.
                        docInfos = new ArrayList<DocInfo>();
                        for (Query query : queries) {
                            // Set.add returns false for a doctor id already seen, so only the
                            // first booking for each doctor makes a row, in booking-list order.
                            // For example, bookings with doctors 7, 3, 7 give two rows, 7 then 3.
                            // A null doctor id also counts as one key.
                            if (doctorIds.add(query.getDoctorId())) {
                                DocInfo doctor = new DocInfo(query.getDoctorName(), query.getDoctorId());
                                doctor.setDoctorDeptId(query.getDeptId());
                                doctor.setDoctorDeptName(query.getDeptName());
                                docInfos.add(doctor);
                            }
                        }
                        docAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("data...", "");
                Toast.makeText(MyDoctorsActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);
    }

    class DocAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return docInfos.size();
        }

        @Override
        public DocInfo getItem(int position) {
            return docInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, and only the doctor's name and a default photo are set;
            // no image URL is loaded.
            View view = LayoutInflater.from(MyDoctorsActivity.this).inflate(R.layout._doc_list, null);
            TextView tvdocname = (TextView) view.findViewById(R.id.docname);
            NetworkImageView imgView = (NetworkImageView) view.findViewById(R.id.docphoto);
            tvdocname.setText(getItem(position).getDoctorName());
            imgView.setDefaultImageResId(R.drawable.doc_photo);
            return view;
        }
    }
}
