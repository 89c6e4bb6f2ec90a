/*
 * Holds one step of a recon process: its step number, description, recon and schedule types as
 * Attribute references, and the keys of its channel and process as strings. The FkId setters let a
 * caller supply just an Attribute id.
 */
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
	/**
	 * Unlike the types, the channel and process are kept only as String keys, so no Channel or
	 * ReconProcess object is held here.
	 */
	private String channelFk;
	private String reconprocessFk;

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

	public String getChannelFk() {
		return channelFk;
	}

	public void setChannelFk(String channelFk) {
		this.channelFk = channelFk;
	}

	public String getReconprocessFk() {
		return reconprocessFk;
	}

	public void setReconprocessFk(String reconprocessFk) {
		this.reconprocessFk = reconprocessFk;
	}

	/** Points the recon type at the Attribute row of this id. */
	public void setRecontypeFkId(Long recontypeFkId) {
		this.recontypeFk = attribute(recontypeFkId);
	}

	/** Points the schedule type at the Attribute row of this id. */
	public void setScheduletypeFkId(Long scheduletypeFkId) {
		this.scheduletypeFk = attribute(scheduletypeFkId);
	}

	/**
	 * Builds a bare Attribute with only the id set; a null id gives an Attribute whose id is null,
	 * not a null reference.
	 */
	private static Attribute attribute(Long id) {
		Attribute attribute = new Attribute();
		attribute.setId(id);
		return attribute;
	}

}
