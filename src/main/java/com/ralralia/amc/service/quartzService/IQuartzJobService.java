/*
 * Declares seven no-argument, void job methods, so any effect of a job can only come through state
 * it changes.
 */
package com.ralralia.amc.service.quartzService;

public interface IQuartzJobService {
    void getStartAd();
    void contentPushList();
    void contentPushListIOS();
    void listContentByColumn();
    void listContentByColumnforWuhan();
    void findAllAtlasPictureList();
    void generateApiKey();
}
