/*
 * Serializable bundle of a CourseServiceBean, its Agreement list and the sign services entrance
 * info, exposed as public fields with no logic.
 */
package com.velrono.data.models;

import com.velrono.data.server.entity.Agreement;
import com.velrono.data.server.entity.CourseServiceBean;
import com.velrono.data.server.order.entity.SignServicesEntranceInfoRes;
import java.io.Serializable;
import java.util.List;

public class ExamServiceModel implements Serializable {
    public List<Agreement> agreements;
    public CourseServiceBean courseService;
    public SignServicesEntranceInfoRes.SignServicesEntranceInfo signInfo;
}
