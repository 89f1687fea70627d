/*
 * Holds the same paper record that CheckPointTypeLiveDetail nests, standing alone.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CheckPointTypePaperDetail implements Serializable {
    public CheckPointTypeLiveDetail.CheckPointTypeLivePaperChildDetail paper;
}
