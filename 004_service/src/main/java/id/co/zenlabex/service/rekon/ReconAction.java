package id.co.zenlabex.service.rekon;

import id.co.zenlabex.service.mwapp.Attribute;

import java.io.Serializable;

public class ReconAction implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reconActionPk;
	private Integer reconStep;
	private Attribute recontypeFk;
	private Attribute scheduletypeFk;
	private String reconDesc;

	public String getReconActionPk() {
		return reconActionPk;
	}

	public void setReconActionPk(String reconActionPk) {
		this.reconActionPk = reconActionPk;
	}

	public Integer getReconStep() {
		return reconStep;
	}

	public void setReconStep(Integer reconStep) {
		this.reconStep = reconStep;
	}

	public Attribute getRecontypeFk() {
		return recontypeFk;
	}

	public void setRecontypeFk(Attribute recontypeFk) {
		this.recontypeFk = recontypeFk;
	}

	public Attribute getScheduletypeFk() {
		return scheduletypeFk;
	}

	public void setScheduletypeFk(Attribute scheduletypeFk) {
		this.scheduletypeFk = scheduletypeFk;
	}

	public String getReconDesc() {
		return reconDesc;
	}

	public void setReconDesc(String reconDesc) {
		this.reconDesc = reconDesc;
	}

}
