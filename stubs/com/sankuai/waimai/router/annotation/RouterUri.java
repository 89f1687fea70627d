/*
 * Stand-in for WMRouter's @RouterUri: the paths an activity answers to and the interceptors that
 * run before it opens. Kept at run time: the router reads it from the app's activities.
 */
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String[] path();

    Class<?>[] interceptors() default {};
}
