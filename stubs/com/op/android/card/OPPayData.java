// Stand-in for the Ogone payment SDK's OPPayData (a billing service that can't be had here).
package com.op.android.card;

public final class OPPayData {

    private OPPayType payType;
    private int amount;
    private String orderId;
    private String currency;

    public OPPayType getPayType() {
        return payType;
    }

    public void setPayType(OPPayType payType) {
        this.payType = payType;
    }

    /**
     * In cents
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
