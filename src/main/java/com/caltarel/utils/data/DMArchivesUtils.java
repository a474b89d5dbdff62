package com.caltarel.utils.data;

import android.content.Context;

import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.ui.view.ItemArchivesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the item views of one archive's documents: one ItemArchivesView per material.
 */
public class DMArchivesUtils {

    /** One item per common document of the archive (none when the list is null). */
    public static List<ItemArchivesView> createCommonViews(Context context, DMArchives archives) {
        return createViews(context, archives, archives.getCommElecList());
    }

    /** One item per document the archive has already used (none when the list is null). */
    public static List<ItemArchivesView> createUsedElecViews(Context context, DMArchives archives) {
        return createViews(context, archives, archives.getUsedElecList());
    }

    private static List<ItemArchivesView> createViews(Context context, DMArchives archives, List<? extends MaterialObj> materials) {
        List<ItemArchivesView> views = new ArrayList<>();
        if (materials != null) {
            for (MaterialObj material : materials) {
                ItemArchivesView view = new ItemArchivesView(context);
                view.setData(material, archives);
                views.add(view);
            }
        }
        return views;
    }
}
