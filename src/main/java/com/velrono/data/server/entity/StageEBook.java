/*
 * An ebook's id, name, cover and resource url, with a boxed unlock flag, pro id and publish time.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageEBook implements Serializable {
    public String cover;
    public Integer id;
    public Integer is_unlock;
    public String name;
    public Integer pro_id;
    public Long publish_time;
    public String resource_url;
}
