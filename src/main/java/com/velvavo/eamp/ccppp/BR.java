package com.velvavo.eamp.ccppp;

/**
 * Ids of the data-binding variables of the app's layouts (the same ids the binding classes use).
 */
public class BR {
    public static final int _all = 0;

    public static final int data = 1;

    public static final int viewModel = 2;
}
