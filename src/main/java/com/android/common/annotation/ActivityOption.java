package com.android.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity的属性注解，标识Activity能否在未登录的情况下被访问
 */

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ActivityOption {
    /**
     * Activity是否需要登陆才能访问
     *
     * @return true-必须登录后访问，false-未登陆也能访问
     */
    boolean reqLogin() default false;
}
