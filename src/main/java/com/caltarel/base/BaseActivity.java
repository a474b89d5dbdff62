/*
 * Feeds each lifecycle callback into a BehaviorSubject that backs the RxLifecycle bindings, so
 * subclasses' streams end at the matching event. BaseView's loading calls share one lazily created
 * ProgressDialog, reposted to the main thread when called from elsewhere, and its toasts go
 * through DefineToastUtils. onDestroy dismisses that dialog and clears everything collected
 * through addDisposable. A touch outside the focused EditText hides the soft keyboard unless
 * setClickHideKeyBoard turned it off.
 */
package com.caltarel.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.DefineToastUtils;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.BaseView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Root of every screen: RxLifecycle provider, the BaseView toasts and loading, disposables
 * cleared on destroy, and hiding the keyboard on a touch outside an EditText.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements LifecycleProvider<ActivityEvent>, BaseView {

    /**
     * A BehaviorSubject hands new subscribers the latest event, so a stream bound mid-life still
     * knows the current stage.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * clear disposes what it holds but leaves the composite usable for later adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loadingDialog;
    private boolean clickHideKeyBoard = true;

    /** This activity, as the Context handed to dialogs, adapters and start(...) calls. */
    public BaseActivity cnt;
    /** True while the activity is resumed. */
    public boolean isShowInFront;
    /** Whether a back press may leave the screen (MainActivity, ManageInfoActivity, DMApplicantArchivesDetailAct read it). */
    protected boolean isCanBack = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so code run during it already sees the field.
        cnt = this;
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowInFront = true;
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy are emitted before the super call, while create, start and
        // resume come after it, so bound streams start once a stage is reached and end before it
        // is torn down.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        isShowInFront = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Dismisses the dialog while the window still exists.
        hideLoading();
        disposables.clear();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() lets callers observe the events without pushing into the subject.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Binds until the event opposite the current one, e.g. a subscription made after RESUME
        // ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public void showLoadingToast(String msg) {
        // A finishing screen shows no dialog.
        if (isFinishing()) {
            return;
        }
        // presenters call this from their worker threads too; the dialog shows on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call, which then passes the thread check on the main thread.
            runOnUiThread(() -> showLoadingToast(msg));
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Back cannot dismiss it; only hideLoading does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        // A second call while showing only replaces the message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showLoadingToast(@StringRes int stringRes) {
        showLoadingToast(getString(stringRes));
    }

    @Override
    public void showLoadingToastForce(String msg) {
        // The forced variants show the dialog exactly as the plain ones do.
        showLoadingToast(msg);
    }

    @Override
    public void showLoadingToastForce(@StringRes int stringRes) {
        showLoadingToast(stringRes);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showSuccessToast(String msg) {
        // Success and error toasts dismiss the loading dialog first; info toasts leave it up.
        hideLoading();
        DefineToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showSuccessToast(@StringRes int stringRes) {
        showSuccessToast(getString(stringRes));
    }

    @Override
    public void showErrorToast(String msg) {
        hideLoading();
        DefineToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showErrorToast(@StringRes int stringRes) {
        showErrorToast(getString(stringRes));
    }

    @Override
    public void showInfoToast(String msg) {
        DefineToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public void showInfoToast(@StringRes int stringRes) {
        showInfoToast(getString(stringRes));
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Whether a touch outside an EditText hides the soft keyboard (default on). */
    public void setClickHideKeyBoard(boolean clickHideKeyBoard) {
        this.clickHideKeyBoard = clickHideKeyBoard;
    }

    @CallSuper
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so once per gesture.
        if (clickHideKeyBoard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText && !isTouchInside(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event always goes on to super, so the touch still reaches the views after the
        // keyboard hides.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the raw screen point with the view's on-screen rectangle, edges included; e.g. a
     * 300x50 view at (100, 200) contains (400, 250) but not (401, 250).
     */
    private static boolean isTouchInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /** The screen's presenter (Kotlin: presenter); screens with one override this. */
    public BasePresenter<?> getPresenter() {
        // null unless the screen overrides it.
        return null;
    }

    /** The screen's title bar, for fragments that set its title or buttons; null when it has none. */
    @Nullable
    public TitleBarView getTitleBar() {
        return null;
    }

    /** Full screen: the status bar is hidden. */
    public void noStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
