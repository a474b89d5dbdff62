/*
 * Carries a status and a position that starts at -1, not 0, until assigned.
 */
package com.caltarel.bean.event;

public class ExpireStatusTipEvent {
    public int position = -1;
    public int status;
}
