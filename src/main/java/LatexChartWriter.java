/*
 * Writes a LaTeX file that draws line charts with picture-mode and epic commands, then runs the
 * latex program on it, reporting progress and keeping an error message. The constructor sizes the
 * arrays and sets up the output. run first calls computeBounds, which collects up to 15 distinct
 * values of the settings.getIndex() column into seriesKeys and averages each point per series,
 * group and key into normalizedValues. run then lays out one panel per DataTable series side by
 * side; drawAxesAndLabels fills xValue with the horizontal positions that the data loop reuses,
 * and drawLegend lists each group with its matching keys. The legend and the data loop advance
 * their line-style counters over groups and keys in the same order, so each plotted line gets the
 * style shown beside its key.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs as a separate thread; callers see the outcome through progressMonitor, which gets finish on
 * success or abort on failure, and through getErrorMessage.
 */
public final class LatexChartWriter extends Thread {

    //Definition of textual messages used in this class
    private String errorMessage = "";

    /**
     * Supplies the layout (separator 'H' or other), the color flag isEnabled, the key column
     * getIndex, the y tick count, the axis labels, the output name and the latex directory.
     */
    private Setting settings;
    private DataTable dataTable;
    private ProgressMonitor progressMonitor;
    /**
     * Both pictureDrawer and the direct writeLine calls write through this writer, so their output
     * interleaves in call order; run closes it before starting latex.
     */
    private TextFileWriter latexWriter;
    private EPICStream pictureDrawer;

    /**
     * Per DataTable series and group, the smallest and largest raw value seen, rounded outward to
     * integers by computeBounds.
     */
    private double[][] seriesMax;
    private double[][] seriesMin;
    /**
     * Overall extremes over all seriesMax and seriesMin entries, set by computeBounds.
     */
    private double maxValue;
    private double minValue;
    /**
     * Indexed [series][group][key slot][point]: running sums of raw values, which computeBounds
     * divides into normalizedValues as means; the key dimension is fixed at 15 to match
     * seriesKeys.
     */
    private double[][][][] valueSums;
    private double[][][][] normalizedValues;
    /**
     * Distinct values of the settings.getIndex() column in first-seen order; only the first
     * seriesCount slots are filled.
     */
    private String[] seriesKeys;
    /**
     * Number of distinct keys in seriesKeys, not the DataTable series count that the local
     * seriesCount_ variables hold.
     */
    private int seriesCount;
    /**
     * Largest point count of any series; sizes the last array dimension and xValue.
     */
    private int maxPointCount = 0;

    /**
     * Constructor de la clase
     * LatexChartWriter.
     *
     * @param dataTable Representación de la tabla de datos cargada.
     *
     * @param settings Parámetros necesarios para crear el dibujo.
     *
     * @param progressMonitor Clase que contiene la barra de progreso.
     *
     * @throws IOException si existe algún error de E/S con el archivo.
     */
    public LatexChartWriter(DataTable dataTable, Setting settings, ProgressMonitor progressMonitor) throws IOException {
        int seriesCount_ = dataTable.getSeriesCount();
        int groupCount_ = dataTable.getGroupCount();

        // The group count fixes the second dimension of every per-group array, so the table must
        // not gain groups after construction.
        seriesMax = new double[seriesCount_][groupCount_];
        seriesMin = new double[seriesCount_][groupCount_];
        seriesKeys = new String[15];
        int count_;

// determine the maximal amount of point per para series
        for (int k = 0; k < seriesCount_; k++)
            if ((count_ = dataTable.getSeriesSize(k)) > maxPointCount)
                maxPointCount = count_;
        // Every series gets maxPointCount slots even when it is shorter; loops only go up to each
        // series' own getSeriesSize. Example: series sizes 3 and 5 give 5 slots for both.
        normalizedValues = new double[seriesCount_][groupCount_][15][maxPointCount];
        valueSums = new double[seriesCount_][groupCount_][15][maxPointCount];
        this.dataTable = dataTable;
        this.progressMonitor = progressMonitor;
        this.settings = settings;
        // Progress is a percentage: computeBounds moves it to 10, the drawing to 46, and each line
        // of latex output adds one up to 99.
        progressMonitor.setMaximum(100);
        // The writer is named after settings.getName(), the same name later passed to latex as its
        // input.
        latexWriter = new TextFileWriter(settings.getName());
        pictureDrawer = new EPICStream(latexWriter);
    }

    /**
     * Método principal para la creación
     * del dibujo
     */
    @Override
    public final void run() {
        // One panel is drawn per DataTable series; the field seriesCount counts keys instead.
        int seriesCount_ = dataTable.getSeriesCount();
        int groupCount_ = dataTable.getGroupCount();
        int offsetX_;
        int pictureHeight_;
        int pictureWidth_;
        // Filled by drawAxesAndLabels with the horizontal position of each point of the series
        // currently being drawn.
        double[] xValue = new double[maxPointCount];
        // Vertical range shared by all panels, taken from the means in normalizedValues rather
        // than from the raw bounds.
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        int count_;
        int c_;
        int x_;
        double v_;
        // Previous vertex, carried from point to point so each segment starts where the last one
        // ended.
        double prevX = 0;
        double prevY = 0;
        double maxValue_;
        int i_;
        int index_;
        // Style counters for monochrome output; reset for every panel so each panel repeats the
        // legend's sequence.
        int fillCounter_;
        int dashesCounter_;
        Process latexProcess_;
        double temp_;
        int lineDrawedCount;

// compute maximum and minimum value per remark
        computeBounds();
        // computeBounds is called before this try, so only failures from here on are caught and
        // turned into errorMessage.
        try {
// write the header of the latex document
            pictureDrawer.writeDocumentHeader(settings.getSeparator(),
                    settings.isEnabled());

// write the star of the figure environment
            pictureDrawer.beginFigure(settings.getTitle());
            // 'H' selects the wider 800 by 550 picture with 200-unit panels; any other separator
            // gets 550 by 400 with 175-unit panels.
            if (settings.getSeparator() == 'H') {
                pictureDrawer.beginPicture(800, 550, 0, 0);
                pictureHeight_ = 200;
                // Panel width splits 640 units among the series after a 10-unit gap each, with
                // integer division; two series give (640 - 20) / 2 = 310.
                pictureWidth_ = (640 - 10 *
                        seriesCount_) / seriesCount_;
                // Left offset pushes the panels right, leaving 130 units after them; with two
                // series 800 - 320 * 2 - 130 = 30.
                offsetX_ = 800 - (pictureWidth_ +
                        10) *
                        seriesCount_ - 130;
                // This first group holds the shared axes, y labels and legend; it is 50 units
                // taller than the panels to leave room for text above.
                pictureDrawer.beginOffsetPicture(pictureWidth_,
                        pictureHeight_ + 50,
                        offsetX_, 200);
            }
            else {
                pictureDrawer.beginPicture(550, 400, 0, 0);
                pictureHeight_ = 175;
                // Same split over 400 units; two series give (400 - 20) / 2 = 190, and the offset
                // is 550 - (200 * 2 + 120) = 30.
                pictureWidth_ = (400 -
                        10 *
                        seriesCount_) / seriesCount_;
                offsetX_ = 550 -
                        ((pictureWidth_ + 10) *
                         seriesCount_ +
                         120);
                pictureDrawer.beginOffsetPicture(pictureWidth_,
                        pictureHeight_ + 50,
                        offsetX_,
                        pictureHeight_);
            }
// compute minimum and maximum
            for (int i = 0; i < seriesCount_; i++) {
                // Scans every mean over all series, groups, keys and points; the first one seeds
                // max and min, later ones only widen them.
                index_ = i;
                count_ = dataTable.getSeriesSize(index_);
                // The key loop runs to the field seriesCount, the number of distinct keys, not to
                // the series count.
                for (int j = 0; j < groupCount_; j++)
                    for (int k = 0; k < seriesCount; k++)
                        for (int l = 0; l < count_; l++) {
                            v_ = normalizedValues[index_][j][k][l];
                            // The first mean sets both ends, already rounded down and up to whole
                            // numbers.
                            if (i == 0 && j==0 && l==0 && k == 0) {
                                max = Math.ceil(v_);
                                min = Math.floor(v_);
                            }
                            // Bounds are rounded outward, so means 2.3 and 7.6 give min 2 and max
                            // 8.
                            if (v_ < min)
                                min = Math.floor(v_);
                            if (v_ > max)
                                max = Math.ceil(v_);
                        }
            }
            // Equal bounds would make max - min zero in the scaling below; widening by one each
            // side turns all means equal to 5 into a range of 4 to 6.
            if (max == min) {
                max = max + 1.0;
                min = min - 1.0;
            }
            // The call that follows draws the y ticks and labels once for the range min to max and
            // fills xValue for series 0, which the first panel reuses.
            progressMonitor.setProgress(15);
// draw the axes
            drawAxesAndLabels("", settings.getRemark(),
                    settings.getDescription(), pictureWidth_, pictureHeight_,
                    min, max, xValue, 0,
                    settings.getSeparator(), settings.getCount());

//draw the information corner
            if (settings.getSeparator() == 'H') {
                // Legend sits just right of the last panel: two 310-wide panels at offset 30 put
                // it at 30 + 640 - 30 = 640.
                drawLegend(offsetX_ + (pictureWidth_ + 10) *
                        seriesCount_ - 30, 46,
                        pictureHeight_);
            }
            else
                drawLegend(400, 40, pictureHeight_);

            // Closes the shared group before the per-series panels begin.
            pictureDrawer.endPictureGroup();

            // Each panel is shifted right by its index times its width plus the 10-unit gap.
            for (index_ = 0; index_ < seriesCount_; index_++) {
                fillCounter_ = 0;
                dashesCounter_ = 0;
                lineDrawedCount = 0;
                pictureDrawer.beginOffsetPicture(pictureWidth_, pictureHeight_,
                        offsetX_ + (pictureWidth_ + 10) * index_,
                        pictureHeight_);
                // Panel 0 already got its frame and ticks from the shared call; later panels draw
                // their own left edge, x ticks and labels, then top and right edges.
                if (index_ > 0) {
                    latexWriter.writeLine("\\put(0,0){\\line(0,1){" +
                                          pictureHeight_ + "}}");
//draw the corner of the picture
                    drawAxesAndLabels("", settings.getRemark(),
                            settings.getDescription(),
                            pictureWidth_, 0,
                            min, max, xValue, index_,
                            settings.getSeparator(), settings.getCount());
                    // Height 0 in the call above makes drawAxesAndLabels skip the y marks and
                    // compute xValue for this series' own points, so the full-height edges are
                    // drawn here.
                    latexWriter.writeLine("\\put(" + pictureWidth_ +
                                          ",0){\\line(0,1){" +
                                          pictureHeight_ +
                                          "}}");
                    latexWriter.writeLine("\\put(0," + pictureHeight_ +
                                          "){\\line(1,0){" +
                                          pictureWidth_ +
                                          "}}");
                }
                pictureDrawer.writeComment("Data lines");
                i_ = index_;
                count_ = dataTable.getSeriesSize(i_);
                // Lines are drawn for each group and each key that has rows in that group, the
                // same pairs the legend lists, in the same order.
                for (c_ = 0; c_ < groupCount_; c_++)
                    for (x_ = 0; x_ < seriesCount; x_++)
                        if (dataTable.hasMatchingRow(seriesKeys[x_],
                                settings.getIndex(), c_)) {
                            // Each point is one vertex: the first starts the line with a dot,
                            // later ones add a segment from the previous vertex and a dot.
                            for (int j = 0; j < count_; j++) {
                                temp_ = normalizedValues[i_][c_][x_][j];
                                // Maps a mean into the panel height; example min 2, max 8, height
                                // 175, mean 5 gives 175 * 3 / 6 = 87.5.
                                maxValue_ = pictureHeight_ * (temp_ - min) /
                                        (max - min);
                                if (j == 0) {
                                    pictureDrawer.putFilledCircle(xValue[j],
                                            maxValue_,
                                            2);
                                }
                                else {
                                    // Monochrome: odd groups use the four dash styles while
                                    // dashesCounter_ is below 4; every other line uses one of
                                    // eleven dotted styles.
                                    if (settings.isEnabled() == false) {
                                        if (c_ % 2 != 0 &&
                                            dashesCounter_ <
                                            4) {
                                            pictureDrawer.dashLine(prevX, prevY,
                                                    xValue[j], maxValue_, dashesCounter_ %
                                                    4);
                                        }
                                        else {
                                            pictureDrawer.dottedLine(prevX, prevY,
                                                    xValue[j], maxValue_, fillCounter_ %
                                                    11);
                                        }
                                    }
                                    else {
                                        // Color mode cycles through 15 colors, one per drawn key
                                        // line.
                                        pictureDrawer.coloredLine
                                                (prevX,
                                                 prevY,
                                                 xValue[j],
                                                 maxValue_,
                                                 lineDrawedCount %
                                                 15);
                                    }
                                    pictureDrawer.putFilledCircle(xValue[j], maxValue_,
                                            2);
                                }
                                // The previous vertex is not reset between keys, but the first
                                // point of a key draws no segment, so lines of different keys stay
                                // apart.
                                prevX = xValue[j];
                                prevY = maxValue_;
                            }
                            // Counters advance once per key line, not per segment, with the same
                            // rules as drawLegend; once fillCounter_ reaches 11, each further
                            // dotted line sets dashesCounter_ back to 0 so later odd groups get
                            // dashes again.
                            if (settings.isEnabled() == false) {
                                if (c_ %
                                    2 !=
                                    0 &&
                                    dashesCounter_ <
                                    4)
                                    dashesCounter_++;
                                else if (++fillCounter_ >=
                                         11)
                                    dashesCounter_ = 0;
                            }
                            else
                                lineDrawedCount++;
                            // Blank line separates the commands of each key line in the output
                            // file.
                            latexWriter.writeLine("");
                        }
                pictureDrawer.endPictureGroup();
            }

            pictureDrawer.endPicture(); // ends picture environment
            pictureDrawer.endFigure(); // ends figure environment
            pictureDrawer.endDocument(); // ends document
            // The file has to be complete and closed before latex reads it.
            latexWriter.close();
            progressMonitor.setProgress(45);
            progressMonitor.setProgress(46);
// get latex installed in the computer and compile the produced file
            Runtime r = Runtime.getRuntime();
            // Runs latex non-interactively so errors do not wait for input; the output and include
            // directories both come from settings.getValue(), the input name from
            // settings.getName().
            latexProcess_ = r.exec(new String[] {
                                   "latex",
                                   "-interaction=nonstopmode",
                                   "--output-directory=" +
                                   settings.
                                   getValue(),
                                   "-include-directory=" +
                                   settings.
                                   getValue(),
                                   settings.getName()});

            // Only standard output is read; each line is echoed and advances progress by one,
            // capped at 99.
            BufferedReader input =
                    new BufferedReader(new InputStreamReader(latexProcess_.
                    getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                System.out.println(line);
                if (progressMonitor.getProgress() < 99)
                    progressMonitor.setProgress(progressMonitor.getProgress() +
                            1);
                // A capacity error stops reading and reaches the generic catch with its message.
                if (line.startsWith("! TeX capacity exceeded"))
                    throw new Exception("    Latex capacity exceeded.");
            }
            // Progress enters the loop at 46, so fewer than three output lines leave it below 49;
            // the message-less exception then yields the generic latex error text.
            if (progressMonitor.getProgress() < 49)
                throw new Exception();
            input.close();
            // Success leaves errorMessage empty.
            progressMonitor.finish();
        }
        catch (IOException iOError) {
            // Any IOException, from writing the file or from starting or reading latex, lands
            // here; the writer is closed, and a second failure while closing is ignored.
            try {
                latexWriter.close();
            }
            catch (IOException iOError1) {
            }
            progressMonitor.abort();
            errorMessage = "Error occured while the program was creating the file " + settings.
                    getName() + ".";
            return;
        }
        catch (Exception e) {
            // Other failures also abort progress; an absent or empty message is replaced by a
            // generic latex message.
            progressMonitor.abort();
            if (e.getMessage() == null || e.getMessage().length() == 0)
                errorMessage = "Error occured while the program was executing Latex.";
            else
                errorMessage = e.getMessage();
            return;
        }
    }
    
    
    /**
    * Obtiene los mensajes de error generados
    * en el proceso de creación del dibujo.
    * 
    * @return String que contiene la descripcion de un error
    */
    public final String getErrorMessage() {
        // Empty until run records a failure.
        return errorMessage;
    }

    /**
     * Assigns each row a key slot, sums per series, group and key the values of each point column,
     * and divides them into means; also records raw bounds per series and group.
     */
    private void computeBounds() {
        int groupCount_ = dataTable.getGroupCount();
        int seriesCount_ = dataTable.getSeriesCount();
        dataTable.getColumnCount();
// series key index of each row
        int[] rowSeriesCode_ = new int[dataTable.getRowCount()];
        dataTable.relinkRowGroups();
        progressMonitor.setProgress(1);
// values of sum,minimum and max initialized
        for (int k = 0; k < seriesCount_; k++) {
            int count_ = dataTable.getSeriesSize(k);
            for (int j = 0; j < groupCount_; j++)
                for (int i = 0; i < 15; i++) {
                    for (int l = 0; l < count_; l++)
                        valueSums[k][j][i][l] = 0;
                    seriesMax[k][j] = Double.NEGATIVE_INFINITY;
                    seriesMin[k][j] = Double.POSITIVE_INFINITY;
                }
        }
        progressMonitor.setProgress(2);
        double v_;
        int l_;
        int row = dataTable.getRowCount();
        String v = null;
        seriesCount = 0;
// determine the number of series for each category
        for (int r = 0; r < row; r++) {
            v=dataTable.getDisplayValue(r, settings.getIndex());
            // Linear search over 15 slots: an empty slot takes the new value and counts a key, an
            // equal value reuses its slot, and setting i to 15 ends the search. Rows with values
            // A, B, A get slots 0, 1, 0 and seriesCount 2. A row whose value matches none of 15
            // filled slots keeps slot 0.
            for (int i = 0; i < 15; i++)
                if (seriesKeys[i] == null) {
                    seriesKeys[i] = v;
                    rowSeriesCode_[r] = i;
                    i = 15; //ends for
                    seriesCount++;
                }
                else if (v.equals(seriesKeys[i])
) {
                    rowSeriesCode_[r] = i;
                    i = 15; //ends for
                }
        } // for each row
//get overall minimum and maximum
        maxValue = Double.NEGATIVE_INFINITY;
        minValue = Double.POSITIVE_INFINITY;
        int l = dataTable.getRowCount();
        // Rows whose group is -1 are skipped; every other row adds each point's value to the sum
        // for its group and key slot.
        for (int r = 0; r < l; r++) {
            int i = dataTable.getRowGroup(r);
            int j = rowSeriesCode_[r];
            if (i != -1) // si no es una celda vacia de alguno de los datos
            {
                for (int k = 0; k < seriesCount_; k++) {
                    int count_ = dataTable.getSeriesSize(k);
                    for (int m = 0; m < count_; m++) {
                        // Point m of series k is read from the column that getSeriesAttribute
                        // gives.
                        int cNum = dataTable.getSeriesAttribute(m, k);
                        if ((v_ = dataTable.getValue(r, cNum)) <
                            seriesMin[k][i])
                            seriesMin[k][i] = v_;
                        if (v_ > seriesMax[k][i])
                            seriesMax[k][i] = v_;
                        valueSums[k][i][j][m] = valueSums[k][i][j][m] + v_;
                    } //for each column
// make sure that max!=min
                    if (seriesMax[k][i] == seriesMin[k][i]) {
                        seriesMax[k][i] = seriesMax[k][i] + .4;
                        seriesMin[k][i] = seriesMin[k][i] - .4;
                    }
// approximate max to the next integer number
                    seriesMax[k][i] = Math.ceil(seriesMax[k][i]);
                    seriesMin[k][i] = Math.floor(seriesMin[k][i]);
                    if ((v_ = seriesMax[k][i]) > maxValue)
                        maxValue = v_;
                    if ((v_ = seriesMin[k][i]) < minValue)
                        minValue = v_;
                }
            } // si es valida la el grupo al que pertenece
        } // for each row
        progressMonitor.setProgress(6);
// get mean of all the values
        for (int k = 0; k < seriesCount_; k++) {
            int count_ = dataTable.getSeriesSize(k);
            for (int j = 0; j < groupCount_; j++)
                for (int i = 0; i < seriesCount; i++) {
                    l_ = dataTable.countMatchingRows(seriesKeys[i],
                            settings.getIndex(), j);
                    for (int m = 0; m < count_; m++) {
                        if (l_ == 0)
                            normalizedValues[k][j][i][m] = 0;
                        else
                            normalizedValues[k][j][i][m] = valueSums[k][j][i][m] / l_;
                    }
                }
        }
        progressMonitor.setProgress(10);
    }

    /**
    * Dibuja los ejes del plano cartesiano
    * @param title Título del gráfico.
    * @param xLabel Etiqueta del eje x
    * @param yLabel Etiqueta del eje y
    * @param pictureWidth_ Ancho de la figura.
    * @param pictureHeight Alto de la figura
    * @param lowValue_ Valor mínimo en el eje y
    * @param highValue_ Valor máximo en el eje y
    * @param xValue Posiciones de las marcas en el eje x
    * @param seriesIndex_ Índice de la serie armada.
    * @param separator_ Tipo de dibujo ('H' u otro)
    * @param yTicks_ Número de divisiones en el eje y
    * */
    private void drawAxesAndLabels(String title, String xLabel, String yLabel,
            int pictureWidth_,
            int pictureHeight, double lowValue_,
            double highValue_, double[] xValue,
            int seriesIndex_, char separator_,
            int yTicks_) throws IOException {
        int countx_;
        int count_;
        boolean irregularInterval_ = false;
        // Indexes run from 0 to yTicks_, so 11 slots allow at most 10 divisions.
        String[] yAxisValues_ = new String[11];
        double scale_;
        double offset_;

// draw title of the graphic
        if (title.length() > 0) {
            // Title height depends on layout: 211 for 'H', 161 otherwise, just above the 200 or
            // 175 tall panels.
            pictureDrawer.writeComment("Label of the graphic");
            if (separator_ == 'H')
                pictureDrawer.putBoldText(0,
                                          211,
                                          title);
            else
                pictureDrawer.putBoldText(0,
                                          161,
                                          title);
        }

// writes the label of the axes
        if (xLabel.length() > 0 || yLabel.length() > 0)
            pictureDrawer.writeComment("Labels X and Y");
        if (separator_ == 'H') {
            // x label is right-aligned at about 8 units per character; a 4-character label in a
            // 310-wide panel starts at 278.
            if (xLabel.length() > 0)
                pictureDrawer.putBoldText(pictureWidth_ -
                                          xLabel.length() *
                                          8, 2,
                                          xLabel);
            // y label sits just above the panel top: 201 for 'H' height 200, 176 otherwise.
            if (yLabel.length() > 0)
                pictureDrawer.putBoldText(5,
                                          201,
                                          yLabel);
        }
        else {
            if (xLabel.length() > 0)
                pictureDrawer.putBoldText(pictureWidth_ -
                                          xLabel.length() *
                                          8, 2,
                                          xLabel);
            if (yLabel.length() > 0)
                pictureDrawer.putBoldText(5,
                                          176,
                                          yLabel);
        }

        pictureDrawer.writeComment("Dibujo de los ejes de coordenadas");
            latexWriter.writeLine("\\thinlines");
            // Draws the bottom edge, then the right and top edges; with pictureHeight 0 the
            // vertical lines have no length and the top line falls on the bottom edge.
            latexWriter.writeLine("\\put(" +
                                  pictureWidth_ +
                                  ",0){\\line(-1,0){" + pictureWidth_ + "} " +
                                  "\\line(0,1){" + pictureHeight + "}}"); // eje X
            latexWriter.writeLine("\\put(" + pictureWidth_ +
                                  ",0){\\line(0,1){" + pictureHeight + "}}");
            latexWriter.writeLine("\\put(0," + pictureHeight +
                                  "){\\line(1,0){" + pictureWidth_ + "}}"); // eje Y

// Indicates if the interval is irregular
        count_ = dataTable.getSeriesSize(seriesIndex_);
        // Any point column whose weight is NaN switches the whole series to evenly spaced points;
        // setting i to count_ ends the scan.
        for (int i = 0; i < count_; i++) {
            int cNum = dataTable.getSeriesAttribute(i, seriesIndex_);
            if (Double.isNaN(dataTable.getColumnWeight(cNum))) {
                irregularInterval_ = true;
                i = count_;
            }
        }

// get scale and offset
        scale_ = dataTable.getSeriesScale(seriesIndex_);
        offset_ = dataTable.getSeriesOffset(seriesIndex_);

        // Equidistant spacing: width 310 with 5 points gives a step of 77.5, so positions 0, 77.5,
        // up to 310; a single point lands at 0.
        if (irregularInterval_ == true) { // equidistant
            pictureDrawer.writeComment("Dibujo de los intervalos del eje x de manera equidistante.");
            double step_; // steps of the equidistant points
            if (count_ > 1)
                step_ = (double) pictureWidth_ / (count_ - 1);
            else
                step_ = pictureWidth_ / 2;
            for (int i = 0; i < count_; i++)
                xValue[i] = step_ * i;
        }
        else { // proporcional
            pictureDrawer.writeComment("Dibujo de los intervalos del eje x");
            int min;
            int max;
// finds the minimal and maximal point of the series
            if (Double.isNaN(scale_) || Double.isNaN(offset_)) {
                countx_ = dataTable.getSeriesAttribute(0, seriesIndex_);
                double v_;
                min = (int) Math.floor(v_ = dataTable.getColumnWeight(countx_));
                max = (int) Math.ceil(v_);
                // Index 0 already seeded min and max, so the scan starts at 1.
                for (int i = 1; i < count_; i++) {
                    int cNum = dataTable.getSeriesAttribute(i, seriesIndex_);
                    if ((v_ = dataTable.getColumnWeight(cNum)) < min)
                        min = (int) Math.floor(v_);
                    if (v_ > max)
                        max = (int) Math.ceil(v_);
                }
            }
            else {
                min = (int) Math.floor(scale_);
                max = (int) Math.ceil(offset_);
            }
            // Whole weights that are all equal give one integer; the range is widened by one.
            if (max == min)
                max++;
// proportional position of each point
            for (int i = 0; i < count_; i++) {
                countx_ = dataTable.getSeriesAttribute(i, seriesIndex_);
                // Example: range 0 to 10, width 200, weight 2.5 gives 50.
                xValue[i] = pictureWidth_ * (dataTable.getColumnWeight(countx_) - min) / (max - min);
            }
        }

// writes the horizontal axis labels and sets the values
        for (int i = 0; i < count_; i++) {
            // Each point gets a 5-unit tick below the axis and a label 16 units down, shifted left
            // 2 units per character; the column's alternative name is used unless it is empty.
            countx_ = dataTable.getSeriesAttribute(i, seriesIndex_);
            // Positions are written with at most three decimals, truncated by formatNumber.
            String temp1_ = formatNumber(xValue[i], 3);
            latexWriter.writeLine("\\put(" + temp1_ + ",-5){\\line(0,1){5}} ");
            String temp_ = dataTable.getAlternativeName(countx_);
            String temp_2;
            if (temp_.equals(""))
                temp_2 = dataTable.getColumnLabel(countx_);
            else 
                temp_2 = temp_;
            pictureDrawer.putBoldText
                    ((int) xValue[i] -
                     temp_2.length() *
                     2,
                     -16, temp_2);
        }
// dont draw any marks of the y axes
        if (pictureHeight == 0)
            return;

// write & sets the values on the vertical axis
        pictureDrawer.writeComment("Dibujo de las marcas del eje y");
        // Only reached with a nonzero height; run passes 0 for the panels after the first, so the
        // y marks are drawn once.
        count_ = yTicks_;
        // Tick spacing in picture units: height 200 with 4 ticks gives 50.
        double step_ = (double) pictureHeight / count_;

// compute the magnitude value for the label
        int maxLength_ = 0;
        int value_;
        // Label step in data units; range 0 to 10 with 4 ticks gives 0, 2.5, 5, 7.5, 10. The end
        // labels keep no decimals, inner ones up to two.
        double lengthValueLabel_ = (highValue_ - lowValue_) / count_;
        for (int i = 0; i <= count_; i++) {
            if (i == 0 || i == count_) // values for the borders
            yAxisValues_[i] =
                    formatNumber(lowValue_ +
                                 lengthValueLabel_ * i, 0);
            else
                yAxisValues_[i] =
                        formatNumber(lowValue_ +
                                     lengthValueLabel_ * i,
                                     2);
            // The widest label sets the x of all labels: (1 - width) * 6 - 2, or + 2 from nine
            // characters on, then 3 more to the left; a 3-character widest label puts them at -17.
            if ((value_ = yAxisValues_[i].length()) > maxLength_)
                maxLength_ = value_;
        }
// horizontal position of the labels, depending on their length
        if (maxLength_ < 9)
            value_ = (-maxLength_ + 1) * 6 - 2;
        else
            value_ = (-maxLength_ + 1) * 6 + 2;
// writes the label of the vertical axes
        for (int i = 0; i <= count_; i++) {
            // Major ticks are 4 units long at each step, with 2-unit minor ticks at each half step
            // except above the top one.
            double value2_ = i * step_;
            String formattedValue_ = formatNumber(value2_, 3);
            latexWriter.writeLine("\\put(-4," + formattedValue_ +
                                  "){\\line(1,0){4}}");
// writes the small mark between two marks
            if (i < count_) {
                String halfStepValue_ = formatNumber(value2_ + step_ / 2, 3);
                latexWriter.writeLine("\\put(-2," + halfStepValue_ +
                                      "){\\line(1,0){2}} ");
            }
            latexWriter.writeLine("\\put(" + (value_ - 3) + "," +
                                  formattedValue_ +
                                  "){\\bf " + yAxisValues_[i] + "}");
        }
    }

// format the given number
    private String formatNumber(double y, int decimal_places) {
        String buffer;
        // Whole numbers come back as integers with no decimal point, whatever decimal_places is.
        if ((int) y != y) {
            Double f = new Double(y);
            buffer = f.toString();
        }
        else
            return buffer = "" + (int) y;
        // k counts digits after the point and the string is cut, not rounded, once decimal_places
        // digits are kept: 12.3456 with 3 gives 12.345; with 0 only the part before the point is
        // returned.
        int k = -1;
        for (int i = 0; i < buffer.length(); i++) {
            if (k > -1) {
                k++;
                if (k == decimal_places + 1)
                    return buffer.substring(0, i);
            }
            if (buffer.charAt(i) == '.') {
                k++;
                if (decimal_places == 0)
                    return buffer.substring(0, i);
            }
        }
        // Shorter fractions come back in full, so 2.5 with 2 places stays 2.5.
        return buffer;
    }

    /**
     * Dibuja la esquina donde aparecen
     * las muestras de cada serie, comparadas
     * cualitativamente
     * */
    final void drawLegend(int horizontalOffset, int boxSeparation,
                          int pictureHeight_) throws IOException {
        int groupCount_ = dataTable.getGroupCount();
        int height_;
        int yPosition_;
        // One row per group plus one per key present in that group; the total sets the line height
        // and the box height.
        int rowCount_ = 0;
        int maxLength_ = 0;
        int v_ = 0;
        int count_ = 0;
        int fillCounter = 0;
        int dottedCounter_ = 0;
        int colorCounter_ = 0;

// compute the vertical interval for the quadrant
        for (int i = 0; i < groupCount_; i++) {
            if ((v_ = dataTable.getGroupName(i).length()) > maxLength_)
                maxLength_ = v_;
            rowCount_++;
            for (int j = 0; j < seriesCount; j++)
                if (dataTable.hasMatchingRow(seriesKeys[j],
                        settings.getIndex(), i))
                    rowCount_++;
        }
// get longest label and set it to the width of the pictures
        for (int j = 0; j < seriesCount; j++) {
            // count_ ends as the longest key length, while maxLength_ also covers group names.
            if ((v_ = seriesKeys[j].length()) > maxLength_)
                maxLength_ = v_;
            if (v_ > count_)
                count_ = v_;
        }
// line height depending on the number of rows
        if (rowCount_ < 15)
            height_ = 10;
        else if (rowCount_ > 17 && rowCount_ <= 23)
            height_ = 8;
        else if (rowCount_ > 23)
            height_ = 6;
        else
            height_ = 7;
        // Line height shrinks with more rows: under 15 rows 10, 15 to 17 rows 7, 18 to 23 rows 8,
        // over 23 rows 6.
        pictureDrawer.writeComment("Recuadro medias");
        // Narrow legends move 20 units right; the box is 5 units per character plus two, so 10
        // characters give 60.
        if (maxLength_ < 15)
            horizontalOffset += 20;
        int widthOfBox_ = (maxLength_ + 2) * 5;
        int horizontalStart_ = horizontalOffset + boxSeparation + widthOfBox_;
        // The box is centered on half the panel height: height 200, 6 rows and line height 10 give
        // a start of 100 - 15 - 30 = 55, plus 10 for an even row count, so 65, and an end of 100 +
        // 10 + 30 = 140.
        int verticalStart_ = (yPosition_ = pictureHeight_ / 2) - 15 -
                             rowCount_ / 2 * height_;
        if (rowCount_ % 2 == 0)
            verticalStart_ += 10;

//vertical end
        int verticalEnd_ = yPosition_ + 10 + rowCount_ / 2 * height_;
// draw the box legend
        latexWriter.writeLine("\\drawline(" + horizontalOffset + "," +
                              verticalStart_ + ")(" +
                              horizontalStart_ + "," +
                              verticalStart_ + ")(" +
                              horizontalStart_ + "," +
                              verticalEnd_ + ")(" +
                              horizontalOffset + "," + verticalEnd_ + ")(" +
                              horizontalOffset + "," +
                              verticalStart_ + ")");
        // First text line sits one line height and 3 units below the top edge, 127 in that
        // example; each later group and each key moves down one line height.
        yPosition_ = verticalEnd_ - height_ - 3;
// write information
        for (int group = 0; group < groupCount_; group++) {
            if (group != 0)
                yPosition_ -= height_;

            horizontalStart_ = horizontalOffset + widthOfBox_;
            String value_ = dataTable.getGroupName(group);

            // Group name in brackets, centered by assuming 6 units per character.
            pictureDrawer.putBoldText((horizontalOffset +
                                       horizontalStart_ + boxSeparation) / 2 -
                                      value_.length() * 6 / 2,
                                      yPosition_,
                                      "[" + value_ + "]");
            // verticalEnd_ is reused as the x where sample lines start, just past the longest key.
            verticalEnd_ = horizontalOffset + (count_ + 2) * 5;
            widthOfBox_ = (maxLength_ + 2) * 5;

            for (int i = 0; i < seriesCount; i++)
                if (dataTable.hasMatchingRow(seriesKeys[i],
                        settings.getIndex(), group)) {
                    yPosition_ -= height_;
                    pictureDrawer.putBoldText(horizontalOffset + 6, yPosition_,
                            seriesKeys[i]);
                    // Style choices and counters follow the same rules and order as the data loop
                    // in run, so each sample matches its plotted line.
                    if (settings.isEnabled() == true) {
                        pictureDrawer.coloredLine(verticalEnd_ + 7,
                                yPosition_,
                                horizontalOffset + boxSeparation +
                                widthOfBox_ - 5,
                                yPosition_,
                                colorCounter_ % 15);
                        // colorCounter_ wraps at 15, giving the same color as lineDrawedCount % 15
                        // in run.
                        colorCounter_++;
                        if (colorCounter_ >= 15)
                            colorCounter_ = 0;
                    }
                    else {
                        if (group % 2 != 0 &&
                            fillCounter < 4) {
                            pictureDrawer.dashLine(verticalEnd_ +
                                                   7, yPosition_,
                                                   horizontalOffset +
                                                   boxSeparation +
                                                   widthOfBox_ - 5,
                                                   yPosition_, fillCounter %
                                                   4);
                            fillCounter++;
                        }
                        else {
                            pictureDrawer.dottedLine(verticalEnd_ +
                                                     7, yPosition_,
                                                     horizontalOffset + boxSeparation +
                                                     widthOfBox_ - 5,
                                                     yPosition_,
                                                     dottedCounter_ % 11);
                            dottedCounter_++;
                            // Once 11 dotted samples are drawn, each further dotted sample resets
                            // fillCounter to 0, as run does with dashesCounter_.
                            if (dottedCounter_ >= 11)
                                fillCounter = 0;
                        }
                    }
                    latexWriter.writeLine("");
                }
        }
    }

}
