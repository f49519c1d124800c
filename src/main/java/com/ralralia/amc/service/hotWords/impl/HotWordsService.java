/*
 * Implements IHotWordsService by passing each call straight to HotWordsDao, with no validation or
 * transformation. The class-level @Transactional makes each public method run inside a Spring
 * transaction, so the DAO work for one call commits or rolls back as a unit.
 */
package com.ralralia.amc.service.hotWords.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.hotWords.HotWordsDao;
import com.ralralia.amc.model.hotWords.HotWords;
import com.ralralia.amc.service.hotWords.IHotWordsService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HotWordsService implements IHotWordsService{

    @Resource
    private HotWordsDao hotWordsDao;

    @Override
    public HotWords findById(Integer id) {
        return hotWordsDao.getHotWords(id);
    }

    @Override
    public void save(HotWords hotWords) {
        hotWordsDao.save(hotWords);
    }

    @Override
    public void delete(Integer id) {
        hotWordsDao.delete(id);
    }

    @Override
    public void update(HotWords hotWords) {
        hotWordsDao.update(hotWords);
    }

    @Override
    public List<HotWords> getAll() {
        return hotWordsDao.getAll();
    }

    @Override
    public Pagination getHotWordsList(String nodeCode, Integer pageNo, Integer pageSize, Integer status) {
        // The arguments are passed through in the same order, so paging and status filtering are
        // left entirely to the DAO.
        return hotWordsDao.getHotWordsList(nodeCode,pageNo,pageSize,status);
    }

    @Override
    public HotWords findByHotWord(String hotWord, String nodeCode) {
        // Uses the two-argument getHotWords overload (word plus nodeCode), whereas findById uses
        // the one-argument overload keyed by id.
        return hotWordsDao.getHotWords(hotWord,nodeCode);
    }


}
