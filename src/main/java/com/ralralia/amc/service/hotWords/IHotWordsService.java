/*
 * Declares the hot-word operations: lookup by id or by word with a node code, create, update,
 * delete, list all, and a paged list filtered by node code and status.
 */
package com.ralralia.amc.service.hotWords;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.hotWords.HotWords;

import java.util.List;

public interface IHotWordsService {

    HotWords findById(Integer id);

    void save(HotWords hotWords);

    void delete(Integer id);

    void update(HotWords hotWords);

    List<HotWords> getAll();

    Pagination getHotWordsList(String nodeCode, Integer pageNo, Integer pageSize, Integer status);

    HotWords findByHotWord(String hotWord, String nodeCode);

}
