/*
 * Abstract base activity that gives subclasses a shared, protected list of holiday strings.
 */
package com.caltarel.ui.activity.calendar.base;

import com.caltarel.base.BaseTranActivity;

import java.util.List;

public abstract class BaseDateSelectAct extends BaseTranActivity {
    protected List<String> holidayList;
}
