// Stand-in for the uni-app runtime's SDK, which loads this plug-in and which no registry serves.
package io.dcloud.feature.uniapp.bridge;

/**
 * Hands a module method's result back to the page's JavaScript.
 */
public interface UniJSCallback {
    /**
     * The real interface also offers invokeAndKeepAlive; this stub has only invoke.
     */
    void invoke(Object data);
}
