package com.zaltenex.ghost.pattern.mvp;

/**
 * 与 BasePresenter 相同的基类（创建时登记到 EventBus，destroy 时注销）。
 */
public abstract class BasePresenter2 extends BasePresenter {
}
