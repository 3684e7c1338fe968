/*
 * Response model for an order-detail request: a shared header entity plus one body object whose
 * twelve values are all strings, exposed through getters only.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Only the nested body is marked Serializable, not this outer object, so pass the body where
 * serialization is required.
 */
public class ZjxTransOrderDetailRsBean {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * Static, so it can be created without an outer instance. Amounts and times arrive as text, so
     * any arithmetic or date handling needs parsing by the caller, which must also cope with null.
     */
    public static class BodyBean implements Serializable {
        private String bx_order_no;
        private String bx_type;
        private String bx_unit;
        private String bx_unit_zh;
        private String create_time;
        private String n_fee;
        private String n_prm;
        private String phone;
        private String proName;
        private String t_begin_time;
        private String t_end_time;
        private String third_order_no;

        public String getBx_order_no() {
            return bx_order_no;
        }

        public String getBx_type() {
            return bx_type;
        }

        public String getBx_unit() {
            return bx_unit;
        }

        public String getBx_unit_zh() {
            return bx_unit_zh;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getN_fee() {
            return n_fee;
        }

        public String getN_prm() {
            return n_prm;
        }

        public String getPhone() {
            return phone;
        }

        public String getProName() {
            return proName;
        }

        public String getT_begin_time() {
            return t_begin_time;
        }

        public String getT_end_time() {
            return t_end_time;
        }

        public String getThird_order_no() {
            return third_order_no;
        }
    }
}
