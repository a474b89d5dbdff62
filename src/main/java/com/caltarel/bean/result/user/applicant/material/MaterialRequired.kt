package com.caltarel.bean.result.user.applicant.material

/**
 * 电子材料实体类
 */
class MaterialRequired : MaterialObj()
