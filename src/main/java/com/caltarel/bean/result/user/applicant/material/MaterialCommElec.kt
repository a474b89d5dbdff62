package com.caltarel.bean.result.user.applicant.material

/**
 * 普通电子材料实体类
 */
class MaterialCommElec : MaterialObj()
