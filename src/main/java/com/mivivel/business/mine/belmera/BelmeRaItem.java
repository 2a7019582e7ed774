/*
 * Data holder for one plan with public fields, filled either by the no-argument constructor or by
 * the four-argument one, and read through getters.
 */
package com.mivivel.business.mine.belmera;

/**
 * One VIP plan of the server's recharge info (list of /user/RechargeInfo).
 */
public class BelmeRaItem {

    public int id;
    public String name;
    public String symbol;
    public String price;
    public String renewCost;
    public int days;
    public String rank;
    /**
     * Starts empty rather than null, so getSubscript returns a string unless the field is later
     * set to null.
     */
    public String subscript = "";
    public String discountRank;
    public boolean isChecked;

    public BelmeRaItem() {
    }

    /**
     * Leaves days, renewCost, rank and discountRank at null or zero.
     */
    public BelmeRaItem(String symbol, int id, String name, String price) {
        this.symbol = symbol;
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getDays() {
        return days;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getSubscript() {
        return subscript;
    }

    public String getDiscountRank() {
        return discountRank;
    }
}
