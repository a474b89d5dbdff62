package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * @描述 添加用户建议（反馈意见）
 */

class UserAdviceAdd : Serializable
