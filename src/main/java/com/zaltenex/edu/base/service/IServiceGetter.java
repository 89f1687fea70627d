/*
 * Lookup that returns the service registered for a ServiceType, untyped, so callers cast.
 */
package com.zaltenex.edu.base.service;

/**
 * 服务获取者
 */
public interface IServiceGetter {

    Object getService(ServiceType type);
}
