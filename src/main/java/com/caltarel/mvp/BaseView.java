/*
 * Contract that MVP views implement for their presenters: loading, success, error and info toasts
 * from text or string resources, a non-null Context, finishing the screen, and handing RxJava
 * Disposables to the view to keep.
 */
package com.caltarel.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import io.reactivex.disposables.Disposable;

public interface BaseView {

  void showLoadingToast(String msg);

  void showLoadingToast(@StringRes int stringRes);

  void showLoadingToastForce(String msg);

  void showLoadingToastForce(@StringRes int stringRes);

  void hideLoading();

  void showSuccessToast(String msg);

  void showSuccessToast(@StringRes int stringRes);

  void showErrorToast(String msg);

  void showErrorToast(@StringRes int stringRes);

  void showInfoToast(String msg);

  @NonNull
  Context getContext();

  void finish();

  void addDisposable(Disposable disposable);
}
