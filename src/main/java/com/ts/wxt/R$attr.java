package com.ts.wxt;

/**
 * Holds no fields because no attribute resource ids are declared.
 */
public final class R$attr {}
