package unnamed;

import java.io.InputStream;

/**
 * Empty stdin: every read reports end of stream at once. mark and reset do nothing.
 */
public class NullInputStream extends InputStream
{
	public int available()
	{
		return 0;
	}
	public void mark( int readlimit )
	{}
	public boolean markSupported()
	{
		return false;
	}
	public int read()
	{
		return -1;
	}
	public int read( byte b[] )
	{
		return -1;
	}
	public int read( byte b[], int off, int len )
	{
		return -1;
	}
	public void reset()
	{}
	public void close()
	{}
}
