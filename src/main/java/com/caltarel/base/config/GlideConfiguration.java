package com.caltarel.base.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide 配置内容
 */

public class GlideConfiguration implements GlideModule {
    /**
     * 注册 Glide 组件
     * @param context 上下文
     * @param glide 需要的对象
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * 配置 Glide 选项
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
