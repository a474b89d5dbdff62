/*
 * Loads and shows one of four product lists, chosen by uiType, which onNewIntent reads from the
 * intent. loadData runs the query for that type, keeps the result in a public field and tells the
 * view to show the list; createAdapter then builds the matching adapter from that stored result.
 * So createAdapter must only run after a successful load of the same type. The presenter registers
 * with EventBus in its constructor. That is how it receives the sticky JsonObject args used by
 * types 1 and 3, and the item clicks posted by the adapters. It also animates the title on scroll
 * and filters activity products by province.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.JsonObject;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseLoadPager;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.bean.result.visainfo.SpecialVisaQuery;
import com.caltarel.bean.result.visainfo.VisaActivityQuery;
import com.caltarel.bean.result.visainfo.VisaContinentCountryBriefQuery;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.SpecialVisaQueryProtocol;
import com.caltarel.http.protocol.visa.VisaActivityQueryProtocol;
import com.caltarel.http.protocol.visa.VisaContinentCountryBriefQueryProtocol;
import com.caltarel.http.protocol.visa.VisaFormCountryQueryProtocol;
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.product.IProductListContract;
import com.caltarel.ui.activity.visacountryshow.NewCountryFilterActivity;
import com.caltarel.ui.activity.visacountryshow.TellMeActivity;
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.adapter.productlist.ProductListActivityAdapter2;
import com.caltarel.ui.adapter.productlist.ProductListCountryAdapter2;
import com.caltarel.ui.adapter.productlist.SpecialVisaProductAdapter2;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.SensorsUtils;
import com.caltarel.utils.trananim.TranAnimBitmapCache;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductListPresenter extends BasePresenter<IProductListContract.IView> implements IProductListContract.Presenter {
    //UI type
    public int uiType;
    /**
     * Read from the "requestId" extra. Used only by the uiType 2 special visa query, both for the
     * first page and for each later page.
     */
    private int requestId;
    /**
     * Set by the sticky EventBus subscription. The uiType 1 and 3 loads return at once while this
     * is still null, which leaves the list hidden.
     */
    private JsonObject args;
    /**
     * Filled by the uiType 0 success callback. createAdapter calls getCountries() on it with no
     * null check.
     */
    public VisaContinentCountryBriefQuery continentCountryQuery;
    /**
     * Filled by the uiType 1 success callback. Both province filters and createAdapter read its
     * visa products.
     */
    public VisaActivityQuery activityQuery;
    /**
     * Filled by the first-page query for uiType 2 or 3. Each later page replaces it, so it always
     * holds the most recent page.
     */
    public SpecialVisaQuery specialVisaQuery;
    /**
     * Buffer for the province filters. It is created on first use, then cleared and refilled on
     * every call before it is handed to the adapter.
     */
    private List<VisaProduct> productList;
    /**
     * The last province passed to filterProductsByProvince, which getProvince returns.
     */
    private ProvinceModel province;

    /**
     * Pixel width of the main title text, measured once by applyScrollTransition. The value 0
     * means not yet measured, so a later change to the title text is never measured again.
     */
    private int textWidth = 0;

    public ProductListPresenter(IProductListContract.IView iView) {
        super(iView);
        // Because registration happens here, a sticky JsonObject that was already posted is
        // delivered right away. That sets args before loadData can run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(@NotNull Intent intent) {
        super.onNewIntent(intent);
        // Both extras default to 0 when missing, so the continent country list (uiType 0) is the
        // fallback screen.
        uiType = intent.getIntExtra("uiType", 0);
        requestId = intent.getIntExtra("requestId", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the sticky args so that a subscriber registered later does not receive this
        // screen's arguments.
        EventBus.getDefault().removeStickyEvent(JsonObject.class);
    }

    @Subscribe(sticky = true)
    public void subscribeArgs(JsonObject args){
        this.args = args;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeProductListCountryClick(ProductListCountryAdapter2.ProductListCountryClick productListCountryClick) {
        Rect id = new Rect();
        productListCountryClick.getClickView().getGlobalVisibleRect(id);

        // Opens the country page and passes the tapped image view as the source of the transition
        // picture.
        openCountryWithAnim(getRootView().getContext(), productListCountryClick.getClickView(), productListCountryClick.getCountry());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeProductListActivityItemClick(ProductListActivityAdapter2.ProductListActivityItemClick productListActivityItemClick) {
        openProductDetail(getRootView().getContext(), productListActivityItemClick.getVisaProduct(), productListActivityItemClick.getClickView());
    }

    public void loadData(@NotNull Intent intent) {
        // Each branch shows the list on success and the empty state on failure. A uiType other
        // than 0 to 3 sends no request and leaves the list hidden.
        getRootView().hideProductList();
        if (uiType == 0){
            // The continent id defaults to 0 when the extra is missing.
            addDisposable2(new VisaContinentCountryBriefQueryProtocol(intent.getIntExtra("continentId", 0))
                    .executeWithLifecycle().subscribeWith(new CommonSubscriber<VisaContinentCountryBriefQuery>(getRootView()) {
                        @Override
                        public void success(VisaContinentCountryBriefQuery visaContinentCountryBriefQuery) {
                            continentCountryQuery = visaContinentCountryBriefQuery;
                            getRootView().showProductList();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            super.failure(error);
                            getRootView().showErrorToast(error.getMessage());
                            getRootView().showProductEmpty();
                        }
                    }));
        }else if (uiType == 1) {
            if (args == null){
                return;
            }
            addDisposable2(new VisaActivityQueryProtocol(args).executeWithLifecycle().subscribeWith(new CommonSubscriber<VisaActivityQuery>(getRootView()) {
                @Override
                public void success(VisaActivityQuery visaActivityQuery) {
                    activityQuery = visaActivityQuery;
                    getRootView().showProductList();
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    super.failure(error);
                    getRootView().showErrorToast(error.getMessage());
                    getRootView().showProductEmpty();
                }
            }));
        } else if (uiType == 2) {
            // The second argument 0 asks for the first page. loadMoreSpecialVisa later passes
            // getMaxStrategyId() from the stored page instead.
            addDisposable2(new SpecialVisaQueryProtocol(requestId,0).executeWithLifecycle()
                    .subscribeWith(new CommonSubscriber<SpecialVisaQuery>(getRootView()) {
                        @Override
                        public void success(SpecialVisaQuery specialVisaQuery) {
                            ProductListPresenter.this.specialVisaQuery = specialVisaQuery;
                            getRootView().showProductList();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            super.failure(error);
                            getRootView().showErrorToast(error.getMessage());
                            getRootView().showProductEmpty();
                        }
                    }));
        }  else if (uiType == 3) {
            if (args == null){
                return;
            }
            // The 0 asks for the first page. Later pages pass the visaCountryId of the last item
            // already shown.
            addDisposable2(new VisaFormCountryQueryProtocol(args,0).executeWithLifecycle()
                    .subscribeWith(new CommonSubscriber<SpecialVisaQuery>(getRootView()) {
                        @Override
                        public void success(SpecialVisaQuery specialVisaQuery) {
                            ProductListPresenter.this.specialVisaQuery = specialVisaQuery;
                            getRootView().showProductList();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            super.failure(error);
                            getRootView().showErrorToast(error.getMessage());
                            getRootView().showProductEmpty();
                        }
                    }));
        }
    }

    private void openCountryWithAnim(@NonNull Context context, @NonNull ImageView countryView , @NonNull Country country) {
        // Captures the view as a bitmap and posts it as a sticky event before the activity starts.
        // The event stays available after the post, so the new page can pick it up once it is
        // created.
        TranAnimBitmapCache cache = new TranAnimBitmapCache(countryView, ImageUtils.captureView(countryView));
        EventBus.getDefault().postSticky(cache);
        VisaCountryActivity.startActivity(context, country);
    }

    private void openProductDetail(@NonNull final Context context, @NonNull final VisaProduct product, @NonNull final View clickView) {
        // Shows a loading toast, then fetches the full product by its id before opening the detail
        // page.
        getRootView().showLoadingToast(R.string.loadingCN);
        new VisaProductIdQueryProtocol2(product.getVisaProductId()).executeWithLifecycle().subscribe(new CommonSubscriber<VisaProduct>(getRootView(), false) {
            @Override
            public void success(VisaProduct visaProduct) {
                // Runs 300 ms later on the click view's thread. Only then does it record the
                // analytics event, start VisaDetailActivity and hide the loading toast.
                clickView.postDelayed(() -> {
                    SensorsUtils.trackEnterProductDetail("", visaProduct);
                    VisaDetailActivity.start(context, visaProduct);
                    getRootView().hideLoading();
                }, 300L);
            }

            @Override
            public void failure(@NotNull ApiErrorModel error) {
                // On failure only an error toast is shown.
                getRootView().showErrorToast(error.getMessage());
            }
        });
    }

    /**
     * 主Title，二级title切换时的动画，根据滑动的百分比改变二级title的上下移动已经大小的变化
     */
    public void applyScrollTransition(@NonNull Context context, final float totalScrollY, @NonNull TextView mainTitle, @NonNull TextView secondTitle) {
        //获取MainTitle的位置，以及大小
        int mainTop = mainTitle.getTop();
        int mainBottom = mainTitle.getBottom();
        // Vertical centre of the main title; subY below is computed the same way for the secondary
        // title.
        int mainY = (mainTop + mainBottom) / 2;
        int mainHeight = mainBottom - mainTop;
        // The text is measured with the title's text size on the first call only, and the width is
        // kept in textWidth.
        if (textWidth == 0) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(mainTitle.getTextSize());
            textWidth = (int) textPaint.measureText(mainTitle.getText()
                                                             .toString());
        }

        //获取副Title的位置以及大小
        int subTop = secondTitle.getTop();
        int subBottom = secondTitle.getBottom();
        int subLeft = secondTitle.getLeft();
        int subRight = secondTitle.getRight();
        int subY = (subTop + subBottom) / 2;
        int subHeight = subBottom - subTop;
        int subWidth = subRight - subLeft;
        // The scroll distance over which the secondary title slides into its resting place. A
        // value of 0 or less makes progress count as complete at once.
        int h = mainY - subY; // 主Title与副Title中点y的差值

        float subScale;
        float scale = 0f;
        if (totalScrollY > 0) {
            //透明度设置，0为透明，255为不透明
            int al = (int) (2.5f * totalScrollY + .5f);
            if (al > 255) {
                al = 255;
            }

            secondTitle.setVisibility(View.VISIBLE);
            // Progress fraction a = scroll / h. It goes above 1 once the scroll passes h, and the
            // main title scaling below keeps using it there.
            float a = h > 0 ? totalScrollY * 1f / h : 1f;

            //当开始滑动就显示副标题，当主Title位置已经看不到了，
            //即totalScrollY大于主Title与副Title位置中点y的差值
            if (totalScrollY > h) {
                //移动到指定位置的y
                secondTitle.setTranslationY(0);
                //改变缩放大小
                secondTitle.setScaleX(1);
                // Past h the secondary title rests at its layout position and size.
                secondTitle.setScaleY(1);
            } else {
                // Horizontal scale starts at textWidth/subWidth and blends toward 1 as a rises,
                // capped at 3.25. With textWidth 300, subWidth 100 and a 0.5 it is (3 - 1) * 0.5 +
                // 1 = 2.
                subScale = (subWidth > 0) ? (textWidth * 1.0f / subWidth - 1f) : 0f;
                subScale = subScale * (1f - a) + 1f;
                subScale = subScale > 3.25f ? 3.25f : subScale;
                secondTitle.setScaleX(subScale);

                // Vertical scale falls from 1.125 at zero scroll to 1 at scroll h. Halfway through
                // it is 1.0625.
                subScale = h > 0 ? (1f - totalScrollY * 1f / h) : 1f;
                subScale = subScale * 0.125f + 1;
                subScale = subScale > 3.25f ? 3.25f : subScale;
                secondTitle.setScaleY(subScale);

                //副标题通过改变y的位置模拟移动操作，
                //初始值为h，滑动距离达到h时为0
                secondTitle.setTranslationY(h - totalScrollY);
            }

            // Main title width shrinks from 1 toward subWidth/textWidth as a goes to 1. With
            // subWidth 100, textWidth 300 and a 0.5 it is 1 - (2/3) * 0.5 ≈ 0.667. Only the upper
            // bound of 3.25 is enforced.
            subScale = 1f - ((textWidth > 0) ? (1f - subWidth * 1f / textWidth) : 1f) * a;
            subScale = subScale > 3.25f ? 3.25f : subScale;
            mainTitle.setScaleX(subScale);

            // Main title height drops by about 0.111 per unit of a, to about 0.889 when a equals
            // 1.
            subScale = 1f - a * 0.111111104f;
            subScale = subScale > 3.25f ? 3.25f : subScale;
            mainTitle.setScaleY(subScale);

            secondTitle.setAlpha(al / 255f);
        } else if (totalScrollY <= 0) {
            secondTitle.setScaleX(subWidth > 0 ? (textWidth * 1.0f / subWidth) : 1F);
            secondTitle.setScaleY(subHeight > 0 ? (mainHeight * 1.0f / subHeight) : 1F);

            mainTitle.setAlpha(1f);
            secondTitle.setTranslationY(scale);
            secondTitle.setAlpha(0f);
            mainTitle.setScaleX(1F);
            mainTitle.setScaleY(1F);
            secondTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据省份筛选签证活动产品列表
     *
     * @param province      省份
     * @param secondTitle   二楼标题
     * @param adapter       ProductListActivityAdapter
     */
    public void filterProductsByProvince(@Nullable final ProvinceModel province, @NonNull TextView secondTitle,
                                         @NonNull RecyclerView.Adapter adapter) {
        // activityQuery must already be loaded, because its products are read with no null check.
        if (productList == null) {
            productList = new ArrayList<>();
        }
        productList.clear();
        this.province = province;
        // A null province, or a code of 0 or less, selects every product, and in that case the
        // second title text is left unchanged.
        if (province == null || province.getCode() <= 0) { // 全国的处理
            productList.addAll(activityQuery.getVisaProducts());
        } else{
            secondTitle.setText(province.getName());
            for (VisaProduct visaProduct : activityQuery.getVisaProducts()) {
                // Keeps only products whose cover list contains the province code. A product with
                // a null cover list is always excluded.
                if (visaProduct.getCoverProvinces() != null && visaProduct.getCoverProvinces()
                                                                     .contains(province.getCode())) {
                    productList.add(visaProduct);
                }
            }
        }
        ((ProductListActivityAdapter2) adapter).setNewData(productList);
        // An empty result hides the list. A non-empty result does not show it again from here.
        if (productList.isEmpty()) {
            getRootView().hideProductList();
        }
    }

    /**
     * 按省份更新列表并设置加载页状态
     */
    public void updateProductListWithPager(@NonNull BaseLoadPager pager, @Nullable ProvinceModel province, @NonNull RecyclerView.Adapter adapter) {
        // With no loaded products the pager is set to state 2 and the adapter is left untouched.
        if(activityQuery == null || activityQuery.getVisaProducts() == null || activityQuery.getVisaProducts().isEmpty()){
            pager.setCurState(2);
            return;
        }

        if (productList == null) {
            productList = new ArrayList<>();
        }

        productList.clear();
        // The same province rule as filterProductsByProvince, except that neither province nor any
        // title is changed here.
        if (province == null || province.getCode() <= 0) {
            productList.addAll(activityQuery.getVisaProducts());
        } else {
            for (VisaProduct visaProduct : activityQuery.getVisaProducts()) {
                if (visaProduct.getCoverProvinces() != null && visaProduct.getCoverProvinces()
                                                                     .contains(province.getCode())) {
                    productList.add(visaProduct);
                }
            }
        }

        if (productList == null || productList.isEmpty()) {
            // An empty filter result sets state 2. Otherwise state 1 is set and the adapter
            // receives the filtered list.
            pager.setCurState(2);
        } else {
            pager.setCurState(1);
            ((ProductListActivityAdapter2) adapter).setNewData(productList);
        }
    }

    @Override
    @Nullable
    public ProvinceModel getProvince() {
        // Only filterProductsByProvince updates this value; updateProductListWithPager never does.
        return province;
    }

    /**
     * 根据界面类型创建列表适配器
     */
    public RecyclerView.Adapter createAdapter(RecyclerView productList) {
        // Each branch reads the query field filled by loadData for the same uiType. Any other
        // uiType returns null.
        if (uiType == 0) {
            productList.setPadding(0, SizeUtils.dp2px(5), 0, 0);
            ProductListCountryAdapter2 adapter = new ProductListCountryAdapter2(continentCountryQuery.getCountries());
            View headerView = View.inflate(getRootView().getContext(), R.layout.holder_home_no_more_country, null);
            // The inflated view is added as a footer, and its no_more_item entry opens the TellMe
            // page.
            headerView.findViewById(R.id.no_more_item)
                      .setOnClickListener(v -> openTellMe(v));
            adapter.addFooterView(headerView);
            return adapter;
        } else if (uiType == 1) {
            productList.setPadding(0, SizeUtils.dp2px(10), 0, 0);
            ProductListActivityAdapter2 activityAdapter =
                    new ProductListActivityAdapter2(activityQuery.getVisaProducts());
            activityAdapter.addFooterView(View.inflate(getRootView().getContext(), R.layout.bottom_product_list, null));
            return activityAdapter;
        } else if (uiType == 2 || uiType == 3) {
            final SpecialVisaProductAdapter2 adapter =
                    new SpecialVisaProductAdapter2(specialVisaQuery.getSpecialVisaList());
            adapter.addFooterView(View.inflate(getRootView().getContext(), R.layout.bottom_product_list, null));
            // Only types 2 and 3 page; each load-more request goes through loadMoreSpecialVisa
            // with this adapter.
            adapter.setOnLoadMoreListener(()->loadMoreSpecialVisa(adapter));
            return adapter;
        }
        return null;
    }

    @SensorsDataInstrumented
    private void openTellMe(View v) {
        // Assumes the root view's context is a BaseActivity. The annotation and trackViewOnClick
        // report the click to Sensors analytics.
        TellMeActivity.start((BaseActivity) getRootView().getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadMoreSpecialVisa(SpecialVisaProductAdapter2 adapter){
        if (uiType == 2) {
            // Uses the max strategy id of the newest stored page as the cursor for the next page.
            addDisposable2(new SpecialVisaQueryProtocol(requestId,specialVisaQuery.getMaxStrategyId()).executeWithLifecycle()
                                   .subscribeWith(new CommonSubscriber<SpecialVisaQuery>(getRootView(),false) {
                                       @Override
                                       public void success(SpecialVisaQuery specialVisaQuery) {
                                           // Replacing the stored page moves the cursor forward
                                           // for the next load-more call.
                                           ProductListPresenter.this.specialVisaQuery = specialVisaQuery;
                                           if (specialVisaQuery.getSpecialVisaList() == null
                                                   || specialVisaQuery.getSpecialVisaList()
                                                                      .isEmpty()) {
                                               // A null or empty page ends paging. A failure marks
                                               // load-more as failed, so the adapter can retry.
                                               adapter.loadMoreEnd(true);
                                           }else{
                                               adapter.addData(specialVisaQuery.getSpecialVisaList());
                                               adapter.loadMoreComplete();
                                           }
                                       }

                                       @Override
                                       public void failure(@NotNull ApiErrorModel error) {
                                           super.failure(error);
                                           adapter.loadMoreFail();
                                       }
                                   }));
        } else if (uiType == 3) {
            List data = adapter.getData();
            // The cursor is the visaCountryId of the adapter's last item, cast to Country, or 0
            // when the adapter holds no items.
            addDisposable2(new VisaFormCountryQueryProtocol(args,data.isEmpty() ? 0 : ((Country)data.get(data.size()-1)).getVisaCountryId())
                                   .executeWithLifecycle()
                                   .subscribeWith(new CommonSubscriber<SpecialVisaQuery>(getRootView(),false) {
                        @Override
                        public void success(SpecialVisaQuery specialVisaQuery) {
                            ProductListPresenter.this.specialVisaQuery = specialVisaQuery;
                            if (specialVisaQuery.getSpecialVisaList() == null
                                    || specialVisaQuery.getSpecialVisaList()
                                                       .isEmpty()) {
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.addData(specialVisaQuery.getSpecialVisaList());
                                adapter.loadMoreComplete();
                            }
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            super.failure(error);
                            adapter.loadMoreFail();
                        }
                    }));
        } else {
            // For types without paging, loading is ended at once.
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * 点击洲名称
     */
    public void onContinentClick(String title){
        // Records the continent analytics event, then opens the country filter page with an empty
        // string argument.
        SensorsUtils.trackResource(R.string.mobevent_home_continent);
        NewCountryFilterActivity.start(getRootView().getContext(), "");
    }
}
