/*
 * Helpers for Groovy Ant scripts that read CSV data through Util.csvSplit. csvSplit hands each row
 * to a closure, and loadData inserts rows into a JDBC table whose connection settings come from
 * Ant properties. Both first attach an EchoAppender to the root log4j logger when it has no
 * appenders, so messages logged here appear as Ant echo output.
 */
package id.co.zenlabex.config;

import groovy.lang.Closure;
import groovy.util.AntBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Echo;

@SuppressWarnings({ "unused", "rawtypes" })
public class UtilAnt {
	static Logger log = Logger.getLogger(UtilAnt.class);
    // Forwards each log event's message, unformatted, to a single Ant Echo task. Filters, layout
    // and error handler are ignored.
    static class EchoAppender implements Appender {
        String name;
        Echo echo = new Echo();
        
		@Override
		public void addFilter(Filter filter) {
		}
		@Override
		public void clearFilters() {
		}
		@Override
		public void close() {
		}
		@Override
		public void doAppend(LoggingEvent event) {
			// The one Echo instance is shared, so setting the message and executing are locked
			// together to keep messages from different threads from mixing.
			synchronized (echo) {
				echo.setMessage(event.getMessage().toString());
				echo.execute();
			}
		}
		@Override
		public ErrorHandler getErrorHandler() {
			return null;
		}
		@Override
		public Filter getFilter() {
			return null;
		}
		@Override
		public Layout getLayout() {
			return null;
		}
		@Override
		public String getName() {
			return name;
		}
		@Override
		public boolean requiresLayout() {
			return false;
		}
		@Override
		public void setErrorHandler(ErrorHandler handler) {
		}
		@Override
		public void setLayout(Layout layout) {
		}
		@Override
		public void setName(String name) {
			this.name = name;
		}
    }
	
	// Reads CSV from a File, which is opened and closed here, or from an InputStream, which is
	// left open for the caller. Any other object is read from its toString bytes in the platform
	// charset. Fields are split on the first character of separator.
	public static void csvSplit(Object src, String separator, final Closure closure) throws IOException {
		InputStream in = null;
		
		if (Logger.getRootLogger().getAllAppenders().hasMoreElements() == false) {
			Logger.getRootLogger().addAppender(new EchoAppender());
		}
		
		try {
			final Closure fclosure = closure;
			// A closure taking more than one parameter is called with the fields and the line
			// number. Otherwise the fields array is wrapped so it arrives as one argument instead
			// of being spread.
			final int mpar = closure.getMaximumNumberOfParameters();
			if (src instanceof File) {
				in = new FileInputStream((File)src);
			} else if (src instanceof InputStream) {
				in = (InputStream)src;
			} else {
				in = new ByteArrayInputStream(src.toString().getBytes());
			}
			Util.csvSplit(in, separator.charAt(0), new Util.CSVSplitEvent() {
				@Override
				public void line(int line, String[] fields) {
					try {
						if (mpar > 1) {
							// line++ is a post-increment, so the closure receives the line number
							// exactly as it was passed in.
							fclosure.call(fields, line++);
						} else {
							fclosure.call(new Object[] { fields });
						}
					} catch (RuntimeException ex) {
						throw ex;
					} catch (Exception ex) {
						// Checked exceptions from the closure are wrapped because line cannot
						// declare them.
						throw new RuntimeException(ex.getMessage(), ex);
					}
				}
			});
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} finally {
			// Compares by reference, so a stream supplied by the caller is never closed here.
			if (in != src) try { in.close(); } catch (Exception ex) { }
		}
	}
	// Loads the JDBC driver class named by the Ant property id.db.driver, connects to id.db.url as
	// id.db.user with id.db.password, and inserts the rows of the CSV file data into table: its
	// first line names the columns.
	public static void loadData(AntBuilder antb, String id, String table, File data) throws IOException {
		if (Logger.getRootLogger().getAllAppenders().hasMoreElements() == false) {
			Logger.getRootLogger().addAppender(new EchoAppender());
		}
		try {
			Project ant = antb.getAntProject();
			Class.forName(ant.getProperty(id+".db.driver"));
			final Connection conn = DriverManager.getConnection(ant.getProperty(id+".db.url"),
					ant.getProperty(id+".db.user"), ant.getProperty(id+".db.password"));
			// A one-element array lets the callback store the statement it builds from the header
			// line.
			final PreparedStatement[] ps = new PreparedStatement[1];
			final String ftable = table;
			InputStream in = new FileInputStream(data);
			try {
				Util.csvSplit(in, ',', new Util.CSVSplitEvent() {
					@Override
					public void line(int line, String[] fields) {
						try {
							// The trimmed names on the header line become the column list, with
							// one ? per column: a header of a, b gives INSERT INTO t (a, b) VALUES
							// (?, ?).
							if (line == 1) {
								StringBuilder sql = new StringBuilder("INSERT INTO ").append(ftable).append(" (");
								for (int i = 0; i < fields.length; i++)
									sql.append(i > 0 ? ", " : "").append(fields[i].trim());
								sql.append(") VALUES (");
								for (int i = 0; i < fields.length; i++)
									sql.append(i > 0 ? ", ?" : "?");
								ps[0] = conn.prepareStatement(sql.append(")").toString());
							} else {
								// Every later row binds each field as a string and runs one
								// insert. Under JDBC's default auto-commit, each row is committed
								// as soon as it is inserted.
								for (int i = 0; i < fields.length; i++)
									ps[0].setString(i + 1, fields[i]);
								ps[0].executeUpdate();
							}
						} catch (SQLException ex) {
							// SQL errors carry the CSV line number in their message.
							throw new RuntimeException("line " + line + ": " + ex.getMessage(), ex);
						}
					}
				});
				log.info("LOADED " + data + " INTO " + table);
			} finally {
				// Closes the stream, then the statement if the header line was reached, then the
				// connection.
				in.close();
				if (ps[0] != null) ps[0].close();
				conn.close();
			}
		} catch (RuntimeException ex) {
			// Runtime failures, including wrapped SQL errors from a row, are printed and rethrown.
			// Driver loading and connection errors are wrapped below.
			ex.printStackTrace();
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}
}
