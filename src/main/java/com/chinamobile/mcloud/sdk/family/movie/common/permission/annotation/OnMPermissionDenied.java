/*
 * Runtime-retained annotation for methods that handle a denied permission request; its required
 * int value is readable by reflection, since no default is given.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限请求被拒绝
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnMPermissionDenied {
    int value();
}
