/*
 * Serializable pair of counts, paid and playCard, each kept as an int with its own unit string,
 * set through setters and exposed by getters.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

public class LimitCard implements Serializable {

    /**
     * Numbers and units are stored apart, and the class does no conversion or formatting. Display
     * code must pair paid with paidUnit and playCard with playCardUnit itself.
     */
    private int paid;
    private int playCard;
    private String paidUnit;
    private String playCardUnit;

    public int getPaid() {
        return paid;
    }

    public String getPaidUnit() {
        return paidUnit;
    }

    public int getPlayCard() {
        return playCard;
    }

    public String getPlayCardUnit() {
        return playCardUnit;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setPaidUnit(String paidUnit) {
        this.paidUnit = paidUnit;
    }

    public void setPlayCard(int playCard) {
        this.playCard = playCard;
    }

    public void setPlayCardUnit(String playCardUnit) {
        this.playCardUnit = playCardUnit;
    }

    @Override
    public String toString() {
        return "LimitCard{" +
                "paid=" + paid +
                ", playCard=" + playCard +
                ", paidUnit='" + paidUnit + '\'' +
                ", playCardUnit='" + playCardUnit + '\'' +
                '}';
    }
}
