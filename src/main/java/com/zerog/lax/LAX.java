/*
 * Launches a Java program described by properties files. The constructor unescapes the arguments,
 * merges the file named by the first argument and an optional temporary file into the system
 * properties, redirects the standard streams on recognised systems, and applies the debug setting.
 * runMainClass then reads the entry class, method and argument string from those same system
 * properties and calls the method by reflection. The constructor must therefore finish before
 * runMainClass runs; main does both in that order.
 */
package com.zerog.lax;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import unnamed.ArgTokenizer;
import unnamed.NullInputStream;
import unnamed.NullOutputStream;
import unnamed.PropertiesUtil;
import unnamed.StringUtil;

public class LAX
{
	/**
	 * Arguments after unescapeJava: [0] is the properties file path, [1] a temporary properties
	 * file or lax_no_temp_file, and later ones replace the $CMD_LINE_ARGUMENTS$ token in
	 * parseCommandLine.
	 */
	public String[] args;
	/**
	 * Captured before redirectStreams runs, so messages from checkRequiredProperty and
	 * runMainClass go to the streams the process started with, not the redirected ones.
	 */
	public PrintStream stdout, stderr;

	/**
	 * Any Throwable from either step is printed with its stack trace and ends the process with
	 * status -1.
	 */
	public static void main( String[] vArgs )
	{
		try
		{
			LAX lax = new LAX( vArgs );
			lax.runMainClass();
		}
		catch( Throwable t )
		{ 
			System.err.println( "LAX: Internal LaunchAnywhere Application Error:" );
			t.printStackTrace( System.err );
			System.err.println( "LAX: exiting." );
			System.exit( -1 );
		}
	}

	/**
	 * Later steps read system properties set by earlier ones. The properties file is merged first
	 * and the temporary file overrides it; only then are the redirect, LISTPROPS, compiler and
	 * debug keys read.
	 */
	public LAX( String[] vArgs ) throws Throwable
	{
		this.stdout = System.out;
		this.stderr = System.err;

		if( vArgs != null )
		{
			this.args = new String[vArgs.length];
			for( int i=0; i < vArgs.length; i++ )
				this.args[i] = StringUtil.unescapeJava( vArgs[i] );
		}
		else
			this.args = null;
		if(this.args != null && this.args.length > 0)
		{
			// Only an args[0] ending in .LAX, in any case, is loaded; any other value leaves the
			// system properties as they were.
			this.loadLaxFile(args);
			// If either entry key is missing, the constructor returns here and skips the temporary
			// file, stream redirection and the version and debug settings.
			if (!this.checkRequiredProperty("lax.main.class",this.args[0]))return;
			if (!this.checkRequiredProperty("lax.main.method",this.args[0]))return;
			// A second argument other than lax_no_temp_file names a properties file that is read,
			// deleted, and merged over the values from args[0], so its keys win.
			if((this.args.length > 1) && (!this.args[1].equals("lax_no_temp_file")))
			{
				File tempPropFile = new File(this.args[1]);
				if (tempPropFile != null && tempPropFile.exists())
				{
					Properties tempProps = PropertiesUtil.loadProperties(new File(this.args[1]));
					tempPropFile.delete();
					PropertiesUtil.copyProperties(System.getProperties(),tempProps);
				}
			}
		}
		else
		{
			stdout.println("Path not supplied to properties file");
		}
		// Matches substrings of the lowercased os.name; on any system not named here the streams
		// stay as the process started them.
		String osName = System.getProperty("os.name").toLowerCase();
		if( osName.indexOf( "unix" ) != -1  || osName.indexOf( "irix" ) != -1 ||
				osName.indexOf( "netbsd" ) != -1 || osName.indexOf( "freebsd" ) != -1 ||
				osName.indexOf( "bsdi" ) != -1 || osName.indexOf( "bsd" ) != -1 ||
				osName.indexOf( "unixware" ) != -1 || osName.indexOf( "aix" ) != -1 ||
				osName.indexOf( "dg/ux" ) != -1 || osName.indexOf( "dgux" ) != -1 ||
				osName.indexOf( "linux" ) != -1 || osName.indexOf( "machten" ) != -1 ||
				osName.indexOf( "nextstep" ) != -1 || osName.indexOf( "rhapsody" ) != -1 ||
				osName.indexOf( "hp-ux" ) != -1 || osName.indexOf( "hpux" ) != -1 ||
				osName.indexOf( "sunos" ) != -1 || osName.indexOf( "solaris" ) != -1 ||
				osName.indexOf( "windows" ) != -1 )
		{
			redirectStreams();
		}
		if (System.getProperty("LISTPROPS") != null)
			PropertiesUtil.listProperties(System.out,System.getProperties());
		if("off".equals(System.getProperty("lax.java.compiler")) || "off".equals(System.getProperty("lax.nl.java.compiler")))
			Compiler.disable();
		Properties vProps = System.getProperties();
		// Set after the property files are merged, so it replaces any lax.version they held.
		vProps.put( "lax.version", "4.0" );
		System.setProperties(vProps);
		String debugStr = System.getProperty("lax.nl.env.LAX_DEBUG");
		// LAX_DEBUG falls back to lax.control-key; any non-blank value other than false prints the
		// version to the current System.err.
		if( debugStr == null ) debugStr = System.getProperty("lax.control-key");
		if((debugStr != null) && (!debugStr.equals("false")) && (!debugStr.trim().equals("")))
			System.err.println( "LAX Version = 4.0");
	}

	/**
	 * Reads vArgs[0] as a properties file and merges its keys over the system properties; vArgs
	 * must hold at least one element.
	 */
	public void loadLaxFile(String vArgs[])
	throws IOException
	{
		if (vArgs[0].toUpperCase().endsWith(".LAX"))
		{
			Properties laxProps = PropertiesUtil.loadProperties(new File(vArgs[0]));
			PropertiesUtil.copyProperties(System.getProperties(),laxProps);
		}

	}

	/**
	 * Each of stdin, stdout and stderr follows its lax.*.redirect key. Absent or empty gives a
	 * stream that reads nothing or discards everything; console or whitespace only keeps the
	 * current stream; any other value is a file path. stdout is set before stderr because stderr
	 * can reuse it.
	 */
	private void redirectStreams()
	{
		String tmpStdIn = null;
		String tmpStdOut = null;
		String tmpStdErr = null;
		if ((tmpStdIn = System.getProperty("lax.stdin.redirect")) != null)
		{
			if (tmpStdIn.length() > 0)
			{
				if ((tmpStdIn.toLowerCase().trim().equals("console"))||(tmpStdIn.toLowerCase().trim().equals("")))
				{ 
				}
				else
				{
					try
					{
						System.setIn(new FileInputStream(tmpStdIn));
					}
					catch(FileNotFoundException fe)
					{
						System.out.println("Error redirecting stdin from file.");
						fe.printStackTrace();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}

				}
			}
			else
			{
				System.setIn(new NullInputStream());
			}
		}
		else
		{
			System.setIn(new NullInputStream());
		}
		if ((tmpStdOut = System.getProperty("lax.stdout.redirect")) != null)
		{
			if (tmpStdOut.length() > 0)
			{
				if ((tmpStdOut.toLowerCase().trim().equals("console"))||(tmpStdOut.toLowerCase().trim().equals("")))
				{
				}
				else
				{
					try
					{
						// FileOutputStream replaces an existing file's contents; if the file
						// cannot be opened, out.txt in the working directory is used instead.
						System.setOut(new PrintStream(new FileOutputStream(tmpStdOut)));
					}
					catch(FileNotFoundException pe)
					{
						try
						{
							System.setOut(new PrintStream(new FileOutputStream("out.txt")));
							System.out.println("Error redirecting stdout.  Output will be placed into 'out.txt' instead.");
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
					catch(IOException er)
					{
						er.printStackTrace();
					}
				}
			}
			else
			{
				System.setOut(new PrintStream(new NullOutputStream()));
			}
		}
		else
		{
			System.setOut(new PrintStream(new NullOutputStream()));
		}
		if ((tmpStdErr = System.getProperty("lax.stderr.redirect")) != null)
		{
			if (tmpStdErr.length() > 0)
			{
				if ((tmpStdErr.toLowerCase().trim().equals("console"))||(tmpStdErr.toLowerCase().trim().equals("")))
				{
				}
				else
				{
					// When both keys hold the same string, stderr shares the stdout PrintStream
					// instead of opening the file twice. If stdout fell back to out.txt, stderr
					// goes there too.
					if (tmpStdErr.equals(tmpStdOut))
					{
						System.setErr(System.out);
					}
					else
					{
						try
						{
							System.setErr(new PrintStream(new FileOutputStream(tmpStdErr)));
						}
						catch(FileNotFoundException pe)
						{
							try
							{
								System.setErr(new PrintStream(new FileOutputStream("err.txt")));
								System.err.println("Error redirecting stderr.  Output will be placed into 'err.txt' instead.");
							}
							catch(IOException e)
							{
								e.printStackTrace();
							}
						}
						catch(IOException er)
						{
							er.printStackTrace();
						}
					}
				}
			}
			else
			{
				System.setErr(new PrintStream(new NullOutputStream()));
			}
		}
		else
		{
			System.setErr(new PrintStream(new NullOutputStream()));
		}
	}

	/**
	 * Loads lax.main.class, finds a public method named by lax.main.method that takes String[],
	 * and calls it with no instance and the parsed lax.command.line.args. Each failure prints to
	 * the captured stderr and exits with status -1; a normal return from the method returns from
	 * here.
	 */
	public void runMainClass() throws Throwable
	{
		Properties vProps = System.getProperties();
		Class mainClass = null;
		String mainClassName = vProps.getProperty( "lax.main.class" );
		Method mainMethod = null;
		String mainMethodName = vProps.getProperty( "lax.main.method" );
		String mainClassArgs = vProps.getProperty("lax.command.line.args");
		//getting the class and method of the entry point
		try
		{
			mainClass = Class.forName( mainClassName );
		}
		catch( ClassNotFoundException e )
		{
			stderr.println( "LAX: Could not find main class." );
			stderr.println( "The class " + mainClassName + " must be public and" );
			stderr.println( "have a public static void " + mainMethodName + "(String[]) method." );
			System.exit( -1 );
		}
		try
		{
			mainMethod = mainClass.getMethod( mainMethodName, String[].class );
		}
		catch( NoSuchMethodException e )
		{
			stderr.println( "LAX: Method is inaccessible." );
			stderr.println( "The class " + mainClassName + " must be public and" );
			stderr.println( "have a public static void " + mainMethodName + "(String[]) method." );
			System.exit( -1 );
		}
		//using reflection to call the entry point method
		try
		{
			// The String[] is wrapped in an Object[] so invoke passes it as the single argument
			// rather than spreading its elements as separate arguments.
			mainMethod.invoke( null, new Object[] { parseCommandLine( mainClassArgs ) } );
		}
		catch( IllegalAccessException e )
		{
			stderr.println( "LAX: Method is inaccessible." );
			stderr.println( "The class " + mainClassName + " must be public and" );
			stderr.println( "have a public static void " + mainMethodName + "(String[]) method." );
			System.exit( -1 );
		}
		catch( IllegalArgumentException e )
		{
			stderr.println( "LAX: Method is inaccessible." );
			stderr.println( "The class " + mainClassName + " must be public and" );
			stderr.println( "have a public static void " + mainMethodName + "(String[]) method." );
			System.exit( -1 );
		}
		catch( InvocationTargetException ite )
		{
			stderr.println( "LAX: Method.invoke() threw an InvocationTargetException:" );
			ite.getTargetException().printStackTrace( stderr );
			stderr.println( "LAX: exiting." );
			System.exit( -1 );
		}
		catch( NullPointerException npe )
		{
			// invoke throws this when the method is not static, since no instance is passed.
			stderr.println( "LAX: Method.invoke() threw a NullPointerException:" );
			npe.printStackTrace( stderr );
			stderr.println( "LAX: exiting." );
			System.exit( -1 );
		}
		catch( Exception e )
		{
			stderr.println( "LAX: Method.invoke() threw an Exception:" );
			e.printStackTrace( stderr );
			stderr.println( "LAX: exiting." );
			System.exit( -1 );
		}
		catch( Throwable t )
		{
			stderr.println( "LAX: This Java Application has encountered an unexpected error and will now exit." );
			t.printStackTrace( stderr );
			stderr.println( "LAX: exiting." );
			System.exit( -1 );
		}
	}

	private boolean checkRequiredProperty(String key,String file)
	{
		if( System.getProperty(key) == null )
		{
			stderr.println( "The properties files is missing an essential property: " + key + ". Please make sure it exists in the properties file: "+file);
			return false;
		}
		else
			return true;
	}

	/**
	 * Splits the string with ArgTokenizer and replaces each $CMD_LINE_ARGUMENTS$ token with
	 * args[2] onward. Null, empty or token-free input gives an empty array; a tokenizer exception
	 * is printed and the tokens read so far are kept.
	 */
	private String[] parseCommandLine( String commandLine )
	{
		if( commandLine == null || commandLine.length() <= 0 )
			return new String[0];
		ArgTokenizer tokenizer = new ArgTokenizer( new StringReader( commandLine ) );
		Vector elements = new Vector();
		try
		{
			String arg = null;
			while ( (arg = tokenizer.nextToken()) != null )
			{
				if ( tokenizer.getTokenType() == (-10) )
					elements.addElement(arg);
				else if ( tokenizer.getTokenType() == (-11) )
					elements.addElement(arg);
				else if ( tokenizer.getTokenType() == (-12) )
					elements.addElement(arg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(stderr);
		}
		if ( elements.size() <= 0 )
			return new String[0];
		for( int arg = 0; arg < elements.size(); arg++ )
		{
			Object nextElt = elements.elementAt(arg);
			if( nextElt.equals( "$CMD_LINE_ARGUMENTS$" ) )
			{
				// Inserting from the last argument down at the same index leaves them in order
				// before the placeholder, which removeElement then drops. Example: args a.lax,
				// t.props, x, y with tokens -v $CMD_LINE_ARGUMENTS$ gives -v x y.
				for( int insertedArg = this.args.length-1; insertedArg > 1; insertedArg-- )
					elements.insertElementAt(this.args[insertedArg],arg);
				elements.removeElement(nextElt);
			}
		}
		String[] cmdLineStrings = new String[elements.size()];
		for ( int i = 0; i < elements.size(); i++ )
			cmdLineStrings[i] = (String) elements.elementAt(i);
		return cmdLineStrings;
	}
}
