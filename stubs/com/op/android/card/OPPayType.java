// Stand-in for the Ogone payment SDK's OPPayType (a billing service that can't be had here).
package com.op.android.card;

public enum OPPayType {
    NewPayment,
    NewPaymentWithSaveAlias
}
