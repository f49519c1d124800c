/*
 * Declares the no-argument, void jobs that ClientQuartzJobService implements: mostly Redis cache
 * refreshes, plus one job that copies popularity counts out of Redis.
 */
package com.ralralia.amc.service.quartzService;

public interface IClientQuartzJobService {
    void cacheActivityList();

    void cacheColumns();

    void cachePoliticalSituation();

    void cacheLiveRoom();
    
    void cacheLotteryInfoOfLiveRoom();

    void cacheNewest();

    void cacheHot();

    void cacheRelateList();
    
    void cacheVideoList();
   
    void cacheLatestContentPage();
    
    void setSelfMediaFrePopularity();
}
