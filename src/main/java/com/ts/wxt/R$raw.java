package com.ts.wxt;

/**
 * Raw resource ids of type 0x05. data1 is 0x7F050000.
 */
public final class R$raw {
    public static final int data1 = 2131034112;
    public static final int data2 = 2131034113;
    public static final int data3 = 2131034114;
}
