/*
 * Hosts the main screen: a two-page pager (devices at page 0, groups at page 1) with tabs, a side
 * drawer menu, a multi-select bar and a bottom popup, plus logout, exit and state saving. It talks
 * to the pages only through EventBus events (SelectionEvent, DeleteEvent, CheckAllEvent) that
 * carry currentPage as their page type, and it subscribes to SelectionEvent itself to switch the
 * title bar and the delete bar. The selectionMode flag is shared by the right title button, the
 * back key and page changes, so each of them can leave selection mode. onCreate needs a fixed
 * order: binding, title bar and pager, drawer menu, then bus registration and avatar loading.
 */
package com.rallador.recpro.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.GroupListFragment;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.SocketListFragment;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.AvatarPopupWindow;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.ui.widget.BaseGreenActivity;
import com.rallador.recpro.ui.widget.GoodbyeDialog;
import com.squareup.otto.Subscribe;

import app.adapter.MainMenuAdapter;
import event.AddDeviceEvent;
import event.AvatarChangedEvent;
import event.CheckAllEvent;
import event.DeleteEvent;
import event.DeviceAddEvent;
import event.EventBus;
import event.SelectionEvent;
import app.fragment.FragmentTabAdapter;
import push.PushManager;
import app.store.PushRecordDao;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.upload.UpdateChecker;
import app.util.AccountPrefs;
import app.util.BitmapLoader;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 主窗口
 */

public class MainActivity extends BaseGreenActivity implements
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    @BindView(R.id.view_pager_main)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    /**
     * Holds the two pager fragments in page order; the index matches the currentPage value sent in
     * every event.
     */
    private List fragments;
    private List pageTitles;
    private DrawerLayout drawerLayout;
    /**
     * Time of the last back press that only showed the exit hint; starts at 0, so the first press
     * never exits.
     */
    private long lastBackPressTime = 0;
    private AccountPrefs userPrefs = null;
    private NetworkChangeReceiver networkReceiver;

    private CircleImageView headIcon;
    private TextView accountText;
    /**
     * Selected pager page, 0 for devices and 1 for groups; onPageSelected keeps it current and
     * every posted event copies it.
     */
    private int currentPage = 0;
    /**
     * True while a page is in delete or sort selection; the right title button and the back key
     * then mean "done" and not "add" or "exit".
     */
    private boolean selectionMode = false;
    /**
     * Bottom popup whose two items switch the current page into selection mode 1 or mode 2.
     */
    private AvatarPopupWindow sortDeletePopup;
    /**
     * Looked up lazily on the first logout and cached after that.
     */
    private NotificationManager notificationManager;
    private ArrayList deviceList;
    @BindView(R.id.logout)
    TextView logout;
    /**
     * Overlay that fades in while the popup is shown and is set to GONE once the hide animation
     * ends.
     */
    @BindView(R.id.rl_canvers)
    RelativeLayout rlCanvers;
    /**
     * Bar with the select-all box and the delete button; it is shown only for selection mode 1.
     */
    @BindView(R.id.deleteLayout)
    RelativeLayout deleteLayout;
    @BindView(R.id.mCheckBox)
    CheckBox checkBox;
    @BindView(R.id.delete)
    TextView delete;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Builds a confirm dialog for logging out: OK dismisses it and runs logout(), Cancel only
     * dismisses it.
     */
    @OnClick(R.id.logout)
    public void confirmLogout() {
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_logout));
        dialog.setPositiveButton(getString(R.string.label_ok), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout();
            }
        });
        dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void initContent() {
        setContentView(R.layout.layout_main);
    }

    public void initBeforeLayout(Context mContext) {

    }

    /**
     * Asks the page that is shown to delete its checked items; the event carries only the page
     * index.
     */
    @OnClick(R.id.delete)
    public void deleteAction() {
        DeleteEvent deleteEvent = new DeleteEvent();
        deleteEvent.setPageType(currentPage);
        EventBus.getInstance().post(deleteEvent);
    }

    @OnClick(R.id.mCheckBox)
    public void CheckBoxAction() {
        CheckAllEvent event = new CheckAllEvent();
        event.setPageType(currentPage);
        event.setChecked(checkBox.isChecked());
        EventBus.getInstance().post(event);
    }

    /**
     * Shows the popup at the bottom of the root layout and fades in the overlay; onDismiss fades
     * it out again.
     */
    public void showSortPopup() {
        sortDeletePopup.showAtLocation(findViewById(R.id.rootLayout),
                Gravity.BOTTOM, 0, 0);
        rlCanvers.setVisibility(View.VISIBLE);
        rlCanvers.startAnimation(showAnimation);
    }

    /**
     * In selection mode the right title button acts as "done": it posts mode 0 for the current
     * page and clears the flag. Otherwise it opens the add screen for the page: search on the
     * devices page, group settings on the groups page.
     */
    @Override
    public void onRightClick() {
        if (selectionMode) {
            SelectionEvent selectionEvent = new SelectionEvent();
            selectionEvent.setPageType(currentPage);
            selectionEvent.setMode(0);
            // This activity also receives mode 0, which hides the delete bar and restores the add
            // icon.
            EventBus.getInstance().post(selectionEvent);
            selectionMode = false;
        } else {
            if (currentPage == 0) {
                ActivityNavigator.openSearchClassification(this);
            } else {
                ActivityNavigator.openGroupSettings(this, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because initTitleBar uses the bound tabLayout, mViewPager and
        // rlCanvers.
        ButterKnife.bind(this);
        userPrefs = new AccountPrefs(this);
        initTitleBar();
        // initDrawerMenu assigns headIcon, so it must run before the avatar is loaded below.
        initDrawerMenu();
        initBeforeLayout(this);
        EventBus.getInstance().register(this);
        // The avatar file name comes from the account name plus ".png"; onResume loads it again so
        // a changed avatar shows.
        String fileName = StringUtils.toFileName(userPrefs.getAccount()) + ".png";
        headIcon.setImageBitmap(BitmapLoader.loadIcon(this, fileName, ""));
        new UpdateChecker().downloadAll();
        // The dialog is shown on every onCreate, so also when the activity is created again.
        GoodbyeDialog dialog = new GoodbyeDialog(this);
        dialog.show();
    }

    /**
     * Logs out locally: clears the stored password, cancels all notifications, deletes the push
     * records one by one, unbinds the push account and opens the login screen.
     */
    private void logout() {
        userPrefs.setPassword(null);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(NOTIFICATION_SERVICE);
        }
        notificationManager.cancelAll();
        PushRecordDao dao = new PushRecordDao();
        List<PushRecord> pushRecords = dao.findAll();
        // findAll may return null, and then there is nothing to delete.
        if (pushRecords != null) {
            for (PushRecord pushRecord :
                    pushRecords) {
                dao.deleteRecord(pushRecord.getId());
            }
        }
        PushManager.getInstance().unbindAccount(userPrefs.getUserId(), true);
        ActivityNavigator.openLoginAndLogout(this);
    }

    @Override
    protected void onDestroy() {
        // Registered in initTitleBar; unregistering it here and leaving the bus stops callbacks to
        // a destroyed activity.
        super.onDestroy();
        // Unregister the broadcast receiver
        unregisterNetworkReceiver();
        EventBus.getInstance().unregister(this);
    }

    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        tabLayout.setVisibility(View.VISIBLE);
        showRightImage(R.drawable.navibar_icon_add_w);
        // Register broadcast receiver
        registerNetworkReceiver();
        setupPager();
        // Each popup item posts a SelectionEvent for the current page: tv_local posts mode 1 and
        // tv_takePic posts mode 2; any other view id does nothing.
        sortDeletePopup = new AvatarPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_local:
                        SelectionEvent selectionEvent = new SelectionEvent();
                        selectionEvent.setPageType(currentPage);
                        selectionEvent.setMode(1);
                        EventBus.getInstance().post(selectionEvent);
                        break;
                    case R.id.tv_takePic:
                        selectionEvent = new SelectionEvent();
                        selectionEvent.setPageType(currentPage);
                        selectionEvent.setMode(2);
                        EventBus.getInstance().post(selectionEvent);
                        break;
                }
            }
        });
        sortDeletePopup.setFirstItemText(R.string.label_delete);
        sortDeletePopup.setSecondItemText(R.string.label_sort);
        sortDeletePopup.setOnDismissListener(this);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_show_anim);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide_anim);
        // Both show callbacks keep the overlay VISIBLE, so it stays on screen after the fade-in.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlCanvers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlCanvers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The overlay stays visible while it fades out and becomes GONE only at the end, so it no
        // longer takes touches.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlCanvers.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlCanvers.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Builds the pager with the device list at index 0 and the group list at index 1, and links
     * the tab strip to it.
     */
    private void setupPager() {
        pageTitles = new ArrayList<>();
        pageTitles.add(getResources().getString(R.string.label_devices));
        pageTitles.add(getResources().getString(R.string.label_groups));
        fragments = new ArrayList<>();
        // A start for one device (openMainForDevice) hands its "mac" and "index" on to the device list.
        SocketListFragment socketListFragment = new SocketListFragment();
        socketListFragment.setArguments(getIntent().getExtras());
        fragments.add(socketListFragment);
        fragments.add(new GroupListFragment());
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(1);
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, pageTitles);
        mViewPager.setAdapter(fragmentTabAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setViewPager(mViewPager);
    }

    /**
     * Listens for connectivity changes for as long as the activity lives; onDestroy removes it.
     */
    private void registerNetworkReceiver() {
        // register BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        // The null check keeps onDestroy working if registration never ran.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 初始化左侧菜单
     */
    private void initDrawerMenu() {
        accountText = (TextView) findViewById(R.id.account);
        accountText.setText(userPrefs.getAccount());
        headIcon = findViewById(R.id.headIcon);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState sets the icon
        // for the drawer's current state, and then it is replaced with a custom menu icon.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.icon_menv);
        ListView menuList = (ListView) findViewById(R.id.navigationmenu);
        menuList.setOnItemClickListener(this);
        String[] menuTitles = getResources().getStringArray(R.array.menu_titles);
        menuList.setAdapter(new MainMenuAdapter(this,
                R.layout.layout_main_menu_item, menuTitles));
    }

    /**
     * Closes the drawer, then acts on the menu position: 0 settings, 1 a feedback email, 2 help, 3
     * about. Any other position only closes the drawer.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        drawerLayout.closeDrawers();
        switch (position) {
            case 0:
                ActivityNavigator.openSettings(this);
                break;
            case 1:
                // 反馈
                String email = "support@vendor.example";
                String[] emailArray = new String[1];
                emailArray[0] = email;
                // Sends a generic send intent with one prefilled recipient; the user's chooser
                // picks the mail app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, emailArray);
                startActivity(intent);
                break;
            case 2:
                ActivityNavigator.openHelp(this);
                break;
            case 3:
                ActivityNavigator.openAboutUs(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // To recognize the back key of the Androids
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectionMode) {
                SelectionEvent selectionEvent = new SelectionEvent();
                selectionEvent.setPageType(currentPage);
                selectionEvent.setMode(0);
                EventBus.getInstance().post(selectionEvent);
                selectionMode = false;
                return true;
            } else {

                if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                    showShortToastRes(R.string.tip_exit);
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                } else {
                    MApplication.getInstance().shutdown();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On each connectivity broadcast it asks NetLibApi to refresh its network IP.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetLibApi.getInstance().setNetworkIp();
        }
    }

    /**
     * Puts the device list saved under "deviceList" back into DeviceManager.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        deviceList = savedInstanceState.getParcelableArrayList("deviceList");
        DeviceManager.getInstance().setDevices(deviceList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String filename = StringUtils.toFileName(userPrefs.getAccount()) + ".png";
        headIcon.setImageBitmap(BitmapLoader.loadIcon(this, filename, ""));
    }

    /**
     * Saves DeviceManager's devices under "deviceList" before the superclass call.
     * putParcelableArrayList takes an ArrayList, hence the cast.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        deviceList = (ArrayList) DeviceManager.getInstance().getDevices();
        outState.putParcelableArrayList("deviceList", deviceList);
        super.onSaveInstanceState(outState);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Leaves selection mode before it updates currentPage, so the mode 0 event goes to the
        // page being left. Page indexes other than 0 and 1 leave currentPage as it was.
        @Override
        public void onPageSelected(int arg0) {
            if (selectionMode) {
                onRightClick();
            }
            if (arg0 == 0) {
                currentPage = 0;
            }
            if (arg0 == 1) {
                currentPage = 1;
            }
        }
    };

    /**
     * Runs when the popup closes and fades out the overlay that showSortPopup faded in.
     */
    @Override
    public void onDismiss() {
        rlCanvers.startAnimation(hideAnimation);
    }


    /**
     * Shows the new avatar only for flag 2 with a non-null bitmap; other flags are ignored.
     */
    @Subscribe
    public void subscribeEvent(AvatarChangedEvent event) {
        if (event.getFlag() == 2) {
            if (event.getBitmap() != null) {
                headIcon.setImageBitmap(event.getBitmap());
            }
        }
    }

    /**
     * Switches the title bar for a selection change: mode 1 shows the delete bar, sets the box
     * from isAllChecked and shows "done"; mode 2 shows only "done". Any other mode hides the bar
     * and restores the add icon, but leaves selectionMode to the sender.
     */
    @Subscribe
    public void subscribeEvent(SelectionEvent selectionEvent) {
        if (selectionEvent.getMode() == 1) {
            deleteLayout.setVisibility(View.VISIBLE);
            hideRightViews();
            setRightText(R.string.label_done);
            checkBox.setChecked(selectionEvent.isAllChecked());
            selectionMode = true;
        } else if (selectionEvent.getMode() == 2) {
            hideRightViews();
            setRightText(R.string.label_done);
            selectionMode = true;
        } else {
            deleteLayout.setVisibility(View.GONE);
            hideRightViews();
            showRightImage(R.drawable.navibar_icon_add_w);
        }
    }

    /**
     * Same target as the right title button on the devices page.
     */
    @Subscribe
    public void subscribeEvent(AddDeviceEvent addDeviceEvent) {
        ActivityNavigator.openSearchClassification(this);
    }

    /**
     * Same target as the right title button on the groups page.
     */
    @Subscribe
    public void subscribeEvent(DeviceAddEvent deviceAddEvent) {
        ActivityNavigator.openGroupSettings(this, null);
    }

}
