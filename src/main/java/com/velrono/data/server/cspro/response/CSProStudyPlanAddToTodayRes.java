/*
 * Declares no members, so it carries only what BaseRes holds, under its own type.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CSProStudyPlanAddToTodayRes extends BaseRes {
}
