// Replaces xUtils 2: marks a method that ViewUtils.inject binds as the View.OnKeyListener of the views with these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnKey {

    int[] value();

    int[] parentId() default 0;
}
