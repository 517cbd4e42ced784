/*
 * Plain record with public fields and no behaviour, holding one public account's detail along with
 * further accounts in recommendList. Unset ints stay 0, which for userAction reads as no vote yet.
 */
package com.ts.wxt.model.search;

import com.ts.wxt.model.list.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of one public account. smallImages and bigImages line up by index.
 */
public final class RecommentDetail {
    public String id;
    public String typeId;
    public String name;
    public String number;
    public String intro;
    public String logo;
    public String codeUrl;
    public int level;
    public int isDirectAttention;
    /**
     * 0 no vote yet, 1 up, 2 down.
     */
    public int userAction;
    public List<String> smallImages;
    public ArrayList<String> bigImages;
    public List<RecommendItem> recommendList;
}
