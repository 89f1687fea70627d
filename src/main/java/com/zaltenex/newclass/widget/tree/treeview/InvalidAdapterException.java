package com.zaltenex.newclass.widget.tree.treeview;

/**
 * Thrown when a TreeViewList gets an adapter that is not a TreeViewAdapter2.
 */
public class InvalidAdapterException extends RuntimeException {

    public InvalidAdapterException(String detailMessage) {
        super(detailMessage);
    }
}
