/*
 * Response model whose getCode returns the string content of ApiModel.
 */
package com.quavora.chat.model;

public class ModifyInfoModel extends ApiModel<String> {
    
    public String getCode() {
    	return getContent();
    }
    
}
