/*
 * Response listing QR code pictures through getData and setData.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class CourseQrCodeRes extends BaseRes {
    private List<QrCode> data;

    public List<QrCode> getData() {
        return data;
    }

    public void setData(List<QrCode> data) {
        this.data = data;
    }

    /** One QR code picture of the course. */
    public static class QrCode {
        /**
         * Has a getter but no setter, so this class offers no method to change a code's picture.
         */
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
