package unnamed;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

public class StringUtil
{
	/**
	 * Collects the elements, which must be Strings, into an array and sorts it.
	 */
	public static String[] sortEnumeration( Enumeration tokenEnum, boolean match_case )
	{
		Vector tokens = new Vector();
		while( tokenEnum.hasMoreElements() )
			tokens.addElement( tokenEnum.nextElement() );
		String[] tokenArray = new String[tokens.size()];
		tokens.copyInto( tokenArray );
		return sortStrings( tokenArray, match_case );
	}

	/**
	 * Each string is compared with result entries from the end backwards and inserted after the
	 * first one not greater, so equal strings keep their input order. Without match_case both
	 * sides are lowercased and compared with the default locale Collator. Example,
	 * case-insensitive: b, A, a builds [b], then [A, b], then [A, a, b]. Cost grows with the
	 * square of the count.
	 */
	public static String[] sortStrings( String[] tokenArray, boolean match_case )
	{
		Vector resultStrings = new Vector( tokenArray.length );
		for( int i=0; i < tokenArray.length; i++ )
		{
			String currentString = tokenArray[i];
			int size = resultStrings.size();
			while( size > 0 )
			{
				String testString = (String)( resultStrings.elementAt( size-1 ) );
				String tmpString1 = null;
				String tmpString2 = null;
				if( match_case )
				{
					tmpString1 = currentString;
					tmpString2 = testString;
				}
				else
				{
					tmpString1 = currentString.toLowerCase();
					tmpString2 = testString.toLowerCase();
				}
				int result = 0;
				if( match_case )
					result = tmpString1.compareTo( tmpString2 );
				else
					result = Collator.getInstance().compare( tmpString1, tmpString2 );
				if( result >= 0 )
				{
					resultStrings.insertElementAt( currentString, size );
					// Setting -1 and then decrementing to -2 ends the loop and keeps the check
					// below from inserting the string a second time.
					size = -1;
				}
				size--;
			}
			// size reaches 0 only when the result is empty or every entry is greater, so the
			// string goes first.
			if( size == 0 )
			{
				resultStrings.insertElementAt( currentString, 0 );
				size = -1;
			}
		}
		String result[] = new String[tokenArray.length];
		resultStrings.copyInto( result );
		return result;
	}
	public static char hexDigits[] = new char[] { 
		'0', '1', '2', '3',
		'4', '5', '6', '7', 
		'8', '9', 'A', 'B', 
		'C', 'D', 'E', 'F'
	};
	private static void appendUnicodeEscape( char ch, StringBuffer bb )
	{
		if( ch == '\\' )
			bb.append( "\\\\" );
		else
		{
			bb.append( "\\u" );
			bb.append( hexDigits[(ch >> 12) & 0x0f] );
			bb.append( hexDigits[(ch >> 8)  & 0x0f] );
			bb.append( hexDigits[(ch >> 4)  & 0x0f] );
			bb.append( hexDigits[(ch >> 0)  & 0x0f] );
		}
	}
	/**
	 * Escapes chars below 32, above 126, and backslash, so the result is printable ASCII that
	 * unescapeJava turns back into str.
	 */
	public static String escapeJava( String str )
	{
		StringBuffer bb = new StringBuffer();
		int length = str.length();
		for ( int i = 0; i < length; i++ )
		{
			char ch = str.charAt(i);
			if ((ch > 126) || (ch < 32) || (ch == '\\') )
				appendUnicodeEscape(ch, bb);
			else
				bb.append(ch);
		}
		return bb.toString();
	}
	public static String unescapeJava( String str )
	{
		final int INIT_STATE = 0;
		final int BKSLASH_STATE = 1;
		final int UNICODE_STATE = 2;

		int state = INIT_STATE;

		int length = str.length();
		StringBuffer bb = new StringBuffer( length );

		int hexDigitCount = 0;
		char hexch = 0;

		for ( int i = 0; i < length; i++ )
		{
			char ch = str.charAt(i);

			switch( state )
			{

				case INIT_STATE:
					if ( ch == '\\' )
						state = BKSLASH_STATE;
					else
					{
						bb.append( ch );
						state = INIT_STATE;
					}
					break;

				case BKSLASH_STATE:
					switch( ch )
					{
						case '\\':
							bb.append( '\\' );
							state = INIT_STATE;
							break;

						case 'u':
							state = UNICODE_STATE;
							break;

						default:
							bb.append( '\\' );
							bb.append( ch );
							state = INIT_STATE;
							break;
					}
					break;

				case UNICODE_STATE:
					switch( ch )
					{
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							hexch = (char)( (hexch << 4) + ch - '0');
							hexDigitCount++;
							break;

						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							hexch = (char)( (hexch << 4) + 10 + ch - 'a');
							hexDigitCount++;
							break;

						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							hexch = (char)( (hexch << 4) + 10 + ch - 'A');
							hexDigitCount++;
							break;

						default:
							bb.append( '\\' );
							bb.append( 'u' );
							for ( int k = i-hexDigitCount; k < i; k++ )
								bb.append( str.charAt(k) );
							bb.append( ch );
							hexDigitCount = 0;
							hexch = 0;
							state = INIT_STATE;
							break;
					}
					if ( hexDigitCount == 4 )
					{
						bb.append( (char)hexch );
						hexch = 0;
						hexDigitCount = 0;

						state = INIT_STATE;
					}
					break;
			}
		}
		if ( state == BKSLASH_STATE )
			bb.append( '\\' );
		else if ( state == UNICODE_STATE )
			bb.append( "\\u" ).append( str.substring( length - hexDigitCount ) );

		return bb.toString();
	}
}
