/*
 * Reads a partition of DataTable rows from a text file, replacing the table's existing groups. It
 * scans characters one at a time. Text between a pair of '|' becomes a group through addGroup.
 * Each later word that ends at a space, a line end or ')' is looked up as a row title and assigned
 * to the group added last. Parentheses are counted, and reading stops once a line leaves them
 * balanced. An unknown row or a '|' inside a title clears all groups and throws. A row left
 * without a group also throws.
 */
import java.io.RandomAccessFile;

public final class PartitionFileLoader {

    private RandomAccessFile file;

    public PartitionFileLoader(String filename, DataTable data) throws Exception {
        file = new RandomAccessFile(filename, "r");
        int matchingGroup = 0;
        // 1 while a row title or group name is being collected, 0 between words.
        int flag = 0;
        // Net count of '(' minus ')' seen so far, carried across lines.
        int parenCount = 0;
        int row = 0;
        // Number of groups added so far, so a row read now goes to the last of them at group - 1.
        int group = 0;
        String rowTitle = "";
        data.removeAllGroups();
        data.clearRowGroups();
        String line = file.readLine();
        // Stops at the end of the file, an empty line, or after any line that leaves the
        // parentheses balanced. Each line ends as if with its '\n'.
        while(line != null && line.length() != 0) 
        {
            // pos runs one past the end so the synthetic '\n' closes a title that ends the line.
            for(int pos = 0; pos <= line.length(); pos++)
            {
                char pc;
                switch(pc = (pos < line.length() ? line.charAt(pos) : '\n'))
                {
                case 40: // '('
                    parenCount++;
                    break;

                case 41: // ')'
                    // ')' falls through to the terminator cases after decrementing. In "(|g1| r1
                    // r2)", row r2 is therefore assigned when ')' is read, and both rows get group
                    // 0.
                    parenCount--;
                case 10: // '\n'
                case 13: // '\r'
                case 32: // ' '
                    if(flag > 0)
                    {
                        row = data.indexOfRow(rowTitle);
                        if(row == -1)
                        {
                            file.close();
                            data.removeAllGroups();
                            data.clearRowGroups();
                            throw new Exception("Object \"" + rowTitle + "\" read from the file doesn't exist in the actual database.");
                        }
                        rowTitle = "";
                        // A row title read before any group name is assigned group -1.
                        data.setRowGroup(row, group - 1);
                        flag = 0;
                    }
                    break;

                case 124: // '|'
                    rowTitle = "";
                    // A '|' while a title is still being collected is rejected; for example
                    // "r1|g|" has no space before the bar.
                    if(flag > 0)
                    {
                        file.close();
                        data.removeAllGroups();
                        data.clearRowGroups();
                        throw new Exception("Format error.");
                    }
                    // Collects a group name up to the closing '|', moving on to the next line when
                    // the current one is used up. The continue jumps to the while test, which ends
                    // the loop because flag is now 0. End of file or an empty line breaks out and
                    // drops the partial name.
                    do
                    {
                        pos++;
                        if(pos == line.length())
                        {
                            pos = 0;
                            line = file.readLine();
                        }
                        if(line == null || line.length() == 0)
                            break;
                        if((pc = line.charAt(pos)) == '|')
                        {
                            data.addGroup(rowTitle);
                            group++;
                            rowTitle = "";
                            flag = 0;
                            continue;
                        }
                        flag = 1;
                        rowTitle = rowTitle + pc;
                    } while(flag > 0);
                    break;

                default:
                    rowTitle += pc;
                    flag = 1;
                    break;
                }
            }
            // A line that the group-name loop found null or empty is not read past.
            if(line != null && line.length() != 0)
                line = file.readLine();
            // The balance is tested after every line, so a file with no parentheses stops after
            // its first line.
            if(parenCount == 0)
            {
                file.close();
                if(data.hasUngroupedRow())
                    throw new Exception("In this partition exist objects without class.");
                return;
            }
        }
        file.close();
        if(data.hasUngroupedRow())
            throw new Exception("In this partition exist objects without class.");
    }
}
