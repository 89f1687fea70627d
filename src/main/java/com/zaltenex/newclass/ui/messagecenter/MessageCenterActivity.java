package com.zaltenex.newclass.ui.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.server.msgcenter.UnReadMsgRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.AppHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

@RouterUri(path = "/messageCenter"/*路由路径*/,
        interceptors = LoginInterceptor.class/*用inteceptors参数声明使用的拦截器*/)
public class MessageCenterActivity extends AppBaseActivity implements MessageCenterContract.View {
    private TabLayout tabLayout;

    private UnReadMsgPresenter presenter;

    private View notificationPanel;
    private View closeButton;
    private Button openButton;

    public static void start(Context context) {
        new DefaultUriRequest(context, "/messageCenter")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        notificationPanel = findViewById(R.id.notification_panel);
        openButton = findViewById(R.id.btn_open);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notificationPanel.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notificationPanel.setVisibility(View.GONE);
                AppHelper.openNotificationSettings(MessageCenterActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!AppHelper.isNotificationEnabled(this)) {
            notificationPanel.setVisibility(View.VISIBLE);
        } else {
            notificationPanel.setVisibility(View.GONE);
        }


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setCustomView(new MessageTabView.Builder(this)
                .setIcon(R.mipmap.tab_notify)
                .setTitle("通知")
                .build());
        tabLayout.getTabAt(1).setCustomView(new MessageTabView.Builder(this)
                .setIcon(R.mipmap.tab_interact)
                .setTitle("互动")
                .build());
        tabLayout.getTabAt(2).setCustomView(new MessageTabView.Builder(this)
                .setIcon(R.mipmap.tab_coupon)
                .setTitle("活动")
                .build());
        tabLayout.getTabAt(3).setCustomView(new MessageTabView.Builder(this)
                .setIcon(R.mipmap.tab_course)
                .setTitle("课程")
                .build());


        viewPager.addOnPageChangeListener(pageChangeListener);

        //BroadcastReceiver会保存在内存，关心ACTIVITY的生命周期。
        IntentFilter intentFilter = new IntentFilter("hqwx.service.action.CHECK_UNREAD_MSG");
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, intentFilter);

        presenter = new UnReadMsgPresenter(this, DataManager.getInstance().getMsgServerApi());
        presenter.checkUserNewMsg(UserUtils.getUserId(), UserUtils.getToken(), 1, 2, 3, 4);
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    public void showTabBadge(int tabIndex, int count){
        try {
            ((MessageTabView) tabLayout.getTabAt(tabIndex).getCustomView()).setBadgeCount(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideTabBadge(int tabIndex){
        ((MessageTabView) tabLayout.getTabAt(tabIndex).getCustomView()).hideBadge();
    }

    /**
     * 页面变化时清理对应的未读数。
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int lastPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            EventTracker.trackEvent(getApplicationContext(), "My_Message_clickClassifyMessage");
            String fragmentName = "android:switcher:" + R.id.view_pager + ":" + lastPage;
            MessageFragment messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
            messageFragment.markReadMessages();
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setPresenter(MessageCenterContract.Presenter presenter) {
        bindPresenter((MessageCenterContract.Presenter) presenter);
    }

    public void bindPresenter(MessageCenterContract.Presenter presenter) {

    }

    @Override
    public void onCheckUserNewMsgSuccess(UnReadMsgRes.DataBean data) {
        if(data.total > 0 && data.unread != null && data.unread.size() > 0){
            for(int i = 1; i <= 4; i++){
                if (data.unread.containsKey(i)) {
                    showTabBadge(toTabIndex(i), data.unread.get(i));
                } else {
                    hideTabBadge(toTabIndex(i));
                }
            }
        } else {
            hideTabBadge(0);
            hideTabBadge(1);
            hideTabBadge(2);
            hideTabBadge(3);
        }
    }

    @Override
    public void onCheckUserNewMsgFailure(Throwable throwable) {
        Logger.error(this, throwable);

    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    static class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MessageFragment.newInstance(1);
                case 1:
                    return  MessageFragment.newInstance(4);
                case 2:
                    return MessageFragment.newInstance(2);
                case 3:
                    return MessageFragment.newInstance(3);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "通知";
                case 1:
                    return "互动";
                case 2:
                    return "活动";
                case 3:
                    return "课程";
            }
            return "通知";
        }
    }

    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("hqwx.service.action.CHECK_UNREAD_MSG".equals(intent.getAction())) {
                UnReadMsgRes.DataBean data = (UnReadMsgRes.DataBean) intent.getSerializableExtra("extra_unread_data");
                if (data != null) {
                    onCheckUserNewMsgSuccess(data);
                }
            }
        }
    };


    /**
     * 将推送消息里面的type转成tab的索引
     */
    public int toTabIndex(int type) {
        if (type == 1) {
            return 0;//通知
        } else if (type == 4) {
            return 1;//互动
        } else if (type == 2) {
            return 2;//活动
        } else if (type == 3) {
            return 3;//课程
        } else {
            return type;
        }

    }
}
