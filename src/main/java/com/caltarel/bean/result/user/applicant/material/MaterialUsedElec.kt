package com.caltarel.bean.result.user.applicant.material

/**
 * 已使用电子材料实体类
 */
class MaterialUsedElec : MaterialObj()
