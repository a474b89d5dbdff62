package com.caltarel.mvp.datamanager

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.utils.SPUtil

object UpdateManager {
    /**
     * needUpdate and forceUpdate are always overwritten. Each string is written only when
     * TextUtil.isEmpty returns false for it, so earlier values otherwise remain. Android details are
     * saved only when either flag equals 1.
     */
    fun saveUpdateConfig(sysConfig: SysConfig) {
        sysConfig.update?.run {
            SPUtil.getInstance().putIntByResId(R.string.sp_config_need_update, this.needUpdate)
            SPUtil.getInstance().putIntByResId(R.string.sp_config_force_update, this.forceUpdate)

            if (!TextUtil.isEmpty(this.latestVersion)) {
                SPUtil.getInstance().putStringByResId(R.string.sp_config_latest_version, this.latestVersion)
            }

            if (this.needUpdate == 1 || this.forceUpdate == 1) {
                this.android?.run {
                    if (!TextUtil.isEmpty(this.updateContent)) {
                        SPUtil.getInstance().putStringByResId(R.string.sp_config_update_content, this.updateContent)
                    }

                    if (!TextUtil.isEmpty(this.downloadUrl)) {
                        SPUtil.getInstance().putStringByResId(R.string.sp_config_download_url, this.downloadUrl)
                    }

                    if (!TextUtil.isEmpty(this.md5)) {
                        SPUtil.getInstance().putStringByResId(R.string.sp_md5, this.md5)
                    }
                }
            }
        }
    }
}
