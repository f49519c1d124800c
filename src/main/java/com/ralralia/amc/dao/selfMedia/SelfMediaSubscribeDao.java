/*
 * Reads a user's channel subscriptions through Hibernate. There are four reads: a single
 * subscription by user and channel, the user's subscription rows, a native SQL join that returns
 * the subscribed channel entities with a total count, and every subscription of one channel. The
 * HQL queries are built with a Finder and run through the inherited find methods. The native query
 * uses the session directly. The methods share no state and need no call order.
 */
package com.ralralia.amc.dao.selfMedia;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;

import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.stereotype.Repository;

/**
 * 自媒体频道订阅，数据dao层
 */
@Repository
public class SelfMediaSubscribeDao extends HibernateBaseDao<SelfMediaSubscribe, Integer> {

    @Override
    protected Class<SelfMediaSubscribe> getEntityClass() {
        return SelfMediaSubscribe.class;
    }

    /**
     * 查找用户订阅的频道
     */
    public SelfMediaSubscribe findSelfMediaSubscribeByUserIdAndFreChannelId(String nodeCode, Integer userId, Integer freChannelId){
        try {
            Finder finder = Finder.create("");
            finder = Finder.create("from SelfMediaSubscribe where userId=:userId and freChannelId=:freChannelId");
            finder.setParam("userId", userId);
            finder.setParam("freChannelId", freChannelId);
            // The node filter is added only for a non-empty nodeCode. With null or "" the lookup
            // matches the user and channel under any node code.
            if(nodeCode!=null&&nodeCode.length()>0) {
                finder.append(" and nodeCode =:nodeCode");
                finder.setParam("nodeCode", nodeCode);
            }
            List<SelfMediaSubscribe> list=find(finder);
            // No order by is given, so when several rows match, the row returned is whichever the
            // database yields first.
            if(list.size()<=0){
                return null;
            }else {
                return list.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 自媒体频道的订阅，数据的查询（订阅列表）
     */
    public Pagination listMySubscribeSelfMedia(String nodeCode, Integer userId, Integer pageSize, Integer pageNo) {
        Finder finder= Finder.create("");
        // Unlike the single lookup, nodeCode is always part of the condition and always bound, so
        // the caller must pass the node code it wants.
        finder = Finder.create("from SelfMediaSubscribe where nodeCode=:nodeCode and userId=:userId");
        finder.setParam("nodeCode", nodeCode);
        finder.setParam("userId", userId);
        // Paging needs both values, with pageNo at least 0 and pageSize above 0. For example,
        // pageNo -1 or pageSize 0 takes the unpaged branch.
        if(pageNo!=null&&pageSize!=null&&pageNo>-1&&pageSize>0) {
            return find(finder, pageNo, pageSize);
        }else {
            List<SelfMediaSubscribe> list = find(finder);
            // The unpaged result wraps the whole list as one page: 0, then the row count twice, in
            // the argument order used for pageNo, pageSize and total below.
            return new Pagination(0,list.size(),list.size(),list);
        }
    }

    /**
     * 查询用户订阅的自媒体频道
     * 列表只含已发布且启用的频道
     */
    public Pagination listMySubMediaFreChannel(String nodeCode,Integer userId, Integer pageSize, Integer pageNo){
        //通过订阅查询出终端用户所有订阅的频道媒体
        //查询该用户所有的订阅频道SelfMediaId
        String sqlListHead="select sfc.* ";
        String sqlCountHead="select count(sfc.id) ";
        // This body is shared by the list query and the count query. Joining on the subscription's
        // freChannel_id and filtering by sss.user_id keeps only channels the user subscribed to.
        // The fixed status values narrow the result further, and nodeCode is the only bound
        // parameter.
        String sql=" from sv_selfMediaFreChannel sfc left join sv_selfMediaSubscribe sss on sfc.id=sss.freChannel_id " +
                "where sss.user_id="+userId+" and sfc.app_publish_status=2 and sfc.enable_status=1 and sfc.node_code=:nodeCode " +
                "order by sfc.recommend_sort desc,app_publish_time desc";//推荐的最前，最新的时间在前
        //查询列表
        SQLQuery sqlQuery = getSession().createSQLQuery(sqlListHead+sql);
        // addEntity maps each sfc.* row onto a SelfMediaFreChannel, so the list holds channel
        // entities rather than Object arrays.
        sqlQuery.addEntity(SelfMediaFreChannel.class);
        sqlQuery.setParameter("nodeCode", nodeCode);
        // pageNo is zero-based. For example, pageNo 2 with pageSize 10 returns rows 20 to 29.
        // There is no range check here, unlike the HQL listing.
        if(pageNo!=null&&pageSize!=null){
            sqlQuery.setMaxResults(pageSize);
            sqlQuery.setFirstResult(pageNo * pageSize);
        }
        List list = sqlQuery.list();
        //查询总数
        SQLQuery countSqlQuery = getSession().createSQLQuery(sqlCountHead+sql);
        countSqlQuery.setParameter("nodeCode", nodeCode);
        // The count is converted through toString so that whatever numeric type the driver returns
        // can be parsed.
        Integer total = Integer.valueOf(countSqlQuery.uniqueResult().toString());
        return new Pagination(pageNo,pageSize,total,list);
    }

    /**
     * 原创频道的订阅，数据的查询(根据频道id査询订阅列表)
     */
    public List<SelfMediaSubscribe> listSubscribeSelfMediaById(Integer id){
        Finder finder=Finder.create("");
        // No user or node filter is applied: every subscription to the channel is returned.
        finder=Finder.create("from SelfMediaSubscribe where freChannelId=:id ");
        finder.setParam("id", id);
        return find(finder);
    }

}
