/*
 * Provides create, update, delete and lookup of anchor live tags, each delegating to
 * AnchorLiveTagDao. Write operations wrap any exception in a RuntimeException, so callers see the
 * failure and Spring's default rollback for runtime exceptions applies. Lookups by id and by code
 * print the exception and return null.
 */
package com.ralralia.amc.service.anchor.impl;

import com.ralralia.amc.dao.anchor.AnchorLiveTagDao;
import com.ralralia.amc.model.anchor.AnchorLiveTag;
import com.ralralia.amc.service.anchor.IAnchorLiveTagForService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnchorLiveTagForService implements IAnchorLiveTagForService {
	@Resource
	private AnchorLiveTagDao anchorLiveTagDao;

	/** 新增主播直播标签 **/
	@Override
	public void addAnchorLiveTag(AnchorLiveTag anchorLiveTag) {
		try {
			anchorLiveTagDao.save(anchorLiveTag);
		}catch (Exception e) {
			// Rethrowing unchecked rather than swallowing lets the transactional proxy roll back
			// and the caller see the error.
			throw new RuntimeException(e);
		}
	}

	/** 修改主播直播标签 **/
	@Override
	public void updateAnchorLiveTag(AnchorLiveTag anchorLiveTag) {
		try {
			anchorLiveTagDao.update(anchorLiveTag);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 删除主播直播标签 **/
	@Override
	public void deleteAnchorLiveTag(AnchorLiveTag anchorLiveTag) {
		try {
			anchorLiveTagDao.delete(anchorLiveTag);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 删除主播直播标签(Id) **/
	@Override
	public void deleteAnchorLiveTag(int id) {
		try {
			anchorLiveTagDao.delete(Integer.valueOf(id));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 根据主播直播标签Id查找主播直播标签 **/
	@Override
	public AnchorLiveTag findAnchorLiveTagById(int id) {
		try {
			// A failure here is printed and reported as null, the same as a missing tag.
			return anchorLiveTagDao.get(Integer.valueOf(id));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<AnchorLiveTag> listAnchorLiveTagByCode(String code) {
		try {
			return anchorLiveTagDao.listAnchorLiveTagByCode(code);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<AnchorLiveTag> findByTagIds(String anchorLiveTagIds) {
		// The id string is passed to the DAO unchanged; any format it expects is decided there.
		return anchorLiveTagDao.findByTagIds(anchorLiveTagIds);
	}

	@Override
	public AnchorLiveTag findByName(String tagName, Integer tagId) {
		return anchorLiveTagDao.findByName(tagName,tagId);
	}
	
	
}
