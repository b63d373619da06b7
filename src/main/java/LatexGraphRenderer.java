/*
 * Builds a LaTeX document of line graphs from a data table on its own thread, then runs the
 * external latex program on that file. The constructor sizes the statistic arrays and opens the
 * output file named by the settings. run() first calls computeStatistics() for per-series,
 * per-group value ranges and means. It then emits one graph for each series and group pair through
 * drawAxes(), the row lines, the mean line and drawLegend(), packs the graphs into figures, and
 * ends with a table of each group's row keys. Progress rises to 45 while writing and grows with
 * latex output; any failure aborts the monitor and leaves a message for getErrorMessage().
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LatexGraphRenderer
    extends Thread
{

    public LatexGraphRenderer(DataTable data, Setting settings, ProgressMonitor monitor)
        throws IOException
    {
        maxPoints = 0;
        errorMessage = "";
        int seriesCount = data.getSeriesCount();
        int groupCount = data.getGroupCount();
        columnMaxima = new double[seriesCount][groupCount];
        columnMinima = new double[seriesCount][groupCount];
        // maxPoints becomes the size of the longest series, so the point dimension of means and
        // sums fits every series; shorter series leave their trailing slots unused.
        for(int series = 0; series < seriesCount; series++)
        {
            int points = data.getSeriesSize(series);
            if(points > maxPoints)
                maxPoints = points;
        }

        means = new double[seriesCount][groupCount][maxPoints];
        sums = new double[seriesCount][groupCount][maxPoints];
        this.data = data;
        progress = monitor;
        this.settings = settings;
        // The 0..100 scale is shared out as follows: 1 to 10 during computeStatistics(), one step
        // per graph kept below 45, 45 once the file is closed, then one step per latex output line
        // up to 99.
        monitor.setMaximum(100);
        // Creating the writer opens the output file here, so a failure to create it reaches the
        // caller as an IOException before the thread is started.
        writer = new TextFileWriter(settings.getName());
        drawer = new EPICStream(writer);
    }

    public final void run()
    {
        int offsetX = 70;
        // Graphs are visited with the group index changing fastest: group is advanced after each
        // graph and wraps to 0 while series moves on.
        int graphCount = data.getGroupCount() * data.getSeriesCount();
        int groupCount = data.getGroupCount();
        int series = 0;
        int group = 0;
        double xs[] = new double[maxPoints];
        double prevX = 0.0D;
        double prevY = 0.0D;
        // The same settings flag picks colored lines in drawLegend(), so the legend and the
        // plotted lines use the same style family.
        boolean colored = settings.isEnabled();
        computeStatistics();
        int width;
        int height;
        // 'H' gives 500 by 200 plot units, any other orientation 329 by 150; drawAxes() and
        // drawLegend() pick their text and legend positions from the same orientation.
        if(settings.getSeparator() == 'H')
        {
            width = 500;
            height = 200;
        } else
        {
            width = 329;
            height = 150;
        }
        // With settings.isSelected() every graph keeps this shared whole-number range; otherwise
        // it is replaced by the graph's own range below.
        double max = maxValue;
        double min = minValue;
        try
        {
            drawer.writeDocumentHeader(settings.getSeparator(), colored);
            for(int graph = 0; graph < graphCount; graph++)
            {
                int dottedStyle = 0;
                int dashStyle = 0;
                int colorStyle = 0;
                int offsetY;
                // Vertical layout packs four graphs per figure, stacked at offsetY 610, 420, 230
                // and 40 for graph % 4 = 0..3, and each new figure alternates its x offset between
                // 0 and 70.
                if(settings.getSeparator() == 'V')
                {
                    if(graph % 4 == 0)
                    {
                        if(graph % 8 == 0)
                            offsetX = 0;
                        if(graph % 8 == 4)
                            offsetX = 70;
                        drawer.beginFigure(settings.getTitle());
                        drawer.beginPicture(550, 800, offsetX, -15);
                    }
                    offsetY = 800 - 190 * ((graph % 4) + 1);
                    drawer.beginOffsetPicture(450, 190, 40, offsetY);
                } else
                {
                    // Horizontal layout packs two graphs per figure at offsetY 560 and 320; a
                    // document with a single graph places it at 444 instead.
                    if(graph % 2 == 0)
                    {
                        if(graph % 4 == 0)
                            offsetX = 0;
                        if(graph % 4 == 2)
                            offsetX = 70;
                        drawer.beginFigure(settings.getTitle());
                        drawer.beginPicture(550, 800, offsetX, -15);
                    }
                    if(graphCount != 1)
                        offsetY = 800 - 240 * ((graph % 2) + 1);
                    else
                        offsetY = 444;
                    drawer.beginOffsetPicture(700, 200, 40, offsetY);
                }
                int rowCount = data.countRowsInGroup(group);
                int pointCount = data.getSeriesSize(series);
                if(!settings.isSelected())
                {
                    max = columnMaxima[series][group];
                    min = columnMinima[series][group];
                }
                // A nonzero getCount() sets the number of y-axis intervals for every graph;
                // otherwise the count comes from getItem() for this group.
                if(settings.getCount() != 0)
                    drawAxes(data.getGroupName(group), settings.getRemark(), settings.getDescription(), width, height, min, max, xs, series, settings.getSeparator(), settings.getCount());
                else
                    drawAxes(data.getGroupName(group), settings.getRemark(), settings.getDescription(), width, height, min, max, xs, series, settings.getSeparator(), settings.getItem(group));
                drawer.writeComment("Data lines:");
                int row = 0;
                int line = 0;
                for(; line < rowCount; line++)
                {
                    // After the first line, row is stepped past the previous result before it is
                    // passed back to findRowInGroupFrom() as the starting index.
                    if(line > 0)
                        row++;
                    row = data.findRowInGroupFrom(group, 0, row);
                    int point;
                    for(point = 0; point < pointCount; point++)
                    {
                        int attribute = data.getSeriesAttribute(point, series);
                        // Values are scaled linearly into 0..height; e.g. min 0, max 10, height
                        // 150 and value 4 give y = 150 * 4 / 10 = 60. computeStatistics() widens
                        // flat ranges so max - min is not zero once the group has rows.
                        double y = (double)height * (data.getValue(row, attribute) - min) / (max - min);
                        drawer.bufferFilledCircle(xs[point], y, 2);
                        // Point 0 gets no segment, so the prevX and prevY left over from the
                        // previous row are never joined to the next row.
                        if(point > 0)
                            if(!colored)
                            {
                                // Without color, odd-numbered lines take the next dash pattern
                                // while fewer than four have been used, and all other lines take
                                // the next of eleven dotted patterns.
                                if(line % 2 != 0 && dashStyle < 4)
                                    drawer.bufferDashLine(prevX, prevY, xs[point], y, dashStyle % 4);
                                else
                                    drawer.bufferDottedLine(prevX, prevY, xs[point], y, dottedStyle % 11);
                            } else
                            {
                                drawer.bufferColoredLine(prevX, prevY, xs[point], y, colorStyle % 15);
                            }
                        prevX = xs[point];
                        prevY = y;
                    }

                    if(!colored)
                    {
                        // Once all eleven dotted patterns have been used, dashStyle is reset so
                        // dash patterns can be handed out again.
                        if(line % 2 != 0 && dashStyle < 4)
                            dashStyle++;
                        else
                        if(++dottedStyle >= 11)
                            dashStyle = 0;
                    } else
                    {
                        colorStyle++;
                    }
                    // Lines after the fourth are drawn thicker; the reset to 1pt below only runs
                    // when at least four lines were written.
                    if(line == 3)
                        drawer.appendBuffer("\\allinethickness{1.2pt}\n");
                    // point equals pointCount here, so this flush inside the loop happens only
                    // when the series size is a multiple of 14; the flush after the loop writes
                    // whatever is left.
                    if(point % 14 == 0)
                        drawer.flushBuffer();
                }

                drawer.flushBuffer();
                if(line >= 4)
                    writer.writeLine("\\allinethickness{1pt}");
                int nextProgress;
                // Each graph moves progress by one before and one after its legend, but never to
                // 45 or beyond, which is kept for the end of writing.
                if((nextProgress = progress.getProgress() + 1) < 45)
                    progress.setProgress(nextProgress);
                // The group mean line is drawn at 2pt with direct calls rather than buffered ones,
                // using the same min and max scaling as the row lines.
                writer.writeLine("\\allinethickness{2pt}");
                for(int point = 0; point < pointCount; point++)
                {
                    double y = (double)height * (means[series][group][point] - min) / (max - min);
                    if(point == 0)
                        drawer.putFilledCircle(xs[point], y, 2);
                    else
                    {
                        drawer.drawLine(prevX, prevY, xs[point], y);
                        drawer.putFilledCircle(xs[point], y, 2);
                    }
                    prevX = xs[point];
                    prevY = y;
                }

                writer.writeLine("\\allinethickness{1pt}");
                // The legend sits to the right of the plot; its x position and box height follow
                // the plot size chosen above.
                if(settings.getSeparator() == 'H')
                    drawLegend(group, 550, 46, 200);
                else
                    drawLegend(group, 350, 55, 150);
                drawer.endPictureGroup();
                // E.g. with three groups, graphs 0 to 2 belong to series 0 and graphs 3 to 5 to
                // series 1.
                if(++group % groupCount == 0)
                {
                    group = 0;
                    series++;
                }
                if(settings.getSeparator() == 'V')
                {
                    // A figure is closed after its fourth (vertical) or second (horizontal) graph,
                    // or after the last graph so a partly filled figure is still closed.
                    if((graph + 1) % 4 == 0 || graph + 1 == graphCount)
                    {
                        drawer.endPicture();
                        drawer.endFigure();
                    }
                } else
                if((graph + 1) % 2 == 0 || graph + 1 == graphCount)
                {
                    drawer.endPicture();
                    drawer.endFigure();
                }
                if((nextProgress = progress.getProgress() + 1) < 45)
                    progress.setProgress(nextProgress);
                // After the last graph a table lists, for each group, the row keys in blocks of
                // perLine cells.
                if(graph + 1 == graphCount)
                {
                    writer.writeLine("\\clearpage ");
                    writer.writeLine("\\begin{table} ");
                    writer.writeLine("\\caption{Objects/Classes}");
                    writer.writeLine("\\label{tabla:individuo}");
                    if(settings.getSeparator() == 'H')
                    {
                        writer.writeLine("\\begin{center}");
                        writer.writeLine("\\begin{tabular}{l|ccccccccc} \\hline");
                    } else
                    {
                        writer.writeLine("\\begin{tabular}{l|ccccc} \\hline");
                    }
                    writer.writeLine("Classes & Objects \\\\ \\hline");
                    int perLine;
                    if(settings.getSeparator() == 'H')
                        perLine = 9;
                    else
                        perLine = 5;
                    for(int tableGroup = 0; tableGroup < groupCount; tableGroup++)
                    {
                        int groupRows = data.countRowsInGroup(tableGroup);
                        writeRowHeader(data.getGroupName(tableGroup));
                        int tableRow = 0;
                        for(int index = 0; index < groupRows;)
                        {
                            tableRow = data.findRowInGroupFrom(tableGroup, 0, tableRow);
                            int last;
                            // The label gives the 1-based range of keys on this table row; e.g. 12
                            // keys with perLine 5 give 1-5, 6-10 and then 11-12, since 12 % 5 = 2
                            // keys are left.
                            if(index > groupRows - perLine)
                                last = index + groupRows % perLine;
                            else
                                last = index + perLine;
                            writer.writeLine("\\quad " + ++index + "-" + last + " ");
                            writeTableCell(data.getRowKey(tableRow));
                            int cells = 0;
                            // The first key of a block was written above; this loop adds at most
                            // perLine - 1 more and leaves tableRow just past the last key written,
                            // so the next block continues from there.
                            for(tableRow++; index < groupRows && cells < perLine - 1;)
                            {
                                tableRow = data.findRowInGroupFrom(tableGroup, 0, tableRow);
                                writeTableCell(data.getRowKey(tableRow));
                                index++;
                                cells++;
                                tableRow++;
                            }

                            writer.writeLine("\\\\");
                        }

                    }

                    writer.writeLine("\\end{tabular}");
                    if(settings.getSeparator() == 'H')
                        writer.writeLine("\\end{center}");
                    writer.writeLine("\\end{table}");
                }
            }

            // The document is completed and closed before latex reads it; progress is then set to
            // 45.
            drawer.endDocument();
            writer.close();
            progress.setProgress(45);
            // latex runs in non-stop mode on the written file, with settings.getValue() as both
            // output and include directory.
            Process process = Runtime.getRuntime().exec(new String[] {
                "latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName()
            });
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String s;
            do
            {
                // When output ends, fewer than four lines after progress 45 counts as a failure
                // with no message; otherwise the reader is closed and the monitor finished.
                if((s = bufferedreader.readLine()) == null)
                {
                    if(progress.getProgress() < 49)
                        throw new Exception();
                    bufferedreader.close();
                    progress.finish();
                    return;
                }
                // Each output line advances progress by one up to 99 and is echoed to standard
                // output.
                if(progress.getProgress() < 99)
                    progress.setProgress(progress.getProgress() + 1);
                System.out.println(s);
            } while(!s.startsWith("! TeX capacity exceeded"));
            // A line starting with the TeX capacity text stops reading, and its message becomes
            // the error message shown to the user.
            throw new Exception("    Latex capacity exceeded.");
        }
        catch(IOException ioexception)
        {
            // An IOException from writing the file or from starting or reading latex closes the
            // writer, ignoring a second failure, aborts progress and reports the file name.
            try
            {
                writer.close();
            }
            catch(IOException ioexception1) { }
            progress.abort();
            errorMessage = "Error occured while the program was creating the file " + settings.getName() + ".";
            return;
        }
        catch(Exception exception)
        {
            // Other exceptions, including the two thrown above, abort progress; one with a null or
            // empty message gets the generic latex message, any other keeps its own text.
            progress.abort();
            if(exception.getMessage() == null || exception.getMessage().length() == 0)
            {
                errorMessage = "Error occured while the program was executing the external program called Latex.";
                return;
            } else
            {
                errorMessage = exception.getMessage();
                return;
            }
        }
    }

    public final String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Fills columnMinima and columnMaxima per series and group, the overall minValue and maxValue,
     * and the per-point means; run() calls it before drawing because every y coordinate and axis
     * label depends on these results.
     */
    private void computeStatistics()
    {
        int groupCount = data.getGroupCount();
        int seriesCount = data.getSeriesCount();
        data.getColumnCount();
        // Row-group links are rebuilt before any group lookup or row count below.
        data.relinkRowGroups();
        progress.setProgress(1);
        for(int series = 0; series < seriesCount; series++)
        {
            for(int group = 0; group < groupCount; group++)
            {
                int points = data.getSeriesSize(series);
                for(int point = 0; point < points; point++)
                    sums[series][group][point] = 0.0D;

                // The infinite starting values let the first value in a group replace both
                // extremes.
                columnMaxima[series][group] = Double.NEGATIVE_INFINITY;
                columnMinima[series][group] = Double.POSITIVE_INFINITY;
            }

        }

        progress.setProgress(2);
        maxValue = Double.NEGATIVE_INFINITY;
        minValue = Double.POSITIVE_INFINITY;
        int rowCount = data.getRowCount();
        for(int row = 0; row < rowCount; row++)
        {
            int group;
            // Rows with group -1 belong to no group and add nothing to ranges or sums.
            if((group = data.getRowGroup(row)) == -1)
                continue;
            for(int series = 0; series < seriesCount; series++)
            {
                int points = data.getSeriesSize(series);
                for(int point = 0; point < points; point++)
                {
                    int attribute = data.getSeriesAttribute(point, series);
                    double d;
                    if((d = data.getValue(row, attribute)) < columnMinima[series][group])
                        columnMinima[series][group] = d;
                    if(d > columnMaxima[series][group])
                        columnMaxima[series][group] = d;
                    sums[series][group][point] += d;
                }

                // Widen a flat range so the graph does not collapse
                if(columnMaxima[series][group] == columnMinima[series][group])
                {
                    columnMaxima[series][group] += 0.40;
                    columnMinima[series][group] -= 0.40;
                }
                // This runs after each row, so the bounds stay whole numbers throughout; e.g. a
                // first value of 3.0 gives 3.4 and 2.6, rounded to 4 and 2.
                columnMaxima[series][group] = Math.ceil(columnMaxima[series][group]);
                columnMinima[series][group] = Math.floor(columnMinima[series][group]);
                double groupMax;
                // The overall range is the union of all per-group whole-number ranges and is used
                // when settings.isSelected() is set.
                if((groupMax = columnMaxima[series][group]) > maxValue)
                    maxValue = groupMax;
                double groupMin;
                if((groupMin = columnMinima[series][group]) < minValue)
                    minValue = groupMin;
            }

        }

        progress.setProgress(8);
        for(int series = 0; series < seriesCount; series++)
        {
            int points = data.getSeriesSize(series);
            for(int group = 0; group < groupCount; group++)
            {
                int groupRows = data.countRowsInGroup(group);
                for(int point = 0; point < points; point++)
                {
                    double count;
                    // A group with no rows gets mean 0 rather than a division by zero.
                    if((count = groupRows) == 0.0D)
                        means[series][group][point] = 0.0D;
                    else
                        means[series][group][point] = sums[series][group][point] / count;
                }

            }

        }

        progress.setProgress(10);
    }

    /**
     * Writes the title, axis labels, plot frame, x tick marks with column labels and y tick marks
     * with value labels, and fills xs with the x coordinate of each series point, which run() then
     * uses for both the row lines and the mean line.
     */
    private void drawAxes(String title, String xLabel, String yLabel, int width, int height, double min, double max, double xs[], 
            int series, char orientation, int tickCount)
        throws IOException
    {
        int equidistant = 0;
        // labels holds tickCount + 1 entries, so tickCount may be at most 10 here.
        String labels[] = new String[11];
        if(title.length() > 0)
        {
            drawer.writeComment("Label of the graphic");
            // The title sits 11 units above the top edge of the 200 or 150 unit plot.
            if(orientation == 'H')
                drawer.putBoldText(0, 211, title);
            else
                drawer.putBoldText(0, 161, title);
        }
        if(xLabel.length() > 0 || yLabel.length() > 0)
            drawer.writeComment("Labels X and Y");
        if(orientation == 'H')
        {
            // The x label is right-aligned against the right edge by allowing about 8 units per
            // character; e.g. a 4-character label starts at 501 - 32 = 469.
            if(xLabel.length() > 0)
                drawer.putBoldText(501 - xLabel.length() * 8, 2, xLabel);
            if(yLabel.length() > 0)
                drawer.putBoldText(5, 202, yLabel);
        } else
        {
            if(xLabel.length() > 0)
                drawer.putBoldText(330 - xLabel.length() * 8, 2, xLabel);
            if(yLabel.length() > 0)
                drawer.putBoldText(5, 152, yLabel);
        }
        drawer.writeComment("Dibujo de los ejes de coordenadas");
        writer.writeLine("\\thinlines");
        // The first put draws the bottom and left edges from the lower right corner; the next two
        // lines add the right and top edges.
        writer.writeLine("\\put(" + width + ",0){\\line(-1,0){" + width + "} \\line(0,1){" + height + "}}");
        writer.writeLine("\\put(" + width + ",0){\\line(0,1){" + height + "}}");
        writer.writeLine("\\put(0," + height + "){\\line(1,0){" + width + "}}");
        int pointCount = data.getSeriesSize(series);
        // A single NaN column weight makes the whole series equidistant; setting point to
        // pointCount ends the scan early.
        for(int point = 0; point < pointCount; point++)
        {
            int attribute = data.getSeriesAttribute(point, series);
            if(Double.isNaN(data.getColumnWeight(attribute)))
            {
                equidistant = 1;
                point = pointCount;
            }
        }

        double seriesScale = data.getSeriesScale(series);
        double seriesOffset = data.getSeriesOffset(series);
        if(equidistant != 0)
        {
            drawer.writeComment("Dibujo de los intervalos del eje x de manera equidistante.");
            double step;
            // Equidistant points span the full width; e.g. width 500 and 5 points give step 125
            // and x positions 0, 125, 250, 375 and 500.
            if(pointCount > 1)
                step = (double)width / (double)(pointCount - 1);
            else
                step = width / 2;
            for(int point = 0; point < pointCount; point++)
                xs[point] = (double)point * step;

        } else
        {
            drawer.writeComment("Dibujo de los intervalos del eje x");
            int low;
            int high;
            // Without a usable series scale and offset, the x range runs from the floor of the
            // smallest weight to the ceiling of the largest.
            if(Double.isNaN(seriesScale) || Double.isNaN(seriesOffset))
            {
                int firstAttribute = data.getSeriesAttribute(0, series);
                double firstWeight;
                low = (int)Math.floor(firstWeight = data.getColumnWeight(firstAttribute));
                high = (int)Math.ceil(firstWeight);
                for(int point = 1; point < pointCount; point++)
                {
                    int attribute = data.getSeriesAttribute(point, series);
                    double weight;
                    if((weight = data.getColumnWeight(attribute)) < low)
                        low = (int)Math.floor(weight);
                    if(weight > high)
                        high = (int)Math.ceil(weight);
                }

            } else
            {
                low = (int)Math.floor(seriesScale);
                high = (int)Math.ceil(seriesOffset);
            }
            // Whole weights that are all equal give one integer; the range is widened by one.
            if(high == low)
                high++;
            for(int point = 0; point < pointCount; point++)
            {
                int attribute = data.getSeriesAttribute(point, series);
                // E.g. weights 1.5, 3.0 and 4.2 with width 500 give low 1 and high 5, so x = 62.5,
                // 250 and 400.
                xs[point] = ((double)width * (data.getColumnWeight(attribute) - (double)low)) / (double)(high - low);
            }

        }
        for(int point = 0; point < pointCount; point++)
        {
            int attribute = data.getSeriesAttribute(point, series);
            String position = formatNumber(xs[point], 3);
            writer.writeLine("\\put(" + position + ",-5){\\line(0,1){5}} ");
            String label;
            // An empty alternative name falls back to the column label; the label is shifted left
            // by about 2 units per character.
            if((label = data.getAlternativeName(attribute)).equals(""))
                label = data.getColumnLabel(attribute);
            drawer.putBoldText((int)xs[point] - label.length() * 2, -16, label);
        }

        if(height == 0)
            return;
        drawer.writeComment("Dibujo de las marcas del eje y");
        int ticks = tickCount;
        double tickSpacing = (double)height / (double)ticks;
        int longest = 0;
        // E.g. min 0, max 10 and 4 ticks give labels 0, 2.5, 5, 7.5 and 10; the end labels use 0
        // fraction digits and the inner ones 2.
        double valueStep = (max - min) / (double)ticks;
        for(int tick = 0; tick <= ticks; tick++)
        {
            if(tick == 0 || tick == ticks)
                labels[tick] = formatNumber(min + (double)tick * valueStep, 0);
            else
                labels[tick] = formatNumber(min + (double)tick * valueStep, 2);
            int length;
            if((length = labels[tick].length()) > longest)
                longest = length;
        }

        int labelX;
        // labelX moves the labels left by about 6 units per character of the longest label; e.g.
        // length 3 gives -14, and the text is placed at -17.
        if(longest < 9)
            labelX = (-longest + 1) * 6 - 2;
        else
            labelX = (-longest + 1) * 6 + 2;
        for(int tick = 0; tick <= ticks; tick++)
        {
            double y = (double)tick * tickSpacing;
            String position = formatNumber(y, 3);
            writer.writeLine("\\put(-4," + position + "){\\line(1,0){4}}");
            // A half-length minor tick is placed midway between each pair of major ticks.
            if(tick < ticks)
            {
                String halfPosition = formatNumber(y + tickSpacing / 2D, 3);
                writer.writeLine("\\put(-2," + halfPosition + "){\\line(1,0){2}} ");
            }
            writer.writeLine("\\put(" + (labelX - 3) + "," + position + "){\\bf " + labels[tick] + "}");
        }

    }

    // Cuts the decimal text of a value after the given number of fraction digits
    private String formatNumber(double d, int digits)
    {
        String s;
        // Non-whole values keep their Double.toString text cut, not rounded, after the requested
        // fraction digits; e.g. 3.14159 with 3 digits gives 3.141 and 2.5 with 0 digits gives 2.
        // Whole values print as an integer without a fraction.
        if((int)d != d)
        {
            s = Double.toString(d);
            int fractionDigits = -1;
            for(int k = 0; k < s.length(); k++)
            {
                if(fractionDigits > -1)
                {
                    fractionDigits++;
                    if(fractionDigits == digits + 1)
                        return s.substring(0, k);
                }
                if(s.charAt(k) == '.')
                {
                    fractionDigits++;
                    if(digits == 0)
                        return s.substring(0, k);
                }
            }

        } else
        {
            s = "" + (int)d;
        }
        return s;
    }

    /**
     * Draws a boxed legend to the right of the plot with one entry per row of the group (at most
     * 26) and a mean entry above them; the line styles are handed out in the same order as the
     * data lines in run().
     */
    private void drawLegend(int group, int x, int gap, int height)
        throws IOException
    {
        int rows = data.countRowsInGroup(group);
        int dashStyle = 0;
        int dottedStyle = 0;
        int spacing;
        // Entry spacing is 10 for up to 14 rows, 7 for 15 to 17, 8 for 18 to 23 and 6 above 23.
        if(rows < 15)
            spacing = 10;
        else
        if(rows <= 17)
            spacing = 7;
        else
        if(rows > 23)
            spacing = 6;
        else
            spacing = 8;
        int longest = 7;
        // Key width is measured over at most 27 rows, with a minimum of 7 characters.
        for(int entry = 0; entry < rows && entry < 27; entry++)
        {
            int row = data.findRowInGroup(group, entry);
            int length;
            if((length = data.getRowKey(row).length()) > longest)
                longest = length;
        }

        // The right edge is computed before x is shifted left below, so long keys widen the box to
        // the left.
        int right = x + gap + longest * 6 + 10;
        if(rows > 26)
            rows = 26;
        int middle;
        // E.g. height 200, 5 rows and spacing 10 give middle 100, bottom 100 - 15 - 20 = 65 and
        // top 130; the entries then fall at y 110, 100, 90, 80 and 70.
        int bottom = (middle = height / 2) - 15 - (rows / 2) * spacing;
        if(rows % 2 == 0)
            bottom += 10;
        int top = middle + 10 + (rows / 2) * spacing;
        if(longest > 15)
            x -= 25;
        if(longest > 17)
            x -= 20;
        writer.writeLine("\\drawline(" + x + "," + bottom + ")(" + right + "," + bottom + ")(" + right + "," + top + ")(" + x + "," + top + ")(" + x + "," + bottom + ")");
        // Each sample line is 36 units long and starts 5 units to the right of right - gap.
        int lineX = right - gap;
        lineX += 5;
        for(int entry = 0; entry < rows; entry++)
        {
            int y = top - spacing * (entry + 2);
            int row = data.findRowInGroup(group, entry);
            drawer.putBoldText(x + 6, y, data.getRowKey(row));
            // Color index, dash and dotted choices and the thicker lines from the fifth entry on
            // follow the same rules as the data-line loop in run().
            if(settings.isEnabled())
                drawer.coloredLine(lineX, y, lineX + 36, y, entry % 15);
            else
            if(entry % 2 != 0 && dashStyle < 4)
            {
                drawer.dashLine(lineX, y, lineX + 36, y, dashStyle % 4);
                dashStyle++;
            } else
            {
                drawer.dottedLine(lineX, y, lineX + 36, y, dottedStyle % 11);
                if(++dottedStyle >= 11)
                    dashStyle = 0;
            }
            writer.writeLine("");
            if(entry == 3)
                writer.writeLine("\\allinethickness{1.2pt}");
        }

        // The mean entry goes one spacing below the top, above the first row entry, drawn at 2pt
        // like the mean line.
        int meanY = top - spacing;
        writer.writeLine("\\allinethickness{2pt}");
        x += 6;
        writer.writeLine("\\put(" + x + "," + meanY + "){\\bf Media} \\drawline(" + lineX + "," + meanY + ")(" + (lineX + 36) + "," + meanY + ")");
        writer.writeLine("\\allinethickness{1pt}");
    }

    /**
     * Writes a group name in bold as a full table row, escaping LaTeX special characters.
     */
    private void writeRowHeader(String s)
        throws IOException
    {
        int length = s.length();
        writer.write("{\\bf ");
        for(int j = 0; j < length; j++)
        {
            char c;
            // The range from the apostrophe to '[' covers digits, uppercase letters and common
            // punctuation and ends just below the backslash, so the special-character branches are
            // still reached; lowercase letters fall through to the last branch.
            if((c = s.charAt(j)) <= '[' && c >= '\'')
                writer.writeChar(c);
            else
            if(c == '_' || c == '#' || c == '$' || c == '%' || c == '&' || c == '{' || c == '}')
                writer.write("\\" + c);
            else
            if(c == '~' || c == '^' || c == '\\')
                writer.write("\\verb'" + c + "'");
            else
                writer.writeChar(c);
        }

        writer.writeLine("} \\\\");
    }

    /**
     * Writes one row key as a table cell; the leading ampersand separates it from the previous
     * column.
     */
    private void writeTableCell(String s)
        throws IOException
    {
        int length = s.length();
        writer.write("& ");
        for(int k = 0; k < length; k++)
        {
            char c;
            if((c = s.charAt(k)) <= '[' && c >= '\'')
                writer.writeChar(c);
            else
            if(c == '_' || c == '#' || c == '$' || c == '%' || c == '&' || c == '{' || c == '}')
                writer.write("\\" + c);
            else
            if(c == '~' || c == '^' || c == '\\')
                writer.write("\\verb'" + c + "'");
            else
                writer.writeChar(c);
        }

        writer.write(" ");
    }

    private EPICStream drawer;
    private DataTable data;
    private TextFileWriter writer;
    private ProgressMonitor progress;
    private Setting settings;
    private int maxPoints;
    private double maxValue;
    private double minValue;
    /**
     * Indexed [series][group]; after computeStatistics() each holds a whole-number bound of that
     * group's values.
     */
    private double columnMaxima[][];
    private double columnMinima[][];
    /**
     * Indexed [series][group][point]; means are the per-point sums divided by the group's row
     * count.
     */
    private double means[][][];
    private double sums[][][];
    private String errorMessage;
}
