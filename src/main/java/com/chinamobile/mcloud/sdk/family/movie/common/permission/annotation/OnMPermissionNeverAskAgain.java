/*
 * Runtime-retained annotation for methods handling a permission denied with "don't ask again"
 * ticked; its required int value is readable through reflection at runtime.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限请求被拒绝，并且该权限应用被禁止自动申请，
 * 也就是拒绝的时候，勾选了“不再询问”
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnMPermissionNeverAskAgain {
    int value();
}
