/*
 * Maps controllers whose package starts with com.ralralia.amc.client to the client path prefix.
 */
package com.ralralia.amc.config.clientConfig;

import org.springframework.stereotype.Component;

/**
 * 公共API版本管理
 *
 */
@Component
public class ClientVersionHandler implements VersionHandler {

    @Override
    public String getPackageName() {
        return "com.ralralia.amc.client";
    }

    @Override
    public String getPrefix() {
        return "client";
    }


}
