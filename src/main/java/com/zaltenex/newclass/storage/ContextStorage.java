/*
 * Abstract base whose no-argument constructor passes AppContextHolder.getContext() up to
 * ContextBase, so subclasses need no context argument.
 */
package com.zaltenex.newclass.storage;

public abstract class ContextStorage extends ContextBase {
    public ContextStorage() {
        super(AppContextHolder.getContext());
    }
}
