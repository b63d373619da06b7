import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Loads a whitespace-separated text file into the table on its own thread. A first pass checks
 * every row and counts the valid ones, and a second pass stores them, so the progress maximum is
 * twice the file length. Failures are reported through errorMessage instead of being thrown.
 */
public final class DataFileReader extends Thread {
   private char missingMarker;
   private RandomAccessFile file;
   private long fileLength;
   private int columnCount;
   private long dataOffset;
   private int rowIndex;
   private DataTable table;
   public String errorMessage="";
   private boolean hasHeader;
   private ProgressMonitor progress;

   public DataFileReader(String filename, char missingMarker, boolean hasHeader, DataTable table, ProgressMonitor progress) throws Exception {
      this.table=table;
      this.table.reset();

      this.missingMarker=missingMarker;
      this.hasHeader=hasHeader;
      this.progress=progress;

      // Open file.
      try {
         file=new RandomAccessFile(filename,"r");
      }
      catch(FileNotFoundException e) {
         throw new Exception("         File not found.");
      }
      catch(SecurityException e) {
         throw new Exception("   System denies read access.");
      }

      // Get file length.
      fileLength=file.length();
      // Both passes advance progress by characters read, so the total is roughly two file lengths.
      progress.setMaximum((int) fileLength*2); // We have to go twice through the file.
   }

   // Read the first line to get the number of columns. Continue in the file in order to create the table with data about rows.
   public final void run() {
      try {
         // Attention: we check that every row must have the same number of elements.
         String row;
         // Leading empty lines are skipped, and dataOffset keeps the start of the first non-empty
         // one. If no such line exists, readLine returns null and the exception ends up as an
         // incorrect-format message.
         do {
            dataOffset=file.getFilePointer();
            row=file.readLine();
            progress.setProgress(progress.getProgress()+1);
         }
         while(row.length()==0);

         // The column count comes from the first non-empty line, which is the header line when
         // hasHeader is set. It includes the leading key field.
         columnCount=countColumns(row);

         // Make sure you have enough columns for the data table
         table.ensureColumnCapacity(columnCount);

         //If there are any column names, read it and skip to the next item.
         long headerOffset=dataOffset;
         if (hasHeader) dataOffset=file.getFilePointer(); //Move above the row of the column names of data.

         if (!hasHeader) {
            table.setSafeIdName("Id");
            for(int i=0; i<columnCount-1; i++) table.insertNewColumn(i,"NONAME"+i);
         }
         else {// Read the row of the names.
            // The header is re-read from its own start, and then the data starts after it.
            file.seek(headerOffset);
            row=file.readLine();
            readHeader(row);
            progress.setProgress(progress.getProgress()+row.length());
         }
				// The first pass reuses rowIndex to count accepted rows.
				rowIndex=0;         
         // Go through all the rows to detect those that have inappropriate elements.         
         file.seek(dataOffset);
         // The count stops at the first row holding only spaces or tabs, including an empty row.
         // Rows after it are not checked.
         boolean alphabetic=false; // Set when a blank row is found; the program stops counting rows there.
         do {
				row=file.readLine();
            int result;
				if (!isBlank(row)) {
					// Verify if the row have the correct format.
					if ((result=checkRow(row))<0) throw new IncorrectFormatException(rowIndex+(hasHeader?2:1));
                    else if (result!=0) rowIndex++;
					progress.setProgress(progress.getProgress()+row.length());	
				}
				else {
					alphabetic=true;
				}	
         }
         while((file.getFilePointer()<fileLength)&&(!alphabetic));
			// Capacity covers only the rows counted before the first blank row.
			table.ensureRowCapacity(rowIndex);

			// Put the proper data in the table.
			rowIndex=0;
			file.seek(dataOffset);
         // Like the first pass, this pass stops at the first blank row.
         do {
            // Read every row, split the strings and write them to the table.
            row=readRow();
            progress.setProgress(progress.getProgress()+row.length());
         }
         while((file.getFilePointer()<fileLength)&&(!isBlank(row)));
         file.close();
         progress.finish();
      }
      catch(IncorrectFormatException incorrectFormat) {
         progress.abort();
         errorMessage=incorrectFormat.getMessage();
      }
      catch(Exception e) {
         progress.abort();
         errorMessage="   Incorrect format file.";
      }
      finally {
         try { file.close(); } catch(IOException e) {}
      }
   }

   // Reads a row of data, splits the strings and stores them in the table. Returns a string with the row.
   private String readRow() throws IOException {
      // StringTokenizer is a class that allows you to define a set of characters as separators of text and split such text easily.
      String row;
      // Blank lines store nothing and use no row index. The first token is the row key, and the
      // following tokens go to columns 0, 1 and so on.
      if (!isBlank(row=file.readLine())) {
         StringTokenizer st=new StringTokenizer(row);

         // Add the first element of the row to the table.
         String key=st.nextToken();
         table.addNamedRow(rowIndex,key);

         for(int k=0; st.hasMoreTokens(); k++) {
            // Reads the other elements.
            String value=st.nextToken();
            
            table.insertCellFromText(rowIndex,k,value);
         }
         rowIndex++;
      }
      return(row);
   }

   // Checks the elements of the row. Returns 0 for an empty row, the number of elements in the row if it has as many elements as columns, and -1 otherwise.
   private int checkRow(String row) {
   	// An empty row is reported as 0, so it is neither counted nor rejected.
   	if (row.length()==0) return(0);
		//Attention: StringTokenizer is a class that allows you to define a set of characters as separators of text and split such text easily.
      StringTokenizer st=new StringTokenizer(row);
      int k=0;
      for(; st.hasMoreTokens(); k++) {
         //If have more elements than columns, the program rejects the string.
			if (k>=columnCount) return(-1);
			String value=st.nextToken();
         // Token 0 is the key and is not checked. A value counts as numeric if it holds only
         // digits, '.', ',' or '-', so "1-2" passes. A non-numeric value that is not exactly the
         // missing marker selects column k-1.
         if (k!=0) {
            // Detect if the element is numeric.
            boolean isNumber=true;
            char caracter;
            int length=value.length();
            for(int j=0; j<length; j++) {
					// We read the characters of the element one by one and when find any character other than these: 0-9 . , and -
					// the symbol shows that we have a string in the table.
               if (!Character.isDigit(caracter=value.charAt(j)) && (caracter != '.') && (caracter != ',') && (caracter != '-')) {
                  isNumber=false;
                  break;
               }
            }
            // Check that the cell is not the missing-value marker.
            char firstCharacter=value.charAt(0);
				// Non-numeric cells are reported to the table by their column k-1.
            if(!isNumber && ((firstCharacter!=missingMarker) || (value.length()>1))) table.markColumnCategorical(k-1);
         }
      }
      //It verifies that have the same elements in each row.
      if (k!=columnCount) return(-1); 
      else return(k);
  	}

   // Reads the data headers of series.
   private int readHeader(String row) {
      //Attention: StringTokenizer is a class that allows you to define a set of characters as separators of text and split such text easily.
      StringTokenizer st=new StringTokenizer(row);
      String key=st.nextToken();
      table.setSafeIdName(key);
      int k=0;
      // A label made of just the missing marker gets the same NONAME name used when there is no
      // header. The returned count excludes the key.
      for(; st.hasMoreTokens(); k++) {
         String label=st.nextToken();
			// Verify if the header of each series contain the dummy mark.
         if ((label.charAt(0)==missingMarker)&&(label.length()==1)) table.insertNewColumn(k,"NONAME"+k);
         else table.insertNewColumn(k,label);
      }
      return(k);
   }

   // Returns the number of fields in the row, removing first the parenthesis.
   private int countColumns(String row) {
      row=stripParentheses(row);
      StringTokenizer st=new StringTokenizer(row);
      return(st.countTokens());
   }

   // Removes the parenthesis in the row.
   private String stripParentheses(String row) {
      // Parentheses become spaces only for counting, so "id (x y)" gives 3 tokens. checkRow
      // tokenizes the row unstripped.
      row=row.replace('(',' ');
      row=row.replace(')',' ');
      return(row.trim());
   }

   // Checks whether the row contains only spaces and tabs.
   private boolean isBlank(String row) {
      // An empty string counts as blank.
      boolean isEmpty=true;
      char c;
      int m=row.length();
      for(int j=0; j<m; j++)
         if(((c=row.charAt(j))!=' ') && (c!='\t')) {
            isEmpty=false;
            break;
         }
      return(isEmpty);
   }
}
