/*
 * Resolves a drawable resource by name in the app's own package, returning 0 when no such drawable
 * exists.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util;

import android.R;
import android.content.Context;

public class ResourceLookup {

	public static int getResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name,
				R.drawable.class.getSimpleName(), context.getPackageName());
	}
}
