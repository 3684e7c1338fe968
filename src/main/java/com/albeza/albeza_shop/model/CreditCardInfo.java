/*
 * Serializable credit card record of account, bank, contact and reminder settings, with compareTo
 * defining the order a sort gives.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CreditCardInfo implements Serializable, Comparable<CreditCardInfo> {
    private String account_no;
    private String bank_code;
    private String bank_name;
    private String effective_date;
    private String mobile;
    private String repayment_date;
    private String warn_day;
    private String warn_switch;
    private boolean warn_status;

    public String getAccount_no() {
        return account_no;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public String getWarn_day() {
        return warn_day;
    }

    public String getWarn_switch() {
        return warn_switch;
    }

    public boolean isWarn_status() {
        return warn_status;
    }

    /** Cards whose repayment reminder is on come first, then the earlier repayment date ("yyyy年MM月dd日"). */
    @Override
    public int compareTo(CreditCardInfo other) {
        // Cards whose warn_status differs are settled here alone: the true one returns -1 and
        // sorts first, whatever either repayment date says.
        if (warn_status != other.warn_status) {
            return warn_status ? -1 : 1;
        }
        // A null repayment_date sorts after any non-null one and two nulls tie, so the string
        // comparison below only ever sees two non-null values.
        if (repayment_date == null || other.repayment_date == null) {
            return repayment_date == null ? (other.repayment_date == null ? 0 : 1) : -1;
        }
        // Plain lexical comparison, which matches calendar order only while every date keeps
        // zero-padded fields; an unpadded "10月" would sort before "9月".
        return repayment_date.compareTo(other.repayment_date);
    }
}
