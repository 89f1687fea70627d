/*
 * Register response that adds no fields, so Gson fills only the inherited UserBaseRes ones.
 */
package com.lorlanex.android.account.response;

public class RegisterRes extends UserBaseRes {
}
