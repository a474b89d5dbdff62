/*
 * Holds a position and a type that defaults to 1, not 0.
 */
package com.caltarel.bean.event;

public class BitImgReTakePhotoClick {
    public int position;
    public int type = 1;
}
