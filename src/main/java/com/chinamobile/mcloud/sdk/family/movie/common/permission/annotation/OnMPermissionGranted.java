/*
 * Runtime-retained annotation for methods that handle a granted permission request; its required
 * int value is readable through reflection because it has no default.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限请求被允许
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnMPermissionGranted {
    int value();
}
