/*
 * Loads attribute series from a whitespace-separated text file into a DataTable, first removing
 * its existing series and column series tags. Each non-empty line gives a series name, a high
 * value and a low value, where "?" leaves that bound unset. Pairs of column name and weight
 * follow, and a "?" weight stores NaN. Each listed column gets the line's series name and its
 * weight, and one AttributeRanking per line is added to the table. Reading ends at end of file or
 * at the first empty line. Any format error closes the file and throws, and lines already read
 * stay applied.
 */
import java.io.RandomAccessFile;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class InstanceFileLoader {

    public InstanceFileLoader(String filename, DataTable data) throws Exception {
        RandomAccessFile file = new RandomAccessFile(filename, "r");
        // Clearing happens before any line is read, so a failed load still leaves the earlier
        // series removed.
        data.removeAllSeries();
        data.clearColumnSeries();
        String line;
        if((line = file.readLine()) == null || line.length() == 0)
        {
            file.close();
            throw new Exception("Incorrect format file.");
        }
        while(line.length() != 0)
        {
            StringTokenizer tokenizer;
            // Three tokens is the minimum: name, high and low. For example, "s1 0.9 ? age 0.5
            // income ?" sets high to 0.9, leaves low unset, gives age weight 0.5 and gives income
            // NaN.
            if((tokenizer = new StringTokenizer(line)).countTokens() < 3)
            {
                file.close();
                throw new Exception("Incorrect format file.");
            }
            String name = tokenizer.nextToken();
            AttributeRanking ranking = new AttributeRanking(name, data);
            String next;
            double value;
            if(!(next = tokenizer.nextToken()).equals("?"))
            {
                try
                {
                    value = Double.parseDouble(next);
                }
                catch(NumberFormatException e)
                {
                    file.close();
                    throw new Exception("Incorrect format file.");
                }
                ranking.setHighValue(value);
            }
            if(!(next = tokenizer.nextToken()).equals("?"))
            {
                try
                {
                    value = Double.parseDouble(next);
                }
                catch(NumberFormatException e)
                {
                    file.close();
                    throw new Exception("Incorrect format file.");
                }
                ranking.setLowValue(value);
            }
            // The remaining tokens are read as name and weight pairs; a name left without a weight
            // makes nextToken throw, which is reported as a format error.
            while(tokenizer.hasMoreTokens())
            {
                String nextToken = tokenizer.nextToken();
                try
                {
                    next = tokenizer.nextToken();
                }
                catch(NoSuchElementException e)
                {
                    file.close();
                    throw new Exception("Incorrect format file.");
                }
                Attribute attribute;
                if((attribute = data.findColumn(nextToken)) == null)
                {
                    file.close();
                    throw new Exception("This file is not equivalent with the actual database.");
                }
                attribute.setSeriesName(name);
                if(!next.equals("?"))
                {
                    try
                    {
                        attribute.setWeight(Double.parseDouble(next));
                    }
                    catch(NumberFormatException e)
                    {
                        file.close();
                        throw new Exception("  Incorrect format.");
                    }
                    // continue skips the NaN assignment below, which applies only to a "?" weight.
                    continue;
                }
                attribute.setWeight(Double.NaN);
            }
            data.addSeries(ranking);

            // A null line means end of file and returns at once, while an empty line ends the
            // while loop and falls through to the close below.
            if((line = file.readLine()) == null)
            {
                file.close();
                return;
            }
        }

        file.close();
    }
}
