/*
 * Background thread that draws each Rule as a bracket in a LaTeX picture through EPICStream, then
 * runs latex on the file. The constructor picks the page size from the separator, renames the
 * settings file to .tex, chooses which level line and labels to show, and sizes the progress
 * monitor. run only calls renderGraph. renderGraph writes the scale, the level line and one
 * bracket per item, closes the file and streams latex output into the monitor. A failure ends in
 * progressMonitor.abort with a message kept for getErrorMessage; success ends in finish.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class GraphPlotter extends Thread {

    /**
     * Picture size; y runs from -height at threshold 0 up to 0 at maxThreshold.
     */
    private double width;
    private double height;
    private DataTable partitionData;
    private ProgressMonitor progressMonitor;
    private Rule items[];
    /**
     * Row count minus one, except that a one-row table uses one; items must hold at least this
     * many entries.
     */
    private int numberOfItems;
    private Setting settings;
    /**
     * Threshold of the last drawn item, used as the top of the vertical scale.
     */
    private double maxThreshold;
    private EPICStream texDoc;
    private int displayLevel;
    /**
     * Items at or above this threshold get a text label; it is infinity when the setting's offset
     * is not positive, so finite thresholds get no label.
     */
    private double maxDisplayedThreshold;
    private String errorMessage = null;

    public GraphPlotter(DataTable partitionData, ProgressMonitor monitor, Setting settings, Rule items[], int offset) {
        this.partitionData = partitionData;
        progressMonitor = monitor;
        this.settings = settings;
        if(partitionData.getRowCount() == 1)
            numberOfItems = 1;
        else
            numberOfItems = partitionData.getRowCount() - 1;
        // One step per drawn item plus room for up to 40 latex output lines.
        monitor.setMaximum(numberOfItems + 40);
        monitor.setProgress(0);
        this.items = items;
        String name = settings.getName();
        // The last four characters are replaced, e.g. "tree.txt" becomes "tree.tex"; the name
        // needs at least four characters.
        settings.setName(name.substring(0, name.length()-4 )+".tex");
        // Index of the item whose level line is drawn; e.g. 10 items with offset 3 gives (10 - 3)
        // - 1 = 6.
        displayLevel = (numberOfItems - offset) - 1;
        if(settings.getOffset() > 0)
            maxDisplayedThreshold = items[numberOfItems - settings.getOffset()].getThreshold();
        else
            maxDisplayedThreshold = Double.POSITIVE_INFINITY;
        // 'V' gives a tall 525x700 plot; any other separator gives a wide 750x450 one.
        if(settings.getSeparator() == 'V') {
            width = 525D;
            height = 700D;
        } else {
            width = 750D;
            height = 450D;
        }
    }

    public final void run() {
        renderGraph();
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    private void renderGraph() {
        try {
            TextFileWriter textFileWriter = new TextFileWriter(settings.getName());
            texDoc = new EPICStream(textFileWriter);
            
            // The last item's threshold becomes the scale maximum, so every y below is a fraction
            // of it.
            maxThreshold = items[numberOfItems - 1].getThreshold();
            texDoc.writeDocumentHeader(settings.getSeparator(), false);
            texDoc.beginFigure(settings.getTitle());
            texDoc.beginPictureScaled(width, height + 40D, 15D, -20D);
            texDoc.beginOffsetPictureScaled(width, height, 50D, height);
            texDoc.putText(-11D, -height, "0");
            
            String temp = formatNumber(maxThreshold / 2D, 2);
            // The tick label is right-aligned left of the axis at about 5 units per character:
            // "12.5" is placed at x = -3 - 4*5 = -23.
            texDoc.putText(-3D - temp.length() * 5, -height / 2D, temp);
            
            temp = formatNumber(maxThreshold, 2);
            texDoc.putText(-3D - temp.length() * 5, 0, temp);
            
            // The level line and the axis are drawn at 2pt; the thickness drops to 1pt before the
            // items.
            textFileWriter.writeLine("\\allinethickness{2pt}");
            drawLevelLine(displayLevel);
            // Axis at x = -4 from top to bottom, with ticks at the top, bottom and middle matching
            // the three labels.
            texDoc.drawLine(-4D, 0.0D, -4D, -height);
            texDoc.drawLine(-4D, 0.0D, 0.0D, 0.0D);
            texDoc.drawLine(-4D, -height, 0.0D, -height);
            texDoc.drawLine(-4D, -height / 2D, 0.0D, -height / 2D);
            textFileWriter.writeLine("\\allinethickness{1pt}");
            texDoc.writeRaw("\\tiny");
            for(int i = 0; i < numberOfItems; i++)
                drawItem(items[i]);

            texDoc.endPictureGroup();
            texDoc.endPicture();
            texDoc.endFigure();
            texDoc.endDocument();
            textFileWriter.close();
            Runtime runtime = Runtime.getRuntime();
            // latex compiles settings.getName() with settings.getValue() as both output and
            // include directory; only its standard output is read.
            Process process = runtime.exec(new String[] {"latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName()});
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while((line=bufferedReader.readLine()) != null) {
                // Each output line advances the monitor, capped at numberOfItems + 40, the maximum
                // set in the constructor.
                if(progressMonitor.getProgress() < numberOfItems + 40)
                    progressMonitor.setProgress(progressMonitor.getProgress() + 1);
                System.out.println(line);
                // A capacity overflow line becomes an Exception whose message the generic catch
                // reports.
                if(line.startsWith("! TeX capacity exceeded")){
                    throw new Exception("    Latex capacity exceeded.");
                }
            }
            bufferedReader.close();
            progressMonitor.finish();
        }
        catch (OutOfMemoryError e) {
            errorMessage = "The operation cannot continue because it is out of memory.";
            progressMonitor.abort();
        }
        catch (IOException e) {
            errorMessage = "Error occured while the program was writing the file " + settings.getName() + ".";
            progressMonitor.abort();
        }
        catch (Exception e) {
            // A null or empty message falls back to the generic latex message.
            if(e.getMessage() == null || e.getMessage().length() == 0)
                errorMessage = "Error occured while the program was executing the external program called Latex.";
            else
                errorMessage = e.getMessage();
            progressMonitor.abort();
        }
    }

    /**
     * Draws a horizontal line midway between the threshold at displayLevel and the one before it.
     * Example: thresholds 2 and 4, maxThreshold 8 and height 450 give threshold 3 and y = -450 +
     * 3/8*450 = -281.25.
     */
    private void drawLevelLine(int displayLevel) throws IOException {
        double threshold = 0.0D;
        if(displayLevel > 0)
            threshold = (items[displayLevel - 1].getThreshold() + items[displayLevel].getThreshold()) / 2D;
        else
        threshold = items[displayLevel].getThreshold() / 2D;
        double y = (-height + (threshold / maxThreshold) * height);
        // For the last item the line spans only that item's extent, widened by 20 units on each
        // side and drawn from the smaller x; otherwise it spans the full width.
        if(displayLevel == numberOfItems - 1) {
            if(items[displayLevel].getMinValue() < items[displayLevel].getMaxValue()) {
                texDoc.drawLine(items[displayLevel].getMinValue() - 20D, y, items[displayLevel].getMaxValue() + 20D, y);
            } else {
                texDoc.drawLine(items[displayLevel].getMaxValue() - 20D, y, items[displayLevel].getMinValue() + 20D, y);
            }
        } else {
            texDoc.drawLine(0.0D, y, width, y);
        }
    }

    /**
     * Truncates, without rounding, to decimalPlaces digits after the point of Double.toString;
     * whole numbers print with no point. Example: 3.14159 with 2: the '.' at index 1 sets counter
     * to 0, indices 2 to 4 raise it to 3, and substring(0, 4) gives "3.14". Shorter fractions such
     * as 2.5 return unchanged.
     */
    private String formatNumber(double number, int decimalPlaces) {
        String value;
        if((int) number != number) {
            value = Double.toString(number);
            int counter = -1;
            for(int index = 0; index < value.length(); index++) {
                if(counter > -1) {
                    counter++;
                    if(counter == decimalPlaces + 1)
                        return value.substring(0, index);
                }
                if(value.charAt(index) == '.') {
                    counter++;
                    if(decimalPlaces == 0)
                        return value.substring(0, index);
                }
            }
        } else {
            value = "" + (int) number;
        }
        return value;
    }

    /**
     * A bracket is a vertical at minValue rising from the weight height and a vertical at maxValue
     * rising from the support height. Both end at the threshold height and are joined there by a
     * horizontal.
     */
    private void drawItem(Rule item) throws IOException {
        double y = -height + (item.getThreshold() / maxThreshold) * height;
        texDoc.drawLine(item.getMinValue(), -height + (item.getWeight() / maxThreshold) * height, item.getMinValue(), y);
        texDoc.drawLine(item.getMaxValue(), -height + (item.getSupport() / maxThreshold) * height, item.getMaxValue(), y);
        texDoc.drawLine(item.getMinValue(), y, item.getMaxValue(), y);
        // With fewer than 30 items, a side whose weight or support is 0 starts on the baseline and
        // gets its row key stacked beneath it.
        if(numberOfItems < 30) {
            if(item.getSupport() == 0.0D)
                texDoc.putStackedText(item.getMaxValue(), -height, partitionData.getRowKey(item.getOtherIndex()));
            if(item.getWeight() == 0.0D)
                texDoc.putStackedText(item.getMinValue(), -height, partitionData.getRowKey(item.getIndex()));
        }
        if(item.getThreshold() >= maxDisplayedThreshold)
            if(item.getLabel() == -1) {
                texDoc.putText((item.getMinValue() + item.getMaxValue()) / 2D + 2D, y + 2D, "C" + item.getRank());
            } else {
                texDoc.putText((item.getMinValue() + item.getMaxValue()) / 2D + 2D, y + 2D, partitionData.getGroupName(item.getLabel()));
            }
        // One progress step per item, matching the numberOfItems part of the maximum.
        progressMonitor.setProgress(progressMonitor.getProgress() + 1);
    }
}
