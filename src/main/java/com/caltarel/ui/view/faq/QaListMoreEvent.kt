package com.caltarel.ui.view.faq

/**
 * 问答列表更多事件
 */
class QaListMoreEvent
