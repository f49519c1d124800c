/*
 * Declares saving, updating and code-based lookup of watermark text records, with no delete
 * operation.
 */
package com.ralralia.amc.service.atlas;

import com.ralralia.amc.model.atlas.WatermarkText;

/**
 * 水印文字 接口
 */
public interface IWatermarkTextService {

    void saveModel(WatermarkText watermarkText);

    void updateModel(WatermarkText watermarkText);


    WatermarkText getWatermarkTextByCode(String code);

}
