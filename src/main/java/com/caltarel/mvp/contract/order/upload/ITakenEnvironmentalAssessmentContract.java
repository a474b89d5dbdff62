/*
 * Declares an empty view contract that only extends BaseView.
 */
package com.caltarel.mvp.contract.order.upload;

import com.caltarel.mvp.BaseView;

public interface ITakenEnvironmentalAssessmentContract {
    interface IView extends BaseView {
    }
}
