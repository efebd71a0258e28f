/*
 * Resolves a drawable name to its id in the host app's package, giving 0 if no such drawable
 * exists.
 */
package cn.branotia.base.plugin;

import android.content.Context;

public class PluginUtils {
	public static int convertToHostDrawableId(Context context,String resId) {
		return context.getApplicationContext().getResources().getIdentifier(resId, "drawable", context.getApplicationContext().getPackageName());
	}
}
