package com.caltarel.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Root of all fragments: the BaseView toasts go to the host BaseActivity, disposables are cleared
 * on destroy, and the save/restore and back hooks that holder fragments call.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The fragment's presenter (Kotlin: presenter); fragments with one override this. */
    public BasePresenter<?> getPresenter() {
        return null;
    }

    /** The host activity (Kotlin: hostActivity). */
    @Nullable
    public Activity getHostActivity() {
        return getActivity();
    }

    @Nullable
    private BaseActivity host() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** The fragment's view, which must exist (support 28's Fragment lacks requireView). */
    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    /** Content view of fragments that build their own; null where the layout is inflated. */
    @Nullable
    public View createContentView() {
        return null;
    }

    /** Returns true when the fragment took the back press itself (closing a panel, asking its page); false lets its holder pop it. */
    public boolean canPopBackStack() {
        return false;
    }

    /** Returns true when the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Saves the fragment's own state with the instance state. */
    public void onSaveState(@Nullable Bundle outState) {
    }

    /** Restores what onSaveState saved; then onRestored runs. */
    public void restoreViewState(@Nullable Bundle savedInstanceState) {
    }

    public void onRestored() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            restoreViewState(savedInstanceState);
            onRestored();
        }
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void showLoadingToast(String msg) {
        if (host() != null) host().showLoadingToast(msg);
    }

    @Override
    public void showLoadingToast(@StringRes int stringRes) {
        if (host() != null) host().showLoadingToast(stringRes);
    }

    @Override
    public void showLoadingToastForce(String msg) {
        if (host() != null) host().showLoadingToastForce(msg);
    }

    @Override
    public void showLoadingToastForce(@StringRes int stringRes) {
        if (host() != null) host().showLoadingToastForce(stringRes);
    }

    @Override
    public void hideLoading() {
        if (host() != null) host().hideLoading();
    }

    @Override
    public void showSuccessToast(String msg) {
        if (host() != null) host().showSuccessToast(msg);
    }

    @Override
    public void showSuccessToast(@StringRes int stringRes) {
        if (host() != null) host().showSuccessToast(stringRes);
    }

    @Override
    public void showErrorToast(String msg) {
        if (host() != null) host().showErrorToast(msg);
    }

    @Override
    public void showErrorToast(@StringRes int stringRes) {
        if (host() != null) host().showErrorToast(stringRes);
    }

    @Override
    public void showInfoToast(String msg) {
        if (host() != null) host().showInfoToast(msg);
    }

    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
