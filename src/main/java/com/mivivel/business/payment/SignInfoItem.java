/*
 * Holds one agreement record mapped by fastjson: whether it exists, its external agreement number,
 * period type, amount and period. The flag and strings start as false and empty, and the numbers
 * as 0, when JSON omits them.
 */
package com.mivivel.business.payment;

import com.alibaba.fastjson.annotation.JSONField;
import com.mivivel.base.BaseJson;

public class SignInfoItem extends BaseJson {

    @JSONField(name = "isExist")
    public Boolean isExist = false;

    @JSONField(name = "externalAgreementNo")
    public String externalAgreementNo = "";

    @JSONField(name = "periodType")
    public String periodType = "";

    @JSONField(name = "amount")
    public double amount;

    @JSONField(name = "period")
    public int period;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExist(Boolean exist) {
        isExist = exist;
    }

    public void setExternalAgreementNo(String externalAgreementNo) {
        this.externalAgreementNo = externalAgreementNo;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public Boolean getExist() {
        return isExist;
    }

    public double getAmount() {
        return amount;
    }

    public int getPeriod() {
        return period;
    }

    public String getExternalAgreementNo() {
        return externalAgreementNo;
    }

    public String getPeriodType() {
        return periodType;
    }
}
