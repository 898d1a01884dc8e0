/*
 * Lists the user's clinic payment orders in a pull-to-refresh list and opens a payment screen for
 * a tapped order. The rows come from a static list that onCreateView first takes from the order
 * list activity's cache. reload posts a Volley request, and its callback replaces that list,
 * writes it back to the activity, notifies ClinicAdapter and then switches between the empty mask
 * and the list. A failed request shows a network error in the placeholders and hands retries to
 * the activity, while a pull gesture or a returning payment screen calls reload again.
 */
package pn.willapp.giaiapp1.main.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.OrderPayActivity;
import pn.willapp.giaiapp1.main.plugin.refreshList.XListView;

public class OrderFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Public and static, so one value is shared by every instance and is read when each view is
     * created.
     */
    public static String placeholder2 = "";
    String uNo, uName;
    /**
     * Static, so every OrderFragment and its adapter read the same list; while it is null,
     * ClinicAdapter reports zero rows.
     */
    static List<Pay> clinicListItems;
    XListView lvOrderList;
    ClinicAdapter clinicAdapter;
    TextView placeholderText1, placeholderText2;
    LinearLayout mask, listWrapper;
    private int recordPosition;

    public OrderFragment() {
        // Required empty public constructor
    }

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_list, container, false);
        // The activity's cached list decides the first state: null takes the network-failure path
        // below, empty shows the mask, and anything else shows the cached rows without a new
        // request.
        clinicListItems = OrderListActivity.getInstance().clinicListItemList;
        User mUser = MApplication.selectUser(MApplication.getCtx());
        uNo = mUser.getUno();
        // uName holds the phone number; both values become path segments of the request built in
        // reload.
        uName = mUser.getPhoneno();

        lvOrderList = (XListView) v.findViewById(R.id.orderList);
        lvOrderList.setPullLoadEnable(false);
        lvOrderList.setXListViewListener(this);

        placeholderText1 = (TextView) v.findViewById(R.id.order_placeholder_text1);
        placeholderText2 = (TextView) v.findViewById(R.id.order_placeholder_text2);
        mask = (LinearLayout) v.findViewById(R.id.empty_mask);
        listWrapper = (LinearLayout) v.findViewById(R.id.orderListWrapper);

        placeholderText1.setText(OrderListActivity.placeholder1);
        placeholderText2.setText(placeholder2);



        clinicAdapter = new ClinicAdapter();
        lvOrderList.setAdapter(clinicAdapter);
        clinicAdapter.notifyDataSetChanged();

        if (clinicListItems != null && clinicListItems.size() > 0) {
            mask.setVisibility(View.GONE);
            listWrapper.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.GONE);
        }

        // On this path the placeholder clicks reload this fragment directly; onNetworkFail rebinds
        // them to the activity's reload instead.
        if (clinicListItems == null)
            onNetworkFail();
        else {
            placeholderText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });

            placeholderText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the payment screen, whatever its request or result code, starts a new
        // request for the list.
        super.onActivityResult(requestCode, resultCode, data);
        reload();
    }

    /**
     * Shows the empty mask for an empty list, and the list again once it has orders.
     */
    private void onLoad() {
        // Closes the pull header and stamps it with the current time as month-day and
        // hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        lvOrderList.stopRefresh();
        lvOrderList.setRefreshTime(sdf.format(new Date()));

        if (clinicListItems.size() == 0) {
            mask.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.GONE);
            listWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list with a new empty one, so the adapter shows no rows, and closes the pull
     * header; the activity's cache and the mask are left as they were.
     */
    private void onLoadError() {
        clinicListItems = new ArrayList<Pay>();
        clinicAdapter.notifyDataSetChanged();
        lvOrderList.stopRefresh();
    }

    /**
     * Empties the list, shows the mask and turns the placeholders into a retry prompt whose clicks
     * go to the activity's reload rather than this fragment's.
     */
    private void onNetworkFail() {
        onLoadError();

        mask.setVisibility(View.VISIBLE);
        listWrapper.setVisibility(View.GONE);

        placeholderText1.setText("点击刷新");
        placeholderText2.setText(R.string.network_error_message);

        placeholderText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListActivity.getInstance().reload("3");
            }
        });

        placeholderText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListActivity.getInstance().reload("3");
            }
        });
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
    }

    public void reload() {

        // The path is the server base, the user number, the phone number and a fixed last segment
        // that differs from RegisterFragment's.
        String servname = Global.server + "jiai/clinic/orderList/" + uNo + "/" + uName + "/2";
        // A non-null JSONObject makes Volley send a POST with "{}" as the body; Volley delivers
        // both callbacks on the main thread, so they may touch views directly.
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());

                try {

                    // Only a resultCode of "1" counts as success; any other code shows
                    // resultMessage in a toast and empties the list. A missing resultCode or
                    // resultMessage throws into the outer catch, which also empties it.
                    if (jsonObject.getString("resultCode").equals("1")) {

                        JSONArray clinic = new JSONArray();

                        // A missing data object or clinicList array is caught here and leaves the
                        // empty array, so Gson yields an empty list and onLoad shows the mask.
                        try {

                            clinic = jsonObject.getJSONObject("data").getJSONArray("clinicList");

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                        clinicListItems = new Gson().fromJson(clinic.toString(), new TypeToken<List<Pay>>() {
                        }.getType());
                        // Writing back keeps the activity's cache current, so a view created later
                        // starts from this list.
                        OrderListActivity.getInstance().clinicListItemList = clinicListItems;
                        clinicAdapter.notifyDataSetChanged();

                        onLoad();

                    } else {

                        String error = jsonObject.getString("resultMessage");
                        Toast.makeText(OrderListActivity.getInstance(), error, Toast.LENGTH_SHORT).show();

                        onLoadError();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                onNetworkFail();
            }
        });
        // Timeout 50000 ms, one retry, multiplier 1.0: Volley grows the retry's timeout by the
        // multiplier to 100000 ms, so a silent server can hold the refresh about 150 seconds
        // before onNetworkFail runs.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        MApplication.getReqQueue().add(request);
    }


    class ClinicAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Zero rows while no list exists, so the list can be drawn before any load.
            return clinicListItems == null ? 0 : clinicListItems.size();
        }

        @Override
        public Pay getItem(int position) {

            return clinicListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView; since the status views are
            // only ever made visible, never hidden, a reused row could still show an earlier row's
            // status.
            View view = LayoutInflater.from(OrderListActivity.getInstance()).inflate(R.layout.order_item, null);

            final Pay entry = getItem(position);

            LinearLayout llorder = (LinearLayout) view.findViewById(R.id.llorderlist);
            TextView tvPaymentOrderTime = (TextView) view.findViewById(R.id.reportTime);
            TextView tvPaid = (TextView) view.findViewById(R.id.paid_text);
            TextView tvUnpaid = (TextView) view.findViewById(R.id.unpaid_text);
            TextView tvRefund = (TextView) view.findViewById(R.id.refund_text);
            TextView tvPaymentMoney = (TextView) view.findViewById(R.id.paymentMoney);
            TextView tvPaymentDetail = (TextView) view.findViewById(R.id.paymentDetail);
            tvPaymentOrderTime.setText(entry.getPaymentOrderTime());
            tvPaymentDetail.setText(entry.getPaymentName());
            tvPaymentMoney.setText(entry.getPaymentMoney() + "");

            // Status 2 and any unlisted value use the unpaid view, 4 uses the paid view and 5 the
            // refund view; only that one view is filled and made visible.
            TextView statusView=tvUnpaid;
            switch (entry.getPaymentStatus()) {

                case 2:
                    statusView=tvUnpaid;

                    break;
                case 4:
                    statusView=tvPaid;
                    break;
                case 5:
                    statusView=tvRefund;
                    break;
            }

            statusView.setText(entry.getPaymentStatusStr());
            statusView.setVisibility(View.VISIBLE);



            llorder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The order is fetched again by the stored position and sent under
                    // "key_order"; starting it from the fragment returns the result to
                    // onActivityResult above.
                    recordPosition = position;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_order", clinicAdapter.getItem(recordPosition));
                    intent.putExtras(bundle);
                    intent.setClass(OrderListActivity.getInstance(), OrderPayActivity.class);
                    startActivityForResult(intent, OrderListActivity.PAY_CODE);
                }
            });

            return view;
        }

    }
}
