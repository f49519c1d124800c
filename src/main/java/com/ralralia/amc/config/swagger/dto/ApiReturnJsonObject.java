/*
 * Method-level runtime annotation that describes one returned JSON object as a set of
 * ApiJsonProperty entries under a name, ReturnMap by default.
 */
package com.ralralia.amc.config.swagger.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * swagger 标签
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiReturnJsonObject {
    ApiJsonProperty[] value();
    String name() default "ReturnMap";
}
