/*
 * Plain mutable record with public fields and no behaviour; fields a parser leaves unset keep Java
 * defaults: null strings, and 0 for level and isDirectAttention, which means copy number.
 */
package com.ts.wxt.model.list;

/**
 * One WeChat public account in the lists. OrgParser fills every field, OrgListParser.parseOrgList
 * only id, name and logo.
 */
public final class RecommendItem {
    public String id;
    public String name;
    public String logo;
    public String shortIntro;
    public int level;
    public String number;
    /**
     * 1 opens codeUrl in WeChat; any other value copies number instead.
     */
    public int isDirectAttention;
    public String codeUrl;
}
