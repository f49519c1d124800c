/*
 * Declares the operations for linking an original item to referenced content: add a link, delete
 * one by types, list by original.
 */
package com.ralralia.amc.service.associate;

import com.ralralia.amc.model.associate.ContentAssociate;

import java.util.List;

public interface IContentAssociateService {

    void addContentAssociate(ContentAssociate contentAssociate);
    void deleteContentAssociate(Integer originalId ,Integer originalType ,Integer referenceType);
    List<ContentAssociate> findByOriginalId(Integer originalId, Integer originalType);

}
