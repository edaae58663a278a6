/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the click-handler
 * annotation that HY_BaseEasyActivity binds through ViewUtils.inject.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
