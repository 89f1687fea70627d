package com.zaltenex.ghost.pattern.mvp;

/**
 * MVP 的 View：由 setPresenter 得到 Presenter（通常在其中 attachView），destroy 时解除。
 */
public interface IView<P> {
    void setPresenter(P presenter);

    void destroy();

    /** 绑定 Presenter，即 setPresenter。 */
    default void bindPresenter(P presenter) {
        setPresenter(presenter);
    }
}
