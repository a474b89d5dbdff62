package com.caltarel.ui.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

import me.lorsavia.silkcal.DayPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A country's holiday calendar (J20, opened from the country page's calendar icon): the start call
 * the country page uses hands over the country and its holiday dates, and the screen titles itself
 * with the country and lists the months up to the last holiday.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryHolidayActTest {

    @Test
    public void theCountrysHolidaysAreShownUnderItsName() {
        Activity countryPage = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> holidays = new ArrayList<>(Arrays.asList("2027-01-01", "2027-05-01"));
        CountryHolidayAct.start(countryPage, holidays, "日本");
        Intent started = shadowOf(countryPage).getNextStartedActivity();
        assertNotNull(started);

        CountryHolidayAct act = Robolectric.buildActivity(CountryHolidayAct.class, started).setup().get();

        TitleBarView title = act.findViewById(R.id.date_select_title);
        assertEquals("日本节假日", title.getTitleText().toString());
        assertEquals(holidays, act.getHolidays());
        DayPickerView days = act.findViewById(R.id.day_pick_view);
        assertNotNull(days.getAdapter());
    }
}
