package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void escapeAndUnescapeRoundTrip()
	{
		String text = "caf\u00e9 \\ tab\t";
		assertEquals( "caf\\u00E9 \\\\ tab\\u0009", StringUtil.escapeJava( text ) );
		assertEquals( text, StringUtil.unescapeJava( StringUtil.escapeJava( text ) ) );
		assertEquals( "\u00e9A", StringUtil.unescapeJava( "\\u00e9\\u0041" ) );
	}

	@Test
	public void unescapeKeepsBrokenSequencesAsWritten()
	{
		assertEquals( "\\u12x4 \\q", StringUtil.unescapeJava( "\\u12x4 \\q" ) );
	}

	@Test
	public void sortsWithAndWithoutCase()
	{
		String[] words = { "b", "a", "B", "A" };
		assertArrayEquals( new String[] { "a", "A", "b", "B" }, StringUtil.sortStrings( words, false ) );
		assertArrayEquals( new String[] { "A", "B", "a", "b" }, StringUtil.sortStrings( words, true ) );
	}
}
