/*
 * Callback contract exposing a single no-argument retry action for implementers.
 */
package com.belvabex.comde.belvabex.com.defertig;

public interface IRetry {
    void retry();
}
