package com.zaltenex.edu.component.share;

/**
 * Where a class is shared. The share server receives the ordinal.
 */
public enum ShareType {
    Moment,
    Wechat,
    Key
}
