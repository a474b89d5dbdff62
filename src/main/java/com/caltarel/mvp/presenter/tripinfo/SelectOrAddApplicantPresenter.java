/*
 * Keeps the applicant list behind the select-or-add applicant screen and creates new applicants on
 * the server. A typed name is first matched against the list by full name. An unknown name is sent
 * to UserMaterialAddProtocol, and on success a selected DMArchives carrying the returned id is put
 * at the head of the list. confirmApplicants posts the list over EventBus and asks the view to
 * refresh.
 */
package com.caltarel.mvp.presenter.tripinfo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.archives.DMUserArchivesAdd;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.UserMaterialAddProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.ISelectOrAddApplicantContract;
import com.caltarel.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SelectOrAddApplicantPresenter extends BasePresenter<ISelectOrAddApplicantContract.View> {

    //region fields

    private static final String TAG = SelectOrAddApplicantPresenter.class.getSimpleName();

    /**
     * Null until setApplicantList or addApplicant assigns it. getApplicantParamList returns this
     * same object, and ApplicantInfoEvent carries it, so callers share one list.
     */
    private List<DMArchives> applicantList;

    //endregion


    //region init

    public SelectOrAddApplicantPresenter(ISelectOrAddApplicantContract.View view) {
        super(view);
    }

    //endregion


    //region public methods

    public void setApplicantList(List<DMArchives> applicantList) {
        this.applicantList = applicantList;
    }

    /**
     * Creates the list on first use and inserts at index 0, so the newest applicant comes first.
     * Duplicates are not checked here.
     */
    public void addApplicant(DMArchives dmArchives) {
        if (applicantList == null){
            applicantList = new ArrayList<>();
        }

        applicantList.add(0, dmArchives);
    }

    /**
     * Returns the field as it is, which may be null. The null case is only logged and is not
     * replaced with an empty list.
     */
    public List<DMArchives> getApplicantParamList() {
        if (applicantList == null) {
            LogUtils.i(TAG, "getApplicantParamList: 申请人列表数据为null 注意代码判断");
        }
        return applicantList;
    }

    /**
     * Empty input shows an error toast and stops. A name exactly equal to an existing full name
     * (TextUtils.equals is case-sensitive) fills the view with that applicant's passport and id
     * numbers, and no new applicant is created. Otherwise the request runs on the default pool
     * after a 300 ms pause.
     */
    public void addApplicantFromInput(Context context, EditText etApplicantInput) {
        String applicantName = etApplicantInput.getText().toString();

        if (TextUtil.isEmpty(applicantName)) {
            getRootView().showErrorToast("请输入申请人姓名");
            return;
        }

        //申请人列表中已有该条数据则直接填入
        if (applicantList != null) {
            for (DMArchives applicant : applicantList) {
                if (TextUtils.equals(applicantName, applicant.getFullName())) {
                    getRootView().fillApplicantInfo(applicantName,
                            applicant.getPassportNumber(),
                            applicant.getIdNo());
                    return;
                }
            }
        }

        KeyboardUtils.showSoftInput(etApplicantInput);

        // The task captures the name read before posting, so later edits to the box do not change
        // what is sent.
        ThreadUtils.postToDefaultPool(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                getRootView().showLoadingToast(R.string.loadingCN);
                final DMArchives dmArchives = new DMArchives();
                dmArchives.setFullName(applicantName);
                dmArchives.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
                UserMaterialAddProtocol protocol = new UserMaterialAddProtocol(dmArchives);
                addDisposable2(protocol.executeWithLifecycle()
                        .subscribeWith(new CommonSubscriber(getRootView(), false) {
                            @Override
                            public void success(Object result) {
                                DMUserArchivesAdd add = (DMUserArchivesAdd) result;
                                handleAdded(add);
                            }

                            public void handleAdded(DMUserArchivesAdd add) {
                                getRootView().hideLoading();
                                // The archive id is set from getUserMaterialId before the entry
                                // joins the list, and the input box is cleared after that.
                                dmArchives.setArchivesId(add.getUserMaterialId());
                                addApplicant(dmArchives);
                                etApplicantInput.setText("");

                                getRootView().showAddButton();
                                getRootView().showEmptyApplicants();
                                getRootView().hideAddButton();
                            }

                            @Override
                            public void failure(@NotNull ApiErrorModel errorModel) {
                                getRootView().showErrorToast(errorModel.getMessage());
                            }
                        }));
            }
        });
    }

    /**
     * Posts the list reference, which is null if nothing was set or added, then asks the view to
     * refresh.
     */
    public void confirmApplicants() {
        ApplicantInfoEvent event = new ApplicantInfoEvent();
        event.applicants = getApplicantParamList();
        EventBus.getDefault().post(event);

        getRootView().refreshApplicants();
    }

    /**
     * Event that carries the applicant list. As a non-static inner class, each instance holds a
     * reference to the presenter that created it.
     */
    public class ApplicantInfoEvent {
        public List<DMArchives> applicants;
    }

    /**
     * Creates an applicant from the given name without the duplicate check or the delay. Only the
     * full name and the selected status are set on the DMArchives passed to the request. The
     * context is cast to BaseActivity, so it must be one.
     */
    public void createApplicant(Context context, final String applicantName, String applicantPassport,
                                String applicantPaperNumber, EditText addApplicantLayout) {

        ((BaseActivity)context).showLoadingToast(R.string.loadingCN);
        //网络请求创建申请人
        final DMArchives dmArchives = new DMArchives();
        dmArchives.setSelect(DMArchives.ApplicantParamSelectStatus.SELECTED);
        dmArchives.setFullName(applicantName);
        UserMaterialAddProtocol protocol = new UserMaterialAddProtocol(dmArchives);
        addDisposable2(protocol.executeWithLifecycle()
                .subscribeWith(new CommonSubscriber(getRootView(),false) {
                    @Override
                    public void success(Object result) {
                        DMUserArchivesAdd add = (DMUserArchivesAdd) result;
                        handleAdded(add);
                    }

                    public void handleAdded(DMUserArchivesAdd add) {
                        getRootView().hideLoading();
                        dmArchives.setArchivesId(add.getUserMaterialId());
                        // This goes through getApplicantParamList, so the list must already be set
                        // or added to.
                        getApplicantParamList().add(0, dmArchives);
                        addApplicantLayout.setText("");

                        getRootView().showEmptyApplicants();
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel errorModel) {
                        // On failure the loading indicator is hidden before the server message is
                        // shown.
                        getRootView().hideLoading();
                        getRootView().showErrorToast(errorModel.getMessage());
                    }
                }));

    }
    //endregion
}
