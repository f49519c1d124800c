package com.ralralia.amc.service.selfMedia.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.selfMedia.SelfMediaSubscribeDao;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自媒体订阅service
 */
@Service
@Transactional
public class SelfMediaSubscribeService implements  ISelfMediaSubscribeService {
    @Resource
    private SelfMediaSubscribeDao selfMediaSubscribeDao;

    /**
     * 添加订阅自媒体
     * @param selfMediaSubscribe
     */
    @Override
    public void addSelfMediaSubscribe(SelfMediaSubscribe selfMediaSubscribe) {
        // Save failures are printed and rethrown, so the caller learns that nothing was
        // stored.
        try {
            this.selfMediaSubscribeDao.save(selfMediaSubscribe);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 删除取消订阅自媒体
     * @param selfMediaSubscribe
     */
    @Override
    public void deteleSelfMediaSubscribe(SelfMediaSubscribe selfMediaSubscribe){
        // As with adding, a failed delete is printed and rethrown, so the caller can tell it from
        // success.
        try {
            this.selfMediaSubscribeDao.delete(selfMediaSubscribe);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据用户id及频道id查询指定自媒体订阅记录
     * @param userId
     * @param freChannelId
     * @return
     */
    @Override
    public SelfMediaSubscribe findSelfMediaSubscribeByUserIdAndFreChannelId(String nodeCode,Integer userId, Integer freChannelId) {
        // Returns null when no record matches; a failing query is rethrown.
        try {
            return this.selfMediaSubscribeDao.findSelfMediaSubscribeByUserIdAndFreChannelId(nodeCode,userId, freChannelId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 我的订阅自媒体
     * @param nodeCode
     * @param userId
     * @param pageSize
     * @param pageNo
     * @return
     */
    @Override
    public Pagination listMySubscribeSelfMedia(String nodeCode,Integer userId,Integer pageSize,Integer pageNo){
        // As with add and delete, exceptions from this query reach the caller.
        return this.selfMediaSubscribeDao.listMySubscribeSelfMedia(nodeCode,userId,pageSize,pageNo);
    }

    /**
     * 根据主键id查询指定自媒体订阅记录
     * @param id
     * @return
     */
    @Override
    public List<SelfMediaSubscribe> listSubscribeSelfMediaById(Integer id){
        return this.selfMediaSubscribeDao.listSubscribeSelfMediaById(id);
    }

    /**
     * 个人中心--我订阅的自媒体
     * @param nodeCode
     * @param userId
     * @param pageSize
     * @param pageNo
     * @return
     */
    @Override
    public Pagination listMySubMediaFreChannel(String nodeCode, Integer userId, Integer pageSize, Integer pageNo){
        return this.selfMediaSubscribeDao.listMySubMediaFreChannel(nodeCode, userId, pageSize, pageNo);
    }
}
