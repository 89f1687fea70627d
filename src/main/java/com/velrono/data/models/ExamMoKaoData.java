/*
 * Serializable holder grouping ended and ongoing StageMoKao lists with a list of StageEPaper
 * entries.
 */
package com.velrono.data.models;

import com.velrono.data.server.entity.StageEPaper;
import com.velrono.data.server.entity.StageMoKao;
import java.io.Serializable;
import java.util.List;

public class ExamMoKaoData implements Serializable {
    public List<StageMoKao> endedMoKaos;
    public List<StageMoKao> ongoingMoKaos;
    public List<StageEPaper> papers;
}
