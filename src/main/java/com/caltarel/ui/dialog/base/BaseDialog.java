/*
 * Base for title-less dialogs whose subclasses build their own content. Toast, loading, disposable
 * and finish calls are passed on to the hosting BaseActivity. The constructor runs three hooks in
 * a fixed order: beforeInitView drops the title bar, the subclass's init sets the content, and
 * afterInitView styles the window. Each forwarding method tries getContext() first and then the
 * context given to the constructor, because Dialog can wrap the latter in a theme wrapper that is
 * not a BaseActivity. When neither is a BaseActivity, the call does nothing.
 */
package com.caltarel.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;

import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.utils.ResourceUtils;

import io.reactivex.disposables.Disposable;

public abstract class BaseDialog extends Dialog {
	/**
	 * Context passed to the constructor, kept because getContext() can return a wrapper around it;
	 * it serves as the fallback host activity and as the context subclasses hand to request
	 * subscribers.
	 */
	protected Context mContext;

	public BaseDialog(Context context) {
		this(context, 0);
		mContext = context;
	}

	/**
	 * A themeResId of 0 lets Dialog choose its default dialog theme. The three hooks run inside
	 * this constructor, so subclass field initializers have not run yet when init and
	 * afterInitView execute.
	 */
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		beforeInitView();
		init(context);
		afterInitView();
	}

	/**
	 * The no-title feature has to be requested before any content is set, which is why this hook
	 * runs ahead of init.
	 */
	protected void beforeInitView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Subclasses inflate their layout and call setContentView here, between the two window hooks.
	 */
	protected abstract void init(Context context);

	protected void afterInitView() {
		// Looks up the platform title divider by name; with the title removed there may be no such
		// view, so the result is null-checked before it is made transparent.
		View divider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
		if (divider != null) {
			divider.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
		}
	}


	/**
	 * The dialog's own context is tried first, then mContext; the first BaseActivity found shows
	 * the toast and the method returns, so the toast appears at most once.
	 */
	public void showErrorToast(String msg) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showErrorToast(msg);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showErrorToast(msg);
			return;
		}
	}

	public void showLoadingToast(String msg) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showLoadingToast(msg);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showLoadingToast(msg);
			return;
		}
	}

	public void showSuccessToast(String msg) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showSuccessToast(msg);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showSuccessToast(msg);
			return;
		}
	}

	public void hideLoading(){
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).hideLoading();
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).hideLoading();
			return;
		}
	}

	/**
	 * Same lookup order as the String overloads; the resource id is passed to BaseActivity
	 * unresolved.
	 */
	public void showErrorToast(@StringRes int msgId) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showErrorToast(msgId);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showErrorToast(msgId);
			return;
		}
	}
	
	public void showLoadingToast(@StringRes int msgId) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showLoadingToast(msgId);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showLoadingToast(msgId);
			return;
		}
	}

	public void showSuccessToast(@StringRes int msgId) {
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showSuccessToast(msgId);
			return;
		}else if(mContext instanceof BaseActivity){
			((BaseActivity) mContext).showSuccessToast(msgId);
			return;
		}
	}

	public void showInfoToast(String msg) {
		Context context = getContext();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showInfoToast(msg);
			return;
		} else if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).showInfoToast(msg);
			return;
		}
	}

	public void showInfoToast(@StringRes int msgId) {
		Context context = getContext();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showInfoToast(msgId);
			return;
		} else if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).showInfoToast(msgId);
			return;
		}
	}

	/**
	 * Unlike showLoadingToast, both checks run without returning, so when getContext() and
	 * mContext are both BaseActivity instances, each receives the call; the id is resolved to text
	 * through ResourceUtils first.
	 */
	public void showLoadingToastForce(@StringRes int msgId){
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showLoadingToast(ResourceUtils.getString2(msgId));
		}
		if(mContext != null && mContext instanceof BaseActivity){
			((BaseActivity) mContext).showLoadingToast(ResourceUtils.getString2(msgId));
		}
	}

	public void showLoadingToastForce(String msg){
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).showLoadingToast(msg);
		}
		if(mContext != null && mContext instanceof BaseActivity){
			((BaseActivity) mContext).showLoadingToast(msg);
		}
	}

	/**
	 * Hands the disposable to the host activity's addDisposable, checking both contexts
	 * independently as showLoadingToastForce does.
	 */
	public void addDisposable(Disposable disposable){
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).addDisposable(disposable);
		}
		if(mContext != null && mContext instanceof BaseActivity){
			((BaseActivity) mContext).addDisposable(disposable);
		}
	}

	/**
	 * Finishes the host activity, not just the dialog; use dismiss to close only the dialog.
	 */
	public void finish(){
		Context context = getContext();
		if(context instanceof BaseActivity){
			((BaseActivity) context).finish();
		}
		if(mContext != null && mContext instanceof BaseActivity){
			((BaseActivity) mContext).finish();
		}
	}
}
