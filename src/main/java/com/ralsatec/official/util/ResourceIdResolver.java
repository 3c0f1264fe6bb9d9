package com.ralsatec.official.util;

import android.content.Context;
import android.content.res.Resources;

import com.ralsatec.official.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Resource Id resolver,when id not presented by arrays in application context.
 * 
 */
public class ResourceIdResolver {

	private static HashMap<String, Integer> nameCache = new HashMap<String, Integer>();

	private static ResourceIdResolver instance;

	private Context context;

	private String packageName;

	private HashMap<Integer, ResourceEntry> entries = new HashMap<Integer, ResourceEntry>();

	private HashMap<Integer, Integer> idCache = new HashMap<Integer, Integer>();

	private ResourceIdResolver(Context context, Class R, Class... classes) {
		this.context = context;
		this.packageName = context.getPackageName();

		if (classes != null) {
			registerClasses(classes);
		}

		registerClasses(R.getClasses());
	};

	/**
	 * Get layout resource id by name
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	/**
	 * Map a compiled resource id to the id resolved by its field name and type
	 * 
	 * @param id
	 * @return
	 */
	public synchronized int mapId(int id) {
		Integer idCached = idCache.get(id);
		if (idCached == null) {
			ResourceEntry entry = entries.get(id);
			if (entry != null) {
				idCached = lookupResourceId(context, entry.name, entry.type,
						packageName);
				idCache.put(id, idCached);
			} else {
				idCached = id;
			}
		}
		return idCached;
	}

	public static int resolveId(Context context, int id) {
		return getInstance(context).mapId(id);
	}

	/**
	 * Get view id by name
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getIdResource(Context context, String name) {
		return getResourceId(context, name, "id");
	}

	/**
	 * Get resource id by name and type
	 * 
	 * @param context
	 * @param name
	 * @param resType
	 *            resource type[drawable,layout,id,style]...
	 * @return
	 */
	public static int getResourceId(Context context, String name, String resType) {
		return lookupResourceId(context, name, resType, context.getPackageName());
	}

	/**
	 * Look up the resource id by name and type,with package name
	 * 
	 * @param context
	 * @param name
	 * @param resType
	 * @param packageName
	 * @return
	 */
	public static int lookupResourceId(Context context, String name,
			String resType, String packageName) {
		Resources res = context.getResources();
		String cacheKey = packageName + "_" + resType + "_" + name;
		Integer id = nameCache.get(cacheKey);
		if (id != null) {
			return id;
		}
		id = res.getIdentifier(name, resType, packageName);
		if (id <= 0) {
			throw new RuntimeException("获取资源ID失败:(packageName="
					+ packageName + " type=" + resType + " name=" + name);
		}
		nameCache.put(cacheKey, id);
		return id;
	}

	public static synchronized ResourceIdResolver getInstance(Context context) {
		if (instance == null) {
			synchronized (ResourceIdResolver.class) {
				if (instance == null) {
					instance = new ResourceIdResolver(
							context.getApplicationContext(), R.class, R.id.class, R.string.class,
							R.drawable.class, R.layout.class, R.color.class,
							R.style.class, R.attr.class, R.styleable.class,
							R.dimen.class
							);
				}
			}
		}
		return instance;
	}

	private void registerClasses(Class... classes) {
		for (Class R : classes) {
			String type = R.getSimpleName();
			if (type.contains("R$"))
				type = type.substring(2);
			Field[] declared = R.getDeclaredFields();
			for (Field field : declared) {
				Class fieldType = field.getType();
				if (fieldType == Integer.TYPE) {
					field.setAccessible(true);
					try {
						Object value = field.get(R);
						Integer id = (Integer) value;
						ResourceEntry entry = new ResourceEntry(type, id,
								field.getName());
						entries.put(id, entry);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final class ResourceEntry {

		private ResourceEntry(String type, int id, String name) {
			this.type = type;
			this.name = name;
		}

		String type;
		String name;
	}
}
