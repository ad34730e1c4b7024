/*
 * Lets request rewrite or replace the args before HOST is prefixed.
 */
package com.syvador.slsdk.network;

public interface MGHttpsConfig {
    MGHttpArgs beforeRequestConfig(MGHttpArgs args);
}
