/*
 * Shared header plus a body describing one activity: text, start and end times, a status, a price,
 * a target amount, a progress text and a transaction total. Amounts are doubles and counts ints,
 * so a missing number reads 0 rather than null.
 */
package com.albeza.albeza_shop.model;

public class HappySendInfo {
    private JsonHeader.HeaderEntity header;
    private Body body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String activitiesText;
        private int cashServiceId;
        private String endTime;
        private double price;
        private String reachProgressText;
        private String startTime;
        private String status;
        /**
         * targetAmout and reachProgressText are separate values; nothing here derives the progress
         * text from the target or from transTotal.
         */
        private double targetAmout;
        private int transTotal;

        public String getActivitiesText() {
            return activitiesText;
        }

        public int getCashServiceId() {
            return cashServiceId;
        }

        public String getEndTime() {
            return endTime;
        }

        public double getPrice() {
            return price;
        }

        public String getReachProgressText() {
            return reachProgressText;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public double getTargetAmout() {
            return targetAmout;
        }

        public int getTransTotal() {
            return transTotal;
        }
    }
}
