/*
 * Serializable set of eleven string criteria, each with a getter and a setter. They cover order
 * and reference numbers, an account number, a pay method, status values, and start and end bounds
 * for creation time and reply end time. Unset criteria stay null. All bounds are text, so any
 * range check must parse them first.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Serializable, so one criteria set can pass whole through Java serialization; every field is a
 * String and serializes by default.
 */
public class SelectBySyskeyInfo implements Serializable {
    private String acq_reference_no;
    private String agent_issue_deal_status;
    /**
     * create_time_start and create_time_end form one range but are set separately. The class does
     * not require start to precede end: a start of "2" and an end of "1" are both stored as given.
     */
    private String create_time_end;
    private String create_time_start;
    private String order_no;
    private String pay_method;
    /**
     * Second range, over reply end time, with the same independent _start and _end setters.
     */
    private String reply_end_time_end;
    private String reply_end_time_start;
    /**
     * Status criteria such as reply_status, trans_status and agent_issue_deal_status are free
     * text; this class accepts any value, null included.
     */
    private String reply_status;
    private String trans_account_no;
    private String trans_status;

    public String getAcq_reference_no() {
        return acq_reference_no;
    }

    public void setAcq_reference_no(String acq_reference_no) {
        this.acq_reference_no = acq_reference_no;
    }

    public String getAgent_issue_deal_status() {
        return agent_issue_deal_status;
    }

    public void setAgent_issue_deal_status(String agent_issue_deal_status) {
        this.agent_issue_deal_status = agent_issue_deal_status;
    }

    public String getCreate_time_end() {
        return create_time_end;
    }

    public void setCreate_time_end(String create_time_end) {
        this.create_time_end = create_time_end;
    }

    public String getCreate_time_start() {
        return create_time_start;
    }

    public void setCreate_time_start(String create_time_start) {
        this.create_time_start = create_time_start;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getReply_end_time_end() {
        return reply_end_time_end;
    }

    public void setReply_end_time_end(String reply_end_time_end) {
        this.reply_end_time_end = reply_end_time_end;
    }

    public String getReply_end_time_start() {
        return reply_end_time_start;
    }

    public void setReply_end_time_start(String reply_end_time_start) {
        this.reply_end_time_start = reply_end_time_start;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getTrans_account_no() {
        return trans_account_no;
    }

    public void setTrans_account_no(String trans_account_no) {
        this.trans_account_no = trans_account_no;
    }

    public String getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(String trans_status) {
        this.trans_status = trans_status;
    }
}
