/*
 * Holds a status string and a nested item with one digit_content string. num_item is null unless
 * set, so check getNum_item() before chaining into getDigit_content().
 */
package com.albeza.albeza_shop.model;

public class LFBankCardResult {
    private String status;
    private NumItemBean num_item;

    public String getStatus() {
        return status;
    }

    public NumItemBean getNum_item() {
        return num_item;
    }

    public static class NumItemBean {
        private String digit_content;

        public String getDigit_content() {
            return digit_content;
        }
    }
}
