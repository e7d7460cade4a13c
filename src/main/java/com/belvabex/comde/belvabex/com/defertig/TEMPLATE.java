/*
 * Seven plain constants, TEMPLATE1 through TEMPLATE7, with no fields or behavior.
 */
package com.belvabex.comde.belvabex.com.defertig;

public enum TEMPLATE {
    TEMPLATE1,
    TEMPLATE2,
    TEMPLATE3,
    TEMPLATE4,
    TEMPLATE5,
    TEMPLATE6,
    TEMPLATE7
}
