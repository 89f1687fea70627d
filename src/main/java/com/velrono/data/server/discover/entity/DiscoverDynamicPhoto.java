/*
 * Empty Serializable type with no fields or methods, so its instances carry no data.
 */
package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class DiscoverDynamicPhoto implements Serializable {
}
