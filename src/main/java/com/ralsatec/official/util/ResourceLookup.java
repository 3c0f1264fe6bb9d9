package com.ralsatec.official.util;

import android.content.Context;

import java.util.HashMap;

public class ResourceLookup {

	static {
		new HashMap<>();
	}

	/* get Color ID by color string */
	public static int getColorId(Context context, String sColor) {
		return getResourceId(context, sColor, "color");
	}

	/* get drawable ID by drawable string */
	public static int getDrawableId(Context context, String sDrawable) {
		return getResourceId(context, sDrawable, "drawable");
	}

	/* get View ID by view string */
	public static int getViewId(Context context, String sView) {
		return getResourceId(context, sView, "id");
	}

	/* get layout ID by layout string */
	public static int getLayoutId(Context context, String sLayout) {
		return getResourceId(context, sLayout, "layout");
	}

	/* get String description */
	public static String getString(Context context, String sStringName) {
		if (context == null) {
			return "";
		}
		return context.getString(getStringId(context, sStringName));
	}

	/* get String ID by string description */
	public static int getStringId(Context context, String sString) {
		return getResourceId(context, sString, "string");
	}

	/* get resource by name and type */
	public static int getResourceId(Context context, String name,
			String resourceType) {
		return context.getResources().getIdentifier(name, resourceType,
				context.getPackageName());
	}
}
