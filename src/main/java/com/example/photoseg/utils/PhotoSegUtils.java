/*
 * Holds a lazily created PhotoSeg for the main flow, hands out fresh ones on request, and turns
 * quality-check scores into pass or fail results. Score thresholds come from the quality-check
 * configuration held by DataManager. The four check methods compare a score against them, and
 * initAssessmentResultList converts the four outcomes into beans that carry a pass flag and
 * localized warning text from the app's string resources.
 */
package com.example.photoseg.utils;

import com.example.photoseg.PhotoSeg;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.viewbean.WarmingStrBean;
import com.caltarel.mvp.datamanager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoSegUtils {

    private static PhotoSegUtils mPhotoSegUtils = null;

    private PhotoSegUtils() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to get one.
     */
    public static PhotoSegUtils getInstance(){
        if (mPhotoSegUtils == null){
            synchronized (PhotoSegUtils.class){
                mPhotoSegUtils = new PhotoSegUtils();
            }
        }
        return mPhotoSegUtils;
    }


    /**
     * Cached native wrapper for the main flow: getMainPhotoSeg builds it on demand and reuses it
     * until cleanMainPhotoSeg drops it.
     */
    private PhotoSeg mPhotoSeg;
    public PhotoSeg getMainPhotoSeg(){
        if(mPhotoSeg == null){
            mPhotoSeg = new PhotoSeg();
        }
        return mPhotoSeg;
    }

    public void cleanMainPhotoSeg(){
        if (mPhotoSeg != null){
            // Clearing the field only releases this holder's reference; the next getMainPhotoSeg
            // call builds a new PhotoSeg, while callers still holding the old one keep using it.
            mPhotoSeg = null;
        }
    }

    public PhotoSeg getChangePhotoSeg(){
        // Not cached: each call returns a separate PhotoSeg, unrelated to the main one.
        return new PhotoSeg();
    }


    //背面受光平衡阈值
    public final static int DEF_BALANCEDLIGHT = DataManager.INSTANCE.getQualityCheckConfigManager().getLightThreshold();
    //背面过亮或者过暗阈值
    public final static int LIGHTANDDARK_IS_OK = 1;
    /**
     * These are the return codes of lightAndDarknessIsOk; initAssessmentResultList tests for 2 and
     * 3 as literals, so any new values here must be matched there.
     */
    public final static int LIGHTANDDARK_TOO_LOW = 2;
    public final static int LIGHTANDDARK_TOO_HIGHT = 3;
    //设置阈值上下界
    public final static int DEF_LIGHTANDDARK_TOP = DataManager.INSTANCE.getQualityCheckConfigManager().getBrightnessMax();
    /**
     * Every threshold is a static final read from DataManager once, when this class is
     * initialized, so configuration changes made later are not seen by these checks while the
     * class stays loaded.
     */
    public final static int DEF_LIGHTANDDARK_BTM = DataManager.INSTANCE.getQualityCheckConfigManager().getBrightnessMin();
    //正面证件照衣服高光阈值
    public final static int DEF_CLOTHINGHIGHLIGHT = DataManager.INSTANCE.getQualityCheckConfigManager().getClothThreshold();
    //正面证件照头部调整 阈值
    public final static int DEF_HEADERADJUST = DataManager.INSTANCE.getQualityCheckConfigManager().getHeadPosThreshold();

    //背面受光平衡是否合格
    public static boolean balancedLightIsOk(int bdlightValue) {
        // The threshold itself passes: with a threshold of 60, a value of 60 returns true and 59
        // returns false.
        if (bdlightValue >= DEF_BALANCEDLIGHT) {
            return true;
        } else {
            return false;
        }
    }
    //背面过亮或者过暗是否合格
    public static int lightAndDarknessIsOk(int lightandDark) {
        // Both bounds are inclusive. With a minimum of 50 and a maximum of 200, 200 gives
        // LIGHTANDDARK_IS_OK, 201 gives LIGHTANDDARK_TOO_HIGHT and 49 gives LIGHTANDDARK_TOO_LOW;
        // the upper bound is tested first.
        if (lightandDark > DEF_LIGHTANDDARK_TOP){
            return LIGHTANDDARK_TOO_HIGHT;
        }else if(lightandDark < DEF_LIGHTANDDARK_BTM){
            return LIGHTANDDARK_TOO_LOW;
        }else{
            return LIGHTANDDARK_IS_OK;
        }
    }
    //正面证件照衣服高光是否合格
    public static boolean clothingHighlightIsOk(int clothingHighlightValue) {
        // Same inclusive rule as the light-balance check, compared against DEF_CLOTHINGHIGHLIGHT.
        if (clothingHighlightValue >= DEF_CLOTHINGHIGHLIGHT) {
            return true;
        } else {
            return false;
        }
    }
    //正面证件照头部调整是否合格
    public static boolean headerAdjustIsOK(int HeaderAdjustValue) {
        // Passes when the score is at or above DEF_HEADERADJUST.
        if (HeaderAdjustValue >= DEF_HEADERADJUST) {
            return true;
        } else {
            return false;
        }
    }
    /*
    *  背面受光平衡是否合格
    *  背面过亮或者过暗是否合格
    *  正面证件照衣服高光是否合格
    *  正面证件照头部调整是否合格
    *
    *  返回：warmingStrList，长度为4的ArrayList，对应结果依次为：
    *       0：受光是否平衡
    *       1：是否过亮或过暗
    *       2：衣服高光
    *       3：头部调整
    * */
    public static List<WarmingStrBean> initAssessmentResultList(boolean balancedLightIsOk,int lightAndDarknessIsOk,boolean highlightIsOk,boolean headerAdjustIsOK) {

        // Each check adds exactly one bean whatever its outcome, which keeps the positions fixed;
        // failing beans get setOK(false) with a title and content, and passing beans get
        // setOK(true) and a title only.
        List<WarmingStrBean> warmingStrList = new ArrayList<WarmingStrBean>();
        /*******************0 该图像的受光是否平衡**************/
        if (!balancedLightIsOk) {
            // Strings are looked up through the application context on every call, so they come
            // from the resources that are current at that time.
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(false);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.warming_balanced_light_title);
            warmStr.setWarmingTextTitle(warmingStr);
            String warmingContent = BaseApplication.getAppContext().getString(R.string.warming_balanced_light_content);
            warmStr.setWarmingTextContent(warmingContent);
            warmingStrList.add(warmStr);
        } else {
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(true);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.balanced_light);
            warmStr.setWarmingTextTitle(warmingStr);
            warmingStrList.add(warmStr);
        }
        /*******************1 该图像是否曝光过度或者过暗**************/
        if (lightAndDarknessIsOk==3) {
            // Literal 3 is LIGHTANDDARK_TOO_HIGHT and 2, below, is LIGHTANDDARK_TOO_LOW; any other
            // value, not only 1, lands in the passing branch.
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(false);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.warming_light_too_hight_title);
            warmStr.setWarmingTextTitle(warmingStr);
            String warmingStr1 = BaseApplication.getAppContext().getString(R.string.warming_light_too_hight_content);
            warmStr.setWarmingTextContent(warmingStr1);
            warmingStrList.add(warmStr);
        }else if(lightAndDarknessIsOk==2){
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(false);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.warming_light_too_low_title);
            warmStr.setWarmingTextTitle(warmingStr);
            String warmingStr1 = BaseApplication.getAppContext().getString(R.string.warming_light_too_low_content);
            warmStr.setWarmingTextContent(warmingStr1);
            warmingStrList.add(warmStr);
        }else{
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(true);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.light_and_darkness);//明暗度
            warmStr.setWarmingTextTitle(warmingStr);
            warmingStrList.add(warmStr);
        }

        /*******************2 该图像正面衣服是否存在高光**************/
        if (!highlightIsOk) {
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(false);

            String warmingStr = BaseApplication.getAppContext().getString(R.string.warming_cloth_no_highlight_title);
            warmStr.setWarmingTextTitle(warmingStr);
            String warmingStr1 = BaseApplication.getAppContext().getString(R.string.warming_cloth_no_highlight_content);
            warmStr.setWarmingTextContent(warmingStr1);
            warmingStrList.add(warmStr);
        }else{
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(true);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.clothing_highlight);

            warmStr.setWarmingTextTitle(warmingStr);
            warmingStrList.add(warmStr);
        }

        /*******************3 该图像头部是否需要调整**************/
        if (!headerAdjustIsOK) {
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(false);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.warming_please_adjust_header_title);
            warmStr.setWarmingTextTitle(warmingStr);
            String warmingStr1 = BaseApplication.getAppContext().getString(R.string.warming_please_adjust_header_content);
            warmStr.setWarmingTextContent(warmingStr1);
            warmingStrList.add(warmStr);
        }else{
            WarmingStrBean warmStr = new WarmingStrBean();
            warmStr.setOK(true);
            String warmingStr = BaseApplication.getAppContext().getString(R.string.header_adjust);
            warmStr.setWarmingTextTitle(warmingStr);
            warmingStrList.add(warmStr);
        }
        return warmingStrList;
    }

}
