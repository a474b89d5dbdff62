/*
 * Builds the hot-country grid as the search screen does and checks what each row shows and what a
 * tap reports. The countries are parsed from JSON by Gson, laid out by a three-column
 * GridLayoutManager, and given a click listener. Assertions cover each row's bound name, its text
 * size by name length, and the country the listener receives. The helpers find a laid-out row by
 * adapter position and convert sp to pixels for the current display.
 */
package com.caltarel.ui.adapter.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.host.AppHost;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's hot-country grid, set up as SearchAct does it: the countries from the
 * server's JSON are bound into their rows, and a tap on a row hands its country to the click
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryHotCountryAdapterTest {

    @Test
    public void hotCountryRowsAreBoundAndATapGivesItsCountry() {
        // TypeToken keeps the generic ArrayList<Country> type, which Gson needs to build Country
        // objects; the names are two and eight characters long, one on each side of the size rule.
        List<Country> hot = new Gson().fromJson(
                "[{\"visa_country_id\":1,\"country\":\"日本\"},{\"visa_country_id\":2,\"country\":\"阿拉伯联合酋长国\"}]",
                new TypeToken<ArrayList<Country>>() {}.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        SearchHistoryHotCountryAdapter adapter = new SearchHistoryHotCountryAdapter(R.layout.item_view_search_country, hot);
        List<Country> tapped = new ArrayList<>();
        // The listener reads the country from the adapter's data at the tapped position, which is
        // checked below to be the list passed in.
        adapter.setOnItemClickListener((a, view, position) -> tapped.add((Country) a.getData().get(position)));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Idling lets the grid lay out; before that no view holders exist and row() would have
        // nothing to return.
        AppHost.idle(100);

        TextView shortName = row(grid, 0).findViewById(R.id.searchResultItemCountryNameTv);
        TextView longName = row(grid, 1).findViewById(R.id.searchResultItemCountryNameTv);
        assertEquals("日本", shortName.getText().toString());
        assertEquals("阿拉伯联合酋长国", longName.getText().toString());
        // five characters or more are set smaller
        assertEquals(sp(activity, 14), shortName.getTextSize(), 0.01f);
        // Both sizes come from the same display metrics as the TextViews, so they compare in
        // pixels within 0.01.
        assertEquals(sp(activity, 12), longName.getTextSize(), 0.01f);

        row(grid, 1).performClick();
        assertEquals(1, tapped.size());
        // assertSame shows that the listener gets the very Country instance parsed above.
        assertSame(hot.get(1), tapped.get(0));
    }

    private static View row(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows; for any other position it
        // gives null and this line throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static float sp(Activity activity, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }
}
