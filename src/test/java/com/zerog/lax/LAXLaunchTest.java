/*
 * Runs the launcher class in a child JVM for each scenario and checks the exit status, the
 * captured console text and the files left in a per-test temporary directory. Each test writes a
 * properties file with write, calls launch, then checks out and err. launch refreshes those fields
 * from console.out and console.err after every run, so each assertion must follow the launch it
 * concerns.
 */
package com.zerog.lax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the launcher as users do: a child JVM with the test classpath in a temporary working
 * directory, checked by its exit status, its console output and the files that it writes.
 */
public class LAXLaunchTest
{
	private static final String LAX = "com.zerog.lax.LAX";
	/**
	 * Names ReportApp and its main method. Tests append more properties to it, while the error
	 * cases write their own text without it.
	 */
	private static final String APP = "lax.main.class=com.zerog.lax.ReportApp\nlax.main.method=main\n";
	/**
	 * Sends all three streams to the console, so ReportApp's output lands in console.out and
	 * console.err, and its stdin read hits the closed empty input, giving stdin=null.
	 */
	private static final String CONSOLE = "lax.stdin.redirect=console\nlax.stdout.redirect=console\nlax.stderr.redirect=console\n";

	/**
	 * TemporaryFolder gives each test a fresh directory, so files such as out.txt from one test
	 * cannot show up in another.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Hold only the console text of the most recent launch.
	 */
	private String out, err;

	private File file( String name )
	{
		return new File( dir.getRoot(), name );
	}

	private void write( String name, String text ) throws Exception
	{
		Files.writeString( file( name ).toPath(), text );
	}

	private String read( String name ) throws Exception
	{
		return Files.readString( file( name ).toPath() );
	}

	/** Runs java with the given options and arguments on an empty stdin; returns the exit status. */
	private int launch( String... command ) throws Exception
	{
		// Uses the running JVM's java binary and classpath so the child can load LAX and
		// ReportApp. Caller options such as -D flags are placed before the class name, which is
		// where java reads them.
		List<String> cmd = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp", System.getProperty( "java.class.path" ) ) );
		cmd.addAll( Arrays.asList( command ) );
		Process p = new ProcessBuilder( cmd ).directory( dir.getRoot() )
				.redirectOutput( file( "console.out" ) ).redirectError( file( "console.err" ) ).start();
		// Closing stdin at once gives the child end of input, so a console read returns instead of
		// blocking.
		p.getOutputStream().close();
		// The output files are complete only after the child exits, so they are read after
		// waitFor.
		int status = p.waitFor();
		out = read( "console.out" );
		err = read( "console.err" );
		return status;
	}

	@Test
	public void launchesFromLaxFile() throws Exception
	{
		write( "app.lax", APP + CONSOLE + "lax.command.line.args=a \"b c\" $CMD_LINE_ARGUMENTS$ z\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file", "x", "\\u0041y" ) );
		assertEquals( "args=a|b c|x|Ay|z\napp.value=null lax.version=4.0\nstdin=null\n", out );
		assertEquals( "app stderr\n", err );
	}

	@Test
	public void temporaryPropertiesFileWinsAndIsDeleted() throws Exception
	{
		write( "app.lax", APP + CONSOLE + "app.value=lax\n" );
		write( "temp.props", "app.value=temp\n" );
		// A real file named lax_no_temp_file holds the override, yet the second launch still
		// reports the lax value, showing that the name acts as a marker and is not read.
		write( "lax_no_temp_file", "app.value=temp\n" );
		assertEquals( 0, launch( LAX, "app.lax", "temp.props" ) );
		assertTrue( out, out.contains( "app.value=temp " ) );
		// The temporary properties file is expected to be removed once used.
		assertFalse( file( "temp.props" ).exists() );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertTrue( out, out.contains( "app.value=lax " ) );
	}

	@Test
	public void launchesFromSystemPropertiesWithoutLaxFile() throws Exception
	{
		String mainClass = "-Dlax.main.class=com.zerog.lax.ReportApp", method = "-Dlax.main.method=main";
		String console = "-Dlax.stdout.redirect=console", args = "-Dlax.command.line.args=k";
		// The file's args value differs from the -D one, so args=k shows that the -D value is used
		// and the file's is not.
		write( "app.props", "lax.command.line.args=not read\n" );
		assertEquals( 0, launch( mainClass, method, console, args, LAX, "app.props" ) );
		assertTrue( out, out.startsWith( "args=k\n" ) );
		assertEquals( 0, launch( mainClass, method, console, args, LAX ) );
		// With no file argument, the launcher is expected to print this notice first and still run
		// from the -D properties.
		assertTrue( out, out.startsWith( "Path not supplied to properties file\nargs=k\n" ) );
	}

	@Test
	public void redirectsStreams() throws Exception
	{
		write( "in.txt", "hello\n" );
		// stdin comes from in.txt and both output streams go to one log. The expected log has
		// stdout lines before the stderr line.
		write( "app.lax", APP + "lax.stdin.redirect=in.txt\nlax.stdout.redirect=both.log\nlax.stderr.redirect=both.log\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertEquals( "", out + err );
		assertEquals( "args=\napp.value=null lax.version=4.0\nstdin=hello\napp stderr\n", read( "both.log" ) );

		// An empty stdout redirect with no stderr setting is expected to leave the console empty.
		write( "app.lax", APP + "lax.stdout.redirect=\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertEquals( "", out + err );

		// Paths under a missing directory cannot be opened, so output is expected in out.txt and
		// err.txt, each headed by a notice.
		write( "app.lax", APP + "lax.stdout.redirect=no/dir/o.log\nlax.stderr.redirect=no/dir/e.log\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertEquals( "", out + err );
		assertTrue( read( "out.txt" ), read( "out.txt" ).startsWith( "Error redirecting stdout.  Output will be placed into 'out.txt' instead.\nargs=\n" ) );
		assertEquals( "Error redirecting stderr.  Output will be placed into 'err.txt' instead.\napp stderr\n", read( "err.txt" ) );
	}

	@Test
	public void discardedStdinReadsAsEndOfInput() throws Exception
	{
		// With no stdin setting, input is expected to be discarded, so readLine gets null.
		write( "app.lax", APP + "lax.stdout.redirect=console\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertTrue( out, out.endsWith( "stdin=null\n" ) );
	}

	@Test
	public void listsPropertiesSortedIgnoringCase() throws Exception
	{
		// LISTPROPS makes the launcher list properties into the stdout target. Keys in three
		// letter cases check that the order ignores case.
		write( "app.lax", APP + "lax.stdout.redirect=list.txt\nLISTPROPS=1\nBeta.key=x\nalpha.key=x\nGAMMA.key=x\n" );
		assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
		assertEquals( "", out );
		List<String> keys = new ArrayList<>();
		for( String line : read( "list.txt" ).split( "\n" ) )
			if( line.endsWith( ".key=x" ) || line.startsWith( "args=" ) )
				keys.add( line );
		// args= coming last shows that the listing is written before the app's own output.
		assertEquals( Arrays.asList( "alpha.key=x", "Beta.key=x", "GAMMA.key=x", "args=" ), keys );
	}

	@Test
	public void printsVersionBannerWhenDebugIsSet() throws Exception
	{
		// Each row pairs extra properties with the expected banner. The LAX_DEBUG flag or the
		// control key prints it, while LAX_DEBUG set to false or to an escaped space suppresses it
		// even with the control key.
		String[][] cases = {
			{ "lax.nl.env.LAX_DEBUG=true\n", "LAX Version = 4.0\n" },
			{ "lax.control-key=1\n", "LAX Version = 4.0\n" },
			{ "lax.nl.env.LAX_DEBUG=false\nlax.control-key=1\n", "" },
			{ "lax.nl.env.LAX_DEBUG=\\u0020\nlax.control-key=1\n", "" } };
		for( String[] c : cases )
		{
			write( "app.lax", APP + CONSOLE + c[0] );
			assertEquals( 0, launch( LAX, "app.lax", "lax_no_temp_file" ) );
			// The case text is the failure message, so it names the row that broke.
			assertEquals( c[0], c[1] + "app stderr\n", err );
		}
	}

	@Test
	public void reportsErrorsOnConsoleAndExits255() throws Exception
	{
		// Rows cover a missing class name, a missing method name, an unknown class, a method
		// ReportApp lacks and one that throws. Each must exit 255 with its message on stderr.
		String[][] cases = {
			{ "lax.main.method=main\n", "missing an essential property: lax.main.class." },
			{ "lax.main.class=com.zerog.lax.ReportApp\n", "missing an essential property: lax.main.method." },
			{ "lax.main.class=no.Such\nlax.main.method=main\n", "LAX: Could not find main class." },
			{ "lax.main.class=com.zerog.lax.ReportApp\nlax.main.method=absent\n", "LAX: Method is inaccessible." },
			{ "lax.main.class=com.zerog.lax.ReportApp\nlax.main.method=fail\n", "InvocationTargetException:\njava.lang.IllegalStateException: app failed" } };
		for( String[] c : cases )
		{
			write( "app.lax", c[0] );
			assertEquals( c[0], 255, launch( LAX, "app.lax", "lax_no_temp_file" ) );
			assertTrue( err, err.contains( c[1] ) );
		}
	}
}
