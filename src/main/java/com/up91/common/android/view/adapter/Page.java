/*
 * A serializable page of items together with the total count across all pages; Gson maps the JSON
 * keys Items and TotalCount onto it, and it offers getters only.
 */
package com.up91.common.android.view.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * UI层的分页.
 */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 该页的项
     */
    @SerializedName("Items")
    private List<T>           items;

    /** 一共有多少项 */
    @SerializedName("TotalCount")
    private int               totalCount;

    public List<T> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
