/*
 * Wraps one SysConfig.StartUp, which is supplied through the only constructor.
 */
package com.caltarel.bean.event;

import com.caltarel.bean.result.sys.SysConfig;

public class OpenStartUpEvent {
    public SysConfig.StartUp startUp;

    public OpenStartUpEvent(SysConfig.StartUp startUp) {
        this.startUp = startUp;
    }
}
