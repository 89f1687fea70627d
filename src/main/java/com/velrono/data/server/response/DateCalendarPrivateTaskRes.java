/*
 * Response whose data field holds a list of DateCalendarPrivateTask entities.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.DateCalendarPrivateTask;
import java.util.List;

public class DateCalendarPrivateTaskRes extends BaseRes {
    public List<DateCalendarPrivateTask> data;
}
