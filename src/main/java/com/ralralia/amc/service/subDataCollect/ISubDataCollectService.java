/*
 * Declares one action, dataCollectSubNumAction, which takes no arguments and returns nothing.
 */
package com.ralralia.amc.service.subDataCollect;

public interface ISubDataCollectService {
    public void dataCollectSubNumAction();
}
