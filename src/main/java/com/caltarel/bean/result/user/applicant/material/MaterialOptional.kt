package com.caltarel.bean.result.user.applicant.material

import java.io.Serializable

/**
 * 电子材料实体类
 */
class MaterialOptional : MaterialObj(), Serializable
