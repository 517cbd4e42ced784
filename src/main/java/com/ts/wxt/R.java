package com.ts.wxt;

public final class R {}
