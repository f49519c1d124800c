/*
 * Transactional Spring service that returns the pictures of one disclosure material by passing the
 * id straight to DisclosePictureDao, with no catch, so DAO failures reach the caller.
 */
package com.ralralia.amc.service.disclosematerial.impl;

import com.ralralia.amc.dao.disclosematerial.DisclosePictureDao;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.service.disclosematerial.IDisclosePictureService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DisclosePictureService
		implements
			IDisclosePictureService {
	@Autowired
	private DisclosePictureDao disclosePictureDao;

	@Override
	public List<DisclosePicture> listByMaterialId(Integer materialId) {
		return disclosePictureDao.listByMaterialId(materialId);
	}

}
