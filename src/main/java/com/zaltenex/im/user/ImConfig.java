/*
 * User roles with integer codes. fromValue scans the constants and falls back to STUDENT, so a
 * missing role (read as 0) and an unknown one such as 9 both become STUDENT.
 */
package com.zaltenex.im.user;

/**
 * IM 用户角色，value 为与底层库交换的整数。
 */
public enum ImConfig {
    STUDENT(0),
    MASTER(1),
    ASSISTANT(2);

    private final int value;

    ImConfig(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ImConfig fromValue(int value) {
        for (ImConfig c : values()) {
            if (c.value == value) {
                return c;
            }
        }
        return STUDENT;
    }
}
