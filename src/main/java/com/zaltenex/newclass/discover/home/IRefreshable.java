package com.zaltenex.newclass.discover.home;

/**
 * A discover home tab that can reload its content.
 */
public interface IRefreshable {
    void refresh();
}
