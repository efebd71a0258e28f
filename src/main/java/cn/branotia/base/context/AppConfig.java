/*
 * Reports whether the running build is a debug build, read from BuildConfig.DEBUG.
 */
package cn.branotia.base.context;

import cn.branotia.app.BuildConfig;

/**
 * 构建配置。测试构建(DEBUG)时显示调试信息。
 */
public class AppConfig {

    public boolean isTesting() {
        return BuildConfig.DEBUG;
    }
}
