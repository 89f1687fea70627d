/*
 * Holds a list of ConsultTeacher entries in a private data field behind getData and setData;
 * setData keeps the caller's list reference as given, so later changes to that list show through
 * getData.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.goodsdetail.entity.ConsultTeacher;
import java.util.List;

public class TeacherConsultRes extends BaseRes {
    private List<ConsultTeacher> data;

    public List<ConsultTeacher> getData() {
        return data;
    }

    public void setData(List<ConsultTeacher> data) {
        this.data = data;
    }
}
