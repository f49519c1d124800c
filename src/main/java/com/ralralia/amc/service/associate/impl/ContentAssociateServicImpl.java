/*
 * Implements the association service over ContentAssociateDao, with every method run in a Spring
 * transaction from the class annotation. Adding stamps the creation time before saving; deleting
 * looks up one record matching the original id and both types and removes it by its id; finding
 * unwraps the list held in the DAO's Pagination result.
 */
package com.ralralia.amc.service.associate.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.Associate.ContentAssociateDao;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.service.associate.IContentAssociateService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 各种原始信息关联的服务类实现
 */
@Service
@Transactional
public class ContentAssociateServicImpl implements IContentAssociateService {

    @Resource
    private ContentAssociateDao contentAssociateDao;

    @Override
    public void addContentAssociate(ContentAssociate contentAssociate) {
        // The creation time is set here, replacing any value the caller put on the object.
        contentAssociate.setCreationTime(new Date());
        contentAssociateDao.save(contentAssociate);
    }

    @Override
    public void deleteContentAssociate(Integer originalId, Integer originalType, Integer Referencetype) {
        ContentAssociate contentAssociateByOriginalIdAndReferenceType = contentAssociateDao.findContentAssociateByOriginalIdAndReferenceType(originalId, originalType, Referencetype );
        // A missing record is not an error: only a console message is printed and nothing is
        // thrown.
        if(contentAssociateByOriginalIdAndReferenceType!=null){
            contentAssociateDao.delete(contentAssociateByOriginalIdAndReferenceType.getId());
        }else{
            System.out.println("没有这条数据，无需删除");
        }

    }

    @Override
    public List<ContentAssociate> findByOriginalId(Integer originalId, Integer contentType) {
        Pagination byOriginalId = contentAssociateDao.findByOriginalId(originalId, contentType);
        // Unchecked cast: the Pagination list is taken to hold ContentAssociate objects.
        return (List<ContentAssociate>) byOriginalId.getList();
    }
}
