// Stand-in for the device-id SDK's IdSupplier (com.bun.miitmdid), written from its caller here.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
