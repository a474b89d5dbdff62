// Stand-in for MagicIndicator (…commonnavigator.abs.CommonNavigatorAdapter, not served): gives
// the navigator its titles and indicator. Callers override either the published names or the
// one-letter ones (a() = getCount, a(context, index) = getTitleView, a(context) =
// getIndicator); each pair delegates to the other. b() = notifyDataSetChanged.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class CommonNavigatorAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public int getCount() {
        return a();
    }

    public int a() {
        return getCount();
    }

    public IPagerTitleView getTitleView(Context context, int index) {
        return a(context, index);
    }

    public IPagerTitleView a(Context context, int index) {
        return getTitleView(context, index);
    }

    public IPagerIndicator getIndicator(Context context) {
        return a(context);
    }

    public IPagerIndicator a(Context context) {
        return getIndicator(context);
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public final void b() {
        notifyDataSetChanged();
    }
}
