/*
 * Looks up Android resources by name at runtime instead of through compile-time R constants. Most
 * getters pass a fixed type string to getResourceId, which asks Resources.getIdentifier to search
 * the app's own package. The string, color and array helpers then turn that id into a value.
 * Styleable values, which are ints and int arrays, take another path: getCachedResource reflects
 * over the nested styleable class of the generated R class. It caches every field it reads in
 * resourceCache, keyed by field name.
 */
package com.ralsatec.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceUtils {
    private static final String ANIM_TYPE = "anim";
    private static final String ARRAY_TYPE = "array";
    private static final String ATTR_TYPE = "attr";
    private static final String COLOR_TYPE = "color";
    private static final String DIMEN_TYPE = "dimen";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String ID_TYPE = "id";
    private static final String INTEGER_TYPE = "integer";
    private static final String LAYOUT_TYPE = "layout";
    private static final String MIPMAP_TYPE = "mipmap";
    private static final String RAW_TYPE = "raw";
    private static final String STRING_TYPE = "string";
    private static final String STYLE_TYPE = "style";
    private static final String STYLEABLE_TYPE = "styleable";

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, ANIM_TYPE);
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, name, ARRAY_TYPE);
    }

    /**
     * Filled by getCachedResource with every field of the styleable class on a miss; keys are bare
     * field names with no package or type.
     */
    public static HashMap<String, Object> resourceCache = new HashMap<>();

    public static int getAttrId(Context context, String name) {
        return getResourceId(context, name, ATTR_TYPE);
    }

    /**
     * Resolves the color id and then reads its value; an unknown name gives id 0, for which
     * getColor throws Resources.NotFoundException.
     */
    public static int getColor2(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, COLOR_TYPE);
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, DIMEN_TYPE);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, DRAWABLE_TYPE);
    }

    public static int getIdResId(Context context, String name) {
        return getResourceId(context, name, ID_TYPE);
    }

    public static int getIntegerId(Context context, String name) {
        return getResourceId(context, name, INTEGER_TYPE);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, LAYOUT_TYPE);
    }

    public static int getMipmapId(Context context, String name) {
        return getResourceId(context, name, MIPMAP_TYPE);
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, name, RAW_TYPE);
    }

    /**
     * A null context returns an empty string, while an unknown name gives id 0, and getString then
     * throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {

        if (null == context) {
            return "";
        }

        return context.getString(getStringId(context, name));
    }

    /**
     * The args are substituted into the string resource as format arguments, in the manner of
     * String.format.
     */
    public static String getStringFormatted(Context context, String name, Object... args) {
        if (context == null) {
            return "";
        }
        return context.getString(getStringId(context, name), args);
    }

    /**
     * A null context gives null here rather than an empty array.
     */
    public static String[] getStringArray2(Context context, String name) {
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(getArrayId(context, name));
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, STRING_TYPE);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, STYLE_TYPE);
    }

    /**
     * Unboxes the cached value; a name that is not found yields null, and the cast then throws
     * NullPointerException.
     */
    public static int getInteger(Context context, String name) {
        return (int) getCachedResource(context, name);
    }

    /**
     * Returns the cached int[] for the name, or null when the name is not found.
     */
    public static int[] getIntArray(Context context, String name) {
        return (int[]) getCachedResource(context, name);
    }

    private static Object getCachedResource(Context context, String name) {
        Object result = null;
        // A cache hit returns at once, while a key stored with a null value falls through to a new
        // reflection pass.
        if (resourceCache.containsKey(name)) {
            result = resourceCache.get(name);
            if (result != null) {
                return result;
            }
        }
        // Builds the fully qualified name of the generated R class from the context's package
        // name.
        String str_r = context.getPackageName() + ".R";
        try {
            Class<?> class_r = Class.forName(str_r);
            // Only the nested class named styleable is read, and all of its public fields are read
            // with field.get(null) and cached. So on an empty cache, one request stores every
            // styleable entry and returns the match, and a later request for a different styleable
            // name is a cache hit.
            for (Class<?> childClass : class_r.getClasses()) {
                String classSimpleName = childClass.getSimpleName();
                if (classSimpleName.equals(STYLEABLE_TYPE)) {
                    Field[] fields = childClass.getFields();
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        Object obj = field.get(null);
                        resourceCache.put(fieldName, obj);
                        if (fieldName.equals(name)) {
                            result = obj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure returns null; fields cached before the failure stay in
            // resourceCache.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when the package has no resource with that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
