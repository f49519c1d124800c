/*
 * Hibernate DAO for ContentAssociate rows, which link an original item to associated content; it
 * looks up one link by original id, reference type and source id, or fetches the links for an
 * original id and content type.
 */
package com.ralralia.amc.dao.Associate;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.associate.ContentAssociate;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ContentAssociateDao extends HibernateBaseDao<ContentAssociate, Integer> {
    @Override
    protected Class<ContentAssociate> getEntityClass() {
        return ContentAssociate.class;
    }

    /**
     * 查询内容关联表 是否关联成功
     * @param originalId
     * @return
     */
    public ContentAssociate findContentAssociateByOriginalIdAndReferenceType(Integer originalId,Integer referenceType,Integer sourceId){
        Finder f = Finder.create("from ContentAssociate as ca where ca.originalId=:originalId and ca.referenceType=:referenceType and ca.sourceId=:sourceId");
        f.setParam("originalId",originalId);
        f.setParam("referenceType",referenceType);
        f.setParam("sourceId",sourceId);
        List list=find(f);
        // Returns the first of any matches, and the query sets no ordering, or null when none
        // match.
        if(list!=null && list.size()>0) {
            return (ContentAssociate) list.get(0);
        }
        return null;
    }



    /**
     * 根据原图文id查 关联内容
     * @param originalId
     * @return
     */
    public Pagination findByOriginalId(Integer originalId,Integer contentType){
        Finder f = Finder.create("from ContentAssociate where originalId=:originalId and contentType=:contentType");
        f.setParam("originalId",originalId);
        f.setParam("contentType",contentType);
        // Passes 0 and 999 as the page arguments, so the result is one Pagination capped by that
        // size rather than an unbounded list.
        return find(f, 0, 999);
    }



}
