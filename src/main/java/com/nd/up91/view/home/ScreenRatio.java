/*
 * Picks the screen layout whose height-to-width ratio is closest to a given ratio, and carries
 * that layout's fixed width, height, padding, item size, gap and item top padding values.
 */
package com.nd.up91.view.home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于判断屏幕比例的枚举类
 */
public enum ScreenRatio
{
    Normal(320, 480, 12, 10, 120, 110, 8, 24),
    VerticalStrech(320, 569, 12, 10, 120, 140, 8, 35),
    /**
     * With a 1x1 size this constant has ratio 1.0, so getType picks it for ratios below 1.25; at
     * exactly 1.25 it ties with Normal and loses because Normal comes first.
     */
    UnMatched(1, 1, 0, 0, 0, 0, 0, 0);

    private int width;
    private int height;
    private int leftPadding;
    private int rightPading;
    private int itemWidth;
    private int itemHeight;
    private int gap;
    private int itemTopPadding;

    private ScreenRatio(int width, int height, int leftPadding, int rightPading
            , int itemWidth, int itemHeight, int gap, int itemTopPadding)
    {
        this.width = width;
        this.height = height;
        this.leftPadding = leftPadding;
        this.rightPading = rightPading;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.gap = gap;
        this.itemTopPadding = itemTopPadding;
    }

    /**
     * 取相似屏幕类型，本算法是取给定比例和目标比例差值最小的类型
     */
    public static ScreenRatio getType(double ratio)
    {
        List<Double> deviations = new ArrayList<Double>();

        for (ScreenRatio screenRatio : ScreenRatio.values())
        {
            // Ratios are height over width: Normal 480/320 = 1.5, VerticalStrech 569/320 ≈ 1.778,
            // UnMatched 1.0.
            double r = (double) screenRatio.height / screenRatio.width;
            deviations.add(Math.abs(ratio - r));
        }
        // indexOf returns the first minimum, so on a tie the earlier constant wins. Example: ratio
        // 1.7 gives deviations 0.2, 0.078 and 0.7, so VerticalStrech is returned.
        return ScreenRatio.values()[deviations.indexOf(Collections.min(deviations))];
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getLeftPadding()
    {
        return leftPadding;
    }

    public int getItemWidth()
    {
        return itemWidth;
    }

    public int getItemHeight()
    {
        return itemHeight;
    }

    public int getGap()
    {
        return gap;
    }

    public int getRightPading()
    {
        return rightPading;
    }

    public int getItemTopPadding()
    {
        return itemTopPadding;
    }
}
