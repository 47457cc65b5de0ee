package unnamed;

import java.io.OutputStream;

/**
 * Discards every byte. flush and close do nothing, so the stream stays usable after close.
 */
public class NullOutputStream extends OutputStream
{
  public void write( int i )
  {
  }
  public void write( byte abyte0[] )
  {
  }
  public void write( byte abyte0[], int i, int j )
  {
  }
  public void flush()
  {
  }
  public void close()
  {
  }
}
