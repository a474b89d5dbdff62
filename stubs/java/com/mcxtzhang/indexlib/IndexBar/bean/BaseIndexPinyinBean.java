// Stand-in for the SuspensionIndexBar fork (com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean):
// an item indexed by the pinyin of getTarget(); getPositon() is the fork's order within a letter.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public boolean isNeedToPinyin() {
        return true;
    }

    /** The text whose pinyin gives the index letter. */
    public abstract String getTarget();

    public int getPositon() {
        return 0;
    }
}
