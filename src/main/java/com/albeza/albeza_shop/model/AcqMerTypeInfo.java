/*
 * Models a two-level response: body is a list of groups keyed by sys_name and sys_value, and each
 * group's data holds a list of DataEntity entries. The outer levels expose only getters, and only
 * the innermost entries can be edited.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class AcqMerTypeInfo {
    /**
     * Null if the response has no body; an empty array gives an empty list.
     */
    private List<BodyEntity> body;

    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {
        private String sys_name;
        private String sys_value;
        private List<DataEntity> data;

        public String getSys_name() {
            return sys_name;
        }

        public String getSys_value() {
            return sys_value;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * Serializable, so an entry can be put into a Bundle or Intent extra. dayQuota and price
         * stay strings, so any arithmetic on them needs parsing by the caller.
         */
        public static class DataEntity implements Serializable {
            private String acqMerchantName;
            private String acqMerchantNo;
            private String dayQuota;
            private String price;

            public String getAcqMerchantName() {
                return acqMerchantName;
            }

            public void setAcqMerchantName(String acqMerchantName) {
                this.acqMerchantName = acqMerchantName;
            }

            public String getAcqMerchantNo() {
                return acqMerchantNo;
            }

            public void setAcqMerchantNo(String acqMerchantNo) {
                this.acqMerchantNo = acqMerchantNo;
            }

            public String getDayQuota() {
                return dayQuota;
            }

            public void setDayQuota(String dayQuota) {
                this.dayQuota = dayQuota;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
