/*
 * Holds a header and a body of item lists for photos, text items and management items, a merchant
 * info object, quota and rate lists, and body-level status, remark and fialCause strings. Unlike
 * most beans here, several nested classes have setters for status, content, update flags and some
 * photo fields, so a caller can edit items in place after binding. Body getters return the live
 * lists and items, so such edits are seen by every other holder of the same body.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ServerPhotoInfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String fialCause;
        private List<ItemPhotoBean> itemPhoto;
        private List<ItemPrayerBean> itemPrayer;
        private List<ManagementBean> management;
        private MerInfoBean merInfo;
        private List<QuotaListBean> quotaList;
        private List<RateListBean> rateList;
        private String remark;
        /**
         * The body status is separate from each item's own status; nothing here derives one from
         * the other.
         */
        private String status;

        public String getFialCause() {
            return fialCause;
        }

        public List<ItemPhotoBean> getItemPhoto() {
            return itemPhoto;
        }

        public List<ItemPrayerBean> getItemPrayer() {
            return itemPrayer;
        }

        public List<ManagementBean> getManagement() {
            return management;
        }

        public MerInfoBean getMerInfo() {
            return merInfo;
        }

        public List<QuotaListBean> getQuotaList() {
            return quotaList;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Serializable like every nested class here, while BodyBean and the outer class are not,
         * so items can go through Java serialization one at a time but the body cannot.
         */
        public static class ItemPhotoBean implements Serializable {
            private String content;
            /**
             * An int, unlike the other fields, so a missing value reads as 0 rather than null.
             */
            private int example_photo;
            /**
             * filaPath, livenessResult, status and example_photo have setters and can change after
             * binding; content, item_name, mri_id and photo stay as bound.
             */
            private String filaPath;
            private String item_name;
            private String livenessResult;
            private String mri_id;
            private String photo;
            private String status;

            public String getContent() {
                return content;
            }

            public int getExample_photo() {
                return example_photo;
            }

            public void setExample_photo(int example_photo) {
                this.example_photo = example_photo;
            }

            public String getFilaPath() {
                return filaPath;
            }

            public void setFilaPath(String filaPath) {
                this.filaPath = filaPath;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getLivenessResult() {
                return livenessResult;
            }

            public void setLivenessResult(String livenessResult) {
                this.livenessResult = livenessResult;
            }

            public String getMri_id() {
                return mri_id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * Same shape as ManagementBean without sys_name; content, status and isUpdate can be
         * changed in place.
         */
        public static class ItemPrayerBean implements Serializable {
            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            /**
             * Starts false unless binding sets it; setIsUpdate is the only writer in this class,
             * so the flag holds whatever a caller last set.
             */
            private boolean isUpdate;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Like ItemPrayerBean with an extra read-only sys_name.
         */
        public static class ManagementBean implements Serializable {
            private String content;
            private String item_name;
            private String mri_id;
            private String status;
            private String sys_name;
            private boolean isUpdate;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSys_name() {
                return sys_name;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Only sn can be changed after binding; id_card_no, lawyer and merchant_name are
         * read-only.
         */
        public static class MerInfoBean implements Serializable {
            private String id_card_no;
            private String lawyer;
            private String merchant_name;
            private String sn;

            public String getId_card_no() {
                return id_card_no;
            }

            public String getLawyer() {
                return lawyer;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }

        /**
         * Limits are strings, so comparing one needs parsing first, e.g. new
         * BigDecimal("5000").compareTo(new BigDecimal("300.00")) is 1; an absent key reads as null
         * and would make that constructor throw.
         */
        public static class QuotaListBean implements Serializable {
            private String card_type;
            private String holidays_mark;
            private String service_name;
            private String single_count_amount;
            private String single_day_amount;
            private String single_daycard_count;

            public String getCard_type() {
                return card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public String getService_name() {
                return service_name;
            }

            public String getSingle_count_amount() {
                return single_count_amount;
            }

            public String getSingle_day_amount() {
                return single_day_amount;
            }

            public String getSingle_daycard_count() {
                return single_daycard_count;
            }
        }

        /**
         * Has card_type, holidays_mark and service_name like QuotaListBean, but nothing here links
         * a rate row to a quota row; rate is a string for the caller to parse.
         */
        public static class RateListBean implements Serializable {
            private String card_type;
            private String holidays_mark;
            private String rate;
            private String service_name;

            public String getCard_type() {
                return card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public String getRate() {
                return rate;
            }

            public String getService_name() {
                return service_name;
            }
        }
    }
}
