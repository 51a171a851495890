/*
 * Builds a trade record screen with a month filter, a trade style filter and three tabbed
 * fragments for all, income and expense records. The chosen month is kept as text in timeV, and
 * the chosen style as an index, styleSelected, into styleList. Whenever either filter changes,
 * changeValueToFragment reads both and passes the style id and month text to the fragments.
 * initResponseEvent must build styleList and set the month text before the fragments are created,
 * because each fragment is built from both.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.ui.fragment.IntegrationTransRecordFragment;
import com.welmebex.sdk.integrations.ui.other.IntegrationStyleInterface;
import com.welmebex.sdk.integrations.ui.other.IntegrationTransStyleDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import galdalin.sdk.integrations.OnTimeSelectListener;
import galdalin.sdk.integrations.TimePickerOptions;
import galdalin.sdk.integrations.TimePickerView;

public class IntegrationTransRecordActivity extends IntegrationBaseActivity {

    public TextView timeV, styleView;
    public LinearLayout styleLayout;

    /**
     * "yyyy-MM" is used both to show the month in timeV and to parse it back when the picker
     * reopens, so the two uses must share one pattern.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
    /**
     * Created on the first open and reused afterwards.
     */
    public TimePickerView pvTime;

    /**
     * Fragment order matches the tab order: all, income, expense.
     */
    public ArrayList<IntegrationTransRecordFragment> tabFragmentList;

    /**
     * Filled in initData; position 0 is the "all" entry, whose style id is empty.
     */
    public ArrayList<IntegrationResponseBeans.TradeStyle> styleList;
    public IntegrationTransStyleDialog styleDialog;

    /**
     * Index into styleList of the chosen style; it stays 0 until the user picks another entry.
     */
    public int styleSelected = 0;

    private void showTimeSelectedView() {
        // The first open builds the picker on the current month; later opens reuse it and move it
        // to the month currently shown in timeV.
        if (pvTime == null) {
            Calendar startDate = Calendar.getInstance();
            // The picker range runs from January 2020 to the current month.
            startDate.set(2020, Calendar.JANUARY, 1);
            Calendar endDate = Calendar.getInstance();

            OnTimeSelectListener listener = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen date is kept only as formatted text; changeValueToFragment reads
                    // it back from timeV.
                    String text = formatter.format(date);
                    timeV.setText(text);

                    // An empty tab index sends the new filter to every fragment.
                    changeValueToFragment("");
                }
            };

            TimePickerOptions options = new TimePickerOptions(TimePickerOptions.TYPE_PICKER_TIME);
            options.context = this;
            options.timeSelectListener = listener;
            // only year and month are shown
            options.type = new boolean[]{true, true, false, false, false, false};
            options.isDialog = true;
            // The confirm button uses the configured button background color; parseColor throws if
            // that string is not a valid color.
            options.submitColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
            options.yearLabel = "";
            options.monthLabel = "";
            options.dayLabel = "";
            options.hourLabel = "";
            options.minuteLabel = "";
            options.secondLabel = "";
            options.date = endDate;
            options.startDate = startDate;
            options.endDate = endDate;

            pvTime = new TimePickerView(options);
            pvTime.show();

        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                // If the text can't be parsed, the exception is only printed and the picker is not
                // shown for that click.
                Date date = formatter.parse(timeV.getText().toString());
                calendar.setTime(date);
                pvTime.options.date = calendar;
                pvTime.applyDate();
                pvTime.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    public void initTimeSelected() {
        Date endDate = new Date();
        // The label starts at the current month, which is also the month first passed to the
        // fragments.
        String currentMonth = formatter.format(endDate);
        timeV = findView(R.id.integration_order_time_value);
        timeV.setText(currentMonth);
        LinearLayout timeL = findView(R.id.integration_order_time_layout);
        timeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectedView();
            }
        });
    }

    private void initData() {
        styleList = new ArrayList<>();
        styleList.add(new IntegrationResponseBeans.TradeStyle("全部", "", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("充值", "WEBOX_RECHARGE", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("转账", "WEBOX_TRANSFER", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("红包", "WEBOX_REDPACKET", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("提现", "WEBOX_WITHHOLDING", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("消费", "WEBOX_EXPENSE", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("退款", "WEBOX_REFUND", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("企业付款", "WEBOX_MERCHANT_RECHARGE", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("分账入账", "SPLIT_PAYMENT", false));
        styleList.add(new IntegrationResponseBeans.TradeStyle("分账退款", "SPLIT_REFUND_PAYMENT", false));

    }

    private void showStyleSelectedView() {
        if (styleDialog == null) {
            // The dialog is built once, with position 0 and the application context; later opens
            // only sync its selection to styleSelected.
            styleDialog = new IntegrationTransStyleDialog(getApplicationContext(), styleList, 0, new IntegrationStyleInterface() {
                @Override
                public void onSelectedStyleItem(int position) {
                    // The label shows the chosen entry's title, while the fragments receive its
                    // style id.
                    styleSelected = position;
                    styleView.setText(styleList.get(styleSelected).getTitle());

                    changeValueToFragment("");
                }
            });
        } else {
            styleDialog.setSelectStylePosition(styleSelected);
        }
        styleDialog.show(styleLayout, getWindow());

    }

    public void initStyleSelected() {
        styleLayout = findView(R.id.integration_order_style_layout);
        styleView = findView(R.id.integration_order_style_value);
        styleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStyleSelectedView();
            }
        });
    }

    public void changeValueToFragment(String tabIndex) {
        // Style id and month are read fresh on each call, so callers only need to update
        // styleSelected or timeV first.
        String currentStype = styleList.get(styleSelected).getStyleId();
        String currentTime = timeV.getText().toString();

        // An empty tabIndex updates all three fragments. Otherwise it is parsed as a fragment
        // position, so "2" updates only the expense fragment, and a non-numeric or out-of-range
        // value throws.
        if (TextUtils.isEmpty(tabIndex)) {

            for (int i = 0; i < tabFragmentList.size(); i++) {
                tabFragmentList.get(i).changeQueryMonthOrTradeType(currentStype, currentTime);
            }

        } else {

            int index = Integer.parseInt(tabIndex);
            tabFragmentList.get(index).changeQueryMonthOrTradeType(currentStype, currentTime);

        }

    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();

        // initData must run before the other steps, and initTimeSelected before the tabs, because
        // the fragments are built from styleList and from timeV's text.
        initData();
        initTimeSelected();
        initStyleSelected();
        initTabLayoutAndViewPager();

    }

    public void initTabLayoutAndViewPager() {

        // Fragments start with the "all" style id, which matches styleSelected starting at 0.
        String currentStype = styleList.get(0).getStyleId();

        final String[] titles = {"全部", "收入", "支出"};
        // Parallel to titles: position i pairs a tab title with the direction given to fragment i,
        // and an empty string means all records.
        String[] directions = {"", "INCREASE", "DECREASE"};

        tabFragmentList = new ArrayList<IntegrationTransRecordFragment>();

        TabLayout tabLayout = findView(R.id.integration_order_tab_layout);
        // Selected tab text and the indicator use the configured button color, while unselected
        // text is grey.
        int color = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(Color.parseColor("#888888"), color);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        ViewPager viewPager = findView(R.id.integration_order_view_pager);

        for (int i = 0; i < titles.length; i++) {

            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));

            tabFragmentList.add(IntegrationTransRecordFragment.newInstance(directions[i], timeV.getText().toString(), currentStype));

        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragmentList.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A recreated screen gets back the fragments it had, not those made above; the
                // list takes the shown ones so that a filter change reaches them.
                Object fragment = super.instantiateItem(container, position);
                tabFragmentList.set(position, (IntegrationTransRecordFragment) fragment);
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps the views of all three pages alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_trans_record);
        initCommonToolBar("交易记录");
    }

}
