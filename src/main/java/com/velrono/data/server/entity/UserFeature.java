/*
 * Serializable holder of two integer user-feature values, face2face and freeService.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class UserFeature implements Serializable {
    public int face2face;
    public int freeService;
}
