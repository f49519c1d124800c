/*
 * Declares union content operations: save, update, delete by entity, id or content id, lookup,
 * paged and sorted listing, and finding the max-sort entry for a union admin.
 */
package com.ralralia.amc.service.content;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.content.UnionContent;

import java.util.List;

public interface IUnionContentService { 
    public void save(UnionContent entity);
    public void delete(UnionContent entity);
    public void delete(int unionContentId);
    public void deleteByContentId(int contentId);
    public void update(UnionContent updatedUnionContent);
    public UnionContent findById(int unionContentId);
    /**
     * pageNo, pageSize, sortType and sortOrder are primitive int, so null values fail on unboxing.
     */
    public Pagination listUnionContent(Integer unionAdminId,Integer channelid,String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus,
    		Integer appPublishStatus, String startTime, String endTime, int pageNo,int pageSize,int sortType,int sortOrder);
	public List<UnionContent> listUnionContentBySort(Integer id, Integer type);
	public UnionContent findUnionContentByMaxSort(int unionAdminId, int sortType);
}
