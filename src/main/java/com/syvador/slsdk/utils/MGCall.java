/*
 * Callback with no parameters and no return value, usable as a lambda target.
 */
package com.syvador.slsdk.utils;

/**
 * 无参回调
 */
public interface MGCall {
    void run();
}
