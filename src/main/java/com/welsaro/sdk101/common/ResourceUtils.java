/*
 * Looks up resource ids by name and type in the given context's own package, so layouts,
 * drawables, styles and view ids can be found without the generated R class. Each lookup returns 0
 * when no resource of that name and type exists, as getIdentifier does.
 */
package com.welsaro.sdk101.common;

import android.content.Context;

//按名称获取资源ID
public class ResourceUtils {
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());

    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());

    }

    /**
     * "id" is the resource type for view ids, used with findViewById in AppHelper.showLoading.
     */
    public static int getViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }
}
