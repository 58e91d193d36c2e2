/*
 * Marks a class with its layout resource ID, kept at runtime so reflection can read value().
 */
package com.vellero.loon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于注在目标类前面，以标记目标的布局ID
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LoonLayout {
	int value();
}
