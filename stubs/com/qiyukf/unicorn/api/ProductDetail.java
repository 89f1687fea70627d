// Stand-in for the qiyu customer-service chat SDK (outside service, not served here):
// the product card that the app hands to the chat. It only holds the values the app sets.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private final String title;
    private final String url;
    private final String picture;
    private final String desc;
    private final String note;
    private final String actionText;
    private final boolean alwaysSend;

    private ProductDetail(Builder b) {
        title = b.title;
        url = b.url;
        picture = b.picture;
        desc = b.desc;
        note = b.note;
        actionText = b.actionText;
        alwaysSend = b.alwaysSend;
    }

    /**
     * Only the title and note have getters in this stub; the SDK's ProductDetail also lets its
     * other built values be read back.
     */
    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public static class Builder {
        private String title;
        private String url;
        private String picture;
        private String desc;
        private String note;
        private String actionText;
        private boolean alwaysSend;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setActionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            this.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail build() {
            return new ProductDetail(this);
        }
    }
}
