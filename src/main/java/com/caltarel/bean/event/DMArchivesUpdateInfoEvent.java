/*
 * Carries three strings, text, extra and value, together with an int type.
 */
package com.caltarel.bean.event;

public class DMArchivesUpdateInfoEvent {
    public String text, extra, value;
    public int type;
}
