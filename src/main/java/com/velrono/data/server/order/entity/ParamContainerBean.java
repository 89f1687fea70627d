/*
 * Serializable class declaring no fields, so it holds no data itself.
 */
package com.velrono.data.server.order.entity;

import java.io.Serializable;

public class ParamContainerBean implements Serializable {
}
