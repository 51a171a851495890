package com.welmebex.sdk.integrations.net.bean;

/**
 * Home screen themes: type_1 the default layout, type_2 the blue one, type_3 the green one.
 */
public enum IntegrationHomeStyle {
    /**
     * valueOf() looks these constants up by their exact names.
     */
    type_1, type_2, type_3
}
