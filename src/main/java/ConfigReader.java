import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public final class ConfigReader
{
	/**
	 * Reads lines of the form "column alternative" and applies each alternative name to the column
	 * of that name; unknown column names are skipped.
	 */
	public ConfigReader( String filename, DataTable model ) throws Exception
	{
		int i=1;
		RandomAccessFile rfile;
		String line;
		StringTokenizer st;
		Attribute cl;
		String arg1;
		String arg2;

		rfile = new RandomAccessFile( filename, "r" );

		model.clearAlternativeNames();

		// read first line
		line = rfile.readLine();

		// The first line must not be empty.
		if ( line == null || line.length() == 0 ){
			rfile.close();
			throw new Exception( " Incorrect format file." );
		}

		do {
			// an empty line ends the list
			if ( line.length() == 0 ){
				break;
			}

			st = new StringTokenizer( line );

			// Every line before the first empty one must have exactly two tokens; i counts lines
			// from 1 for the error message.
			if ( st.countTokens() != 2 ) {
				rfile.close();
				throw new Exception( " Incorrect format file at line "+i );
			}

			i++;

			arg1 = st.nextToken();
			arg2 = st.nextToken();

			// a line of the form: <column name> <alternative name>
			if (( cl=model.findColumn( arg1 )) != null ) {
				cl.setAlternativeName( arg2 );
			}
		} while(( line = rfile.readLine()) != null );

		rfile.close();

	}
}
