/*
 * Response whose data holds one Teacher with only a name string.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class PrivateSchoolTeacherRes extends BaseRes {
    public Teacher data;

    public static class Teacher {
        public String name;
    }
}
