/*
 * Declares the lookup of pictures that belong to one disclosure material.
 */
package com.ralralia.amc.service.disclosematerial;

import com.ralralia.amc.model.disclosematerial.DisclosePicture;

import java.util.List;

public interface IDisclosePictureService {

	
	List<DisclosePicture> listByMaterialId(Integer materialId); 
}
