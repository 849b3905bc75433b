/*
 * Finds an Android resource id by reflection from a "type.name" string, through the nested classes
 * of a given R class.
 */
package vn.zalronix.sg91.update;

import android.util.Log;

public class Utils
{
	/**
	 * The id of a resource named "type.name" (for example "layout.update_engine") in the R class
	 * handed in, found by reflection; 0 when there is none.
	 */
	public static int getResourceId(Class rClass, String name)
	{
		int dot = name.indexOf('.');
		try
		{
			// "layout.update_engine" loads rClass's nested class $layout and reads its static int
			// field update_engine. A name with no dot gives indexOf -1, so substring throws and
			// the catch returns 0.
			Class type = Class.forName(rClass.getName() + "$" + name.substring(0, dot));
			return type.getField(name.substring(dot + 1)).getInt(null);
		} catch (Exception e)
		{
			Log.e("Utils", "no resource " + name + " in " + rClass.getName());
			return 0;
		}
	}
}
