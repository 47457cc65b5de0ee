package com.zerog.lax;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The application that the launch tests start: reports its arguments, two properties and a line of
 * stdin on stdout, and one line on stderr.
 */
public class ReportApp
{
	public static void main( String[] args ) throws Exception
	{
		System.out.println( "args=" + String.join( "|", args ) );
		System.out.println( "app.value=" + System.getProperty( "app.value" ) + " lax.version=" + System.getProperty( "lax.version" ) );
		System.out.println( "stdin=" + new BufferedReader( new InputStreamReader( System.in ) ).readLine() );
		System.err.println( "app stderr" );
	}

	public static void fail( String[] args )
	{
		throw new IllegalStateException( "app failed" );
	}
}
