package id.co.zenlabex.service.rekon;

import java.io.Serializable;

public class ReconProcess implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reconProcessPk;
	private String reconProcess;
	private String startRecon;
	private ReconAction[] reconActionsArr;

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

	public ReconAction[] getReconActionsArr() {
		return reconActionsArr;
	}

	public void setReconActionsArr(ReconAction[] reconActionsArr) {
		this.reconActionsArr = reconActionsArr;
	}

}
