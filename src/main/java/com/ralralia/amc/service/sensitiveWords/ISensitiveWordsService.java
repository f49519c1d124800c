/*
 * Declares operations on a node's sensitive-word list: read, add, delete, load the bundled
 * defaults, and push words and strategy to the barrage service.
 */
package com.ralralia.amc.service.sensitiveWords;

import com.ralralia.amc.model.sensitiveWords.SensitiveWords;

import java.util.List;

public interface ISensitiveWordsService {
    List<SensitiveWords> getAllSensitiveWords(String enterpriseId);

    void addSensitiveWords(String enterpriseId, String labels);

    void deleteSensitiveWords(Integer id);

    boolean addDefaultSensitiveWords(String enterpriseId);

    void sendToBarrage(String nodeCode);
}
