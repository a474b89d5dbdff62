/*
 * Declares one method that returns an extra line spacing value as an int.
 */
package com.caltarel.ui.view.linespacecompat;

/**
 * 获取文字行距
 */

public interface IGetLineSpaceExtra {

    int getSpaceExtra();
}
