/*
 * Holds the current User in one eagerly created instance that starts from a blank User. saveUser
 * updates memory and writes through to AccountPrefs, while setUser only updates memory. clearUser
 * removes the stored account for the current user's id before resetting to a blank User.
 */
package com.lorlanex.android.account.util;

import android.content.Context;

import com.lorlanex.android.account.entity.User;

/**
 * Package: com.lorlanex.android.account.util
 */
public class UserStore {

    public interface OnUserChangeListener {

        void onChanged(User user);
    }

    private static UserStore instance;

    static {
        instance = new UserStore();
    }

    public static UserStore getInstance() {
        return instance;
    }

    private UserStore() {
        currentUser = new User();
    }

    private User currentUser;

    public User getUser() {
        return currentUser;
    }

    public void saveUser(Context context, User user) {
        this.currentUser = user;
        AccountPrefs.saveUser(context, user);
    }

    public void setUser(User user) {
        this.currentUser = user;
    }

    public void clearUser(Context context) {
        AccountPrefs.clearAccount(context, currentUser.getId()); // clear it
        this.currentUser = new User();
    }
}
