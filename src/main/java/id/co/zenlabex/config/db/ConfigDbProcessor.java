/*
 * Implementations read query params from n, run them on conn and append the resulting elements to
 * config.
 */
package id.co.zenlabex.config.db;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.Map;

import org.jdom.Element;

public interface ConfigDbProcessor 
{
	public void populate(ConfigDb cdb, Connection conn, Element n, Element config, LinkedList<Map<String, String>> stack) throws Exception ;
}
