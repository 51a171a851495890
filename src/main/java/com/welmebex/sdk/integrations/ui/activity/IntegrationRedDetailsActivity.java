/*
 * Shows red-packet statistics for one month: a header with the total amount and count, received or
 * sent, plus two tabs of fragments listing received and sent packets. The month lives only as
 * "yyyy-MM" text in timeTV, which the picker writes, and which the request, the fragments and the
 * reopened picker read back. Choosing a month calls changeValueToFragment, which refetches the
 * totals and pushes the month to every fragment; switching tabs flips isReceive and redraws the
 * header from the cached totals. initTimeSelected must run before initTabLayoutAndViewPager,
 * because the fragments are created with the month already in timeTV.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenretix.sdk.wepay.net.client.RetrofitClient;
import com.google.android.material.tabs.TabLayout;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.api.IntegrationRequestApi;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.net.rxjava.FailedFlowable;
import com.welmebex.sdk.integrations.ui.fragment.IntegrationRedFragment;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import galdalin.sdk.integrations.TimePickerOptions;
import galdalin.sdk.integrations.TimePickerView;
import galdalin.sdk.integrations.OnTimeSelectListener;

//红包明细
public class IntegrationRedDetailsActivity extends IntegrationBaseActivity {

    /**
     * Holds the selected month as formatted text. It is the only place the month is stored.
     */
    public TextView timeTV; // 时间
    public TextView redPacketTipTV; // 标题
    public TextView redPacketAmountTV; // 总额
    public TextView redPacketSendTipTV; // 个数
    /**
     * Shared, static year-month pattern, used both to format picked dates and to parse the shown
     * text back into a date.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");

    /**
     * Built on the first tap of the month area and reused afterwards.
     */
    public TimePickerView pvTime; // 月 年选择器

    /**
     * True while the first tab is selected, and it chooses which direction's totals the header
     * shows.
     */
    public boolean isReceive = true; // 是收到

    /**
     * Totals from the latest tradeRedPacket response. It is null before the first response and
     * after a failed request, and in both cases the header shows zeros.
     */
    public ArrayList<IntegrationResponseBeans.totalStatistics> totalList;

    /**
     * One fragment per tab, index-aligned with the titles. changeValueToFragment walks it to pass
     * on the month.
     */
    public ArrayList<IntegrationRedFragment> tabFragmentList;//tb下面的数据

    /**
     * 弹出 选择时间 View
     */
    private void showTimeSelectedView() {
        // The picker is built only once; later taps take the else branch and just reposition it.
        if (pvTime == null) {
            Calendar startDate = Calendar.getInstance();
            // The earliest selectable month is January 2020, the latest the current month.
            startDate.set(2020, Calendar.JANUARY, 1);
            Calendar endDate = Calendar.getInstance();
            OnTimeSelectListener listener = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The picked date is cut to year-month, stored in timeTV, and then everything
                    // is refreshed from that text.
                    String time = formatter.format(date);
                    timeTV.setText(time);
                    changeValueToFragment();
                }
            };
            TimePickerOptions options = new TimePickerOptions(TimePickerOptions.TYPE_PICKER_TIME);
            options.context = IntegrationRedDetailsActivity.this;
            options.timeSelectListener = listener;
            options.type = new boolean[]{true, true, false, false, false, false};
            options.isCenterLabel = true;
            int buttonBGColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
            options.textColorCenter = buttonBGColor;
            options.yearLabel = "";
            options.monthLabel = "";
            options.dayLabel = "";
            options.hourLabel = "";
            options.minuteLabel = "";
            options.secondLabel = "";
            // Both the initial selection and the upper bound are the current moment.
            options.date = endDate;
            options.startDate = startDate;
            options.endDate = endDate;
            pvTime = new TimePickerView(options);
            pvTime.show();
        } else {
            // Presets the reused picker to the month currently shown. If that text fails to parse,
            // only the stack trace is printed and the picker is not shown.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(timeTV.getText().toString()));
                pvTime.options.date = calendar;
                pvTime.applyDate();
                pvTime.show();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //切换显示红包信息
    private void switchShowRedPacketMsg() {

        // Zero defaults cover a null list and a list with no entry for the current direction.
        String redPacketAmount = "¥ "+"0.00";
        String sendTip = "收到红包总数0个";
        if (isReceive) {
            redPacketTipTV.setText("共收到");
            sendTip="收到红包总数0个";
        } else {
            redPacketTipTV.setText("共发出");
            sendTip="发出红包总数0个";
        }

        // Only entries whose direction matches the current tab are used, and a later match
        // overwrites an earlier one. Example: with INCREASE and DECREASE entries and isReceive
        // false, the DECREASE amount and count are shown.
        if (totalList != null) {
            for (int i = 0; i < totalList.size(); i++) {
                IntegrationResponseBeans.totalStatistics totalModel = totalList.get(i);
                if (totalModel.getDirection().equals("INCREASE") && isReceive) {   //收到红包
                    redPacketAmount = "¥ " + IntegrationValidateUtil.pointToYuan(totalModel.getTotalAmount());
                    sendTip = "收到红包总数" + totalModel.getTotalCount() + "个";
                } else if (totalModel.getDirection().equals("DECREASE")&&!isReceive) {  //发送红包
                    redPacketAmount ="¥ " + IntegrationValidateUtil.pointToYuan(totalModel.getTotalAmount());
                    sendTip = "发出红包总数" + totalModel.getTotalCount() + "个";
                }
            }
        }
        redPacketAmountTV.setText(redPacketAmount);
        redPacketSendTipTV.setText(sendTip);
    }

    //处理刷新List
    public void changeValueToFragment() {

        // The month is read once here for the fragments; requestNetWork reads timeTV itself.
        String month = timeTV.getText().toString();

        requestNetWork();//发送网络请求

        // Every fragment gets the new month, including the one on the tab that is not visible.
        for (int i = 0; i < tabFragmentList.size(); i++) {
            IntegrationRedFragment fragment = tabFragmentList.get(i);
            fragment.changeQueryMonth(month);
        }
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_red_details);
        initCommonToolBar("红包明细");
    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        redPacketTipTV = findView(R.id.red_packet_tip);
        redPacketAmountTV = findView(R.id.red_packet_amount);
        redPacketSendTipTV = findView(R.id.red_packet_send_tip);
        //初始化时间选择
        initTimeSelected();
        //初始化下面的tab标签
        initTabLayoutAndViewPager();
    }

    public void initTabLayoutAndViewPager() {
        // These are final because the anonymous adapter below reads them in getPageTitle.
        final String[] tabTitles = {"我收到的红包", "我发出的红包"};

        // Index-aligned with tabTitles: the fragment at position i queries directions[i], and
        // onPageSelected relies on index 0 being INCREASE.
        String[] directions = {"INCREASE", "DECREASE"};

        tabFragmentList = new ArrayList<>();
        TabLayout tabLayout = findView(R.id.integration_red_details_layout);
        int buttonBGColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
        tabLayout.setSelectedTabIndicatorColor(buttonBGColor);
        tabLayout.setTabTextColors(Color.parseColor("#888888"), buttonBGColor);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        ViewPager viewPager = findView(R.id.integration_red_details_viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            // Each fragment gets its direction and the month already set by initTimeSelected.
            tabFragmentList.add(IntegrationRedFragment.newInstance(directions[i], timeTV.getText().toString()));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // list takes the shown ones so that a month change reaches them.
                Object fragment = super.instantiateItem(container, position);
                tabFragmentList.set(position, (IntegrationRedFragment) fragment);
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only index 0 counts as received, and any other page shows the sent totals.
                isReceive = position == 0;
                switchShowRedPacketMsg();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter's pages and their getPageTitle,
        // replacing the tabs added in the loop above.
        tabLayout.setupWithViewPager(viewPager);
        //预加载
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    public void initTimeSelected() {
        // The screen opens on the current month.
        String time = formatter.format(new Date());
        timeTV = findView(R.id.integration_toolbar_time_value);
        timeTV.setText(time);
        LinearLayout linearLayout = findView(R.id.integration_toolbar_time_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectedView();
            }
        });
    }


    @Override
    public void requestNetWork() {
        // The month is captured before super.requestNetWork and sent as both arguments of the
        // request, which covers that single month.
        final String month = timeTV.getText().toString();
        super.requestNetWork();
        RetrofitClient.Companion.getInstance().create(IntegrationRedDetailsActivity.this, IntegrationRequestApi.class)
                .tradeRedPacket(new IntegrationRequestBean.TradeRedPacket(month, month, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.TradeRedPacketResult>() {
                    @Override
                    public void accept(IntegrationResponseBeans.TradeRedPacketResult result) throws Exception {
                        // Replaces the cached totals, then redraws the header for whichever tab is
                        // selected.
                        totalList = result.getTotalStatistics();
                        switchShowRedPacketMsg();
                    }
                }, new FailedFlowable(IntegrationRedDetailsActivity.this, null) {
                    @Override
                    public void accept(@NotNull Throwable e) throws Exception {
                        // Base error handling runs first; the header is then redrawn with the zero
                        // defaults, not the totals of the month shown before.
                        super.accept(e);
                        totalList = null;
                        //请求失败时也刷新红包信息显示
                        switchShowRedPacketMsg();
                    }
                });
    }
}
