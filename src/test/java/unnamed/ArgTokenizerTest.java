/*
 * Feeds strings through ArgTokenizer until nextToken returns null and checks each token with its
 * type code. Plain words are -10, quoted text is -11 and an unclosed quote is -12, and a backslash
 * escapes only a backslash or a quote.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class ArgTokenizerTest
{
	/** Each token with its type, for example "-11:b c;". */
	private static String tokens( String line )
	{
		ArgTokenizer tokenizer = new ArgTokenizer( new StringReader( line ) );
		StringBuilder result = new StringBuilder();
		for( String token; ( token = tokenizer.nextToken() ) != null; )
			result.append( tokenizer.getTokenType() ).append( ':' ).append( token ).append( ';' );
		return result.toString();
	}

	@Test
	public void splitsOnSpacesAndQuotes()
	{
		assertEquals( "-10:a;-11:b c;-10:d;", tokens( "a  \"b c\" d" ) );
		// A quote inside a word ends it, so ab and cd come out as separate tokens.
		assertEquals( "-10:ab;-11:cd;", tokens( "ab\"cd\"" ) );
		assertEquals( "-11:;-10:y;", tokens( "\"\" y" ) );
		assertEquals( "-10:x;-12:open end;", tokens( "x \"open end" ) );
	}

	@Test
	public void backslashEscapesOnlyBackslashAndQuote()
	{
		// In a\b the backslash precedes neither a quote nor a backslash, so it stays in the token.
		assertEquals( "-10:a\"b;-10:\\c;-10:a\\b;", tokens( "a\\\"b \\\\c a\\b" ) );
	}
}
