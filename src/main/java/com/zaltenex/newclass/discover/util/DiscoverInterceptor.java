package com.zaltenex.newclass.discover.util;

/**
 * Guards the discover publishing routes (forwarding a post publishes a new dynamic): navigation
 * goes on only when the server reports that the account may publish.
 */
public class DiscoverInterceptor extends PublishPermissionInterceptor {
}
