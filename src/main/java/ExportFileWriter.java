import java.io.IOException;

/**
Exports the table to a text file in its current order, writing only the first row of each run of rows with the same key.
 */

public final class ExportFileWriter extends Thread {
   private TextFileWriter output;
   private DataTable data;
   private ProgressMonitor progress;
   private String errorText="";

   public ExportFileWriter(TextFileWriter output, DataTable data, ProgressMonitor progress) {
      this.output=output;
      this.data=data;

      this.progress=progress;
      progress.setMaximum(data.getRowCount());
   }

   /**
    * Only consecutive equal keys collapse. A key that reappears later in the table is written
    * again.
    */
   public final void run() {
      // Save the header with the labels of the series.
      String line="";
      int i=0;
      line=line+data.getIdName()+" ";
		
		for(int column=0; column<data.getColumnCount(); column++) {
			line=line+data.getColumnLabelOrNull(column)+" ";
		}   
		try {
         output.writeLine(line);
         line="";

         // Writes the values in the same order as the table.
         if (data.getRowCount()>0) {
            line=line+data.getRowKey(0)+" ";
				for(int column=0; column<data.getColumnCount(); column++) {
					line=line+data.getDisplayValue(0,column)+" ";
				}
            output.writeLine(line);
				line="";
         }

         for(int row=1; row<data.getRowCount(); row++) {
            // Rows with the same key as the previous row are skipped.
            if (!data.getRowKey(row).equals(data.getRowKey(row-1))) {
               line=line+data.getRowKey(row)+" ";
               for(int column=0; column<data.getColumnCount(); column++) {
						line=line+data.getDisplayValue(row,column)+" ";
					}
               output.writeLine(line);
               line="";

               // Progress moves only for rows that are written.
               progress.setProgress(row);
            }
         }
      }
      catch(IOException e) {
         progress.abort();
         errorText="Error occurred while the program was salving the file.";
      }
      // finish runs after abort as well.
      progress.finish();
   }

   public final String getErrorText() {
      return(errorText);
   }
}
