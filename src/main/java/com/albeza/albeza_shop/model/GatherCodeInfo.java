/*
 * Holds one body of string settings: switches, fees with their display flags, a settlement value,
 * a message, and a list of tiers. Every value is text, numbers included, so callers must parse
 * fees and bounds themselves and allow for null or non-numeric input. Only the nested tier class
 * is Serializable, so a tier can be handed on by serialization while the outer objects cannot.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class GatherCodeInfo {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String acqTypeChoose;
        private String appCheck;
        private String bxUnit;
        private String isShow;
        private String msg;
        private String settleMent;
        private String t0_turn_t1;
        private String ushareSwitch;
        private String vipFee;
        private String vipFeeShow;
        private String vipyxFee;
        private String vipyxFeeShow;
        /**
         * Each tier carries min_num and max_num bounds, a price, two quotas and a sort value;
         * nothing here orders the list or checks that bounds do not overlap, so sort is only data.
         */
        private List<ZjxladderBean> zjxladder;

        public String getAcqTypeChoose() {
            return acqTypeChoose;
        }

        public String getAppCheck() {
            return appCheck;
        }

        public String getBxUnit() {
            return bxUnit;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getMsg() {
            return msg;
        }

        public String getSettleMent() {
            return settleMent;
        }

        public String getT0_turn_t1() {
            return t0_turn_t1;
        }

        public String getUshareSwitch() {
            return ushareSwitch;
        }

        public String getVipFee() {
            return vipFee;
        }

        public String getVipFeeShow() {
            return vipFeeShow;
        }

        public String getVipyxFee() {
            return vipyxFee;
        }

        public String getVipyxFeeShow() {
            return vipyxFeeShow;
        }

        public List<ZjxladderBean> getZjxladder() {
            return zjxladder;
        }

        public static class ZjxladderBean implements Serializable {
            private String delay_quota;
            /**
             * The bounds are strings, and as strings "10" compares before "9", so parse them to
             * numbers before any range test.
             */
            private String max_num;
            private String min_num;
            private String price;
            private String safe_quota;
            private String sort;

            public String getDelay_quota() {
                return delay_quota;
            }

            public String getMax_num() {
                return max_num;
            }

            public String getMin_num() {
                return min_num;
            }

            public String getPrice() {
                return price;
            }

            public String getSafe_quota() {
                return safe_quota;
            }

            public String getSort() {
                return sort;
            }
        }
    }
}
