/*
 * Holds the 34 provincial regions twice, once as Chinese names and once as uppercase pinyin, so
 * one form turns into the other through a shared index: 3 gives 山西 and SHANXI, while 26 gives 陕西
 * and SHAANXI.
 */
package com.caltarel.base.config.constants;

/** China's provincial regions and their pinyin, index-aligned (birth and issue places). */
public final class Provinces {

    /**
     * Inserting or moving a name here needs the same edit in provincePinyin.
     */
    public static final String[] provinceNames = {
            "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽",
            "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "香港", "澳门", "台湾"};

    public static final String[] provincePinyin = {
            "BEIJING", "TIANJIN", "HEBEI", "SHANXI", "NEIMENGGU", "LIAONING", "JILIN", "HEILONGJIANG",
            "SHANGHAI", "JIANGSU", "ZHEJIANG", "ANHUI", "FUJIAN", "JIANGXI", "SHANDONG", "HENAN", "HUBEI",
            "HUNAN", "GUANGDONG", "GUANGXI", "HAINAN", "CHONGQING", "SICHUAN", "GUIZHOU", "YUNNAN", "XIZANG",
            "SHAANXI", "GANSU", "QINGHAI", "NINGXIA", "XINJIANG", "HONGKONG", "MACAO", "TAIWAN"};

    private Provinces() {
    }
}
