/*
 * Reads a string column and maps both SQL NULL and the literal text "null" to Java null; an
 * SQLException is logged and also yields null.
 */
package powerpanel.business.cloud.database;

import java.sql.ResultSet;
import java.sql.SQLException;

import powerpanel.business.cloud.hardware.LogUtil;

public class QueryHelper {

	public static String getStringResult(ResultSet res, String fieldName) {
		String ret = null;

		try {
			ret = res.getString(fieldName);
			if ("null".equals(ret)) {
				ret = null;
			}
		} catch (SQLException e) {
			LogUtil.println(e);
		}
		return ret;
	}
}
