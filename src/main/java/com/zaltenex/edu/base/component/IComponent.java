/*
 * Lifecycle contract for components: init receives a service getter, uninit releases it, and
 * getService reads through it.
 */
package com.zaltenex.edu.base.component;

import com.zaltenex.edu.base.service.IServiceGetter;
import com.zaltenex.edu.base.service.ServiceType;

/**
 * App框架组件标准接口
 */
public interface IComponent {

    ComponentType getType();

    void init(IServiceGetter getter);

    void uninit();

    /**
     * 通过初始化时传入的IServiceGetter获取服务
     */
    Object getService(ServiceType type);
}
