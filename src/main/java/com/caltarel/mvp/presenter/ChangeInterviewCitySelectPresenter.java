/*
 * Connects a view of the city-select contract to the base presenter and adds no state or behavior
 * of its own.
 */
package com.caltarel.mvp.presenter;

import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.aftersubmit.IChangeInterviewCitySelectContract;

import org.jetbrains.annotations.NotNull;

public class ChangeInterviewCitySelectPresenter extends BasePresenter<IChangeInterviewCitySelectContract.View> {
    public ChangeInterviewCitySelectPresenter(@NotNull IChangeInterviewCitySelectContract.View rootView) {
        super(rootView);
    }
}
