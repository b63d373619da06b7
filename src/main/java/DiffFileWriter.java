import java.io.IOException;

/*
Output:
-------

The first line holds the ID label followed by the labels of the series.
If the table has a single row, that row is written as it is.
Otherwise, for every pair of consecutive rows with the same ID, a line is written that starts with ID-P-Q, where P and Q
count the rows within the run of equal IDs, followed by the differences between the two rows for each series.
In ascending mode the label is ID-n-(n-1) and each value is the next row minus the current one; otherwise the label is
ID-(n-1)-n and each value is the current row minus the next one. Whole differences are written without decimals.
 */

public final class DiffFileWriter extends Thread {
   private TextFileWriter output;
   private DataTable data;
   private ProgressMonitor progress;
   private String errorText="";
   private boolean ascending;

   public DiffFileWriter(TextFileWriter output, DataTable data, boolean ascending, ProgressMonitor progress) {
      this.output=output;
      this.data=data;

      this.progress=progress;
      this.ascending=ascending;
      progress.setMaximum(data.getRowCount());
   }

   /**
    * Only consecutive rows with equal keys are compared, so each ID's rows must be adjacent.
    */
   public final void run() {
      // Save the header with the labels of the series.
      String line="";
      int i=0;
      line=line+data.getIdName()+" ";
			
		for(int column=0; column<data.getColumnCount(); column++) {
			// A null label is written as the text "null".
			line=line+data.getColumnLabelOrNull(column)+" ";
		}

      try {
         output.writeLine(line);
         line="";

         if (data.getRowCount()==0) line=""; //If data.size=0; command line is equal to blank.
         else {
            if (data.getRowCount()==1) { //If data.size=1; command line is equal to the only row of the table.
               line=line+data.getRowKey(0)+" ";
               for(int column=0; column<data.getColumnCount(); column++) {
						line=line+data.getDisplayValue(0,column)+" ";
					}
               output.writeLine(line);
            }
            else { // Calculate the differences between data and save them in the file.
               // The counter restarts at 1 on each key change. Keys A,A,A give A-1-0 then A-2-1 in
               // ascending mode, or A-0-1 then A-1-2 otherwise.
               int iterations=1; // counts consecutive rows with the same key
               for(int row=0; row<data.getRowCount()-1; row++) {
                  if (data.getRowKey(row).equals(data.getRowKey(row+1))) {
                     // Label the line with the key and the pair of row counters.
                     if (ascending) {
                        line=line+data.getRowKey(row)+"-"+iterations+"-"+(iterations-1)+" ";
                     }
                     else {
                        line=line+data.getRowKey(row)+"-"+(iterations-1)+"-"+iterations+" ";
                     }
                     // Write a new line with the data differences in the output file.
								
							for(int column=0; column<data.getColumnCount(); column++) {
								Double result;
								if (ascending) result=new Double(data.getValue(row+1,column)-data.getValue(row,column));
								else result=new Double(data.getValue(row,column)-data.getValue(row+1,column));
									
								// Whole results are written without decimals, so 3.0 becomes "3"
								// and 2.5 stays "2.5".
								if (result.intValue()==result.doubleValue()) {
									line=line+result.intValue()+" ";
								}
								else line=line+result.toString()+" ";
							}
                     output.writeLine(line);
                     line="";

                     // Progress moves only when a pair is written.
                     progress.setProgress(row);
                     iterations++;
                  }
                  else iterations=1;
               }
            }
         }
      }
      catch(IOException e) {
         progress.abort();
         errorText="Error occured while the program was saving the information.";
      }
      // finish runs after abort as well.
      progress.finish();
   } // end run

   public final String getErrorText() {
      return(errorText);
   }
}
