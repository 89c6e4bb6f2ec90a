/*
 * Holds one reconciliation channel and its recon processes, which can be read and written either
 * as a collection or, through the Arr accessors, as an array; both views share the one field.
 */
package id.co.zenlabex.service.rekon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;

public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long channelPk;
	private String channelName;
	private Integer channelStatus;
	private Collection<ReconProcess> reconProcesses;
	private String modifiedBy;
	private Calendar timestamp;

	public Long getChannelPk() {
		return channelPk;
	}

	public void setChannelPk(Long channelPk) {
		this.channelPk = channelPk;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getChannelStatus() {
		return channelStatus;
	}

	public void setChannelStatus(Integer channelStatus) {
		this.channelStatus = channelStatus;
	}

	public Collection<ReconProcess> getReconProcesses() {
		return reconProcesses;
	}

	public void setReconProcesses(Collection<ReconProcess> reconProcesses) {
		this.reconProcesses = reconProcesses;
	}

	/** The processes as an array (null when there is no collection). */
	public ReconProcess[] getReconProcessesArr() {
		// toArray with a zero-length typed array returns a new ReconProcess[] of the collection's
		// size, so two processes give an array of length 2 whose edits don't reach the collection.
		return reconProcesses == null ? null : reconProcesses.toArray(new ReconProcess[0]);
	}

	public void setReconProcessesArr(ReconProcess[] reconProcessesArr) {
		// Copies the array into a new ArrayList, so the collection can later grow or shrink and
		// does not write through to the caller's array as Arrays.asList alone would.
		this.reconProcesses = reconProcessesArr == null ? null : new ArrayList<ReconProcess>(Arrays.asList(reconProcessesArr));
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
