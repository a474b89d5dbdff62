/*
 * Fetches Qiyu info for the bound view and routes the outcome: a non-null result goes to
 * onQiyuInfo, while a null result or a failed request both fall back to sendProductOnRobot.
 */
package com.caltarel.mvp.presenter.qiyu;

import com.caltarel.bean.qiyu.QiyuInfo;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.QiyuInfoProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.ui.activity.QiyuContract;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class QiyuPresenter extends BasePresenter<QiyuContract.View>{

    public QiyuPresenter(@NotNull QiyuContract.View rootView) {
        super(rootView);
    }

    /**
     * Starts a new request on every call, and the returned subscription is passed to
     * addDisposable2.
     */
    public void requestQiyuInfo() {
        Disposable disposable = new QiyuInfoProtocol()
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber() {
                    @Override
                    public void success(Object result) {
                        QiyuInfo qiyuInfo = (QiyuInfo) result;
                        handleQiyuInfo(qiyuInfo);
                    }

                    public void handleQiyuInfo(QiyuInfo qiyuInfo){
                        // A successful response can still carry a null body, so it shares the
                        // fallback path with the failure case.
                        if(qiyuInfo!=null){
                            rootView.onQiyuInfo(qiyuInfo);
                        }else {
                            rootView.sendProductOnRobot();
                        }
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel errorModel) {
                        // The base error handling runs first, then the view takes the same
                        // fallback as an empty result.
                        super.failure(errorModel);

                        rootView.sendProductOnRobot();
                    }
                });

        addDisposable2(disposable);
    }
}
