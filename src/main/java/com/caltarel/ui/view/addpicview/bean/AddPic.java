/*
 * Item data for the load-more row: a panel state and the view to show in the shell.
 */
package com.caltarel.ui.view.addpicview.bean;

import android.view.View;

/**
 * function:添加图片实体类
 */
public class AddPic
{
    public int  state; //第二层状态
    public View contentView;//第二层内容视图
}
