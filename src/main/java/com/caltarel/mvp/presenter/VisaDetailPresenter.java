/*
 * Drives a visa product detail screen: it loads the product, its earliest date and the country's
 * holiday list, and hands each result to the view. Booking starts in checkExistingOrders, which
 * needs a logged-in user and queries that user's orders for the product. If any exist, a dialog
 * lets the user continue one (openOrderDetail) or start a new one (showDatePicker). Holiday lists
 * fetched by loadHolidays and showDatePicker are cached in holidayList for showTripInfoDialog.
 * setEarliestDate must run before the date picker opens for the date to reach it. All three share
 * methods build the same title, text and URL and report through one shared listener.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.config.Constants;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.VisaProductEarliestDate;
import com.caltarel.bean.result.user.order.VisaProductOrderQuery;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.OrderAddProtocol;
import com.caltarel.http.protocol.user.OrderQueryProtocol2;
import com.caltarel.http.protocol.user.VisaProductOrderQueryProtocol;
import com.caltarel.http.protocol.visa.VisaProductEarliestDateQueryProtocol;
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.product.IVisaProductDetailContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.datamanager.OtherConfigManager;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.adapter.visacountryshow.FilterItem;
import com.caltarel.ui.dialog.TripInfoDialog;
import com.caltarel.ui.dialog.transactionorderdialog.TransactionOrderDialog;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 签证产品详情 presenter
 */
public class VisaDetailPresenter extends BasePresenter<IVisaProductDetailContract.IView> {

    private static final String TAG = "VisaDetailPresenter";
    /**
     * Filled only by setEarliestDate and passed as is to the date picker, so it is null until that
     * setter has run.
     */
    private VisaProductEarliestDate earliestDate;
    private PlatformActionListener shareListener;
    private ArrayList<FilterItem> filterItems;
    private Calendar calendar;
    /**
     * Set by checkExistingOrders and read by onDateSelected; while it is null, picking a date does
     * not reopen the trip dialog.
     */
    private VisaProduct visaProduct;
    /**
     * Holiday cache shared by the callbacks; null means no lookup has succeeded yet, and
     * showTripInfoDialog then fetches instead of reusing it.
     */
    ArrayList<String> holidayList = null;

    public VisaDetailPresenter(IVisaProductDetailContract.IView rootView) {
        super(rootView);
    }

    /**
     * Only visaProduct and visaCountryId are read here. The product is stored before the login
     * check, so onDateSelected can use it even when the user is sent to log in. When no one is
     * logged in, the login screen opens and no order query is made.
     */
    public void checkExistingOrders(@NonNull final VisaProduct visaProduct, @NonNull final TripInfoDialog tripInfoDialog, final int visaCountryId, @NonNull VisaProduct selectedProduct, int getVisaPeriodDays) {
        this.visaProduct = visaProduct;
        if (Model.getInstance().isLoggedIn()) {
            addDisposable2(new VisaProductOrderQueryProtocol(visaProduct.getVisaProductId()).executeWithLifecycle().subscribeWith(new CommonSubscriber<VisaProductOrderQuery>(getRootView()) {
                @Override
                public void success(VisaProductOrderQuery o) {
                    onOrderQueryLoaded(o);
                }

                public void onOrderQueryLoaded(VisaProductOrderQuery visaProductOrderQuery) {

                    // A null list and an empty list are handled the same way: the user goes
                    // straight to the date picker with no dialog.
                    if(visaProductOrderQuery.getUserOrderList() != null && !visaProductOrderQuery.getUserOrderList().isEmpty()){
                        getRootView().showOrderDialog(visaProductOrderQuery, new TransactionOrderDialog.TransactionOrderDialogClickListener() {
                            @Override
                            public void createNewOrder(TransactionOrderDialog visaOrderDialog) {
                                // The order dialog is closed before the date picker opens, so it
                                // does not stay behind the new screen.
                                visaOrderDialog.dismiss();
                                showDatePicker(visaCountryId, visaProduct);
                            }

                            @Override
                            public void transactionContinue(TransactionOrderDialog visaOrderDialog, int tag) {
                                // The tag the dialog passes back is used as the user order id;
                                // this path leaves the dialog open.
                                openOrderDetail(visaOrderDialog, visaProduct, tag);
                            }
                        });
                    } else{
                        showDatePicker(visaCountryId, visaProduct);
                    }
                }
            }));
        } else{
            SelectLoginTypeAct.startTypeFour(getRootView().getContext());
        }
    }

    /**
     * Fetches holidays on every call rather than reading the cache, and refreshes the cache with
     * the result. The picker opens only after that lookup succeeds.
     */
    private void showDatePicker(int visaCountryId, @NonNull VisaProduct visaProduct) {
        DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(getRootView().getContext(), visaCountryId, new OtherConfigManager.VisaCountryHolidayCallback() {
            @Override
            public void success(@NonNull ArrayList<String> holidayList) {
                VisaDetailPresenter.this.holidayList = holidayList;

                NewSelectDateAct.SelectDataParam selectDataParam = new NewSelectDateAct.SelectDataParam();
                selectDataParam.setHolidayList(holidayList);
                // Need days and period days both come from the product itself, so the picker's
                // date limits follow that product's processing time.
                selectDataParam.setNeedDay(visaProduct.getNeedDays());
                selectDataParam.setPeriodDays(visaProduct.getGetVisaPeriodDays());
                selectDataParam.setRequestCode(56);
                selectDataParam.setSelectCalendar(null);
                selectDataParam.setVisaProductEarliestDate(earliestDate);
                selectDataParam.setTitleName("选择预计出行日期");
                selectDataParam.setVisaForm(visaProduct.getVisaForm());
                selectDataParam.setTipEarliestWith3Days(true);

                NewSelectDateAct.start(getRootView().getContext(), selectDataParam);
            }

            // Relies on the view's context being a BaseActivity; the other holiday callbacks
            // report errors through the view instead.
            @Override
            public void netError(@NonNull String error) {
                ((BaseActivity) getRootView().getContext()).showErrorToast(R.string.net_error);
            }
        }, true);
    }

    /**
     * 加载签证详情页的数据
     * @param context context
     * @param visaProduct 签证产品
     */
    public void loadProductDetail(@NonNull Context context, @NonNull VisaProduct visaProduct) {
        // The passed-in product supplies only its id; the freshly loaded product is what the view
        // shows.
        addDisposable2(new VisaProductIdQueryProtocol2(visaProduct.getVisaProductId()).executeWithLifecycle().subscribeWith(new CommonSubscriber<VisaProduct>(context, false) {
            @Override
            public void success(VisaProduct o) {
                onProductLoaded(o);
            }

            public void onProductLoaded(VisaProduct visaProduct) {
                getRootView().showProductDetail(visaProduct);
            }
        }));
    }

    /**
     * 加载节日
     * @param visaCountryId 国籍
     */
    public void loadHolidays(int visaCountryId) {
        // Caches the list for later trip dialogs and passes it to the view's showProductImages.
        DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(getRootView().getContext(), visaCountryId, new OtherConfigManager.VisaCountryHolidayCallback() {
            @Override
            public void success(@NonNull ArrayList<String> holidayList) {
                VisaDetailPresenter.this.holidayList = holidayList;
                getRootView().showProductImages(holidayList);
            }

            @Override
            public void netError(@NonNull String error) {
                getRootView().showErrorToast(R.string.net_error);
            }
        }, true);
    }

    /**
     * 显示出行信息弹窗
     *
     * @param tripInfoDialog 出行弹窗
     * @param visaProduct    签证产品
     * @param visaCountryId  国籍
     */
    public void showTripInfoDialog(@NonNull final TripInfoDialog tripInfoDialog, @NonNull final VisaProduct visaProduct, final int visaCountryId) {
        // A cached list skips the network round trip and the dialog opens at once.
        if (holidayList != null) {
            tripInfoDialog.setData(visaProduct, visaCountryId, holidayList);
            tripInfoDialog.show();
        } else {
            // This fallback fills the dialog but does not store the list, so the next call fetches
            // again unless loadHolidays or showDatePicker has filled the cache.
            DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(getRootView().getContext(), visaCountryId, new OtherConfigManager.VisaCountryHolidayCallback() {
                @Override
                public void success(@NonNull ArrayList<String> holidayList) {
                    tripInfoDialog.setData(visaProduct, visaCountryId, holidayList);
                    tripInfoDialog.show();
                }

                @Override
                public void netError(@NonNull String error) {
                    getRootView().showErrorToast(R.string.net_error);
                }
            }, true);
        }
    }

    /**
     * 分享设置
     */
    private PlatformActionListener getShareListener() {
        // Created once and reused by the WeChat, QQ and Moments shares. Every outcome hides the detail
        // loading indicator, so it does not stay on screen after a share ends.
        if (shareListener == null) {
            shareListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    ToastUtils.showShort(R.string.share_success);
                    getRootView().hideDetailLoading();
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    ToastUtils.showShort(R.string.share_error);
                    getRootView().hideDetailLoading();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtils.showShort(R.string.share_cancel);
                    getRootView().hideDetailLoading();
                }
            };
        }

        return shareListener;
    }

    /**
     * 通过分享到qq
     *
     * @param visaProduct visaProduct
     */
    public void shareProduct(@NonNull VisaProduct visaProduct) {
        // Shares to QQ with the same title, text and URL as the other two share methods; only the
        // target and image source differ.
        ShareParam shareParam = new ShareParam();
        shareParam.title = "【熊猫签证】" + visaProduct.getProductName();
        shareParam.text = "熊猫签证-足不出户办签证";
        shareParam.type = ShareParam.ShareType.TEXT;

        String url = buildShareUrl(visaProduct);
        shareParam.url = url;

        // The share call takes an image file path, so the bundled logo asset is first copied out
        // to a file and that file's path is used.
        String path = GetAssetsFileUtils.copyAssetToFile(getRootView().getContext(), ResourceUtils.getString2(R.string.logo_name));
        shareParam.imagePath = path;

        ShareUtils.shareToQQ(shareParam, getShareListener());
    }

    private String buildShareUrl(VisaProduct visaProduct) {
        // Plain concatenation with no separator added: for product id 12 the result is the base
        // share URL followed by "12?for_app_share=true". The base URL must therefore already end
        // in the delimiter the id needs.
        return DataManager.INSTANCE.getUrlManager().getProductShareUrl() + visaProduct.getVisaProductId()+"?for_app_share=true";
    }

    /**
     * 微信分享到朋友圈
     *
     * @param visaProduct visaProduct
     */
    public void shareToPlatform(@NonNull VisaProduct visaProduct) {
        // Same payload as shareProduct, including the copied logo, but sent to WeChat Moments.
        ShareParam shareParam = new ShareParam();
        shareParam.title = "【熊猫签证】" + visaProduct.getProductName();
        shareParam.text = "熊猫签证-足不出户办签证";
        shareParam.type = ShareParam.ShareType.TEXT;
        String url = buildShareUrl(visaProduct);
        shareParam.url = url;

        String path = GetAssetsFileUtils.copyAssetToFile(getRootView().getContext(), ResourceUtils.getString2(R.string.logo_name));
        shareParam.imagePath = path;
        ShareUtils.shareToWechatMoments(shareParam, getShareListener());
    }

    /**
     * 分享到微网页面
     *
     * @param visaProduct visaProduct
     */
    public void shareWechatLink(@NonNull VisaProduct visaProduct) {
        ShareParam shareParam = new ShareParam();
        shareParam.title = "【熊猫签证】" + visaProduct.getProductName();
        shareParam.text = "熊猫签证-足不出户办签证";
        shareParam.type = ShareParam.ShareType.TEXT;
        String url = buildShareUrl(visaProduct);
        shareParam.url = url;

        // The image path is the view's share image rather than the copied logo.
        shareParam.imagePath = getRootView().createShareImage();

        // Points the mini program at its page with the product as a query parameter, e.g. product
        // id 12 gives pagePath + "?visa_product_id=12".
        shareParam.miniProgramPath = Constants.ShareConstants.ShareWechat.pagePath + "?visa_product_id=" + visaProduct.getVisaProductId();
        ShareUtils.shareToWechat(shareParam, getShareListener());
    }

    /**
     * 选中日期
     *
     * @param tripInfoDialog tripInfoDialog
     * @param year           year
     * @param month          month
     * @param day            day
     */
    public void onDateSelected(@NonNull TripInfoDialog tripInfoDialog, int year, int month, int day) {
        // The dialog is updated before the Calendar is built. Calendar.set treats month as
        // zero-based, so a month of 0 here means January.
        tripInfoDialog.setDateSelectTripInfo(year, month, day);
        calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        if (visaProduct != null) {
            // Reopens the dialog with the product's own country id, not the one given to
            // checkExistingOrders, and reuses the holiday cache when it is filled.
            showTripInfoDialog(tripInfoDialog, visaProduct, visaProduct.getVisaCountryId());
        }
    }

    /**
     * 删除item
     *
     * @param tripInfoDialog tripInfoDialog
     * @param result         result
     */
    public void removeTripItem(@NonNull TripInfoDialog tripInfoDialog, @NonNull ResultEvent<Integer> result) {
        tripInfoDialog.deleteItem(result);
    }

    /**
     * 创建订单
     *
     * @param visaProduct   visaProduct
     * @param visaCountryId visaCountryId
     * @param selectedIndex selectedIndex
     * @param departDate    selectedDate
     * @param applicants    applicantList
     */
    public void createOrder(@NonNull final VisaProduct visaProduct,
                            int visaCountryId,
                            final int selectedIndex,
                            @NonNull final String departDate,
                            @NonNull final List<DMArchives> applicants) {
        // The loading toast is shown first. The order request is sent only after the holiday
        // lookup succeeds, so a failed lookup means no order is created.
        getRootView().showLoadingToast(ResourceUtils.getString2(R.string.loadingCN));
        DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(getRootView().getContext(), visaCountryId, new OtherConfigManager.VisaCountryHolidayCallback() {
            @Override
            public void success(@NonNull ArrayList<String> holidayList) {
                // Sent without addDisposable2, unlike the product, order and earliest-date
                // queries, which are registered through it.
                new OrderAddProtocol(selectedIndex,
                        departDate,
                        applicants)
                        .executeWithLifecycle().subscribe(new CommonSubscriber<UserOrder>(getRootView(), false) {
                    @Override
                    public void success(UserOrder o) {
                        onOrderCreated(o);
                    }

                    public void onOrderCreated(UserOrder userOrder) {
                        getRootView().hideLoading();
                        // A null order only hides the loading; the view is not updated and no
                        // event is posted.
                        if (userOrder != null) {
                            rootView.showUserOrder(userOrder);
                            getRootView().showDetailLoading();
                            // Posts a ResultEvent carrying 50 on the default EventBus for any
                            // subscriber listening for it.
                            EventBus.getDefault().post(new ResultEvent<>(50));
                        }
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel error) {
                        getRootView().showErrorToast(error.getMessage());
                        // Only a server error with code -2 marks the product's shelf flag as 1 and
                        // re-renders the detail so the view reflects the change. Every other
                        // failure just shows the message.
                        if(error.getCode() == -2 && error.getErrorType() == ApiErrorModel.ErrorType.SERVER_ERROR){
                            visaProduct.setShelfGoods(1);
                            getRootView().showProductDetail(visaProduct);
                        }
                    }
                });

            }

            @Override
            public void netError(@NonNull String error) {
                getRootView().showErrorToast(error);
            }
        }, true);

    }

    /**
     * 设置申请人列表
     *
     * @param tripInfoDialog tripInfoDialog
     * @param applicants     applicants
     */
    public void setApplicants(@NonNull TripInfoDialog tripInfoDialog, @NonNull List<DMArchives> applicants) {
        tripInfoDialog.setApplicantParamList(applicants);
    }

    /**
     * 跳转到订单
     *
     * @param visaProduct   visaProduct
     * @param userOrderId   userOrderId
     * @param visaOrderDialog visaTransactionOrderDialog
     */
    public void openOrderDetail(@NonNull TransactionOrderDialog visaOrderDialog, @NonNull VisaProduct visaProduct, final int userOrderId) {
        // 查询订单信息
        new OrderQueryProtocol2(getRootView().getContext(), userOrderId)
                .executeWithLifecycle()
                .subscribe(new CommonSubscriber<UserOrder>(getRootView()) {
                    @Override
                    public void success(UserOrder o) {
                        onOrderLoaded(o);
                    }

                    // Status 1, 10 or 2 opens BeforeOrderDetailActivity with the requested id and
                    // 0. Any other status opens OrderDetailActivity with the id from the returned
                    // order. For example, status 2 goes to the first screen and status 3 to the
                    // second.
                    public void onOrderLoaded(UserOrder userOrder) {
                        if (userOrder.getOrderStatus() == 1 || userOrder.getOrderStatus() == 10 || userOrder.getOrderStatus() == 2) {
                            BeforeOrderDetailActivity.start(rootView.getContext(), userOrderId, 0);
                        } else {
                            OrderDetailActivity.start(getRootView().getContext(), userOrder.getUserOrderId());
                        }
                    }
                });

    }

    /**
     * 设置选中的FilterItems
     * @param filterItems filterItems
     */
    public void setFilterItems(@Nullable ArrayList<FilterItem> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * 加载最早出签时间
     * @param visaProductId 签证产品id
     */
    public void loadEarliestDate(int visaProductId) {
        // The result only goes to the view and is not stored here. The view must pass it back
        // through setEarliestDate for the date picker to receive it.
        addDisposable2(new VisaProductEarliestDateQueryProtocol(visaProductId).executeWithLifecycle().subscribeWith(new CommonSubscriber<VisaProductEarliestDate>(rootView.getContext(), false) {
            @Override
            public void success(VisaProductEarliestDate o) {
                onEarliestDateLoaded(o);
            }

            public void onEarliestDateLoaded(VisaProductEarliestDate earliestDate) {
                rootView.showEarliestDate(earliestDate);
            }
        }));
    }

    public void setEarliestDate(VisaProductEarliestDate visaProductEarliestDate) {
        this.earliestDate = visaProductEarliestDate;
    }
}
