package com.app.baseframe.tool;

/**
 * 异步图片加载（启动页只声明了它，图片实际由 Glide 加载）
 */
public class AsyncImageLoader {
}
