/*
 * Builds a JasperReports document from a .jrxml template under WEB-INF/jrxml and streams it to the
 * HTTP response as a PDF or XLS attachment. generateReport reads the connection settings from
 * report.properties, checks the report name and template path, and sets compiler system
 * properties. It then calls returnReportPrint, which loads, compiles and fills the template over a
 * connection from connectDB. Problems become ActionMessages under the "generateReport" key in the
 * caller's errors, and exceptions are printed and swallowed. The report name and type must be set
 * through the setters before generateReport is called.
 */
package id.co.zenlabex.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds the template base name and the output type ("PDF" or "XLS") for a single generateReport
 * call.
 */
public class Report {
	private String reportName;
	private String reportType;
	
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public String getReportName() {
		return this.reportName;
	}
	
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public String getReportType() {
		return this.reportType;
	}
	
	/**
	 * The caller's params map is handed to the fill step and gains a SUBREPORT_DIR entry. Any
	 * exception is caught here, so callers learn of failures only through entries in errors.
	 */
	public void generateReport(Map params, HttpServletRequest request,HttpServletResponse response,ServletContext ctx,ActionMessages errors) throws Exception {
		try {
			Properties prop = PropertyUtil.getPropertyFile(ctx,"report.properties");
			String databaseName = prop.getProperty("databaseName");
			String userName = prop.getProperty("userName");
			String password = prop.getProperty("password");
			
			String workingFolder = ctx.getRealPath("/WEB-INF/");
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			
			// A null or empty type falls back to PDF. Any other value except "XLS" writes no body,
			// though the output stream is still flushed and closed.
			String reportType = this.getReportType();
			if(Util.isNullOrEmpty(reportType)) {
				reportType = "PDF";
			}
			
			String redirect = request.getParameter("redirect");
			if(Util.isNullOrEmpty(redirect)) {
				redirect = "./";
			}
			
			String reportName = this.getReportName();
			if(Util.isNullOrEmpty(reportName)) {
				errors.add("generateReport", new ActionMessage("error.generateReport.unknownReport"));
			} else {
				String reportFile = null;
                
				// For example, workingFolder "/app/WEB-INF" and reportName "sales" give
				// "/app/WEB-INF/jrxml/" and "/app/WEB-INF/jrxml/sales.jrxml".
				String jrxmlFolder = new StringBuilder(String.valueOf(workingFolder)).append("/jrxml/").toString();
				reportFile = new StringBuilder(jrxmlFolder).append(reportName).append(".jrxml").toString();
				String poSubreport = null;
                poSubreport = new StringBuilder(String.valueOf(workingFolder)).append("/jrxml/").toString();
				
				// Both checks must pass, otherwise fileNotFound is reported. A name such as "../x"
				// resolves outside jrxml and fails the first check.
				if (isInsideFolder(jrxmlFolder, reportFile) && Util.isFileExist(reportFile)) {
					// class path JasperReports uses when compiling the report
					System.setProperty("jasper.reports.compile.class.path",
							new StringBuilder(String.valueOf(workingFolder))
							.append("/lib/jasperreports-3.6.0.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/classes/").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/sqljdbc.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-beanutils-1.8.0.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-collections-2.1.1.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-digester-1.7.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-io-1.2.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-fileupload.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-io-1.2.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-logging-1.0.4.jar").append(System.getProperty("path.separator"))
							.append(workingFolder)
							.append("/lib/commons-javaflow-20060411.jar").toString()
					);

					// These system properties are JVM-wide, so every report compiled in the
					// process sees the last values set here.
					System.setProperty("jasper.reports.compile.temp",
							new StringBuilder(String.valueOf(workingFolder)).append("/tmp/").toString());
                    // Subreports are looked up in the same jrxml folder as the main template.
                    params.put("SUBREPORT_DIR", poSubreport);
                    // Messages already in errors, whether from the caller or from earlier steps,
                    // stop generation, and nothing is written.
                    if(errors.isEmpty()) {
                    	JasperPrint jasperPrint = returnReportPrint(databaseName,userName,password,reportFile,params);
                    	// A report that could not be loaded, compiled or filled is told to the user; nothing is written.
                    	if (jasperPrint == null) {
                    		errors.add("generateReport", new ActionMessage("error.generateReport.failed"));
                    		return;
                    	}
                    	ServletOutputStream outStream = response.getOutputStream();
                    	if("XLS".equals(reportType)) {
                    		// sdf gives a six-digit day, month and two-digit year stamp, so the
                    		// name looks like "sales_ddMMyy.xls".
                    		String reportNameFile = new StringBuilder(reportName).append("_").append(sdf.format(new Date())).toString();
                    		// Clears any headers and buffered content before the attachment
                    		// headers are set.
                    		response.reset();
    	        			response.setContentType("application/xls");
    	        			response.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(reportNameFile).append(".xls").append("\"").toString());
    	        			JRXlsExporter xlsExporter = new JRXlsExporter();
    	        			xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
    						xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);  
    						xlsExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream); 
    						xlsExporter.exportReport();
                    	} else if("PDF".equals(reportType)) {
                    		String reportNameFile = new StringBuilder(reportName).append("_").append(sdf.format(new Date())).toString();
                    		response.reset();
    	        			response.setContentType("application/pdf");
    	        			response.setHeader("Content-Disposition", new StringBuilder("attachment;filename=\"").append(reportNameFile).append(".pdf").append("\"").toString());
    	        			JRPdfExporter pdfExporter = new JRPdfExporter();
    	        			pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
    						pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);  
    						pdfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream);
    						pdfExporter.exportReport();
                    	}
                    	// Closing commits the response, so nothing more can be written to it
                    	// afterwards.
                    	outStream.flush();
                    	outStream.close();
                    	outStream = null;
                    }                    
				} else {
					errors.add("generateReport", new ActionMessage("error.generateReport.fileNotFound"));
				}
			}
			
		} catch(Exception e) {
            e.printStackTrace();
        }
		
	}

	/**
	 * Canonical paths resolve "." and ".." segments. The trailing separator stops a sibling folder
	 * from matching. For example, "/app/WEB-INF/jrxml2/a.jrxml" does not start with
	 * "/app/WEB-INF/jrxml/". The folder path itself is not counted as inside. An IOException
	 * propagates to generateReport's catch.
	 */
	private boolean isInsideFolder(String folder, String file) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(file).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Returns null when loading, compiling or filling fails. The input stream and the connection
	 * are closed before this returns.
	 */
	private JasperPrint returnReportPrint(String databaseName, String userName, String password, String reportFile, Map params) {
		JasperPrint jasperPrint = null;
		InputStream input = null;
		Connection jdbcConnection = null;
		try {
			// The XML template is reloaded and recompiled on every call, using the compile class
			// path and temp folder set by generateReport.
			input = new FileInputStream(new File(reportFile));
			JasperDesign jasperDesign = JRXmlLoader.load(input);
			JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
			// The connection is opened only after compilation succeeds. Whatever connectDB
			// returns, including null, goes straight to fillReport.
			jdbcConnection = connectDB(databaseName, userName, password);
			jasperPrint = JasperFillManager.fillReport(jasperReport, params,jdbcConnection);
         }catch(Exception ex) {
        	 ex.printStackTrace();
         } finally {
        	 if (input != null) {
        		 try { input.close(); } catch (Exception e) { e.printStackTrace(); }
        	 }
        	 if (jdbcConnection != null) {
        		 try { jdbcConnection.close(); } catch (Exception e) { e.printStackTrace(); }
        	 }
         }
		return jasperPrint;
	}

	/**
	 * databaseName is used as the full JDBC URL for the SQL Server driver. Null is returned when
	 * the driver class cannot be loaded or the connection fails, because the exception is
	 * discarded.
	 */
	private Connection connectDB(String databaseName, String userName,String password) {
		Connection jdbcConnection = null;
		try{
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			jdbcConnection = DriverManager.getConnection(databaseName,userName,password);
		} catch(Exception e) {
		}
		return jdbcConnection;
	}
}
