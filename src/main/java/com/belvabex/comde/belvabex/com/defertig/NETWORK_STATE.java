package com.belvabex.comde.belvabex.com.defertig;

/**
 * FAILED and SUCCESS both mark a finished operation; RUNNING is the only in-progress value.
 */
public enum NETWORK_STATE {
    RUNNING,  //the operation is currently running
    SUCCESS,  //the operation finished successfully
    FAILED  //the operation finished with a failure
}
