/*
 * Lists the user's bookings in a pull-to-refresh list and opens an appointment payment screen for
 * a tapped booking. The rows come from a static list that onCreateView first takes from the order
 * list activity's payList. reload posts a Volley request whose callback replaces that list from
 * the response's bookList, writes it back to the activity, notifies PayAdapter and switches
 * between the empty mask and the list. A rejected or unreadable response keeps the rows already
 * shown and only ends the refresh. A transport failure also turns the placeholders into a retry
 * prompt handled by the activity.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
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
import pn.willapp.giaiapp1.main.activity.AppointPayActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.plugin.refreshList.XListView;

public class RegisterFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Public and static, so one text is shared by every instance; it fills the second placeholder
     * line when each view is created.
     */
    public static String placeholder2 = "去科室导航预约个专家吧";
    String uNo, uName;
    /**
     * Static, so every RegisterFragment and its adapter read the same list; while it is null,
     * PayAdapter reports zero rows.
     */
    static List<Pay> pays;
    XListView lvOrderList;
    PayAdapter payAdapter;
    TextView placeholderText1, placeholderText2;
    LinearLayout mask, listWrapper;
    private int recordPosition;

    public RegisterFragment() {
        // Required empty public constructor
    }

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_list, container, false);
        // The activity's payList decides the first state: null takes the network-failure path
        // below, empty shows the mask, and anything else shows the cached rows without a new
        // request.
        pays = OrderListActivity.getInstance().payList;
        User mUser = MApplication.selectUser(MApplication.getCtx());
        uNo = mUser.getUno();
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


        payAdapter = new PayAdapter();
        lvOrderList.setAdapter(payAdapter);
        payAdapter.notifyDataSetChanged();

        if (pays != null && pays.size() > 0) {
            mask.setVisibility(View.GONE);
            listWrapper.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.GONE);
        }

        // On this path the placeholder clicks reload this fragment directly; onNetworkFail rebinds
        // them to the activity's reload instead.
        if(pays == null)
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
        // Every return from the booking payment screen starts a new request, whatever the codes.
        super.onActivityResult(requestCode, resultCode, data);
        reload();
    }

    private void onLoad() {
        // Closes the pull header and stamps it with the current time as month-day and
        // hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        lvOrderList.stopRefresh();
        lvOrderList.setRefreshTime(sdf.format(new Date()));

        // Safe from null after a successful response: a missing bookList leaves "[]", which Gson
        // turns into an empty list. The list comes back once it has bookings.
        if(pays.size() == 0) {
            mask.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.GONE);
            listWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only closes the pull header: the list, the adapter and the mask keep their current state, so
     * earlier rows stay on screen.
     */
    private void onLoadError() {
        lvOrderList.stopRefresh();
    }

    /**
     * Shows the mask over whatever rows are held and turns the placeholders into a retry prompt
     * whose clicks go to the activity's reload rather than this fragment's.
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
        // that differs from OrderFragment's.
        String servname = Global.server + "jiai/clinic/orderList/" + uNo + "/" + uName + "/1";
        // A non-null JSONObject makes Volley send a POST with "{}" as the body; with no retry
        // policy set, Volley's default timeout and retry apply, unlike OrderFragment's 50000 ms.
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());

                try {

                    // Only a resultCode of "1" counts as success; any other code shows
                    // resultMessage in a toast and keeps the old rows. A missing resultCode or
                    // resultMessage throws into the outer catch with the same outcome.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        JSONArray clinic = new JSONArray();

                        // A missing data object is caught here as well, so the success path still
                        // runs and ends with no rows.
                        try {
                            clinic = jsonObject.getJSONObject("data").getJSONArray("bookList");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        pays = new Gson().fromJson(clinic.toString(), new TypeToken<List<Pay>>() {
                        }.getType());
                        // Writing back keeps the activity's payList current, so a view created
                        // later starts from this list.
                        OrderListActivity.getInstance().payList = pays;
                        payAdapter.notifyDataSetChanged();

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
        MApplication.getReqQueue().add(request);
    }

    class PayAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Zero rows while no list exists, so the list can be drawn before any load.
            return (pays == null) ? 0 : pays.size();
        }

        @Override
        public Pay getItem(int position) {
            return pays.get(position);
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
            // refund view; only that view is filled with the status text and made visible.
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
                    // The booking is fetched again by the stored position and sent under
                    // "key_order" to the appointment payment screen with REGISTER_CODE.
                    recordPosition = position;

                    Intent intent = new Intent();
                    Bundle hisbun = new Bundle();
                    hisbun.putSerializable("key_order", payAdapter.getItem(recordPosition));
                    intent.putExtras(hisbun);
                    intent.setClass(OrderListActivity.getInstance(), AppointPayActivity.class);
                    // onActivityResult reloads on any result.
                    startActivityForResult(intent, OrderListActivity.REGISTER_CODE);
                }
            });

            return view;
        }


    }
}
