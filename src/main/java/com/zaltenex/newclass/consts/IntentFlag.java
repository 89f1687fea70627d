/*
 * Declares an empty interface, IntentFlag, with no constants or methods.
 */
package com.zaltenex.newclass.consts;

public interface IntentFlag {
}
