package com.ralralia.amc.service.content;

import com.ralralia.amc.model.content.Tag;

import java.util.List;

public interface ITagService {
    public void addTag(Tag entity);
    public void deleteTag(int id);
    public void deleteTag(Tag entity);
    /**
     * type is primitive int, so it cannot be null.
     */
    public List<Tag> listTagByTypeAndCode(int type,String nodeCode);
	public List<Tag> listTagByCode(String nodeCode);
}
