package id.co.zenlabex.ePayment.form;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * The form of report.do's create and edit pages: the uploaded .jrxml file.
 */
public class ReportForm extends ActionForm {
	private static final long serialVersionUID = 1L;

	/**
	 * Struts binds this from the request property named uploadFile. Before binding it is null.
	 */
	private FormFile uploadFile;

	public FormFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(FormFile uploadFile) {
		this.uploadFile = uploadFile;
	}
}
