/*
 * Loads the current user's order lists from the server and shows them under two tabs, swapping in
 * a fragment per tab. onCreate stores this activity in OrderListHolder, reads the user's uno and
 * phone number, starts load() and selects the register tab. load() and reload() fetch the same URL
 * and use Gson to parse "bookList" into payList and "clinicList" into clinicListItemList. Each
 * then calls OrderTabFragment.clickEvent with a tab id so the visible tab is selected again after
 * the lists change. currentTab, set by onEventTabChanged, records which tab those callbacks
 * reselect.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.components.OrderTabFragment;
import pn.willapp.giaiapp1.main.fragments.OrderFragment;
import pn.willapp.giaiapp1.main.fragments.RegisterFragment;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 订单
 *
 */
public class OrderListActivity extends Activity {


    public static final int REGISTER_CODE = 1;
    public static final int PAY_CODE = 2;

    /**
     * Returns the activity stored in OrderListHolder, constructing a bare instance only if none
     * has been stored yet; once onCreate has run it returns the most recently created activity.
     */
    public static OrderListActivity getInstance() {
        if (OrderListHolder.instance == null) {
            OrderListHolder.instance = new OrderListActivity();
        }
        return OrderListHolder.instance;
    }

    public static String placeholder1 = "您还没有订单可查询";
    /**
     * payList holds the "bookList" entries and clinicListItemList the "clinicList" entries, both
     * typed as Pay. load and reload replace them as whole lists, and load's error path sets both
     * to null, so readers must handle null.
     */
    public List<Pay> payList = new ArrayList<>();
    public List<Pay> clinicListItemList = new ArrayList<>();
    /**
     * Holds a tab view id, either action_tab_register or action_tab_pay, and stays 0 until
     * onEventTabChanged first runs.
     */
    int currentTab;

    Fragment fragment;
    ImageView ivBack;

    String uNo;
    String uName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_order_list);
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.this.finish();
            }
        });

        // The holder must be set before getInstance() is called below, so that selectUser receives
        // this activity rather than a newly constructed one.
        OrderListHolder.setInstance(this);
        payList = new ArrayList<>();
        clinicListItemList = new ArrayList<>();

        User mUser = MApplication.selectUser(getInstance());
        // uNo and the phone number stored in uName become path segments of every order-list URL
        // built in load and reload.
        uNo = mUser.getUno();
        uName = mUser.getPhoneno();
        // The request is asynchronous, so the tab selected on the next line starts out with empty
        // lists and is selected again once the response arrives.
        load();
        OrderTabFragment.instance.clickEvent(R.id.action_tab_register);
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "3" matches neither "1" nor "2" in reload, so both lists are refreshed and the
                // current tab is reselected.
                reload("3");
            }
        });

    }


    /**
     * Index 0 gives the register tab with RegisterFragment, 1 gives the pay tab with
     * OrderFragment, and any other value falls back to the register tab. currentTab is updated
     * even if the fragment is not replaced.
     */
    public void onEventTabChanged(int type) {

        Fragment newFragment;
        switch (type) {
            case 0: // 当前是点击的第一个标签
                currentTab = R.id.action_tab_register;
                newFragment = RegisterFragment.newInstance();
                break;
            case 1: // 当前是点击的第二个标签
                currentTab = R.id.action_tab_pay;
                newFragment = OrderFragment.newInstance();
                break;
            default:  // 当前是点击的第一个标签
                currentTab = R.id.action_tab_register;
                newFragment = RegisterFragment.newInstance();
                break;
        }
        // The fragment is replaced only when newInstance returned a different object from the one
        // already shown.
        if (newFragment != null && fragment != newFragment) {
            fragment = newFragment;
            Log.v("data...", "test!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            getInstance();
            getFragmentManager().beginTransaction().replace(R.id.order_placeholder, fragment).commit();
        }

    }


    public OrderListActivity() {

    }

    private static class OrderListHolder {
        private static OrderListActivity instance;

        private static void setInstance(OrderListActivity activity) {
            instance = activity;
        }
    }

    public void load() {

        // Example: with uNo "A" and uName "B" the path ends in "jiai/clinic/orderList/A/B/3";
        // reload builds the identical URL.
        String servname = Global.server + "jiai/clinic/orderList/" + uNo + "/" + uName + "/3";

        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    // Only resultCode "1" is treated as success. Any other code shows
                    // resultMessage as a toast. A missing resultCode or resultMessage throws
                    // JSONException, which is only printed.
                    if (jsonObject.getString("resultCode").equals("1")) {//返回的数据不为0，有数据
                        try {
                            // Each array is parsed in its own try block, so a missing "bookList"
                            // still lets "clinicList" be read. The list that failed keeps its
                            // previous contents.
                            JSONArray pay = jsonObject.getJSONObject("data").getJSONArray("bookList");
                            payList = new Gson().fromJson(pay.toString(), new TypeToken<List<Pay>>() {
                            }.getType());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray clinic = jsonObject.getJSONObject("data").getJSONArray("clinicList");
                            clinicListItemList = new Gson().fromJson(clinic.toString(), new TypeToken<List<Pay>>() {
                            }.getType());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reselecting the tab that was current lets the visible tab pick up the
                        // lists that were just replaced.
                        OrderTabFragment.instance.clickEvent(currentTab);


                    } else {
                        String error = jsonObject.getString("resultMessage");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                // On a network error both lists become null before the tab is reselected.
                payList = null;
                clinicListItemList = null;
                OrderTabFragment.instance.clickEvent(currentTab);

            }
        });

        // Volley's DefaultRetryPolicy with a 5000 ms timeout, one retry and multiplier 1.0: the
        // retry timeout grows to 5000 + 5000 × 1.0 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MApplication.getReqQueue().add(request);

    }


    /**
     * type "1" refreshes only payList and selects the register tab, "2" refreshes only
     * clinicListItemList and selects the pay tab, and anything else refreshes both and reselects
     * currentTab. Unlike load, a network error leaves both lists untouched and only shows a toast.
     */
    public void reload(final String type) {

        String servname = Global.server + "jiai/clinic/orderList/" + uNo + "/" + uName + "/3";

        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    if (jsonObject.getString("resultCode").equals("1")) {//返回的数据不为0，有数据
                        // Both arrays start empty, so a missing key parses as an empty list
                        // instead of raising an exception.
                        JSONArray pay = new JSONArray();
                        JSONArray clinic = new JSONArray();
                        try {
                            pay = jsonObject.getJSONObject("data").getJSONArray("bookList");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            clinic = jsonObject.getJSONObject("data").getJSONArray("clinicList");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (type.equals("1")) {
                            payList = new Gson().fromJson(pay.toString(), new TypeToken<List<Pay>>() {
                            }.getType());
                            OrderTabFragment.instance.clickEvent(R.id.action_tab_register);

                        } else if (type.equals("2")) {
                            clinicListItemList = new Gson().fromJson(clinic.toString(), new TypeToken<List<Pay>>() {
                            }.getType());
                            OrderTabFragment.instance.clickEvent(R.id.action_tab_pay);

                        } else {
                            payList = new Gson().fromJson(pay.toString(), new TypeToken<List<Pay>>() {
                            }.getType());
                            clinicListItemList = new Gson().fromJson(clinic.toString(), new TypeToken<List<Pay>>() {
                            }.getType());
                            OrderTabFragment.instance.clickEvent(currentTab);

                        }

                    } else {
                        String error = jsonObject.getString("resultMessage");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                Toast.makeText(getApplicationContext(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);

    }

}
