/*
 * Serializable photo-processing message. The constructor sets event to a code such as RE_PHOTO,
 * NO_CHECK_FACE, ALL_IS_OK or QUALITY_CHECK_RESULT. dataRequirement and qualityCheckResult are
 * assigned afterwards and stay null until then.
 */
package com.caltarel.bean.event;

import java.io.Serializable;
import java.util.List;

public class PhotoEvent implements Serializable {
    /**
     * RE_PHOTO:该事件指从人审页面，点击标记位置进入照片编辑页面
     */
    public static final int RE_PHOTO = 3;
    /**
     * NO_CHECK_FACE:该事件用于通知照片处理，提交photo时是否需要检测faceplus
     */
    public static final int NO_CHECK_FACE = 1;
    /**
     * ALL_IS_OK:该事件用于通知照片处理，无需检测faceplus，代表所有proudct状态修改完毕后进入了flag状态的时候进入了跳转到审核页面的代码流程
     * 因为这种情况不用考虑处理过程，处理完成后剩余就是将所有product状态一并提交了
     */
    public static final int ALL_IS_OK = 2;

    /**
     * QUALITY_CHECK_RESULT:照片质量检测结果事件
     */
    public static final int QUALITY_CHECK_RESULT = 100;
    private static final long serialVersionUID = 66L;

    public String dataRequirement;
    /**
     * Null until it is assigned; the constructor does not create a list.
     */
    public List<String> qualityCheckResult;
    public int event;

    public PhotoEvent(int event) {
        this.event = event;
    }
}
