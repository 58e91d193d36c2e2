/*
 * Binds layouts and views to objects by reflection. A layout annotation on a class or on one of
 * its superclasses picks the layout, and view annotations on fields pick the ids to look up under
 * a root view. Activities get their content view set and their fields bound from the decor view;
 * holders and fragments get a freshly inflated root.
 */
package com.vellero.loon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import java.lang.reflect.Field;

/**
 * 通过注解注入布局和View: @LoonLayout/@IqeggALayout give the layout, @LoonView/@IqeggAView the
 * fields to bind, on the class and its superclasses.
 */
public class Loon {

	private Loon() {
	}

	public static void injectView2Activity(Activity activity) {
		int layoutId = getLayoutId(activity.getClass());
		// Without a layout annotation the content view is left as it is, but fields are still
		// bound.
		if (layoutId != 0) {
			activity.setContentView(layoutId);
		}
		injectViewField2Obj(activity, activity.getWindow().getDecorView());
	}

	public static View injectView2ViewHolderOrFragment(Object obj, Context context) {
		View rootView = inflate(obj, context, null);
		injectViewField2Obj(obj, rootView);
		return rootView;
	}

	public static View inflate(Object obj, Context context, ViewGroup root) {
		// The view is attached only when a root is given.
		return LayoutInflater.from(context).inflate(getLayoutId(obj.getClass()), root, root != null);
	}

	public static void injectViewField2Obj(Object obj, View rootView) {
		// Walks up to, but not including, Object, so fields declared in base classes are bound
		// too; an id with no matching view sets the field to null.
		for (Class<?> clazz = obj.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				int viewId = getViewId(field);
				if (viewId == 0) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(obj, rootView.findViewById(viewId));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private static int getLayoutId(Class<?> clazz) {
		// The nearest class that carries either annotation wins; on any one class IqeggALayout is
		// checked first.
		for (; clazz != null; clazz = clazz.getSuperclass()) {
			if (clazz.isAnnotationPresent(IqeggALayout.class)) {
				return clazz.getAnnotation(IqeggALayout.class).value();
			}
			if (clazz.isAnnotationPresent(LoonLayout.class)) {
				return clazz.getAnnotation(LoonLayout.class).value();
			}
		}
		return 0;
	}

	private static int getViewId(Field field) {
		if (field.isAnnotationPresent(IqeggAView.class)) {
			return field.getAnnotation(IqeggAView.class).value();
		}
		if (field.isAnnotationPresent(LoonView.class)) {
			return field.getAnnotation(LoonView.class).value();
		}
		return 0;
	}
}
