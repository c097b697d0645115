// Stand-in for the Ogone payment SDK's OPServerResponse (a billing service that can't be had here).
package com.op.android.net;

import com.op.android.card.OPPayType;

public final class OPServerResponse {

    private final OPPayType actionType;
    private final String brand;
    private final String alias;
    private final String cardHolder;
    private final String maskedCard;
    private final String expireDate;

    public OPServerResponse(OPPayType actionType, String brand, String alias, String cardHolder, String maskedCard, String expireDate) {
        this.actionType = actionType;
        this.brand = brand;
        this.alias = alias;
        this.cardHolder = cardHolder;
        this.maskedCard = maskedCard;
        this.expireDate = expireDate;
    }

    public OPPayType getActionType() {
        return actionType;
    }

    public String getBrand() {
        return brand;
    }

    public String getAlias() {
        return alias;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
