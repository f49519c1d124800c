/*
 * Hibernate DAO for BaiduAipAudio records, the synthesized-audio entries stored per piece of
 * content, which it finds by content id and content type.
 */
package com.ralralia.amc.dao.BaiduAip;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.baiduAip.BaiduAipAudio;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class BaiduAipDao extends HibernateBaseDao<BaiduAipAudio, Integer> {
    @Override
    protected Class<BaiduAipAudio> getEntityClass() {
        return BaiduAipAudio.class;
    }

    /**
     * 获取合成声音 音频表
     * @param contentId
     * @param contentType
     * @return
     */
    public BaiduAipAudio getBaiduAipAudioByContentIdAndContentType(Integer contentId, Integer contentType){

        String hql = "from BaiduAipAudio where contentId=:contentId and contentType =:contentType";
        Query q = this.getSession().createQuery(hql);
        q.setParameter("contentId",contentId);
        q.setParameter("contentType",contentType);
        List<BaiduAipAudio> list = q.list();
        // Returns the first matching audio record, or null when the content has none, so callers
        // must handle null.
        if(null != list && list.size()>0 ){
            return list.get(0);
        }
        return null;
    }
}
