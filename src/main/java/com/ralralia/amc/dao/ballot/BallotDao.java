/*
 * Queries Ballot records for admin and client screens. getAll builds an HQL Finder from optional
 * keyword, publish-status and creation-date filters and hands it to the base class's paged find.
 * listBallotForClient and countBallotForClient share one node and publish filter, so a client can
 * page through the list with a matching total. The remaining methods look ballots up by id, by
 * draw-raffle id or by owner and date range, and bump the comment counter with a bulk update.
 */
package com.ralralia.amc.dao.ballot;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.ballot.Ballot;

import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class BallotDao extends HibernateBaseDao<Ballot, Integer> {
    @Override
    protected Class<Ballot> getEntityClass() {
        return Ballot.class;
    }

    /**
     * Always filters by nodeCode and always orders by latest modification, then latest creation; a
     * status of -1 or null leaves that status unfiltered.
     */
    public Pagination getAll(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
                             String nodeCode, String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus,
                             Integer appPublishStatus, Date startDate, Date endDate) {
        Finder f = Finder.create("select bean from Ballot bean where bean.nodeCode=:nodeCode");
        f.setParam("nodeCode", nodeCode);
        // When keywords pass Assure.isNotNull, searchTitle and searchKeywords are unboxed and must
        // be non-null; if neither equals 1, no keyword condition is added.
        if (Assure.isNotNull(keywords)) {
            if (searchTitle == 1 && searchKeywords == 1) {
                f.append(" and (bean.title like :title or bean.keyWords like :keyWords) ");
                // Both sides are wrapped in % so the match is a substring match anywhere in the
                // field.
                f.setParam("title", "%" + keywords + "%");
                f.setParam("keyWords", "%" + keywords + "%");
            } else if (searchTitle == 1 && searchKeywords != 1) {
                f.append(" and bean.title like :title");
                f.setParam("title", "%" + keywords + "%");
            } else if (searchTitle != 1 && searchKeywords == 1) {
                f.append(" and bean.keyWords like :keyWords");
                f.setParam("keyWords", "%" + keywords + "%");
            }
        }

        if (Assure.isNotNull(wapPublishStatus) && wapPublishStatus != -1) {
            f.append(" and bean.wapPublishStatus=:wapPublishStatus");
            f.setParam("wapPublishStatus", wapPublishStatus);
        }
        if (Assure.isNotNull(appPublishStatus) && appPublishStatus != -1) {
            f.append(" and bean.appPublishStatus=:appPublishStatus");
            f.setParam("appPublishStatus", appPublishStatus);
        }

        if (startDate != null) {
            f.append(" and bean.creationTime>=:creationTime");
            f.setParam("creationTime", startDate);
        }
        if (endDate != null) {
            // The upper bound is exclusive and one day past endDate, so an endDate at 00:00
            // includes every row up to 23:59:59 of that day.
            Date createEndTime = new Date(endDate.getTime() + 1000 * 60 * 60 * 24);
            f.append(" and bean.creationTime< :createEndTime");
            f.setParam("createEndTime", createEndTime);
        }


        f.append(" order by bean.modificationTime desc,bean.creationTime desc ");
        return find(f, currentPage, pageSize);
    }

    /**
     * Maps a code to a sort clause: 1/2 creation time desc/asc, 3/4 modification time, 5/6 start
     * time; any other value falls back to newest id first.
     */
    private void appendOrder(Finder f, int orderBy) {
        switch (orderBy) {
            case 1:
                f.append(" order by bean.creationTime desc");
                break;
            case 2:
                f.append(" order by bean.creationTime asc");
                break;
            case 3:
                f.append(" order by bean.modificationTime desc");
                break;
            case 4:
                f.append(" order by bean.modificationTime asc");
                break;
            case 5:
                f.append(" order by bean.startTime desc");
                break;
            case 6:
                f.append(" order by bean.startTime asc");
                break;
            default:
                f.append(" order by bean.id desc");
                break;
        }
    }

    public List<Ballot> findBallotsByDrawRaffleId(Integer drawRaffleId) {
        // Filters through the drawRaffle association's id.
        Finder f = Finder.create("from Ballot t where t.drawRaffle.id=:drawRaffleId");
        f.setParam("drawRaffleId", drawRaffleId);
        return find(f);
    }

    /**
     * 根据id查询投票
     */
    public Ballot getBallot(Integer id) {
        String hql = "from Ballot  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<Ballot> list = find(finder);
        // Returns the first row found, or null when no ballot has this id.
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 自动增加投票评论量
     */
    public void incrementComment(Integer id, Integer count) {
        String hql = "";
        // The count argument is not added; a non-zero count increments the stored value by one,
        // while null or zero writes 1, which also covers a null column where null+1 would stay
        // null in SQL.
        if (null != count && count != 0) {
            hql = "Update Ballot b set b.commentCount=b.commentCount+1 where b.id=" + id;
        } else {
            hql = "Update Ballot b set b.commentCount=1 where b.id=" + id;
        }
        // A bulk HQL update goes straight to the database and does not refresh Ballot instances
        // already loaded in this session.
        getSession().createQuery(hql).executeUpdate();
    }

    @SuppressWarnings("unchecked")
    public List<Ballot> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
        Finder f = Finder
                .create("from Ballot t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
        f.setParam("nodeUserId", nodeUserId);
        // Both bounds are inclusive and parsed by DateUtil.getDate from the given strings.
        Date sdate = DateUtil.getDate(searchStartTime);
        f.setParam("searchStartTime", sdate);
        Date edate = DateUtil.getDate(searchEndTime);
        f.setParam("searchEndTime", edate);
        return (List<Ballot>) find(f);
    }

    @SuppressWarnings("unchecked")
    public List<Ballot> listBallotForClient(String code, Integer publishFlag, Integer pageNo, Integer pageSize) {
        // The computed sort column ranks running ballots 1, not-yet-started 2, ended 3 and
        // anything else (such as missing times) -1, so ordering by it shows open ballots first.
        String sql =
            "select b.* , IF(b.start_time<= CURRENT_TIMESTAMP AND b.end_time>= CURRENT_TIMESTAMP,1,IF(b.start_time> CURRENT_TIMESTAMP,2,IF(b.end_time<CURRENT_TIMESTAMP,3,-1)) ) AS sort FROM sv_ballot b where  b.node_code = :nodeCode ";
        // publishFlag 0 selects on the wap status, any other value on the app status; 2 is the
        // status that lets a row through. A null publishFlag fails on unboxing.
        if (publishFlag == 0) {
            sql += " and b.wap_publish_status =2 ";
        } else {
            sql += " and b.app_publish_status =2 ";
        }
        sql += " order by sort,b.creation_time desc ";
        SQLQuery sqlQuery = getSession().createSQLQuery(sql);
        sqlQuery.setParameter("nodeCode", code);
        // pageNo is zero-based: pageNo 2 with pageSize 10 skips 20 rows and returns up to 10; if
        // either is null or negative, every matching row is returned.
        if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize >= 0) {
            sqlQuery.setFirstResult(pageNo * pageSize);
            sqlQuery.setMaxResults(pageSize);
        }
        // Maps each native result row onto a Ballot entity.
        sqlQuery.addEntity(Ballot.class);
        return sqlQuery.list();
    }

    public int countBallotForClient(String code, Integer publishFlag) {
        // Applies the same node and publish filter as listBallotForClient so the total matches its
        // pages.
        String hql = "select count(*) from Ballot b where b.nodeCode = :nodeCode ";
        if (publishFlag == 0) {
            hql += " and b.wapPublishStatus =2 ";
        } else {
            hql += " and b.appPublishStatus =2 ";
        }
        Query q = getSession().createQuery(hql);
        q.setParameter("nodeCode", code);
        // The count comes back as a numeric object and is converted to int through its string
        // form.
        return Integer.parseInt(q.uniqueResult().toString());
    }
}
