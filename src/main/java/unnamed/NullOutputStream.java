/*
 * Output sink that discards every byte written; flush and close do nothing.
 */
package unnamed;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream
{
  public void write( int b )
  {
  }
  public void write( byte b[] )
  {
  }
  public void write( byte b[], int off, int len )
  {
  }
  public void flush()
  {
  }
  public void close()
  {
  }
}
