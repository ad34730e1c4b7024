package com.syvador.slsdk.permissions;

import java.util.List;

/**回调
 */
public interface OnPermission {

    /**
     * 通过权限
     * @param permissions 当前进行请求的权限列表
     * @param isAll 表示是否授予了全部权限
     */
    void hasPermission(List<String> permissions, boolean isAll);

    /**
     * 没有通过权限
     * @param permissions 当前进行请求的权限列表
     * @param quick 如果为true表示不满足权限且不再回调该方法，建议这时候弹框引导用户开启权限
     */
    void noPermission(List<String> permissions, boolean quick);
}
