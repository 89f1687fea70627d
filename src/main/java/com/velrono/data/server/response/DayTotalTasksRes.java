/*
 * Response whose data is a two-level map: a string key, then a string key to an Integer value.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

import java.util.Map;

public class DayTotalTasksRes extends BaseRes {
    public Map<String, Map<String, Integer>> data;
}
