/*
 * Holds one apply template as three plain fields with getters and setters. The ids default to 0
 * and the name to an empty string until the parsed template fills them.
 */
package com.quadalix.cn.apply.data;

/**
 * One apply template from the server's template list (156): its type id, its name and the
 * approver it is preset to.
 */
public class ModelData {

	private int modelId = 0;		//模板类型
	private String modelName = "";	//模板名称
	private int approveId = 0;		//默认审批人

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getApproveId() {
		return approveId;
	}

	public void setApproveId(int approveId) {
		this.approveId = approveId;
	}
}
