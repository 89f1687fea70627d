/*
 * Four hand states, None, Up, Down and Disable, with no values or behaviour attached.
 */
package com.zaltenex.edu.component.handup.model;

public enum HandState {
    None,
    Up,
    Down,
    Disable,
}
