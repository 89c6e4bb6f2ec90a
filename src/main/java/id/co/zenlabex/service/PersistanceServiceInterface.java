/*
 * Runs Hibernate HQL reads and writes against a session chosen by connection name, with paging,
 * total-row counting, parameter binding and loading of lazy collections. Each read opens a session
 * through HibernateUtil, binds values with setQueryParams, runs the query, and passes each result
 * through init while the session is still open, then closes it in a finally block. One params
 * object does two jobs: it supplies bound values to setQueryParams and include hints to init,
 * which is why both skip names containing INCLUDE. Read methods print failures and return null,
 * while save, saveOnly and delete wrap failures in a RuntimeException.
 */
package id.co.zenlabex.service;

import id.co.zenlabex.service.config.Adaptor;
import id.co.zenlabex.service.config.Client;
import id.co.zenlabex.service.config.Mapping;
import id.co.zenlabex.service.config.MappingGroup;
import id.co.zenlabex.service.config.Parser;
import id.co.zenlabex.service.config.RpgCall;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.service.log.DlogList;
import id.co.zenlabex.service.mwapp.Role;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PersistanceServiceInterface {

	protected static String connection = "mwlog";
	protected static SimpleDateFormat sdfdt = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");
	protected static SimpleDateFormat sdfd = new SimpleDateFormat("yyyy/MM/dd");
	protected static SimpleDateFormat sdft = new SimpleDateFormat("HH:mm:ss.SSS");

	protected void init() {
	}

	private Object getMyService() {
		return new Object();
	}

	/**
	 * Returns a List holding the page of results and, when both offset and count are given, the
	 * total row count from a second count query built from the same HQL. If anything reaches the
	 * outer catch, including a count result that is neither Long nor Integer, the exception is
	 * printed and the method returns null instead of a partial List.
	 */
	public List query(String conn, String query, Object params,
			Integer offset, Integer count) {
		
		System.out.println("CALL [query(String conn, String query, Object params, Integer offset, Integer count)]");
		
		try {
			System.out.println("conn " + conn);
			System.out.println("query " + query);
			System.out.println("params " + params);
			System.out.println("offset " + offset);
			System.out.println("count " + count);

			if (params != null) {
				System.out.println(query
						+ " [params.getClass().getName() :::: "
						+ params.getClass().getName() + "]");
			} else {
				System.out.println(query + " []");
			}

			Session s = null;
			java.util.List list = null;
			List zenlabexList = new List();
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				Query q = s.createQuery(query);

				setQueryParams(q, params);
				
				System.out.println("**************************************** QUERY ****************************************");
				
				if (offset != null && count != null) {
					q.setFirstResult(offset.intValue());
					if (count.intValue() > 0) // a count of 0 asks for all rows
						q.setMaxResults(count.intValue());
					// The lowercase copy is used only to find keywords. Cutting happens on the
					// original query so that entity and property names keep their case. Positions
					// match in both copies because lowercasing does not change length.
					String qt = query.toLowerCase();

					String qc = new String();
					String qx = query;
					// A trailing order by is dropped from the count query. Example: "from User u
					// order by u.id" becomes "select count(*) from User u ".
					if (qt.lastIndexOf("order by") > -1) {
						qx = qx.substring(0, qt.lastIndexOf("order by"));
						System.out.println("order = " + qx);
					}
					if (qt.startsWith("from ")) {
						qc = "select count(*) " + qx;
						System.out.println("qc = " + qc);
					} else if (qt.startsWith("select ")) {
						// The index comes from the full query but is applied to the cut copy. This
						// works whenever " from " comes before any order by, since the cut only
						// removes the tail.
						int qtf = qt.indexOf(" from ");
						if (qtf > 0) {
							// A single selected expression is counted as written, and a list with
							// a comma falls back to count(*). Example: "select u.name from User u"
							// gives "select count(u.name)  from User u", while "select a, b from
							// X" gives "select count(*)  from X".
							qc = "select count("
									+ (qx.substring(7, qtf).indexOf(",") > -1 ? "*" : qx.substring(7, qtf))
									+ ") "
									+ qx.substring(qtf);
							System.out.println("3");
						} else {
							qc = "select count(*) " + qx;
							System.out.println("4");
						}
					} else {
						qc = "select count(*) " + qx;
						System.out.println("4");
					}

					System.out.println("******************************************** TOTAL ROWS ************************************************** ");
					System.out.println("qc " + qc);
					Query q2 = s.createQuery(qc);
					// The count query takes the same bound parameters as the page query, so the
					// total honours the same filter.
					setQueryParams(q2, params);
					q2.setMaxResults(100);
					Object qr = q2.uniqueResult();
					System.out.println("end counting query");
					if (qr instanceof Long) {
						zenlabexList.setTotal(((Long) qr).intValue());
					} else if (qr instanceof Integer) {
						zenlabexList.setTotal(((Integer) qr).intValue());
					} else {
						throw new Exception("Query count error with result "
								+ qr.getClass().getName() + "  " + qr);
					}

				}

				// The page query runs only after the count, on the same open session, so the total
				// and the items come from one session.
				list = q.list();
				
				Object[] objs = new Object[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Object item = list.get(i);
					// Collections are loaded here, before the finally block closes the session.
					// After that, lazy collections cannot be loaded. unique is false, so only
					// collections named in include hints are loaded.
					init(item, params, false);
					objs[i] = item;
				}

				zenlabexList.setItems(objs);
			} catch (HibernateException he) {
				he.printStackTrace();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}

			return (zenlabexList == null) ? new List() : zenlabexList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Loads one entity by its key column. Failures, including a null id, are printed and yield
	 * null.
	 */
	public Object queryById(String conn, String entityName, Object id,
			Object params) {
		Object result = null;
		
		System.out.println("****************************** call:queryById(String conn, String entityName, Object id, Object param) *****************************************");
		
		System.out.println("conn :" + conn);
		System.out.println("entityName :" + entityName);
		System.out.println("id :" + id);

		try {
			Session s = null;
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				String fieldId = "id";
				// Most entities are keyed by "id". The names are compared case-insensitively, so
				// "appsetting" also selects "code".
				if ("AppSetting".equalsIgnoreCase(entityName))
					fieldId = "code";
				else if ("EodConfig".equalsIgnoreCase(entityName))
					fieldId = "code";
				else if ("Channel".equalsIgnoreCase(entityName))
					fieldId = "channel_pk";

				// The entity name is joined into the HQL text, so it must be a dotted Java
				// identifier such as "config.Adaptor". Anything else, such as "User u", is
				// rejected before a query is built.
				if (!isEntityName(entityName)) {
					throw new IllegalArgumentException("Invalid entity name: " + entityName);
				}

				// the id is bound as a named parameter of the HQL query
				String idValue = id.toString();
				
				System.out.println("call:queryById [SELECT eName FROM " + entityName + "  eName WHERE " + fieldId + " = :idValue] idValue=" + idValue);
				
				result = s.createQuery(
						"SELECT eName FROM " + entityName + "  eName WHERE "
								+ fieldId + " = :idValue ")
						.setString("idValue", idValue)
						.uniqueResult();

				// unique is true here, so every collection that init knows for this entity type is
				// loaded, whatever the hints say.
				init(result, params, true);
			} catch (HibernateException he) {
				he.printStackTrace();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Loads lazy collections of o according to the hint text. It must run while o's session is
	 * open. Any exception is printed and swallowed, so callers still return o.
	 */
	public void init(Object o, Object params, boolean unique) {
		try {
			String initCollection = "";
			if (params != null) {
				if (params instanceof NameValue[]) {
					NameValue[] nameValues = (NameValue[]) params;
					for (int i = 0; i < nameValues.length; i++) {
						NameValue nameValue = nameValues[i];
						String name = nameValue.getName();
						Object obj = nameValue.getValue();
						// Values of every NameValue whose name contains INCLUDE, in any case, are
						// joined with no separator. Later checks match substrings against this
						// text. For example, include="roles,nhprivileges" selects both roles and
						// nhprivileges.
						if (name.toUpperCase().indexOf("INCLUDE") > -1) {
							initCollection = initCollection + obj.toString();
						}
					}
				} else if (params instanceof String) {
					String filter = (String) params;
					// A String params is used whole as the hint text, including any bound pairs
					// such as "status=A;include=roles".
					initCollection = initCollection + filter;
				}
			}

			// The instanceof chain stops at the first type that matches. Matching is by substring,
			// so a hint of "nhprivileges" also contains "privileges" and loads a Role's
			// privileges.
			if (o instanceof Role) {
				if (initCollection.indexOf("privileges") > -1 || unique) {
					Hibernate.initialize(((Role) o).getPrivileges());
				}
			} else if (o instanceof Adaptor) {
				if (initCollection.indexOf("adaptorCodexes") > -1 || unique) {
					Hibernate.initialize(((Adaptor) o).getAdaptorCodexes());
				}
			} else if (o instanceof Client) {
				if (initCollection.indexOf("clientTargets") > -1 || unique) {
					Hibernate.initialize(((Client) o).getClientTargets());
				}
			} else if (o instanceof MappingGroup) {
				if (initCollection.indexOf("mappingGroupLines") > -1 || unique) {
					Hibernate
							.initialize(((MappingGroup) o).getMappingGroupLines());
				}
			} else if (o instanceof Mapping) {
				if (initCollection.indexOf("mappingGroups") > -1 || unique) {
					Hibernate.initialize(((Mapping) o).getMappingGroups());
				}
			} else if (o instanceof Parser) {
				if (initCollection.indexOf("parserCodexes") > -1 || unique) {
					Hibernate.initialize(((Parser) o).getParserCodexes());
				}
			} else if (o instanceof NhRole) {
				if (initCollection.indexOf("nhprivileges") > -1 || unique) {
					Hibernate.initialize(((NhRole) o).getNhprivileges());
				}
			} else if (o instanceof RpgCall) {
				if (initCollection.indexOf("rpgCallArgs") > -1 || unique) {
					Hibernate.initialize(((RpgCall) o).getRpgCallArgs());
				}
			} else if (o instanceof NhAppUser) {
				if (initCollection.indexOf("accountNumbers") > -1 || unique) {
					Hibernate.initialize(((NhAppUser) o).getAccountNumbers());
				}
				
				if (initCollection.indexOf("roles") > -1 || unique) {
					Hibernate.initialize(((NhAppUser) o).getRoles());
				    		if (initCollection.indexOf("nhprivileges") > -1 || unique) {
				    			Collection roles = ((NhAppUser) o).getRoles();
				    			Iterator itrRoles = roles.iterator();
				    			while(itrRoles.hasNext()) { 
				    				NhRole nhRole = (NhRole)itrRoles.next(); 
				    				Hibernate.initialize(nhRole.getNhprivileges());
				    			}
				    		}
				}
				
				// This loop loads each role's privileges again. The roles collection, initialised
				// above or not, is iterated in any case.
				Collection roles = ((NhAppUser) o).getRoles();
	    		Iterator itr = roles.iterator();
	    		while(itr.hasNext()) { 
	    			NhRole nhRole = (NhRole)itr.next(); 
					if (initCollection.indexOf("nhprivileges") > -1 || unique) {
						Hibernate.initialize(nhRole.getNhprivileges());
					}
	    		}
	    		// A user with no biller throws here when billerReports is requested or unique is
	    		// true. The exception is caught below, and collections already loaded stay loaded.
	    		NhBiller nhBiller = ((NhAppUser) o).getBiller();
				if (initCollection.indexOf("billerReports") > -1 || unique) {
					Hibernate.initialize(nhBiller.getBillerReports());
				}
			} else if (o instanceof NhBiller) {
				if (initCollection.indexOf("billerReports") > -1 || unique) {
					Hibernate.initialize(((NhBiller) o).getBillerReports());
				}
			} else if (o instanceof DlogList) {
				  // typeDmd is always loaded for a DlogList, with no hint and whether unique is
				  // set or not.
				  Hibernate.initialize(((DlogList) o).getTypeDmd());
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the single result of the query, or null when no row matches or when an error is
	 * caught and printed. init is called with unique true, so all known collections of the result
	 * are loaded.
	 */
	public Object queryUnique(String conn, String query, Object params) {
		Object result = null;

		System.out.println("[queryUnique] conn :" + conn);
		System.out.println("[queryUnique] query :" + query);
		System.out.println("[queryUnique] params :" + params);

		try {
			Session s = null;
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				Query q = s.createQuery(query);
				setQueryParams(q, params);
				result = q.uniqueResult();
				
				System.out.println("[queryUnique] result :" + result);
				
				init(result, params, true);
			} catch (HibernateException he) {
				he.printStackTrace();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Binds named parameters from either a NameValue array or a "name=value;name=value" string.
	 * Any exception stops binding at that point and is printed, so later parameters are left
	 * unbound and the query fails when it runs.
	 */
	public void setQueryParams(Query q, Object params) {
		try {
			if (params != null) {
				if (params instanceof NameValue[]) {
					NameValue[] nameValues = (NameValue[]) params;
					for (int i = 0; i < nameValues.length; i++) {
						NameValue nameValue = nameValues[i];
						
						System.out.println("====================================================");
						System.out.println("Name :: "+nameValue.getName());
						System.out.println("Value :: "+nameValue.getValue());
						System.out.println("====================================================");
						
						String name = nameValue.getName();
						Object obj = nameValue.getValue();

						// Names containing INCLUDE or SKIP carry hints, not bind values, and are
						// not bound.
						if ((name.toUpperCase().indexOf("INCLUDE") == -1) && (name.toUpperCase().indexOf("SKIP") == -1)) {
							if (obj instanceof String) {
								System.out.println("instanceof String");
								q.setString(name, ((String) obj));
							} else if (obj instanceof Date) {
								System.out.println("instanceof Date");
								q.setTimestamp(name, ((Date) obj));
							} else if (obj instanceof Calendar) {
								System.out.println("instanceof Calendar");
								q.setDate(name, ((Calendar) obj).getTime());
							} else if (obj instanceof BigDecimal) {
								System.out.println("instanceof BigDecimal");
								q.setBigDecimal(name, ((BigDecimal) obj));
							} else if (obj instanceof Long) {
								System.out.println("instanceof Long");
								q.setLong(name, ((Long) obj));
							} else if (obj instanceof Integer) {
								System.out.println("instanceof Integer");
								q.setInteger(name, ((Integer) obj));
							} else if (obj instanceof Double) {
								System.out.println("instanceof Double");
								q.setDouble(name, ((Double) obj));
							} else if (obj instanceof Float) {
								System.out.println("instanceof Float");
								q.setFloat(name, ((Float) obj));
							} else {
								System.out.println("instanceof Unknown -> String");
								// Any other type binds as its toString. A null value throws here.
								q.setString(name, obj.toString());
							}
						}
					}
				} else if (params instanceof String) {
					String filter = (String) params;
					System.out.println("Params :: "+filter);
					// Each pair is split at "=" and only the first two parts are used. So "a=x=y"
					// binds "x", and a pair with no "=" throws and stops binding. Double quotes
					// are removed, so status="A" binds A. Unlike the array form, SKIP names are
					// still bound here.
					String[] filters = filter.split(";");
					for (int i = 0; i < filters.length; i++) {
						String pair = filters[i];
						String[] qp = pair.split("=");
						String name = qp[0];
						String value = qp[1];
						if (name.toUpperCase().indexOf("INCLUDE") == -1) {
							value = value.replaceAll("\"", "");
							
							System.out.println("====================================================");
							System.out.println("Name :: "+name);
							System.out.println("Value :: "+value);
							System.out.println("====================================================");
							
							q.setString(name, value);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or updates object in its own transaction and returns the same instance. If the call
	 * fails, the exception is rethrown wrapped in a RuntimeException, not swallowed as in the read
	 * methods.
	 */
	public Object save(String conn, Object object, Object params) {
		System.out.println("save::conn :" + conn);
		Session s = null;
		Transaction trx = null;
		try {
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				System.out.println("session : " + s);
				trx = s.beginTransaction();
				s.saveOrUpdate(object);
				// The flush sends the SQL inside the transaction, so constraint errors appear here
				// and lead to the rollback path.
				s.flush();
				trx.commit();				
			} catch (HibernateException he) {
				trx.rollback();
				he.printStackTrace();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return object;
	}

	/**
	 * Same write path as save but returns nothing. params is not read.
	 */
	public void saveOnly(String conn, Object object, Object params) {
		System.out.println("conn save only :" + conn);
		Session s = null;
		Transaction trx = null;
		try {
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				System.out.println("session : " + s);
				
				System.out.println("object name : " + object.getClass().getName());
				System.out.println("object : " + object);
				
				trx = s.beginTransaction();
				System.out.println("trx : " + trx);
				
				s.saveOrUpdate(object);
				s.flush();
				trx.commit();
			} catch (HibernateException he) {
				he.printStackTrace();
				trx.rollback();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes a persistent object in its own transaction. It flushes before commit and wraps any
	 * failure in a RuntimeException, as save does.
	 */
	public void delete(String conn, Object object) {
		System.out.println("conn delete :" + conn);
		Session s = null;
		Transaction trx = null;
		try {
			try {
				s = HibernateUtil.getInstance(conn).getSession();
				System.out.println("session : " + s);
				trx = s.beginTransaction();
				s.delete(object);
				s.flush();
				trx.commit();
			} catch (HibernateException he) {
				trx.rollback();
				he.printStackTrace();
				throw ExceptionUtil.logException(he);
			} finally {
				closeSession(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public Integer executeUpdate(String query, Object params) {
		return (Integer) null;
	}

	private static boolean isEntityName(String name) {
		if (name == null || name.length() == 0)
			return false;
		// The limit -1 keeps empty trailing parts, so "a." and "a..b" are rejected, not treated as
		// "a".
		String[] parts = name.split("\\.", -1);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
				return false;
			for (int j = 1; j < part.length(); j++) {
				if (!Character.isJavaIdentifierPart(part.charAt(j)))
					return false;
			}
		}
		return true;
	}

	/**
	 * Accepts null, for calls where opening the session failed. A failure on close is printed and
	 * not thrown, so it cannot hide an exception already leaving the caller's try block.
	 */
	public void closeSession(Session s) {
		try {
			if (s != null)
				s.close();
		} catch (HibernateException he) {
			ExceptionUtil.printException(he);
		}
	}

}
