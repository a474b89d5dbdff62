package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.multiadpter.HomePageSearchAssociateProduct;
import com.caltarel.bean.result.multiadpter.HomePageSearchAssociateQa;
import com.caltarel.bean.result.multiadpter.HomePageSearchClickMore;
import com.caltarel.bean.result.multiadpter.HomePageSearchCountry;
import com.caltarel.bean.result.multiadpter.HomePageSearchMiddleTitleName;
import com.caltarel.bean.result.multiadpter.HomePageSearchMultiItem;
import com.caltarel.bean.result.multiadpter.HomePageSearchTitleName;
import com.caltarel.bean.result.visainfo.Country;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer;
import com.caltarel.bean.result.visainfo.search.VisaHomepageSearch;
import com.caltarel.bean.result.visainfo.search.VisaHotKeyword;
import com.caltarel.bean.result.visainfo.search.VisaHotSearchCountry;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.VisaHomepageSearchProtocol;
import com.caltarel.http.protocol.visa.VisaHotKeywordQueryProtocol;
import com.caltarel.http.protocol.visa.VisaHotSearchCountryProtocol;
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2;
import com.caltarel.http.protocol.visa.VisaRecordSearchCountryProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.product.ISearchContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.visacountryshow.SearchListAct;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.SensorsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 搜索Presenter
 */
public class SearchPresenter extends BasePresenter<ISearchContract.View> {
    private static final String TAG = "SearchPresenter";

    private String       keyword             = "";
    /**
     * 首页搜索结果中问答区使用的关键词
     */
    private String       homeQaKeyword       = "";
    /**
     * 正在网络请求中：保存联想搜索关键词
     */
    private String       pendingSuggestKeyword = "";
    /**
     * 正在网络请求中：保存首页搜索关键词
     */
    private String       pendingSearchKeyword = "";
    /**
     * 保存联想搜索结果
     */
    private VisaHomepageSearch suggestResult;
    /**
     * 保存首页搜索结果
     */
    private VisaHomepageSearch searchResult;

    private VisaHomepageSearchProtocol searchProtocol;

    public boolean qaEntryVisible = false;

    public SearchPresenter(ISearchContract.View rootView) {
        super(rootView);
    }

    /**
     * 联想搜索，会忽略重复的关键字
     *
     * @param keyword 关键字
     */
    public void searchSuggest(@NonNull Context mContext, @NonNull final String keyword) {
        if (TextUtil.isEmpty(keyword)
                || TextUtil.equals(pendingSuggestKeyword, keyword)
                || !TextUtil.isEmpty(pendingSearchKeyword)) {
            return;
        }

        pendingSuggestKeyword = keyword;

        if (searchProtocol == null) {
            searchProtocol = new VisaHomepageSearchProtocol(keyword, 0, DataManager.INSTANCE.getOtherConfigManager().getLocation());
        } else {
            searchProtocol.setKeyword(keyword);
        }

        addDisposable2(searchProtocol
                .createObservable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonSubscriber(getRootView(), false) {

                    @Override
                    public void success(Object model) {
                        onSearchResult((VisaHomepageSearch) model);
                    }

                    public void onSearchResult(VisaHomepageSearch model) {
                        SearchPresenter.this.keyword = keyword;
                        pendingSuggestKeyword = "";
                        suggestResult = model;
                        getRootView().showSearchLoading();
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel errorModel) {
                        super.failure(errorModel);
                        pendingSuggestKeyword = "";
                    }
                }));
    }

    public void searchHomepage(@NotNull Context mContext, @NotNull final String keyword) {
        getRootView().showLoadingToast(R.string.loadingCN);

        if (TextUtil.equals(pendingSearchKeyword,keyword)) {
            return;
        }
        pendingSearchKeyword = keyword;

        VisaHomepageSearchProtocol protocol = new VisaHomepageSearchProtocol(keyword, 1
                ,DataManager.INSTANCE.getOtherConfigManager().getLocation());
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(), false) {

            @Override
            public void success(Object model) {
                onSearchResult((VisaHomepageSearch) model);
            }

            public void onSearchResult(VisaHomepageSearch model) {
                SearchPresenter.this.keyword = keyword;
                pendingSearchKeyword = "";
                searchResult = model;

                getRootView().resetSearch();
                getRootView().hideLoading();
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                pendingSearchKeyword = "";

                getRootView().hideLoading();
                getRootView().showSearchEmpty();
            }
        }));
    }

    public void clearSearchCountryRecord(){
        SPUtil.getInstance().putStringByResId(R.string.sp_search_country_record,"");
        getRootView().refreshHistorySearch();
    }

    /**
     * 首页搜索数据转化
     *
     * @return 结果集
     */
    @NotNull
    public ArrayList<HomePageSearchMultiItem<?>> buildHomepageItems() {
        ArrayList<HomePageSearchMultiItem<?>> results = new ArrayList<>();
        if (searchResult != null) {
            List<Country> countries =  searchResult.getVisaCountryList();
            if (countries != null && !countries.isEmpty()) {
                results.add(new HomePageSearchTitleName("目的地", R.drawable.icon_location_light_gray));
                for (Country country : countries) {
                    results.add(new HomePageSearchCountry(country));
                }
            }

            List<VisaProduct> products = searchResult.getVisaProductList();
            if (products != null && !products.isEmpty()) {
                results.add(new HomePageSearchTitleName("签证商品", R.drawable.icon_search_visa_product));
                for (VisaProduct product : products) {
                    results.add(new HomePageSearchAssociateProduct(product));
                }
            }

            if(searchResult.getVisaProductCount() > 3){
                results.add(new HomePageSearchClickMore("查看更多商品",view -> openProductList(view)));
            }

            List<QaQuestionAndAnswer> qas = searchResult.getQaQuestionAndAnswerList();

            if(qas != null && !qas.isEmpty()){
                results.add(new HomePageSearchMiddleTitleName("签证问答", R.drawable.icon_search_qa));
                for (QaQuestionAndAnswer qa : qas) {
                    results.add(new HomePageSearchAssociateQa(qa));
                }
                homeQaKeyword = keyword;
                if(countries != null && !countries.isEmpty()){
                    homeQaKeyword = countries.get(0).getCountry();
                }

                results.add(new HomePageSearchClickMore("前往" + homeQaKeyword + "问答区",view -> openQaHomeList(view)));
            }


        }
        return results;
    }

    @SensorsDataInstrumented
    private void openProductList(View view) {
        SearchListAct.startProductSearch(getRootView().getContext(),keyword);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击搜索结果中的问答
     */
    @SensorsDataInstrumented
    private void openQaHomeList(View view) {
        SearchListAct.startQaSearch(getRootView().getContext()
                ,homeQaKeyword);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 联想搜索数据转化
     *
     * @return 结果集
     */
    @NotNull
    public ArrayList<HomePageSearchMultiItem<?>> buildSuggestItems() {
        ArrayList<HomePageSearchMultiItem<?>> results = new ArrayList<>();
        if (suggestResult != null) {
            List<Country> countries =  suggestResult.getVisaCountryList();
            if (countries != null && !countries.isEmpty()) {
                results.add(new HomePageSearchTitleName("目的地", R.drawable.icon_location_light_gray));
                for (Country country : countries) {
                    results.add(new HomePageSearchCountry(country));
                }
            }

            List<VisaProduct> products = suggestResult.getVisaProductList();
            if (products != null && !products.isEmpty()) {
                results.add(new HomePageSearchTitleName("签证商品", R.drawable.icon_search_visa_product));
                for (VisaProduct product : products) {
                    results.add(new HomePageSearchAssociateProduct(product));
                }
            }

            List<QaQuestionAndAnswer> qas = suggestResult.getQaQuestionAndAnswerList();

            if(qas != null && !qas.isEmpty()){
                results.add(new HomePageSearchMiddleTitleName("签证问答", R.drawable.icon_search_qa));
                for (QaQuestionAndAnswer qa : qas) {
                    results.add(new HomePageSearchAssociateQa(qa));
                }
                if(countries != null && !countries.isEmpty()){
                    keyword = countries.get(0).getCountry();
                }
                results.add(new HomePageSearchClickMore("前往" + keyword + "问答区",view -> openQaSuggestList(view)));
            }

            qaEntryVisible = countries != null && qas != null && !countries.isEmpty() && !qas.isEmpty();
        }
        return results;
    }


    /**
     * 点击搜索联想中的问答
     */
    @SensorsDataInstrumented
    private void openQaSuggestList(View view) {
        SearchListAct.startQaSearch(getRootView().getContext(), keyword);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    public ArrayList<Country> getSuggestCountries(){
        ArrayList<Country> resultList = new ArrayList<>();

        if(suggestResult !=null && suggestResult.getVisaCountryList() != null){
            resultList.addAll(suggestResult.getVisaCountryList());
        }

        return resultList;
    }

    @Nullable
    public ArrayList<Country> getHomeCountries(){
        ArrayList<Country> resultList = new ArrayList<>();

        if(searchResult !=null && searchResult.getVisaCountryList() != null){
            resultList.addAll(searchResult.getVisaCountryList());
        }

        return resultList;
    }

    public void openProductDetail(@NotNull VisaProduct product) {
        addDisposable2(new VisaProductIdQueryProtocol2(product.getVisaProductId())
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber(getRootView()) {
                    @Override
                    public void success(Object model) {
                        openDetail((VisaProduct) model);

                    }

                    public void openDetail(VisaProduct model) {
                        SensorsUtils.trackEnterProductDetail("首页_搜索",model);
                        VisaDetailActivity.start(getRootView().getContext(),model);
                    }
                }));
    }

    public void loadHotKeywords() {
        addDisposable2(new VisaHotKeywordQueryProtocol().executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(),false) {

            @Override
            public void success(Object model) {
                onHotKeyword((VisaHotKeyword) model);
            }

            public void onHotKeyword(VisaHotKeyword model) {
                getRootView().showHotKeyword(model);
            }
        }));
    }

    public void loadHotSearchCountries() {
        addDisposable2(new VisaHotSearchCountryProtocol().executeWithLifecycle().subscribeWith(new CommonSubscriber(getRootView(),false) {

            @Override
            public void success(Object model) {
                onHotCountry((VisaHotSearchCountry) model);
            }

            public void onHotCountry(VisaHotSearchCountry model) {
                getRootView().showHotCountry(model);
            }
        }));
    }

    public void recordSearchCountry(int visaCountryId) {
        addDisposable2(new VisaRecordSearchCountryProtocol(visaCountryId)
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<Object>(getRootView(),false) {
                    @Override
                    public void success(Object model) {
                        LogUtils.d("record","点击记录国家成功了");
                    }

                }));
    }
}
