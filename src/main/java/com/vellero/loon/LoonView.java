/*
 * Marks an Activity field with the view ID it binds to, kept at runtime for reflection to read.
 */
package com.vellero.loon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解用于注在目标Activity中的成员变量前面，以标记对应的View ID
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface LoonView {
	int value();
}
