// Stand-in for the device-id SDK's result listener (com.bun.miitmdid), written from its caller here.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
