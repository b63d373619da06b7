/*
 * run consumes Rule objects from the shared remaining vector. It first takes out the last rule and
 * writes each of its two sides as a class, then writes every rule still left, taking them from the
 * end. writeGroup removes each rule it prints and recurses through findItemIndex into rules nested
 * under it, so no rule is printed twice. Rows printed as members are flagged in the DataTable.
 * writeSingletons then turns each unflagged row into a class of its own and clears all flags.
 * counter ends as the number of classes written, and errorMessage holds the failure text.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Thread that writes a partition in two forms. The output file gets nested "(|name|(members))"
 * lines. A .tex file gets the same classes, and latex is then run on it. Each Rule joins the rows
 * getIndex() and getOtherIndex(). A rule whose member is joined by an earlier rule contains that
 * rule's members.
 */
public final class TexPartitionWriter extends Thread {
    private TextFileWriter output;    
    private DataTable partitionData;    
    private ProgressMonitor progressMonitor;    
    private String errorMessage;    
    /**
     * Number of rules at the end of items that run leaves out.
     */
    private int skipCount;    
    private Rule items[];    
    /**
     * Rules not yet printed; writeGroup removes each rule it prints, and findItemIndex searches
     * only these.
     */
    private Vector remaining;    
    /**
     * Number of classes written so far, read through getCounter.
     */
    private int counter;
    private TextFileWriter texFile;    
    private EPICStream texDoc;
    private String dataFileName;
    private Setting settings;
    
    public TexPartitionWriter(int skipCount, Rule items[], TextFileWriter output, DataTable partitionData, ProgressMonitor progressMonitor,  String dataFileName, Setting settings) {
        errorMessage="";
        counter=0;
        this.dataFileName="";
        this.output=output;
        this.skipCount = skipCount;
        this.partitionData = partitionData;
        this.progressMonitor = progressMonitor;
        // One step per writeGroup call; latex output lines add more while progress is below 99.
        progressMonitor.setMaximum(partitionData.getRowCount());
        this.items=items;
        this.dataFileName=dataFileName;
        this.settings=settings;
    }

    public final int getCounter() {
        return counter;
    }

    public final void run() {
        // Rules used: rows minus one minus skipCount; e.g. 10 rows with skipCount 2 uses
        // items[0..6].
        int rowCount = (partitionData.getRowCount() - 1) - skipCount;
        remaining = new Vector(rowCount, 0);
        int i = 0;
        for(i = 0; i < rowCount; i++)
            remaining.add(items[i]);
        
        // The last used rule is removed first; its two sides become the first classes written.
        Rule lastItem = (Rule)remaining.get(remaining.size() - 1);
        remaining.remove(remaining.size() - 1);
        try {
            writeHeader();
            // Opens the parenthesis that wraps the whole partition; it is closed after
            // writeSingletons.
            output.write("(");
            int index1 = -1;
            // A side that no remaining rule joins is a class with one object. The row goes to
            // flagRow, and writeSingletons writes only rows whose isFlagged() is false.
            if((index1 = findItemIndex(lastItem.getIndex())) == -1) {
                texDoc.writeRaw("\n \n \\textbf{");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getIndex()));
                texDoc.writeRaw(" } = \\{ ");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getIndex()));
                texDoc.writeRaw(" \\}");
                output.writeLine("(|" + partitionData.getRowLabel(lastItem.getIndex()) + "|(" + partitionData.getRowLabel(lastItem.getIndex()) + "))");
                counter++;
                partitionData.flagRow(lastItem.getIndex());
            } else {
                Rule item;
                // A side joined by a rule becomes a class named "C" plus rank when the label is
                // -1, or the group name otherwise, and writeGroup prints its members.
                if((item = (Rule)remaining.get(index1)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n  \\textbf{");
                    texDoc.writeEscapedText("C" + item.getRank());
                    texDoc.writeRaw(" } = \\{");
                    output.write("(|C" + item.getRank() + "|(");
                    counter++;
                    writeGroup(index1, true);
                    texDoc.writeRaw(" \\}");
                } else {
                    String name = partitionData.getGroupName(item.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(name);
                    texDoc.writeRaw("= } \\{");
                    output.write("(|" + name + "|(");
                    counter++;
                    writeGroup(index1, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            
            int index2 = -1;
            // The other side of the last rule is handled the same way.
            if((index2 = findItemIndex(lastItem.getOtherIndex())) == -1) {
                texDoc.writeRaw("\n \n \\textbf{");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getOtherIndex()));
                texDoc.writeRaw(" } = \\{ ");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getOtherIndex()));
                texDoc.writeRaw(" \\}");
                output.writeLine("(|" + partitionData.getRowLabel(lastItem.getOtherIndex()) + "|(" + partitionData.getRowLabel(lastItem.getOtherIndex()) + "))");
                counter++;
                partitionData.flagRow(lastItem.getOtherIndex());
            } else {
                Rule item;
                if((item = (Rule)remaining.get(index2)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText("C" + item.getRank());
                    texDoc.writeRaw("= } \\{");
                    output.write("(|C" + item.getRank() + "|(");
                    writeGroup(index2, true);
                    texDoc.writeRaw(" \\}");
                    counter++;
                } else {
                    String name = partitionData.getGroupName(item.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(name);
                    texDoc.writeRaw("= } \\{");
                    output.write("(|" + name + "|(");
                    counter++;
                    writeGroup(index2, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            // Each rule still remaining is written as its own class, always taking the last entry.
            // writeGroup removes that rule and every rule nested under it, so the vector shrinks
            // on each pass and the loop ends.
            while(remaining.size() > 0) {
                Rule item;
                if((item = (Rule)remaining.get(remaining.size() - 1)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText("C" + item.getRank());
                    texDoc.writeRaw("} = \\{");
                    output.write("(|C" + item.getRank() + "|(");
                    counter++;
                    writeGroup(remaining.size() - 1, true);
                    texDoc.writeRaw(" \\}");
                } else {
                    String name = partitionData.getGroupName(item.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(name);
                    texDoc.writeRaw("} = \\{");
                    output.write("(|" + name + "|(");
                    counter++;
                    writeGroup(remaining.size() - 1, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            // Must follow every writeGroup call, because it relies on the flags those calls set.
            writeSingletons();
            output.write(")");
            texDoc.endDocument();
            // The .tex file is closed before latex runs, so latex reads the complete document.
            texFile.close();
            runLatex();
        } catch(IOException ioexception) {
            progressMonitor.abort();
            // A message already set by runLatex is kept, since the IOException it rethrows has
            // empty text.
            if(errorMessage.length() == 0)
                errorMessage = "Error occured while the program was saving the information.";
        }
        // finish is called after a failure as well as after success.
        progressMonitor.finish();
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Creates texFile and texDoc, so it must run before anything else writes to texDoc.
     */
    private void writeHeader()
            throws IOException {
        
        String path = output.getPath();
     
        // The .tex name is the output path with its last four characters replaced, e.g. "part.txt"
        // becomes "part.tex". It is stored in settings so runLatex compiles that file.
        String s=path.substring(0, path.length()-4)+".tex";
        texFile = new TextFileWriter(s);
        settings.setName(s);
        texDoc = new EPICStream(texFile);
        
        // Document specific settings.
        texDoc.writeArticleHeader('V');
        
        // Print heading.
        texDoc.writeRaw("\\begin{center}");
        texDoc.writeRaw("\\textbf{PARTITION}\\\\");
        texDoc.writeRaw("\\end{center}");
        texDoc.writeRaw("\\ \\\\");
        texDoc.writeRaw("\\textbf{Partition File:}");
        texDoc.writeEscapedText(output.getPath());
        texDoc.writeRaw("\\\\");
        texDoc.writeRaw("\\textbf{Date:} \\today \\\\");
        // The data file line is written only when a name was given.
        if(dataFileName != null) {
            texDoc.writeRaw("\\textbf{Data file:} ");
            texDoc.writeEscapedText(dataFileName);
            texDoc.writeRaw("\\\\");
        }

        texDoc.writeRaw("\\textbf{Number of objects:} " + partitionData.getRowCount() + "\\\\");
        texDoc.writeRaw("\\textbf{Number of attributes:} " + partitionData.getColumnCount() + "\\\\");
        texDoc.writeRaw("\\ \\\\");
        texDoc.writeRaw("\\textbf{Classes:} \n \\ \\\\");
    }

    /**
     * Runs latex on settings.getName() in the settings.getValue() directory and echoes its output.
     * Each failure sets errorMessage and then throws an IOException with an empty message, so
     * run's catch keeps that text.
     */
    private void runLatex()throws IOException {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(new String[] {"latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName()});
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while((line=bufferedReader.readLine()) != null) {
                // Each output line advances progress until it reaches 99.
                if(progressMonitor.getProgress() < 99)
                    progressMonitor.setProgress(progressMonitor.getProgress() + 1);
                System.out.println(line);
                // Capacity overflow becomes an Exception, which the second catch turns into an
                // abort with this message.
                if(line.startsWith("! TeX capacity exceeded")){
                    throw new Exception("    Latex capacity exceeded.");
                }
            }
            bufferedReader.close();
        }
        catch (IOException e) {
            errorMessage="Error occured while the program was saving\n"+"the creating tha partition document.";
            throw new IOException("");
        }
        catch (Exception e) {
            progressMonitor.abort();
            if(e.getMessage() == null)
                errorMessage="Error occured while the program was executing the external program Latex.";
            else errorMessage=e.getMessage();
            throw new IOException("");
        }
    }

    // Writes the members of the group at the given index recursively; returns true while no member has been written yet.
    private boolean writeGroup(int index, boolean firstTime) throws IOException {
        // Depth-first: the rule is removed before searching, so neither side can find it again.
        // Example: r0 joins rows 0 and 1 and r1 joins rows 1 and 2. writeGroup on r1 removes r1,
        // finds r0 through row 1 and recurses, printing 0 and then ", 1". Back in r1, no remaining
        // rule joins row 2, so ", 2" is printed.
        Rule item;
        int first = (item = (Rule)remaining.get(index)).getIndex();
        int second = item.getOtherIndex();
        remaining.remove(index);
        progressMonitor.setProgress(progressMonitor.getProgress() + 1);
        int groupIndex1 = -1;
        // A side joined by no remaining rule is a single row: it is printed, preceded by a comma
        // unless it is the first member, and flagged so writeSingletons skips it.
        if((groupIndex1 = findItemIndex(first)) == -1) {
            output.write(partitionData.getRowLabel(first) + " ");
            if(firstTime){
                texDoc.writeEscapedText(partitionData.getRowLabel(first));
                firstTime=false;
            }
            else{
                texDoc.writeEscapedText(", " + partitionData.getRowLabel(first));
            }
            partitionData.flagRow(first);
        } else{
            // Otherwise the nested rule prints its members in place, passing firstTime along so
            // commas stay correct across levels.
            firstTime = writeGroup(groupIndex1, firstTime);
        }
        int groupIndex2 = -1;
        if((groupIndex2 = findItemIndex(second)) == -1) {
            output.write(partitionData.getRowLabel(second) + " ");
            if(firstTime){
                texDoc.writeEscapedText(partitionData.getRowLabel(second));
                firstTime=false;
            }
            else{
                texDoc.writeEscapedText(", " + partitionData.getRowLabel(second));
            }
            partitionData.flagRow(second);
        } else{
            firstTime = writeGroup(groupIndex2, firstTime);
        }
        return firstTime;
    }

    /**
     * Every row not flagged by writeGroup or run becomes a class with itself as the only member.
     * Clearing all flags at the end leaves none of this writer's flags in the table.
     */
    public final void writeSingletons() throws IOException {
        int rowCount = partitionData.getRowCount();
        for(int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            ValueList item;
            if(!(item = partitionData.getRow(rowIndex)).isFlagged()) {
                output.writeLine("(|" + item.getName() + "|(" + item.getName() + "))");
                texDoc.writeRaw("\n \n \\textbf{");
                texDoc.writeEscapedText(item.getName());
                texDoc.writeRaw("= } \\{");
                texDoc.writeEscapedText(item.getName());
                counter++;
                texDoc.writeRaw(" \\} ");
            }
        }
        partitionData.unflagAllRows();
    }

    // Returns the index of the last remaining rule that joins the given object, or -1.
    private int findItemIndex(int i) {
        // Scans from the end and stops at the first match by setting j to -1; returns -1 when no
        // remaining rule joins the row.
        int index = -1;
        for(int j = remaining.size() - 1; j >= 0; j--) {
            Rule item;
            if((item = (Rule)remaining.get(j)).getIndex() == i || item.getOtherIndex() == i) {
                index = j;
                j = -1;
            }
        }
        return index;
    }
}
