/*
 * Two-state choice that ImmersionBar.init reads to show or hide both system bars together.
 */
package com.syvador.slsdk.immersionbar;

/**
 * 状态栏、导航栏的显示方式
 */
public enum BarHide {
    FLAG_SHOW_BAR,  // 都显示
    FLAG_HIDE_BAR   // 都隐藏（全屏）
}
