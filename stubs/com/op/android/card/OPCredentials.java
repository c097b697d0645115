// Stand-in for the Ogone payment SDK's OPCredentials (a billing service that can't be had here).
// Nothing is sent anywhere: the credentials are only kept.
package com.op.android.card;

public final class OPCredentials {

    private String pspId;
    private String userId;
    private String password;
    private String shaPassphrase;

    public void initOPParams(String pspId, String userId, String password, String shaPassphrase) {
        this.pspId = pspId;
        this.userId = userId;
        this.password = password;
        this.shaPassphrase = shaPassphrase;
    }
}
