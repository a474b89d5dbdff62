package com.caltarel.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.activity.visacountryshow.evaluate.EvaluateActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * J23, J26, J27: a product's detail page (opened as the country page opens it) loads the product
 * from the catalogue; its share button offers the share targets; its reviews page opens titled.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity openProduct(int id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VisaProduct product = new VisaProduct();
        product.setVisaProductId(id);
        VisaDetailActivity.start(from, product);
        return AppHost.follow(from);
    }

    @Test
    public void theDetailShowsTheProductAndItsShareTargets() {
        Activity detail = openProduct(2001);
        assertEquals(VisaDetailActivity.class, detail.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("法国申根旅游签证"), 5000));

        detail.findViewById(R.id.visa_detail_share_icon).performClick();
        AppHost.idle(300);
        RecyclerView targets = (RecyclerView) AppHost.windows().get(AppHost.windows().size() - 1).findViewById(R.id.share_container);
        assertTrue(targets.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void theReviewsPageOpensForTheProduct() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluateActivity.start(from, 2001);
        Activity reviews = AppHost.follow(from);
        assertEquals(EvaluateActivity.class, reviews.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("用户评价"), 5000));
    }
}
