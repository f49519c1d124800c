/*
 * Method-level runtime annotation that groups several ApiReturnJsonObject descriptions into one
 * named return list, whose name defaults to ReturnList.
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
public @interface ApiReturnJsonArray {
    ApiReturnJsonObject[] values();
    String name() default "ReturnList";
}
