/*
 * Static helpers that pass activities, objects with view fields and composite views on to Loon;
 * the class holds no state and cannot be instantiated.
 */
package annotation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vellero.loon.Loon;

/**
 * 通过注解注入布局和View, the work is Loon's: it reads both annotation kinds.
 */
public class IqeggA {

	private IqeggA() {
	}

	public static void injectView2Activity(Activity activity) {
		Loon.injectView2Activity(activity);
	}

	public static void injectViewField2Obj(Object obj, View rootView) {
		Loon.injectViewField2Obj(obj, rootView);
	}

	public static void injectView2CustomCompositeView(ViewGroup view) {
		// Inflation comes before field binding, with the view serving as both the target object
		// and the root for view lookups.
		Loon.inflate(view, view.getContext(), view);
		Loon.injectViewField2Obj(view, view);
	}
}
