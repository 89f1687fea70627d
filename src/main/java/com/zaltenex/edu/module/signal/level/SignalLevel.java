/*
 * Signal quality grades, declared from worst to best, so ordinals rise with quality.
 */
package com.zaltenex.edu.module.signal.level;

public enum SignalLevel {
    VeryBad,
    Bad,
    Normal,
    Good,
    VeryGood
}
