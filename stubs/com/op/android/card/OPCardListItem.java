// Stand-in for the Ogone payment SDK's OPCardListItem (a billing service that can't be had here).
package com.op.android.card;

public final class OPCardListItem {

    private final String brand;

    private OPCardListItem(String brand) {
        this.brand = brand;
    }

    public static OPCardListItem createVisaCard() {
        return new OPCardListItem("VISA");
    }

    public static OPCardListItem createMasterCard() {
        return new OPCardListItem("MasterCard");
    }

    @Override
    public String toString() {
        return brand;
    }
}
