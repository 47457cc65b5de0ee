/*
 * Checks that loadProperties returns null for a file that does not exist, and that copyProperties
 * overwrites matching keys while keeping the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class PropertiesUtilTest
{
	@Test
	public void loadGivesNullForMissingFile()
	{
		assertNull( PropertiesUtil.loadProperties( new File( "no/such/file.lax" ) ) );
	}

	@Test
	public void copyOverwritesKeysAndKeepsOthers()
	{
		Properties into = new Properties();
		into.put( "k", "old" );
		into.put( "kept", "1" );
		Properties from = new Properties();
		from.put( "k", "new" );
		// Copies from into into, so k becomes new and kept stays 1.
		PropertiesUtil.copyProperties( into, from );
		assertEquals( "new", into.getProperty( "k" ) );
		assertEquals( "1", into.getProperty( "kept" ) );
	}
}
