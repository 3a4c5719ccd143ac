/*
 * Shows energy data for the device passed in the intent extra "obj" as four tabbed pages
 * (realtime, 24 hours, month, year), each a fragment in a ViewPager that receives the same device
 * bundle. onCreate binds the views, reads the device and then calls initViews, which styles the
 * bar and builds the pager. Binding must come first because initViewPager uses mTabLayout and
 * mViewPager. Each page change posts a TabSelectedEvent with the page index through AppEventBus,
 * and the right toolbar action opens EnergyRateActivity.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;

import app.fragment.DayEnergyFragment;
import app.fragment.Energy30DaysFragment;
import app.fragment.EnergyRealtimeFragment;
import app.fragment.FragmentTabAdapter;
import app.fragment.YearEnergyFragment;

import event.AppEventBus;
import event.TabSelectedEvent;

import java.util.ArrayList;
import java.util.List;

public class EnergyMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tab_layout_main)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private List fragments = new ArrayList();
    private List tabTitles;

    private Device device;


    /**
     * Builds a custom tab view whose text is tabTitles at index i, so tabTitles must already be
     * filled and i must be 0 to 3.
     */
    private View createTabView(final int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_energy_tab_item, null);
        TextView txt_title = view.findViewById(R.id.txt_title);

        txt_title.setText((String) tabTitles.get(i));
        return view;
    }

    /**
     * Titles and fragments are added in the same order because the adapter pairs them by position:
     * title 0 goes with the realtime fragment, title 3 with the year fragment.
     */
    private void initViewPager() {
        //设置标题
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.label_real_time));
        tabTitles.add(getString(R.string.label_twenty_four_hour));
        tabTitles.add(getString(R.string.label_month));
        tabTitles.add(getString(R.string.label_year));
        //添加fragment
        fragments = new ArrayList();

        // One Bundle holding the device under "obj" is given to all four fragments, the same key
        // this activity reads its own extra from.
        Bundle bundle = new Bundle();
        bundle.putParcelable("obj", device);
        EnergyRealtimeFragment realtimeFragment = new EnergyRealtimeFragment();
        realtimeFragment.setArguments(bundle);
        fragments.add(realtimeFragment);


        DayEnergyFragment dayEnergyFragment = new DayEnergyFragment();
        dayEnergyFragment.setArguments(bundle);
        fragments.add(dayEnergyFragment);
        Energy30DaysFragment day30EnergyFragment = new Energy30DaysFragment();
        day30EnergyFragment.setArguments(bundle);
        fragments.add(day30EnergyFragment);


        YearEnergyFragment yearEnergyFragment = new YearEnergyFragment();
        yearEnergyFragment.setArguments(bundle);
        fragments.add(yearEnergyFragment);

        // Pages within two positions of the current one stay alive. On page 0, pages 1 and 2 are
        // kept and page 3 is created only when page 1 or later is shown.
        mViewPager.setOffscreenPageLimit(2);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        //ViewPager加载适配器
        mViewPager.setAdapter(tabAdapter);
        //TabLayout加载
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(tabAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Must run after setupWithViewPager, because the tabs that getTabAt returns are only
        // created from the adapter there.
        setupTabViews();

        mViewPager.setCurrentItem(0);

    }

    /**
     * 设置tab中的自定义视图
     */
    private void setupTabViews() {
        // Assumes exactly four tabs, one per title added in initViewPager.
        mTabLayout.getTabAt(0).setCustomView(createTabView(0));
        mTabLayout.getTabAt(1).setCustomView(createTabView(1));
        mTabLayout.getTabAt(2).setCustomView(createTabView(2));
        mTabLayout.getTabAt(3).setCustomView(createTabView(3));
    }


    @Override
    public void onRightActionClicked() {
        Intent intent = new Intent();
        intent.setClass(this, EnergyRateActivity.class);
        startActivity(intent);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_energy);
    }


    /**
     * Needs device to be non-null, since its name becomes the title. onCreate sets it before
     * calling this.
     */
    public void initViews() {
        setBarBackground(R.color.color_green);
        setTitleText(device.getDeviceName());
        setTitleTextColor(R.color.color_white);
        setNavigationIconRes(R.drawable.icon_back_white);
        showRightImageAction(R.drawable.icon_more_white);

        initViewPager();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields must be bound before initViews, which uses the tab layout and pager.
        ButterKnife.bind(this);
        device = this.getIntent().getParcelableExtra("obj");
        initViews();
    }

    @Override
    public void onPageScrolled(final int i, final float v, final int i1) {

    }

    /**
     * Subscribers to AppEventBus receive the selected page index, 0 to 3, each time a page is
     * selected.
     */
    @Override
    public void onPageSelected(final int i) {
        mViewPager.setCurrentItem(i);
        TabSelectedEvent tabSelectedEvent = new TabSelectedEvent();
        tabSelectedEvent.setTabIndex(i);
        AppEventBus.getInstance().post(tabSelectedEvent);
    }

    @Override
    public void onPageScrollStateChanged(final int i) {

    }
}
