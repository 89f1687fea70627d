/*
 * Extends BaseRes with the detail of one sheet: its id, name, remark, type, notice text, state,
 * and sign state with tip text, plus lists of state strings, file links and form options. Every
 * field carries an explicit @SerializedName, so Gson maps JSON keys by those names, and renaming a
 * Java field leaves the JSON keys unchanged. The nested beans are plain holders with getters and
 * setters and no checks. Values missing from the JSON stay at Java defaults: null for strings and
 * lists, 0 for ints.
 */
package com.velrono.data.server.order;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class ProxySignDetailRes extends BaseRes {

    @SerializedName("data")
    private ProxySignDetailBean data;

    /**
     * Returns null when the reply had no data object or none was set.
     */
    public ProxySignDetailBean getData() {
        return data;
    }

    public void setData(ProxySignDetailBean data) {
        this.data = data;
    }

    /**
     * Holds the sheet itself; ids and states are ints, so an absent key reads as 0 and cannot be
     * told apart from a 0 that was sent.
     */
    public static class ProxySignDetailBean {
        /**
         * Holds plain strings, unlike the two object lists below.
         */
        @SerializedName("stateMapList")
        private List<String> stateMapList;
        /**
         * The JSON key is fromSheetId, while the option bean uses formSheetId; the two spellings
         * are separate keys.
         */
        @SerializedName("fromSheetId")
        private int fromSheetId;
        @SerializedName("noticeContent")
        private String noticeContent;
        @SerializedName("sheetName")
        private String sheetName;
        @SerializedName("sheetRemark")
        private String sheetRemark;
        @SerializedName("sheetType")
        private int sheetType;
        @SerializedName("signState")
        private int signState;
        @SerializedName("signStateTips")
        private String signStateTips;
        @SerializedName("state")
        private int state;
        /**
         * Each entry pairs a url with a title; the list is null, not empty, when the key is
         * missing.
         */
        @SerializedName("fileUrl")
        private List<FileUrlBean> fileUrl;
        @SerializedName("formSheetsOptionsList")
        private List<FormSheetsOptionsListBean> formSheetsOptionsList;

        /**
         * Getters hand back the stored list itself, so changes a caller makes show up in this
         * bean.
         */
        public List<String> getStateMapList() {
            return stateMapList;
        }

        /**
         * Setters store the given reference as is, with no copy or null check.
         */
        public void setStateMapList(List<String> stateMapList) {
            this.stateMapList = stateMapList;
        }

        public int getFromSheetId() {
            return fromSheetId;
        }

        public void setFromSheetId(int fromSheetId) {
            this.fromSheetId = fromSheetId;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getSheetName() {
            return sheetName;
        }

        public void setSheetName(String sheetName) {
            this.sheetName = sheetName;
        }

        public String getSheetRemark() {
            return sheetRemark;
        }

        public void setSheetRemark(String sheetRemark) {
            this.sheetRemark = sheetRemark;
        }

        public int getSheetType() {
            return sheetType;
        }

        public void setSheetType(int sheetType) {
            this.sheetType = sheetType;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public String getSignStateTips() {
            return signStateTips;
        }

        public void setSignStateTips(String signStateTips) {
            this.signStateTips = signStateTips;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<FileUrlBean> getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(List<FileUrlBean> fileUrl) {
            this.fileUrl = fileUrl;
        }

        public List<FormSheetsOptionsListBean> getFormSheetsOptionsList() {
            return formSheetsOptionsList;
        }

        public void setFormSheetsOptionsList(List<FormSheetsOptionsListBean> formSheetsOptionsList) {
            this.formSheetsOptionsList = formSheetsOptionsList;
        }

        /**
         * One link entry: url and title strings, both null when absent.
         */
        public static class FileUrlBean {
            @SerializedName("url")
            private String url;
            @SerializedName("title")
            private String title;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One form option. optionType and type are separate string keys; must and orderIndex are
         * ints and read as 0 when absent.
         */
        public static class FormSheetsOptionsListBean {
            @SerializedName("formSheetId")
            private int formSheetId;
            @SerializedName("optionType")
            private String optionType;
            @SerializedName("type")
            private String type;
            @SerializedName("optionName")
            private String optionName;
            @SerializedName("remark")
            private String remark;
            @SerializedName("must")
            private int must;
            /**
             * Nothing here sorts options by orderIndex; entries keep the order Gson read them from
             * the JSON array.
             */
            @SerializedName("orderIndex")
            private int orderIndex;

            public int getFormSheetId() {
                return formSheetId;
            }

            public void setFormSheetId(int formSheetId) {
                this.formSheetId = formSheetId;
            }

            public String getOptionType() {
                return optionType;
            }

            public void setOptionType(String optionType) {
                this.optionType = optionType;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOptionName() {
                return optionName;
            }

            public void setOptionName(String optionName) {
                this.optionName = optionName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getMust() {
                return must;
            }

            public void setMust(int must) {
                this.must = must;
            }

            public int getOrderIndex() {
                return orderIndex;
            }

            public void setOrderIndex(int orderIndex) {
                this.orderIndex = orderIndex;
            }
        }
    }
}
