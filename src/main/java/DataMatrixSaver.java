/*
 * Writes a data table as space-separated text on its own thread: a header line with the id name
 * and every column label, then one line per row with the row key and the display value of each
 * column. The constructor sets the progress maximum to the row count, and run() reports each row
 * index as it is written. An IOException aborts the monitor and stores a message for
 * getErrorMessage(), which stays empty after a successful run; the monitor is finished after the
 * loop or after an I/O error.
 */
import java.io.IOException;

public final class DataMatrixSaver extends Thread
{

    public DataMatrixSaver(TextFileWriter writer, DataTable data, ProgressMonitor monitor)
    {
        errorMessage = "";
        this.writer = writer;
        this.data = data;
        progress = monitor;
        monitor.setMaximum(data.getRowCount());
    }

    public final void run()
    {
        String s = "" + data.getIdName() + " ";
        // Each label, and below each value, is followed by one space, so every line ends with a
        // trailing space.
        for(int j = 0; j < data.getColumnCount(); j++)
            s = s + data.getColumnLabelOrNull(j) + " ";

        try
        {
            writer.writeLine(s);
            String s1 = "";
            for(int i = 0; i < data.getRowCount(); i++)
            {
                s = "" + s1 + data.getRowKey(i) + " ";
                for(int k = 0; k < data.getColumnCount(); k++)
                    s = s + data.getDisplayValue(i, k) + " ";

                writer.writeLine(s);
                // Progress is the 0-based row index, so the last row reports rowCount - 1 before
                // finish().
                progress.setProgress(i);
                s1 = "";
            }

        }
        catch(IOException ioexception)
        {
            progress.abort();
            errorMessage = "Error occurred while the program was saving the data matrix.";
        }
        progress.finish();
    }

    public final String getErrorMessage()
    {
        return errorMessage;
    }

    private TextFileWriter writer;
    private DataTable data;
    private ProgressMonitor progress;
    private String errorMessage;
}
