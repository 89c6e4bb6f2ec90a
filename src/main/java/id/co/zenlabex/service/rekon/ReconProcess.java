/*
 * Holds one recon process, the key of its channel and its actions; like Channel, it offers the
 * actions both as a collection and as an array, both backed by the one field.
 */
package id.co.zenlabex.service.rekon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ReconProcess implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reconProcessPk;
	private String reconProcess;
	private String startRecon;
	private String formType;
	/**
	 * The channel's key as a String, while Channel holds its processes as objects, so the link is
	 * stored on both sides and nothing here keeps them in step.
	 */
	private String channelFk;
	private Collection<ReconAction> reconActions;

	public String getReconProcessPk() {
		return reconProcessPk;
	}

	public void setReconProcessPk(String reconProcessPk) {
		this.reconProcessPk = reconProcessPk;
	}

	public String getReconProcess() {
		return reconProcess;
	}

	public void setReconProcess(String reconProcess) {
		this.reconProcess = reconProcess;
	}

	public String getStartRecon() {
		return startRecon;
	}

	public void setStartRecon(String startRecon) {
		this.startRecon = startRecon;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getChannelFk() {
		return channelFk;
	}

	public void setChannelFk(String channelFk) {
		this.channelFk = channelFk;
	}

	public Collection<ReconAction> getReconActions() {
		return reconActions;
	}

	public void setReconActions(Collection<ReconAction> reconActions) {
		this.reconActions = reconActions;
	}

	/** The actions as an array (null when there is no collection). */
	public ReconAction[] getReconActionsArr() {
		return reconActions == null ? null : reconActions.toArray(new ReconAction[0]);
	}

	public void setReconActionsArr(ReconAction[] reconActionsArr) {
		// A null array sets the field to null; otherwise an array of 3 actions becomes a new
		// 3-element ArrayList that can change without touching the array.
		this.reconActions = reconActionsArr == null ? null : new ArrayList<ReconAction>(Arrays.asList(reconActionsArr));
	}

}
