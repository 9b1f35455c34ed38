// Stand-in for the uni-app runtime's SDK, which loads this plug-in and which no registry serves.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * The page a module serves; its context is the page's Activity.
 */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
