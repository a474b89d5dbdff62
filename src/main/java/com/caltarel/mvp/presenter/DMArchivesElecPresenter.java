/*
 * Keeps one DMArchives and maps its material lists to an error, empty or loading view state. It
 * also reports whether any common electronic material has expired. The expiry result is written to
 * the other-config manager and also posted as an ExpireStatusTipEvent carrying the archive id.
 * refreshData queries the archive again by id, replaces the held copy and reruns the expiry check.
 */
package com.caltarel.mvp.presenter;

import android.support.annotation.NonNull;

import com.caltarel.base.basevp.BaseArchivesShowAct;
import com.caltarel.bean.event.ExpireStatusTipEvent;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.applicant.material.MaterialCommElec;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.DMArchivesElecQueryProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.archives.IDMArchivesElecContract;
import com.caltarel.mvp.datamanager.DataManager;

import org.greenrobot.eventbus.EventBus;

public class DMArchivesElecPresenter extends BasePresenter<IDMArchivesElecContract.View> {
    private DMArchives archives;

    public DMArchivesElecPresenter(IDMArchivesElecContract.View rootView, DMArchives archives) {
        super(rootView);
        setArchives(archives);
    }

    /**
     * Null is ignored and reported with false, so a null value never clears an archive already
     * held.
     */
    public boolean setArchives(DMArchives archives) {
        if (archives == null) {
            return false;
        }
        this.archives = archives;
        return true;
    }

    @NonNull
    public DMArchives getArchives() {
        return archives;
    }

    /**
     * Shows error when there is no archive or its common list is null, and empty only when the
     * common list is empty and the used list is non-null and empty; every other case shows
     * loading. For example, an empty common list with a null used list shows loading.
     */
    public void updateViewState(@NonNull BaseArchivesShowAct activity, int archivesId) {
        if (archives == null || archives.getCommElecList() == null) {
            getRootView().showError();
        } else if (archives.getCommElecList().isEmpty()
                && archives.getUsedElecList() != null
                && archives.getUsedElecList().isEmpty()) {
            getRootView().showEmpty();
        } else {
            getRootView().showLoading();
        }
    }

    /**
     * The first material with expire status 1 posts 1 and stops; otherwise 0 is posted, including
     * for an empty list. Nothing is posted when the archive or its common list is null.
     */
    public void checkExpireStatus() {
        if (archives != null && archives.getCommElecList() != null) {
            for (MaterialCommElec elec : archives.getCommElecList()) {
                if (elec.getExpireStatus() == 1) {
                    postExpireStatus(1);
                    return;
                }
            }
            postExpireStatus(0);
        }
    }

    /**
     * Queries the archive again; the fresh copy replaces the held one, its expiry is checked and
     * the items are rebuilt.
     */
    public void refreshData() {
        if (archives == null) {
            return;
        }
        addDisposable2(new DMArchivesElecQueryProtocol(archives.getArchivesId()).executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<DMArchives>(getRootView(), false) {
                    @Override
                    public void success(DMArchives data) {
                        // A null reply leaves the previous archive in place, and the expiry check
                        // then runs on that archive.
                        setArchives(data);
                        checkExpireStatus();
                        getRootView().showLoading();
                    }
                }));
    }

    /**
     * Needs a non-null archive for the event id, and both callers reach it only after that check.
     */
    private void postExpireStatus(int status) {
        DataManager.INSTANCE.getOtherConfigManager().setExpired(status);
        ExpireStatusTipEvent event = new ExpireStatusTipEvent();
        event.position = archives.getArchivesId();
        event.status = status;
        EventBus.getDefault().post(event);
    }

}
