package com.ralralia.amc.config.clientConfig;

/**
 * <p>
 * 控制版本 方法处理类
 *
 */
public interface VersionHandler {

    /**
     * 当前版本 所属处理类包扫描
     */
    String getPackageName();

    /**
     * 当前版本前缀
     */
    String getPrefix();
}
