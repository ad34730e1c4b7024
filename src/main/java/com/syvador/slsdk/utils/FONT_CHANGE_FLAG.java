/*
 * Two-state switch that FontExChangeUtil reads to choose how it renders text.
 */
package com.syvador.slsdk.utils;

enum FONT_CHANGE_FLAG {
    ON,
    OFF
}
