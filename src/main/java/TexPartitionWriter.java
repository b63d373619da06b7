import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Thread that writes a partition in two forms. The output file gets nested "(|name|(members))"
 * lines. A .tex file gets the same classes, and latex is then run on it. Each Rule joins the rows
 * getIndex() and getCount(). A rule whose member is joined by an earlier rule contains that rule's
 * members.
 */
public final class TexPartitionWriter extends Thread {
    private TextFileWriter output;    
    private DataTable partitionData;    
    private ProgressMonitor progressMonitor;    
    private String errorMessage;    
    private int skipCount;    
    private Rule items[];    
    private Vector remaining;    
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
        progressMonitor.setMaximum(partitionData.getRowCount());
        this.items=items;
        this.dataFileName=dataFileName;
        this.settings=settings;
    }

    public final int getCounter() {
        return counter;
    }

    public final void run() {
        // n rows give n-1 rules, and the top skipCount of them are left out. Example: 10 rows with
        // skipCount 2 keep items[0..6]. At least one rule must remain, or the get(-1) below
        // throws.
        int rowCount = (partitionData.getRowCount() - 1) - skipCount;
        // A capacity increment of 0 makes the Vector double its capacity when it grows.
        remaining = new Vector(rowCount, 0);
        int i = 0;
        for(i = 0; i < rowCount; i++)
            remaining.add(items[i]);
        
        // The last kept rule is the cut. Its two sides become the first two classes. It is removed
        // so that findItemIndex cannot return it.
        Rule lastItem = (Rule)remaining.get(remaining.size() - 1);
        remaining.remove(remaining.size() - 1);
        try {
            writeHeader();
            // The whole output file is wrapped in one pair of parentheses, closed after the
            // singletons.
            output.write("(");
            int index1 = -1;
            // A side that no remaining rule joins is a class with one object. The row goes to
            // flagRow, and writeSingletons writes only rows whose isModified() is false.
            if((index1 = findItemIndex(lastItem.getIndex())) == -1) {
                texDoc.writeRaw("\n \n \\textbf{");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getIndex()));
                texDoc.writeRaw(" } = \\{ ");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getIndex()));
                texDoc.writeRaw(" \\}");
                output.writeLine((new StringBuffer("(|")).append(partitionData.getRowLabel(lastItem.getIndex())).append("|(").append(partitionData.getRowLabel(lastItem.getIndex())).append("))").toString());
                counter++;
                partitionData.flagRow(lastItem.getIndex());
            } else {
                Rule item;
                // Label -1 means the class has no group name, so it is called "C" followed by its
                // rank.
                if((item = (Rule)remaining.get(index1)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n  \\textbf{");
                    texDoc.writeEscapedText((new StringBuffer("C")).append(item.getRank()).toString());
                    texDoc.writeRaw(" } = \\{");
                    output.write((new StringBuffer("(|C")).append(item.getRank()).append("|(").toString());
                    counter++;
                    writeGroup(index1, true);
                    texDoc.writeRaw(" \\}");
                } else {
                    String s = partitionData.getGroupName(item.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(s);
                    texDoc.writeRaw("= } \\{");
                    output.write((new StringBuffer("(|")).append(s).append("|(").toString());
                    counter++;
                    writeGroup(index1, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            
            int index2 = -1;
            if((index2 = findItemIndex(lastItem.getCount())) == -1) {
                texDoc.writeRaw("\n \n \\textbf{");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getCount()));
                texDoc.writeRaw(" } = \\{ ");
                texDoc.writeEscapedText(partitionData.getRowLabel(lastItem.getCount()));
                texDoc.writeRaw(" \\}");
                output.writeLine((new StringBuffer("(|")).append(partitionData.getRowLabel(lastItem.getCount())).append("|(").append(partitionData.getRowLabel(lastItem.getCount())).append("))").toString());
                counter++;
                partitionData.flagRow(lastItem.getCount());
            } else {
                Rule item;
                if((item = (Rule)remaining.get(index2)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText((new StringBuffer("C")).append(item.getRank()).toString());
                    texDoc.writeRaw("= } \\{");
                    output.write((new StringBuffer("(|C")).append(item.getRank()).append("|(").toString());
                    writeGroup(index2, true);
                    texDoc.writeRaw(" \\}");
                    counter++;
                } else {
                    String s1 = partitionData.getGroupName(item.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(s1);
                    texDoc.writeRaw("= } \\{");
                    output.write((new StringBuffer("(|")).append(s1).append("|(").toString());
                    counter++;
                    writeGroup(index2, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            // Each rule not already consumed by writeGroup starts its own class, taken from the
            // end. writeGroup removes every rule it visits, so the loop ends.
            while(remaining.size() > 0) {
                Rule item2;
                if((item2 = (Rule)remaining.get(remaining.size() - 1)).getLabel() == -1) {
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText((new StringBuffer("C")).append(item2.getRank()).toString());
                    texDoc.writeRaw("} = \\{");
                    output.write((new StringBuffer("(|C")).append(item2.getRank()).append("|(").toString());
                    counter++;
                    writeGroup(remaining.size() - 1, true);
                    texDoc.writeRaw(" \\}");
                } else {
                    String s2 = partitionData.getGroupName(item2.getLabel());
                    texDoc.writeRaw("\n \n \\textbf{");
                    texDoc.writeEscapedText(s2);
                    texDoc.writeRaw("} = \\{");
                    output.write((new StringBuffer("(|")).append(s2).append("|(").toString());
                    counter++;
                    writeGroup(remaining.size() - 1, true);
                    texDoc.writeRaw(" \\}");
                }
                output.writeLine("))");
            }
            // Rows never reached by any kept rule follow as one-object classes.
            writeSingletons();
            output.write(")");
            texDoc.endDocument();
            texFile.close();
            runLatex();
        } catch(IOException ioexception) {
            progressMonitor.abort();
            if(errorMessage.length() == 0)
                errorMessage = "Error occured while the program was saving the information.";
        }
        progressMonitor.finish();
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Creates the .tex file next to the output file and records its path in settings for runLatex.
     */
    private void writeHeader()
            throws IOException {
        
        String ts1;
        String ts2;
        (ts2 = (ts1 = output.getPath()).substring(0, ts1.length()-4)).toString();
     
        // The last four characters of the output path are replaced. Example: "part.txt" becomes
        // "part.tex".
        String s=ts2+".tex";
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
        // The data file line is left out when no name was given.
        if(dataFileName != null) {
            texDoc.writeRaw("\\textbf{Data file:} ");
            texDoc.writeEscapedText(dataFileName);
            texDoc.writeRaw("\\\\");
        }

        texDoc.writeRaw((new StringBuffer("\\textbf{Number of objects:} ")).append(partitionData.getRowCount()).append("\\\\").toString());
        texDoc.writeRaw((new StringBuffer("\\textbf{Number of attributes:} ")).append(partitionData.getColumnCount()).append("\\\\").toString());
        texDoc.writeRaw("\\ \\\\");
        texDoc.writeRaw("\\textbf{Classes:} \n \\ \\\\");
    }

    /**
     * Runs latex on settings.getName(), with settings.getValue() as both output and include
     * directory. Each output line advances the progress by one, up to 99. Every failure is
     * rethrown as an IOException with an empty message, so run() keeps the errorMessage set here.
     */
    private void runLatex()throws IOException {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process;
            InputStream isvar = (process = runtime.exec(new String[] {"latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName()})).getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isvar));
            String input2;
            while((input2=bufferedReader.readLine()) != null) {
                if(progressMonitor.getProgress() < 99)
                    progressMonitor.setProgress(progressMonitor.getProgress() + 1);
                System.out.println(input2);
                // latex keeps running after this message, so reading stops at the first one.
                if(input2.startsWith("! TeX capacity exceeded")){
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
        // The rule is removed before its members are looked up, so findItemIndex cannot return the
        // rule itself. The indices it returns are taken after the removal and are therefore
        // current. firstTime is passed through the recursion so that commas appear only between
        // members in the .tex list.
        Rule item;
        int i1 = (item = (Rule)remaining.get(index)).getIndex();
        int i2 = item.getCount();
        remaining.remove(index);
        // Progress advances by one for each consumed rule.
        progressMonitor.setProgress(progressMonitor.getProgress() + 1);
        int groupIndex1 = -1;
        if((groupIndex1 = findItemIndex(i1)) == -1) {
            // Each member in the output file is followed by a space. Example: "(|C3|(a b c ))".
            output.write((new StringBuffer()).append(partitionData.getRowLabel(i1)).append(" ").toString());
            if(firstTime){
                texDoc.writeEscapedText(partitionData.getRowLabel(i1));
                firstTime=false;
            }
            else{
                texDoc.writeEscapedText((new StringBuffer(", ")).append(partitionData.getRowLabel(i1)).toString());
            }
            partitionData.flagRow(i1);
        } else{
            firstTime = writeGroup(groupIndex1, firstTime);
        }
        int groupIndex2 = -1;
        if((groupIndex2 = findItemIndex(i2)) == -1) {
            output.write((new StringBuffer()).append(partitionData.getRowLabel(i2)).append(" ").toString());
            if(firstTime){
                texDoc.writeEscapedText(partitionData.getRowLabel(i2));
                firstTime=false;
            }
            else{
                texDoc.writeEscapedText((new StringBuffer(", ")).append(partitionData.getRowLabel(i2)).toString());
            }
            partitionData.flagRow(i2);
        } else{
            firstTime = writeGroup(groupIndex2, firstTime);
        }
        return firstTime;
    }

    public final void writeSingletons() throws IOException {
        int rowCount = partitionData.getRowCount();
        for(int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            ValueList item;
            if(!(item = partitionData.getRow(rowIndex)).isFlagged()) {
                output.writeLine((new StringBuffer("(|")).append(item.getName()).append("|(").append(item.getName()).append("))").toString());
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
        // Scans from the end and returns the highest index of a rule that has i on either side.
        int index = -1;
        for(int j = remaining.size() - 1; j >= 0; j--) {
            Rule item;
            if((item = (Rule)remaining.get(j)).getIndex() == i || item.getCount() == i) {
                index = j;
                // Setting j to -1 ends the loop at the first match.
                j = -1;
            }
        }
        return index;
    }
}
