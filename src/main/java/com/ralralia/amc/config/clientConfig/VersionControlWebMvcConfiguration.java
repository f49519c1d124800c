/*
 * Gives Spring Boot's MVC setup, through WebMvcRegistrations, the version-aware request mapping,
 * so client-package controllers are served under their prefix instead of the default mapping's
 * paths.
 */
package com.ralralia.amc.config.clientConfig;

import org.springframework.boot.autoconfigure.web.servlet.WebMvcRegistrations;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 公共API版本管理
 *
 */
@Configuration
@Order(Integer.MIN_VALUE)
public class VersionControlWebMvcConfiguration implements WebMvcRegistrations {

    @Override
    public RequestMappingHandlerMapping getRequestMappingHandlerMapping() {
        return new VersionControlRequestMappingHandlerMapping();
    }
}
