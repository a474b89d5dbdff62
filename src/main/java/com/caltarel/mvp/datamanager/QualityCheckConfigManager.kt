/*
 * Stores the minimum thresholds of a quality-check config, plus the brightness maximum, under
 * plain string keys and reads them back. Each getter defaults to 0, except the brightness maximum,
 * which defaults to 100.
 */
package com.caltarel.mvp.datamanager

import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.utils.SPUtil

object QualityCheckConfigManager {
    fun saveConfig(q: SysConfig.QualityCheck) {
        // Each section is unwrapped with !!, so a null section throws NullPointerException, and
        // values written before it stay saved.
        SPUtil.getInstance().putInt("HEAD_POS", q.headPos!!.min)
        SPUtil.getInstance().putInt("CLOTH", q.clothes!!.min)
        SPUtil.getInstance().putInt("light", q.light!!.min)
        SPUtil.getInstance().putInt("BRIGHTNESS_MIN", q.brightness!!.min)
        SPUtil.getInstance().putInt("BRIGHTNESS_MAX", q.brightness!!.max)
    }

    fun getLightThreshold(): Int {
        return SPUtil.getInstance().getInt("light", 0)
    }

    fun getBrightnessMax(): Int {
        return SPUtil.getInstance().getInt("BRIGHTNESS_MAX", 100)
    }

    fun getBrightnessMin(): Int {
        return SPUtil.getInstance().getInt("BRIGHTNESS_MIN", 0)
    }

    fun getClothThreshold(): Int {
        return SPUtil.getInstance().getInt("CLOTH", 0)
    }

    fun getHeadPosThreshold(): Int {
        return SPUtil.getInstance().getInt("HEAD_POS", 0)
    }
}
