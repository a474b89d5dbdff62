/*
 * Adds no members beyond those inherited from MaterialObj.
 */
package com.caltarel.bean.result.user.applicant.material

class MaterialReject : MaterialObj()
