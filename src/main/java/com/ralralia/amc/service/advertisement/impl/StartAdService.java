/*
 * Manages start ads and their pictures. Most methods pass straight to StartAdDao, StartPictureDao
 * or MyStartPictureDao. The overloads that omit areaCode, or that take only one of unionId and
 * code, fill the missing DAO argument with null. The only real logic is in startAdTimertask: it
 * walks the ads the DAO returns for the task and hands the first ad seen for each code to
 * useStartAd. Later ads with that code only get publishStatus 2, and both paths save a
 * MyStartPicture row. Class-level @Transactional runs each public call, including that whole loop,
 * in one transaction.
 */
package com.ralralia.amc.service.advertisement.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.advertisement.MyStartPictureDao;
import com.ralralia.amc.dao.advertisement.StartAdDao;
import com.ralralia.amc.dao.advertisement.StartPictureDao;
import com.ralralia.amc.model.advertisement.MyStartPicture;
import com.ralralia.amc.model.advertisement.StartAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.service.advertisement.IStartAdService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 类说明: 启动广告Service接口实现层
 */
@Service
@Transactional
public class StartAdService implements IStartAdService {

    @Resource
    private StartAdDao startAdDao;

    @Resource
    private StartPictureDao startPictureDao;

    /**
     * Written to directly by the task methods to record each ad they process; this class never
     * reads from it.
     */
    @Resource
    private MyStartPictureDao myStartPictureDao;

    /**
     * 功能描述：查找分页
     * @param pageNo 页码
     * @param pageSize 每页显示条数
     * @param nodeId 使用区域id
     * @param startDate  起始时间
     * @param endDate  结束时间
     * @param status 状态
     * @param title   查找值
     * @return
     */
    @Override
    public Pagination listStartAdByNodeid(Integer pageNo, Integer pageSize, String nodeId, Date startDate,
                                          Date endDate, Integer status, String title) {
        return startAdDao.listStartAdByNodeid(pageNo, pageSize, nodeId, startDate, endDate, status, title);
    }

    /**
     * 功能描述：添加启动广告
     * @param startAd 启动广告
     */
    @Override
    public void addStartAd(StartAd startAd) {
        startAdDao.save(startAd);
    }

    /**
     * 功能描述：修改启动广告
     * @param startAd  启动广告
     */
    @Override
    public void updateStartAd(StartAd startAd) {
        startAdDao.update(startAd);
    }

    /**
     *  功能描述：根据启动广告id删除启动广告信息
     * @param id 启动广告id
     */
    @Override
    public void deleteStartAd(Integer id) {
        startAdDao.delete(id);
    }

    /**
     *  功能描述：根据启动广告id查询启动广告信息
     * @param startAdId  启动广告id
     * @return
     */
    @Override
    public StartAd findStartAdByid(Integer startAdId) {
        return startAdDao.getStartAd(startAdId);
    }

    /**
     * 功能描述：添加启动图片表
     * @param startPicture  启动图片
     */
    @Override
    public void addStartPicture(StartPicture startPicture) {
        startPictureDao.save(startPicture);
    }

    /**
     * 功能描述：根据启动图片上一级启动广告id查询该广告下所有图片
     * @param id  所属启动广告id
     * @return
     */
    @Override
    public List<StartPicture> listStartPictureByAdid(Integer id) {
        return startPictureDao.listStartPictureByAdid(id);
    }

    /**
     * 功能描述：删除启动图片信息
     * @param startPicture 要删除的启动图片
     */
    @Override
    public void deleteStartPicture(StartPicture startPicture) {
        // Deletes by the entity object, unlike deleteStartAd, which takes an id.
        startPictureDao.delete(startPicture);
    }

    /**
     * 功能描述：查询正在使用的启动广告信息
     * @param code  使用节点id值code
     * @return
     */
    @Override
    public StartAd findUseingStartAdBycode(String code) {
        // useStartAd calls this to find the ad currently in use for a code before switching to
        // another.
        return startAdDao.findUseingStartAdBynodeid(code);
    }

    /**
     * 功能描述：查询分页
     * @param pageNo  页码值
     * @param pageSize 每页显示条数
     * @param unionId 
     * @param startDate  起始时间
     * @param endDate 结束时间
     * @param status 状态
     * @param title 查询值
     * @return
     */
    @Override
    public Pagination listStartAdByUnionId(Integer pageNo, Integer pageSize, Integer unionId, Date startDate,
                                           Date endDate, Integer status, String title) {
        return startAdDao.listStartAdByUnionId(pageNo, pageSize, unionId, startDate, endDate, status, title);
    }


    @Override
    public StartAd findUseingStartAdByUnionId(Integer unionId) {
        return startAdDao.findUseingStartAdByUnionId(unionId);
    }

    @Override
    public List<StartAd> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
        return startAdDao.findActivitiesByDateAndNodeUserId(nodeUserId,searchStartTime,searchEndTime);

    }

    @Override
    public List<StartPicture> listByContentIdAndContentType(Integer contentId, Integer contentType) {
        return startPictureDao.listByContentIdAndContentType(contentId, contentType);
    }

    /**
     * 功能描述：启动广告定时任务
     */
    @Override
    public void startAdTimertask() {
        // The order of this list decides which ad wins for each code, because only the first ad
        // seen per code goes through useStartAd.
        List<StartAd> startAdList = startAdDao.listStartAdTimertask();
        // Holds the codes already handled in this run. It starts empty, so the first ad of each
        // code always takes the else branch.
        List<String> list = new ArrayList<>();
        for (StartAd sta : startAdList) {
            boolean flag = list.contains(sta.getCode());
            System.out.println("flag:" + flag);
            // A later ad with an already-handled code gets publishStatus 2 and a MyStartPicture
            // row, but its state is left alone, so it does not displace the ad chosen earlier in
            // this run. Example: ads A and B with code X, then C with code Y: A and C go through
            // useStartAd, and B only gets status 2.
            if (flag) {
                sta.setPublishStatus(2);
                updateStartAd(sta);
                MyStartPicture sp = new MyStartPicture();
                sp.setStartAdId(sta.getId());
                sp.setCreationTime(new Date());
                myStartPictureDao.save(sp);
            } else {
                // The code is recorded before useStartAd runs, so later ads with the same code
                // take the other branch.
                list.add(sta.getCode());
                useStartAd(sta.getCode(), sta.getId());
            }
        }
    }

    /**
     * 功能描述：查询正在展示的启动广告信息，并且修改状态
     * @param code
     * @param id
     */
    public void useStartAd(String code,int id){
        // The current ad is switched off before the new one is switched on. If both are the same
        // record, the final update still leaves its state true.
        StartAd sta = findUseingStartAdBycode(code);
        if(sta!=null){
            sta.setState(false);
            updateStartAd(sta);
            // Expects an ad to exist for id. A null result would throw on setState, and the
            // exception escapes the task's transaction.
            StartAd startAd = findStartAdByid(id);
            startAd.setState(true);
            startAd.setPublishStatus(2);
            updateStartAd(startAd);
        }else{
             // Same switch-on steps as above, used when no ad is currently in use for the code.
             StartAd startAd = findStartAdByid(id);
             startAd.setState(true);
             startAd.setPublishStatus(2);
             updateStartAd(startAd);
        }
        // Whichever branch ran, a MyStartPicture row for id is saved, stamped with the current
        // time.
        MyStartPicture sp = new MyStartPicture();
        sp.setStartAdId(id);
        sp.setCreationTime(new Date());
        myStartPictureDao.save(sp);
    }

    /**
     * 功能描述：根据id查找所属的图片信息（修改用）
     * @param startPictureId
     * @return
     */
    @Override
    public StartPicture findByStartPictureId(Integer startPictureId) {
        return startPictureDao.findByStartPictureId(startPictureId);
    }

    @Override
    public StartAd findUsingAreaStartAdWithNodeCode(String nodeCode, String areaCode, Integer moduleType) {
        return startAdDao.findUsingAreaStartAdWithNodeCode(nodeCode, areaCode, moduleType);
    }

    @Override
    public StartAd findUsingAreaStartAdWithNodeCode(String nodeCode, Integer moduleType) {
        // Delegates with areaCode set to null; the three-argument overload passes areaCode
        // through.
        return startAdDao.findUsingAreaStartAdWithNodeCode(nodeCode, null, moduleType);
    }

    @Override
    public StartAd findUsingAreaStartAdWithUnionId(Integer unionId, String areaCode, Integer moduleType) {
        return startAdDao.findUsingAreaStartAdWithUnionId(unionId, areaCode, moduleType);
    }

    @Override
    public StartAd findUsingAreaStartAdWithUnionId(Integer unionId, Integer moduleType) {
        return startAdDao.findUsingAreaStartAdWithUnionId(unionId, null, moduleType);
    }

    @Override
    public Pagination pageStartAdByConditionWithUnionId(String areaCode, Integer pageNo, Integer pageSize, String title, Integer moduleType, Integer unionId) {
        // One DAO query serves both paging variants. This one fills unionId and leaves code null;
        // pageStartAdByConditionWithNodeid does the reverse.
        return startAdDao.pageStartAdByCondition(areaCode, pageNo, pageSize, title, moduleType, unionId, null);
    }

    @Override
    public Pagination pageStartAdByConditionWithNodeid(String areaCode, Integer pageNo, Integer pageSize, String title, Integer moduleType, String code) {
        return startAdDao.pageStartAdByCondition(areaCode, pageNo, pageSize, title, moduleType, null, code);
    }

    @Override
    public void updateStartAdSort(Integer startAdId, Integer moduleType) {
        startAdDao.updateStartAdSort(startAdId, moduleType);
    }

}
