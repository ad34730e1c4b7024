/*
 * Base callback class with required no-argument run and ret hooks and optional overloads that take
 * arguments and do nothing by default.
 */
package com.syvador.slsdk.ui;

public abstract class NextCallBack {
    public abstract void run();
    public abstract void ret();
    public void run(boolean autoLogin, boolean noVisitor){}
    public void ret(String name, String pass){}
}
