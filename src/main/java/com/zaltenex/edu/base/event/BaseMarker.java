/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.zaltenex.edu.base.event;

public class BaseMarker {
}
