/*
 * Loads the user's message list, pages further messages into the view's adapter, and opens message
 * links. refreshMessages replaces the held messageQuery. loadMoreMessages and onSuccess read it
 * without a null check, so they need a successful refresh first. Link handling is handed to a
 * JumpLinkPresenter, created on first use, which reports back through this class's onSuccess and
 * onFailure callbacks.
 */
package com.caltarel.mvp.presenter;

import com.caltarel.bean.result.msg.Message;
import com.caltarel.bean.result.msg.UserMessageBriefQuery;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.msg.UserMessageBriefQueryProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.msg.IJumpLinkContract;
import com.caltarel.mvp.contract.msg.IMessageCenterContract;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class MessageCenterPresenter extends BasePresenter<IMessageCenterContract.View> implements JumpLinkPresenter.JumpLinkRequestCallback {

    /**
     * Null until the first refresh succeeds; each successful refresh replaces it whole.
     */
    private UserMessageBriefQuery messageQuery;
    /**
     * Created on the first openMessageLink call and reused after that.
     */
    private IJumpLinkContract.Presenter jumpLinkPresenter;

    public MessageCenterPresenter(IMessageCenterContract.View rootView){
        super(rootView);
    }

    public UserMessageBriefQuery getMessageQuery(){
        return messageQuery;
    }

    public void refreshMessages(){
        getRootView().startRefreshing();

        addDisposable2(new UserMessageBriefQueryProtocol().executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(), false) {
            @Override
            public void success(Object result) {
                handleQueryResult((UserMessageBriefQuery) result);
            }

            public void handleQueryResult(UserMessageBriefQuery queryResult) {
                messageQuery = queryResult;
                getRootView().onRefresh();
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                // A request failure and the login dialog path both end the refresh through
                // onRefreshFailed.
                getRootView().onRefreshFailed();
            }

            @Override
            public void onAfterShowLoginDialog(@NotNull ApiErrorModel errorModel) {
                getRootView().onRefreshFailed();
            }
        }));
    }

    public void openMessageLink(Message cMessage){
        // Setup runs once: auto jump is turned off, login is required, and this presenter is
        // registered as the callback. Later calls only pass the message's URL to jump.
        if(jumpLinkPresenter == null){
            jumpLinkPresenter = new JumpLinkPresenter(JumpLinkPresenter.Type.MSG);
            jumpLinkPresenter.setAutoJump(false);
            jumpLinkPresenter.setNeedLogin(true);
            jumpLinkPresenter.requestJumpLink(this);
        }
        jumpLinkPresenter.jump(getRootView().getContext(), cMessage.getJumpUrl());
    }

    @Override
    public void onSuccess() {
        // Marks every message in the held list as read, then calls showEmptyState on the view.
        for(Message cMessage : messageQuery.getMessageList()) {
            cMessage.setStatus(Message.Companion.getReadStatus());
        }
        getRootView().showEmptyState();
    }

    @Override
    public void onFailure() {

    }

    public void loadMoreMessages() {
        Disposable disposable;
        // Paging uses a cursor: the id of the last message in messageQuery is sent to fetch what
        // follows. With no messages held, the request is sent without an id, the same as in
        // refreshMessages.
        if(messageQuery.getMessageList() != null && !messageQuery.getMessageList().isEmpty()) {
            Message lastMessage = messageQuery.getMessageList().get(messageQuery.getMessageList().size() - 1);
            disposable = new UserMessageBriefQueryProtocol(lastMessage.getId()).executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(), false) {
                @Override
                public void success(Object result) {
                    handleMoreMessages((UserMessageBriefQuery) result);
                }

                public void handleMoreMessages(UserMessageBriefQuery queryResult){
                    if (getRootView().getAdapter() != null) {
                        // A null or empty page ends paging with loadMoreEnd. Otherwise the page is
                        // appended and load-more is marked complete. Nothing happens when the view
                        // has no adapter.
                        if(queryResult.getMessageList() != null && !queryResult.getMessageList().isEmpty()) {
                            getRootView().getAdapter().addData(queryResult.getMessageList());
                            getRootView().getAdapter().loadMoreComplete();
                        } else {
                            getRootView().getAdapter().loadMoreEnd();
                        }
                    }
                }

                @Override
                public void failure(@NotNull ApiErrorModel errorModel) {
                    if(getRootView().getAdapter() != null) {
                        // A failed page marks the adapter's load-more as failed.
                        getRootView().getAdapter().loadMoreFail();
                    }
                }
            });
        } else{
            disposable = new UserMessageBriefQueryProtocol().executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(), false) {
                @Override
                public void success(Object result) {
                    handleMoreMessages((UserMessageBriefQuery) result);
                }

                public void handleMoreMessages(UserMessageBriefQuery queryResult){
                    if (getRootView().getAdapter() != null) {
                        if(queryResult.getMessageList() != null && !queryResult.getMessageList().isEmpty()) {
                            getRootView().getAdapter().addData(queryResult.getMessageList());
                            getRootView().getAdapter().loadMoreComplete();
                        } else {
                            getRootView().getAdapter().loadMoreEnd();
                        }
                    }
                }

                @Override
                public void failure(@NotNull ApiErrorModel errorModel) {
                    if(getRootView().getAdapter() != null) {
                        getRootView().getAdapter().loadMoreFail();
                    }
                }
            });
        }
        // The subscription from either branch is registered once, here.
        addDisposable2(disposable);
    }
}
