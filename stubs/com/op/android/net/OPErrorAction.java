// Stand-in for the Ogone payment SDK's OPErrorAction (a billing service that can't be had here).
package com.op.android.net;

public enum OPErrorAction {
    PaymentRefused
}
