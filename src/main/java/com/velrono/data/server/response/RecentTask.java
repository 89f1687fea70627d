/*
 * Serializable class with no fields, so it holds no data of its own.
 */
package com.velrono.data.server.response;

import java.io.Serializable;

public class RecentTask implements Serializable {
}
