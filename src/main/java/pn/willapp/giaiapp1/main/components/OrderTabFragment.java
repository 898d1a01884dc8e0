/*
 * Draws a two-tab header, register and pay, as radio buttons each paired with an indicator view,
 * and turns a tab click into a tab-change event for the order list activity. Both buttons send
 * their clicks through clickEvent, which first clears every check, indicator and highlight with
 * checkAll and resetBackground, then marks only the chosen tab. checkAll, resetBackground and
 * clickEvent use views that are found in onCreateView, so they need that call to have run first.
 */
package pn.willapp.giaiapp1.main.components;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;

public class OrderTabFragment extends Fragment {
    /**
     * Public static handle to this fragment, assigned at the end of onCreateView once all the
     * views below are bound.
     */
    public static OrderTabFragment instance;

    RadioGroup tabGroup;

    RadioButton registerRadio, payRadio;
    View registerTag, payTag;


    public OrderTabFragment() {
        // Required empty public constructor
    }

    public static OrderTabFragment newInstance(String param1, String param2) {
        OrderTabFragment fragment = new OrderTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_tab, container, false);

        tabGroup = (RadioGroup) view.findViewById(R.id.tab_menu_radio);

        registerRadio = (RadioButton) view.findViewById(R.id.action_tab_register);
        payRadio = (RadioButton) view.findViewById(R.id.action_tab_pay);

        registerTag = view.findViewById(R.id.action_tab_register_tag);
        payTag = view.findViewById(R.id.action_tab_pay_tag);

        // bind tab click listeners
        registerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v.getId());
            }
        });
        payRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v.getId());
            }
        });

        // Published only after the listeners and views are set, so a holder of this handle can
        // call clickEvent on a finished view.
        instance = this;

        return view;
    }

    /**
     * check or cancel all
     */
    public void checkAll(boolean isChecked) {
        registerRadio.setChecked(isChecked);
        payRadio.setChecked(isChecked);
    }

    /**
     * reset background
     */
    public void resetBackground() {
        registerTag.setVisibility(View.INVISIBLE);
        payTag.setVisibility(View.INVISIBLE);
        registerRadio.setTextColor(Color.parseColor("#707070"));
        payRadio.setTextColor(Color.parseColor("#707070"));
    }

    /**
     * Makes the tab with the given view id the only one checked, shown and highlighted, and passes
     * its index to the activity: register is 0 and pay is 1. Clearing comes first, or the other
     * tab's indicator and color would stay on.
     */
    public void clickEvent(int id) {

        // An id that matches neither case keeps these starting values and sends no tab-change
        // event.
        RadioButton radioButton = payRadio;
        View tag = registerTag;
        RadioButton button = registerRadio;

        checkAll(false);
        resetBackground();
        switch (id) {
            case R.id.action_tab_register:
                radioButton = registerRadio;
                tag = registerTag;
                button = registerRadio;

                OrderListActivity.getInstance().onEventTabChanged(0);
                break;
            case R.id.action_tab_pay:
                radioButton = payRadio;
                tag = payTag;
                button = payRadio;

                OrderListActivity.getInstance().onEventTabChanged(1);
                break;
            default:
                break;
        }

        // Applied after the switch so both cases share one path: a pay click, for example, shows
        // payTag, gives payRadio the highlight color and checks it.
        tag.setVisibility(View.VISIBLE);
        button.setTextColor(Color.parseColor("#ff7d83"));
        radioButton.setChecked(true);
    }



}
