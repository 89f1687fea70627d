/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class XinRenGiftBean implements Serializable {
}
