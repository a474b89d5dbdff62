// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not rebuilt here: a product card sent into the chat.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private ProductDetail() {
    }

    public static class Builder {
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public Builder setPicture(String picture) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public Builder setShow(int show) {
            return this;
        }

        public ProductDetail create() {
            return new ProductDetail();
        }
    }
}
