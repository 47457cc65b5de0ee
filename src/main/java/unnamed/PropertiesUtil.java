/*
 * Static helpers for Properties: loading a file, merging one set into another, and printing a set
 * as sorted key=value lines.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesUtil
{
	public static void listProperties( PrintStream out, Properties vProps )
	{
		String[] tokens = StringUtil.sortEnumeration( vProps.propertyNames(), false );
		for( int i = 0; i < tokens.length; i++ )
		{
			String key = tokens[i];
			out.println( key + "=" + vProps.getProperty( key ) );
		}
	}
	/**
	 * Values from from replace same-named keys in into; propertyNames also yields the defaults of
	 * from.
	 */
	public static void copyProperties( Properties into, Properties from )
	{
		Enumeration e = from.propertyNames();
		while( e.hasMoreElements() )
		{
			String prop = (String)( e.nextElement() );
			into.put( prop, from.getProperty( prop ) );
		}
	}
	public static Properties loadProperties( File propertiesFile )
	{
		Properties props = new Properties();
		try( InputStream in = new FileInputStream( propertiesFile ) )
		{
			props.load( in );
		}
		catch( IOException e )
		{
			// Any read failure, including a missing file, gives null rather than an empty set.
			return null;
		}
		return props;
	}
}
