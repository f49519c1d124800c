/*
 * Replaces Spring MVC's request mapping so that controllers in a registered package get a path
 * prefix. At startup it collects every VersionHandler bean. Then, as each handler method's mapping
 * is built, it prepends the prefix of the first handler whose package name starts the controller's
 * package.
 */
package com.ralralia.amc.config.clientConfig;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 版本控制之 HandlerMapping
 * <p>
 */
public class VersionControlRequestMappingHandlerMapping extends RequestMappingHandlerMapping {


    /**
     * 版本信息处理类集合
     */
    protected Set<VersionHandler> versionHandlers;

    /**
     * 是否开启版本管理
     */
    protected boolean hasVersionHandler = false;

    @Override
    public void afterPropertiesSet() {
        // This must run before the super call, because super.afterPropertiesSet scans handler
        // methods and calls getMappingForMethod, which iterates versionHandlers and needs the set
        // to exist.
        initVersionHandlers();
        super.afterPropertiesSet();
    }

    @Override
    protected void initHandlerMethods() {
        super.initHandlerMethods();
    }

    @Override
    protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        RequestMappingInfo info = super.getMappingForMethod(method, handlerType);
        if (info != null) {
            // 寻找当前类属于哪个 VersionHandler
            String packageName = handlerType.getPackage().getName();
            for (VersionHandler versionHandler : versionHandlers) {
                // This is a plain string-prefix test; when package names overlap, the first match
                // in HashSet iteration order decides, and that order is unspecified.
                if (packageName.startsWith(versionHandler.getPackageName())) {
                    // 当前类属于当前版本号 ---> 自动添加到 RequestMapping 配置上
                    RequestMappingInfo versionInfo = this.buildRequestMappingInfo(versionHandler.getPrefix());
                    // The prefix mapping goes first, so with prefix client a method mapped to
                    // /list ends up at /client/list.
                    info = versionInfo.combine(info);
                    break;
                }
            }
        }
        return info;
    }


    /**
     * 将实现 VersionHandler 的类放入集合
     */
    protected void initVersionHandlers() {
        // Gathers every VersionHandler bean in the context, such as ClientVersionHandler;
        // obtainApplicationContext throws if no context is set.
        versionHandlers = new HashSet<>(this.obtainApplicationContext()
                .getBeansOfType(VersionHandler.class).values());
        hasVersionHandler = !CollectionUtils.isEmpty(versionHandlers);
    }


    /**
     * method 上的 RequestMapping注解 添加前缀
     */
    protected RequestMappingInfo buildRequestMappingInfo(String path) {
        return RequestMappingInfo.paths(path).build();
    }
}
