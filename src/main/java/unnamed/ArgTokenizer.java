/*
 * Splits a command-line string read from a Reader into arguments, one per nextToken call, on runs
 * of the delimiter outside quotes. A quoted section becomes its own token, and a backslash escapes
 * a quote or another backslash. The inQuotes and endOfInput fields carry state between calls, so
 * one instance reads one stream from start to end.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public class ArgTokenizer
{
  public ArgTokenizer( Reader in )
  {
    reader = in;
  }
  public Reader reader;
  public char quoteChar = '"';
  public char delimiter = ' ';
  public boolean delimiterEnabled = true;
  public int getTokenType()
  {
    return tokenType;
  }
  public int tokenType = -1;
  public boolean endOfInput = false;
  public boolean inQuotes = false;
  public boolean isDelimiterEnabled()
  {
    return delimiterEnabled;
  }

  /**
   * Sets tokenType to -10 for unquoted text, -11 for a closed quoted section, -12 for text in a
   * quote still open at end of input, and -1 with null once input is used up. Example: a "b c" d
   * gives a (-10), b c (-11), d (-10).
   */
  public String nextToken()
  {
    StringBuffer buff = new StringBuffer();
    boolean previousBackSlash = false;
    if ( endOfInput )
    {
      tokenType = -1;
      return null;
    }
    try 
    {
      int nextInput;
      while ( (nextInput = reader.read()) != -1)
      {
        if (nextInput == '\\')
        {
          if ( previousBackSlash == true )
          {
            buff.append("\\");
            previousBackSlash = false;
          }
          else
            previousBackSlash = true;
        }
        else if (nextInput == quoteChar ) 
        {
          if ( previousBackSlash == true )
          {
            buff.append("\"");
            previousBackSlash = false;
          }
          else if (inQuotes)
          { 
            tokenType = -11;
            inQuotes = false;
            return buff.toString();
          } 
          else 
          {
            inQuotes = true;
            // Text before an opening quote, as in ab"cd", is returned first as ab; the next call
            // continues inside the quotes and returns cd.
            if ( buff.length() > 0 )
            {
              tokenType = -10;
              return buff.toString();
            }
          }
        } 
        else if (isDelimiterEnabled() && nextInput == delimiter && !inQuotes ) 
        {
          // A backslash before a delimiter is kept and does not join words: d\ e gives d\ and e.
          if (previousBackSlash == true )
          {
            buff.append("\\");
            previousBackSlash = false;
          }
          if (buff.length() > 0 )
          {
            tokenType = -10;
            return buff.toString();
          }
        }
        else 
        {
          if (previousBackSlash == true)
          {
            buff.append("\\");
            previousBackSlash = false;
          }
          buff.append((char)nextInput);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Text left at end of input, with a trailing backslash kept, is returned. If none is left, the
    // result is null.
    endOfInput = true;
    if ( previousBackSlash == true )
      buff.append("\\");
    if (inQuotes)
      tokenType=-12;
    else
      tokenType=-10;
    if ( buff.length() > 0)
    { 
      return buff.toString();
    }
    return null;
  }
}
