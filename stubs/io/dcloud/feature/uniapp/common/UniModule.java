// Stand-in for the uni-app runtime's SDK, which loads this plug-in and which no registry serves.
package io.dcloud.feature.uniapp.common;

/**
 * Base of a plug-in module; the runtime sets the page instance before calling its methods.
 */
public abstract class UniModule {
    public UniSDKInstance mWXSDKInstance;
}
