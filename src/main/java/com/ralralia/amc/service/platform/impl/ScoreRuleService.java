/*
 * Manages score rules through ScoreRuleDao, with CRUD passthroughs plus two lookups that match one
 * entity property exactly, by description or by code.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.ScoreRuleDao;
import com.ralralia.amc.model.platform.ScoreRule;
import com.ralralia.amc.service.platform.IScoreRuleService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScoreRuleService implements IScoreRuleService{
	
	/**
	 * The DAO is the only state; every method here is a single call on it inside its own
	 * transaction.
	 */
	@Resource
	private ScoreRuleDao scoreRuleDao;
	
	@Override
	public List<ScoreRule> listScoreRule() {
		return scoreRuleDao.listAll();
	}

	@Override
	public void addScoreRule(ScoreRule scoreRule) {
		scoreRuleDao.save(scoreRule);
	}

	@Override
	public void deleteScoreRule(Integer id) {
		scoreRuleDao.delete(id);
	}

	@Override
	public ScoreRule findById(Integer id) {
		return scoreRuleDao.get(id);
	}

	@Override
	public ScoreRule updateScoreRule(ScoreRule scoreRule) {
		return scoreRuleDao.update(scoreRule);
	}

	@Override
	public ScoreRule findByDescription(String description) {
		// The strings "description" and "code" name entity properties, so renaming those fields on
		// ScoreRule means changing these literals too.
		return scoreRuleDao.findUniqueByProperty("description", description);
	}

	@Override
	public ScoreRule findByCode(String code) {
		return scoreRuleDao.findUniqueByProperty("code", code);
	}
}
