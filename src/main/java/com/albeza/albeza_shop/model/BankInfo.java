/*
 * Holds a shared header and an array of bank entries, each a bank name with its cnaps_no.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Only the nested Body implements Serializable, so one Body can be passed on by serialization
 * while BankInfo itself cannot.
 */
public class BankInfo {
    private JsonHeader.HeaderEntity header;
    private Body[] body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public Body[] getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private String bank_name;
        private String cnaps_no;

        public String getBank_name() {
            return bank_name;
        }

        public String getCnaps_no() {
            return cnaps_no;
        }
    }
}
