package com.app.baseframe.updateapk;

/**
 * 类描述：升级下载状态变化回调 的默认实现
 */
public class DefaultUpdateStatusChangeCallBackImpl implements UpdateUtil.OnUpdateStatusChangeListener {
    /**
     * Every callback does nothing; subclass this and override only the events you need.
     */
    @Override
    public void onDownloading(int progress) {
        //升级下载 中
    }

    @Override
    public void onDownloadStart() {
        //升级下载 已开始
    }

    @Override
    public void onDownloadCompleted() {
        //升级 下载完成
    }

    @Override
    public void onInstallStart() {
        //升级 安装开始
    }

    @Override
    public void onDownloadCancel() {
        //升级 下载已取消
    }
}
