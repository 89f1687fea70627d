/*
 * Adds no fields to BaseRes, so it carries only what BaseRes declares.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class SaveVideoLogRes extends BaseRes {
}
