/*
 * Wraps a two-level list on top of BaseRes: each ChapterBean has a name and a list of SectionBean
 * entries, and each section carries a long id, a name and an int type code. Accessors store and
 * return fields unchanged, and list setters keep the caller's reference.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class CSProStudyLogChapterRes extends BaseRes {
    private List<ChapterBean> data;

    public List<ChapterBean> getData() {
        return data;
    }

    public void setData(List<ChapterBean> data) {
        this.data = data;
    }

    public static class ChapterBean implements Serializable {
        private String name;
        /**
         * Null until set, so code walking the chapters must check it before iterating the
         * sections.
         */
        private List<SectionBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SectionBean> getList() {
            return list;
        }

        public void setList(List<SectionBean> list) {
            this.list = list;
        }

        /**
         * Nested inside ChapterBean, so outside code names it as
         * CSProStudyLogChapterRes.ChapterBean.SectionBean.
         */
        public static class SectionBean implements Serializable {
            private long id;
            private String name;
            private int type;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
