import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output text file.
 */
 
public final class TextFileWriter
{
	// Path and name of the file.
	
	private String path;

	// File reference.
	
	private DataOutputStream stream;

	/**
	 * It creates the output file.
 	 * @param path File path and name.
	 * @exception IOException If an error ocurrs when creating the file. 	 
	 */	
	
	public TextFileWriter(String path) throws IOException
	{
		// FileOutputStream replaces any existing file at this path.
		stream = new DataOutputStream( new FileOutputStream( path ) );
		
		this.path = path;
	}

	/**
 	 * It obtains file information.
 	 * @return The path and name of the file.
 	 */
 	 
 	public final String getPath() 
	{
		return path;
	}
	
	/**
 	 * It writes s line to a file. 
 	 * @param line String to write. 
 	 * @exception IOException If an error ocurrs when writing.
 	 */ 	
 	
	public final void writeLine(String line) throws IOException
	{
		// writeBytes keeps only the low byte of each char, so characters above 255 are altered;
		// lines always end with "\n".
		stream.writeBytes(line+"\n");
	}

	/**
 	 * Escribe una cadena de texto a un archivo. 
 	 * @param string Cadena a escribir. 
 	 * @exception IOException Si un error ocurre al escribir. 
 	 */ 	
 	
	public final void write(String string) throws IOException
	{
		stream.writeBytes(string);
	}
	

	/**
 	 * It closes the file. 
 	 * @exception IOException If an error occurs while the file is closed. 
 	 */ 	
 	
	public final void close() throws IOException
	{
		stream.close();
	}

	/**
 	 * It writes a caracter in a file. 
 	 * @param c chatacter to be written.
 	 * @exception IOException If an error occurs when writing.
 	 */ 	
 	
	public final void writeChar(char c) throws IOException 
	{
		// Same single-byte rule as writeLine.
		stream.writeBytes(String.valueOf(c));
	} 
	
}
