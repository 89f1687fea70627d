/*
 * Declares no fields itself and only holds two nested types. StageTypeData groups a stage's
 * StageEBook, StageEPaper, StageLive, StageMoKao and StageSercetResource lists with a type, a
 * video id and pro info. The end_time in that pro info is boxed and may be null.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class StageDataBean implements Serializable {

    public static class ProAuthInfo implements Serializable {
        public Long end_time;
    }

    public static class StageTypeData implements Serializable {
        public List<StageEBook> ebooks;
        public List<StageEPaper> epaper;
        public List<StageLive> live;
        public List<StageMoKao> mokao;
        public StageDataBean.ProAuthInfo pro_info;
        public List<StageSercetResource> secret_resource;
        public int type;
        public int video_id;
    }
}
