/*
 * Mutable order that the game fills before calling payOrder. Public fields are set directly, as
 * demoOrder does, and the few accessors cover reading the id and product name and setting paytype.
 */
package com.syvador.slsdk.model;

/**
 * 游戏发起支付时填写的订单，字段按原名提交给服务器
 */
public class SLOrder {
    public String orderid;
    public String roleid;
    public String rolename;
    public String serverid;
    public String servername;
    public String productid;
    public String productname;
    public String orderext;
    // 支付方式，由支付选择界面填入；为 null 时不提交
    public String paytype;
    public String notifyurl;
    // 金额（分），如 "600"
    public String amount;

    public String getOrderid() {
        return orderid;
    }

    public String getProductname() {
        return productname;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
