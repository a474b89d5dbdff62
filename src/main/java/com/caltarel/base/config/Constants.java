package com.caltarel.base.config;

/**
 * App constants: image bounds before upload, the app's folder name, status labels and the WeChat
 * share settings.
 */
public final class Constants {

    /** Longest image side (px) kept before an upload; larger images are scaled down. */
    public static int maxFileSize = 2048;
    /** JPEG quality of a scaled-down upload image. */
    public static int imageQuality = 80;
    /** Folder name of the app under external storage. */
    public static String appDirName = "caltarel";

    private Constants() {
    }

    /** Applicant status code → label. */
    public static final class ApplicantStatus {
        private static final String[] TEXTS = {
                "资料审核中", "待提交资料", "资料待修改", "资料审核通过", "已送签", "已出签",
                "待出签", "待面试", "面试未通过", "面试中", "已寄回", "待预约", "已预约", "待补充资料",
                "拒签", "办理中", "已取消", "已完成", "待确认资格"};

        public static String getStatusText(int status) {
            return status >= 0 && status < TEXTS.length ? TEXTS[status] : "";
        }
    }

    /** Courier pickup status code → label. */
    public static final class PickupStatus {
        private static final String[] TEXTS = {
                "已取消", "待上门取件", "已取件", "已签收", "取件失败", "待选择取件时间"};

        public static String getStatusText(int pickupStatus) {
            return pickupStatus >= 0 && pickupStatus < TEXTS.length ? TEXTS[pickupStatus] : "";
        }
    }

    public static final class ShareConstants {
        /** WeChat settings. The real ids are not in the tree; the WeChat SDK is a stand-in here. */
        public static final class ShareWechat {
            public static final String appId = "wx0000000000000000";
            public static final String APP_ID = appId;
            public static final String appSecret = "";
            public static final String miniProgramId = "gh_000000000000";
            public static final String pagePath = "pages/product/detail";
            public static final String CORP_ID = "";
        }
    }
}
