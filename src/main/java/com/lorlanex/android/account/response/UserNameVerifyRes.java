/*
 * Username check result. Only the inherited UserBaseRes fields are parsed.
 */
package com.lorlanex.android.account.response;

public class UserNameVerifyRes extends UserBaseRes {
}
