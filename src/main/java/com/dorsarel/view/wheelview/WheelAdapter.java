package com.dorsarel.view.wheelview;

/**
 * 用于转轮的适配器
 */
public interface WheelAdapter {
    
    /**
     * 获取条目个数
     * @return 个数
     */
    public int getItemsCount();
    
    // 获取一个条目
    public String getItem(int index);
    
    /**
     * 获取要是用的条目的最大长度
     * @return the maximum length
     */
    public int getMaximumLength();
    
}
