/*
 * Row builder that also acts as a BaseView and passes each toast, loading, disposable and finish
 * request on to the activity held in mContext. The eight plain show and hide methods cast mContext
 * without a check, so they need the builder to be constructed with a BaseActivity or they throw
 * ClassCastException. The two Force variants, addDisposable and finish check the type first and do
 * nothing otherwise.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.annotation.StringRes;

import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.BaseView;
import com.caltarel.utils.ResourceUtils;

import io.reactivex.disposables.Disposable;

public abstract class BaseRecyclerViewShowHolder<HolderData> extends BaseRecycleHolderBuilder<HolderData> implements BaseView {

    public BaseRecyclerViewShowHolder(Context context) {
        super(context);
    }

    @Override
    public void showErrorToast(String msg) {
        ((BaseActivity) mContext).showErrorToast(msg);
    }

    @Override
    public void showLoadingToast(String msg) {
        ((BaseActivity) mContext).showLoadingToast(msg);
    }

    @Override
    public void showSuccessToast(String msg) {
        ((BaseActivity) mContext).showSuccessToast(msg);
    }

    @Override
    public void hideLoading() {
        ((BaseActivity) mContext).hideLoading();
    }

    @Override
    public void showErrorToast(@StringRes int resId) {
        ((BaseActivity) mContext).showErrorToast(resId);
    }

    @Override
    public void showLoadingToast(@StringRes int resId) {
        ((BaseActivity) mContext).showLoadingToast(resId);
    }

    @Override
    public void showSuccessToast(@StringRes int resId) {
        ((BaseActivity) mContext).showSuccessToast(resId);
    }

    @Override
    public void showInfoToast(String msg) {
        ((BaseActivity) mContext).showInfoToast(msg);
    }

    @Override
    public void showLoadingToastForce(@StringRes int resId) {
        // Resolves resId through ResourceUtils.getString2 and hands the resulting text to the
        // activity's String overload.
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingToast(ResourceUtils.getString2(resId));
        }
    }

    @Override
    public void showLoadingToastForce(String msg) {
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingToast(msg);
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Without a BaseActivity context the disposable is dropped and not tracked anywhere.
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addDisposable(disposable);
        }
    }

    @Override
    public void finish() {
        // Closes the whole activity that hosts the list.
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).finish();
        }
    }
}
