/*
 * Tracks whether lecture courseware can be downloaded and offers to open it in a browser. The
 * suite service reports an availability flag and a courseware list; downloadable is true only when
 * the flag is set and the list is non-empty. CoursewareFlag is posted on the default EventBus only
 * when that value changes. A DownloadCoursewareEvent shows a confirmation dialog whose positive
 * button opens every courseware URL. onInit registers with both the suite service and the
 * EventBus, and onUninit removes both registrations.
 */
package com.zaltenex.edu.component.courseware;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zaltenex.edu.R;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.courseware.state.CoursewareFlag;
import com.zaltenex.edu.component.courseware.state.DownloadCoursewareEvent;
import com.zaltenex.ghost.utils.BrowserUtils;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.liveclass.model.CoursewareInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoursewareComponent extends AbstractComponent {
    private Context context;
    private SuiteService suiteService;
    private SuiteListener suiteListener;

    private boolean downloadable = false;
    private boolean available = false;
    private List<CoursewareInfo> coursewareList = new ArrayList<>();

    public CoursewareComponent(Context context) {
        this.context = context;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Courseware;
    }

    @Override
    protected void onInit() {
        suiteService = (SuiteService) getService(ServiceType.Suite);
        suiteListener = new SuiteListenerAdapter() {

            @Override
            public void onCoursewareInfoUpdate(boolean available, List<CoursewareInfo> coursewareList) {
                updateAvailable(available);
                updateCoursewareList(coursewareList);
            }
        };
        suiteService.addListener(suiteListener);

        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers events to onEventMainThread on the main thread, which showing a dialog
     * requires.
     */
    public void onEventMainThread(DownloadCoursewareEvent download) {
        showOpenBrowserDialog();
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);

        suiteService.removeListener(suiteListener);
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /**
     * The list is refreshed only when the flag actually flips.
     */
    private void updateAvailable(boolean available) {
        if (this.available != available) {
            this.available = available;

            refreshDownloadable();
        }
    }

    private void updateCoursewareList(List<CoursewareInfo> coursewareList) {
        // Null becomes an empty list so refreshDownloadable can call size() safely.
        if (coursewareList == null) {
            coursewareList = Collections.emptyList();
        }
        this.coursewareList = coursewareList;

        refreshDownloadable();
    }

    /**
     * Example: with available true and two items it becomes true and posts CoursewareFlag(true);
     * if the list later becomes empty it posts CoursewareFlag(false); a recomputed value equal to
     * the old one posts nothing.
     */
    private void refreshDownloadable() {
        boolean newDownloadable = available && coursewareList.size() > 0;
        if (newDownloadable != downloadable) {
            this.downloadable = newDownloadable;

            EventBus.getDefault().post(new CoursewareFlag(downloadable));
        }
    }

    private void showOpenBrowserDialog() {
        DialogExt dialog = new DialogExt(context);
        dialog.applyDefaultStyle();
        dialog.applyDefaultLayout();
        dialog.setCancelable(true);
        dialog.setContentView(new CommonDialogView.Builder(dialog)
                .setLayout(R.layout.lc_dlg_common_5)
                .setMessage("是否打开浏览器下载讲义?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is read at click time, so an update between showing the dialog
                        // and clicking changes which URLs open, and each URL that fails shows its
                        // own toast.
                        for(CoursewareInfo coursewareItem : coursewareList) {
                            boolean success = BrowserUtils.openBrowser(context, coursewareItem.getUrl());
                            if (!success) {
                                Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .build());
        dialog.show();
    }
}
