package com.ralralia.amc.config.swagger.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * swagger 标签
 *
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiJsonProperty {

    /**
     * 参数 name
     * @return
     */
    String name();

    /**
     * 参数 描述
     * @return
     */
    String value() default "";

    /**
     * 参数例子
     * @return
     */
    String example() default "";

    /**
     * 参数类型
     * @return
     */
    String dataType() default "string";

    /**
     * 参数说明
     * @return
     */
    String description() default "";

    /**
     * 是否必须
     * @return
     */
    boolean required() default false;

    /**
     * 内容类型
     * @return
     */
    Class type() default String.class;

}
