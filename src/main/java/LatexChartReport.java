import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class creates a Latex file that draws a graphic. After that, it compiles
 * the Latex file, and it needs Latex as external program.
 */
public final class LatexChartReport extends Thread
{

  /**
   *  This variable stores the maximum of the ordinate axe
   */
  private double  maxY;

  /**
   *  This variable stores the minimum of the ordinate axe
   */
  private double  minY;

  /**
   *  This variable stores the upper bound
   */
  private double  upperBounds[][];

  /**
   *  This variable stores the lower bound
   */
  private double  lowerBounds[][];

  /**
   *  This variable stores the mean or average 
   */
  private double[][][] averages;

  /**
   *  This varible stores the total.
   */
  private double[][][] totals;

  /**
   *  This saves the index of the class of every row
   */
  private int     keys[];

  /**
   *  This is the identifier of class
   */
  private String  classes[];

  /**
   *  This variable stores a reference to the table that contains all the
   *  information
   */
  private DataTable          dataSet;

  /**
   *  This variable stores the information about progress
   */
  private ProgressMonitor           progress;

  /**
   *  This variable stores the Latex file in which is saved the report
   */
  private TextFileWriter            writer;

  /**
   *  This variable stores the warning message
   */
  private String             warning  = "";

  /**
   *  This variable stores a reference to the options
   */
  private Setting options;

  /**
   *  This variable stores the largest number of attributes of a series
   */
  private int maxSamples = 0;

  /**
   *  This variable stores the number of different classes found
   */
  private int classCount;

  /**
   *  This class creates the objects needed and initializes the variables
   *
   *@param  data             It is the information of the dataset
   *@param  settings         This is the object containing the information
   *      about the options
   *@param  monitor          That receives the information about the progress
   *@exception  IOException  This exception is activated when there is an error
   *      creating or writing on the file
   */
  public LatexChartReport(DataTable data, Setting settings ,
      ProgressMonitor monitor)
      throws IOException
  {
    int segCount = data.getSeriesCount();
    int clsCount = data.getGroupCount();
    upperBounds = new double[segCount][clsCount];
    lowerBounds = new double[segCount][clsCount];
    // There is room for 15 distinct class values, and computeStatistics only looks at these 15
    // slots.
    classes = new String[15];
    for (int i=0; i<segCount; i++)
    {
      int n = data.getSeriesSize(i);
      if (n > maxSamples)
        maxSamples = n;
    }
    // The last dimension is sized to the longest series so that every series fits.
    averages = new double[segCount][clsCount][maxSamples];
    totals = new double[segCount][clsCount][maxSamples];
    dataSet = data;
    progress = monitor;
    options = settings;
    keys = new int[data.getRowCount()];
    // Progress runs from 0 to 100: statistics reach 10, drawing stays below 45, and compilation
    // output advances it up to 99.
    monitor.setMaximum(100);
    writer = new TextFileWriter(options.getName());
    // The canvas and the direct writeLine calls share one writer, so their output appears in call
    // order.
    canvas = new EPICStream(writer);
  }

  private EPICStream canvas;


  /**
   *  This method executes the other methods needed for creating the chart, such
   *  as legends and graphics. It is responsible for controlling the
   *  parity of the graphics
   */
  public final void run()
  {
    int mode = 0;
    int ctr = 0;
    int numRep = 0;
    int resto =70;
    int padding = 0;
    int total = dataSet.getGroupCount()*dataSet.getSeriesCount();
    int aux = dataSet.getGroupCount();
    int k = 0;
    int g = 0;
    int repCtr = 0;
    double aux2[] = new double[maxSamples];
    double dataX = 0;
    double dataY = 0;
    boolean color = options.isEnabled();
    double ini;
    double end;
    // The bounds, averages, keys and classes used below are only filled here.
    computeStatistics();
    int ticksX;
    int ticksY;
    if (options.getSeparator() != 'H')
    {
      ticksX =  329;
      ticksY = 150;
    }
    else
    {
      ticksX = 500;
      ticksY =200;
    }
    // The global range shared by all charts applies unless isSelected() is false, in which case
    // each chart uses its own series and group bounds.
    ini  = maxY;
    end  = minY;

    try
    {
      canvas.writeDocumentHeader(options.getSeparator(), color);
      for ( k = 0; k < total; k++)
      {
        mode = 0;
        int repres = 0;
        int colorRepres = 0;
        if ( options.getSeparator() == 'V')
        {
          // 'V' places four charts per figure, and resto alternates 0 and 70 between consecutive
          // figures. For example, k = 0 gives 0, k = 4 gives 70 and k = 8 gives 0 again.
          if ((k%4) == 0)
          {
            if ((k%8) == 0)
              resto = 0;
            if ((k%8) == 4)
              resto = 70;
            canvas.beginFigure(
                    options.getTitle());
            canvas.beginPicture(550, 800, resto, -15);
          }
          int rest = 4;
          // Slot k % 4 sits at height 610, 420, 230 or 40, from the top down.
          canvas.beginOffsetPicture(450, 190, 40,800-190*(k%rest +1));
        }
        else
        {
          // Any separator other than 'V' places two charts per figure, at heights 560 and 320.
          if (k%2 == 0)
          {
            if (k%4 == 0)
              resto = 0;
            if (k%4 == 2)
              resto = 70;
            canvas.beginFigure(options.getTitle());
            canvas.beginPicture(550, 800, resto,-15);
          }
          if (total != 1)
          {
            int rest = 2;
            canvas.beginOffsetPicture(700, 200, 40,
                  800-240*(k%rest +1));
          }
          else
          {
            // A lone chart is placed at height 444 in the figure.
            canvas.beginOffsetPicture(700, 200, 40,444);
          }


        }
        // g cycles fastest and numRep follows, so chart k shows series k / groupCount for group k
        // % groupCount.
        int col = dataSet.countRowsInGroup( g);
        int datas = dataSet.getSeriesSize( numRep);
        if (options.isSelected() == false)
        {
          ini = upperBounds[ numRep][ g];
          end = lowerBounds[ numRep][ g];
        }
        if (options.getCount() != 0)
        {
          // drawChart fills aux2 with the x position of each attribute, and the data and mean
          // lines below read those positions, so it must run first.
          drawChart(dataSet.getGroupName(g),
                    options.getRemark(),
                    options.getDescription(),
                    ticksX, ticksY,
                    end, ini, aux2,
                     numRep,  options.getSeparator(),
                     options.getCount());

        }
                else
                {
                  drawChart(dataSet.getGroupName(g),
                            options.getRemark(),
                            options.getDescription(),
                            ticksX, ticksY,
                            end, ini, aux2,
                             numRep,  options.getSeparator(),
                            options.getItem(g));
                }

        canvas.writeComment( "Data lines:");
        int i2 = 0;
        int i = 0;
        for ( i = 0; i < col; i++)
        {
          // Moves past the previous row so the search returns the next row of group g.
          if (i > 0)
            i2++;
          i2 = dataSet.findRowInGroupFrom( g, 0, i2);
          repres = keys[ i2];
          if ( color == false)
          {
            // In monochrome, classes 0 to 11 get dotted styles and later classes get dashed styles
            // by mode % 4. drawLegend uses the same mapping so the legend matches the lines.
            if (repres > 11)
            {
              mode = repres - 11;
              repres = -1;
            }
          }
          else
            colorRepres = repres;
          int num = 0;
          for ( num = 0; num < datas; num++)
          {
            int pos = dataSet.getSeriesAttribute( num,  numRep);
            double pointX = aux2[num];
            // Values map linearly onto the chart height, with end at 0 and ini at ticksY. For
            // example, end 0, ini 10, ticksY 150 and a value of 4 give 60.
            double pointY = (ticksY) *
                                (dataSet.getValue( i2, pos) - end) / (ini - end);
            canvas.bufferFilledCircle( pointX, pointY, 2);
            // No segment is drawn before the first attribute, so consecutive rows are never
            // joined. dataX and dataY carry the previous point within a row.
            if (num > 0)
            {
              if ( color == false)
              {
                if (repres != -1)
                {
                  canvas.bufferDottedLine(dataX, dataY, pointX,
                          pointY, repres%11);
                }
                else
                {
                  canvas.
                      bufferDashLine(dataX,dataY,pointX,pointY,
                      mode%4);

                }
              }
                          else
                          {
                            canvas.
                                bufferColoredLine(dataX, dataY, pointX, pointY,
                                                    (colorRepres%15));
                          }
            }
            dataX = pointX;
            dataY = pointY;
          }
          // After the loop num equals datas, so this flush fires only when the series length is a
          // multiple of 14. The flush after the row loop writes whatever remains.
          if (num % 14 == 0)
          {
            canvas.flushBuffer();
          }


        } canvas.flushBuffer();
        if (i >= 4)
          writer.writeLine("\\allinethickness{1pt}");
        // Progress while drawing stays below 45, the value set once the file is complete.
        int step = progress.getProgress() + 1;
        if (step < 45)
          progress.setProgress(step);
        // The mean line is drawn at 2pt after the row lines so it lies on top of them.
        writer.writeLine("\\allinethickness{2pt}");
        for (int num = 0; num < datas; num++)
        {
          double finColVal = (ticksY) *
              (averages[ numRep][ g][num] - end) / (ini - end);
          if (num == 0)
          {
            canvas.putFilledCircle(aux2[num], finColVal, 2);
          }
          else
          {
            canvas.drawLine( dataX, dataY, aux2[num], finColVal);
            canvas.putFilledCircle(aux2[num], finColVal, 2);
          }
          dataX = aux2[num];
          dataY = finColVal;
        }
        writer.writeLine("\\allinethickness{1pt}");
        if ( options.getSeparator() == 'H')
          drawLegend(g, 550, 46, 200);
        else
          drawLegend(g, 350, 55, 150);
        canvas.endPictureGroup();
        g++;

        // After the last group, g wraps and the next series begins.
        if (g%aux  == 0)
        {
          g = 0;
          numRep++;
        }
        int drawn = k+1;
        if ( options.getSeparator() == 'V')
        {
          // The figure closes after its last slot or after the final chart, so every opened figure
          // is closed.
          if (((drawn) % 4 == 0) || drawn == total)
          {
            canvas.endPicture();
            canvas.endFigure();
          }
        }
        else
        {
          if (((drawn) % 2 == 0) || drawn == total)
          {
            canvas.endPicture();
            canvas.endFigure();
          }
        }
        step = progress.getProgress() + 1;
        if (step < 45)
          progress.setProgress(step);
        // After the last chart, a table lists the row keys of every group, nine per line for 'H'
        // and five otherwise.
        if (drawn == total)
        {

          writer.writeLine("\\clearpage ");
          writer.writeLine("\\begin{table} ");
          writer.writeLine("\\caption{Objects/class}");
          writer.writeLine("\\label{tabla:individuo}");
          if ( options.getSeparator() == 'H')
          {
            writer.writeLine("\\begin{center}");
            writer.writeLine("\\begin{tabular}{l|ccccccccc} \\hline");
          }
          else
            writer.writeLine("\\begin{tabular}{l|ccccc} \\hline");
          writer.writeLine("classes & Objects \\\\ \\hline");
          int columns;
          if ( options.getSeparator() == 'H')
            columns = 9;
          else
            columns = 5;
          for ( g = 0; g < aux; g++)
          {
            int col1 = dataSet.countRowsInGroup( g);
            writeBoldText(dataSet.getGroupName(g));
            int m = 0;
            int n = 0;
            while (n < col1)
            {
              m = dataSet.findRowInGroupFrom( g, 0, m);
              int last;
              // Labels the line with the range of object numbers it holds. With 12 objects and 5
              // columns the lines read 1-5, 6-10 and 11-12.
              if (n > col1 - columns)
                last = n + (col1 % columns);
              else
                last = n + columns;
              n++;
              writer.writeLine("\\quad " + n + "-" + last + " ");
              writeTableCell(dataSet.getRowKey( m));
              int count = 0;
              m++;
              // Adds up to columns - 1 more cells, so each line holds at most columns keys.
              while ((n < col1) && (count < (columns - 1)))
              {
                m = dataSet.findRowInGroupFrom( g, 0, m);
                writeTableCell(dataSet.getRowKey( m));
                n++;
                count++;
                m++;
              }
              writer.writeLine("\\\\");
            }

          }
          writer.writeLine("\\end{tabular}");
          if ( options.getSeparator() == 'H')
            writer.writeLine("\\end{center}");
          writer.writeLine("\\end{table}");
        }
      }
      canvas.endDocument();
      writer.close();
      progress.setProgress(45);
      Runtime runTime = Runtime.getRuntime();
      Process ventana = runTime.exec(new String[] {"latex", "-interaction=nonstopmode",
                                                "--output-directory=" +
                                                 options.getValue(),
                                                "-include-directory=" +
                                                 options.getValue(),
                                                 options.getName()});

      BufferedReader dataIn = new BufferedReader(new InputStreamReader(ventana.
          getInputStream()));
      String s;
      // Each output line of latex raises progress by one, capped at 99. Progress starts at 45, so
      // fewer than four lines leaves it under 49 and is treated as a failure below.
      while ( (s = dataIn.readLine()) != null)
      {
        int current = progress.getProgress();
        if (current < 99)
          progress.setProgress(current + 1);
        System.out.println(s);
        // This message becomes the warning returned by getErrorMessage().
        if (s.startsWith("! TeX capacity exceeded"))
          throw new Exception("    Latex capacity exceeded.");
      }
      // An exception without a message makes the catch below report the generic Latex warning.
      if (progress.getProgress() < 49)
        throw new Exception();
      dataIn.close();
      progress.finish();
    }
    catch (IOException e)
    {
      try
      {
        // A failure to close is ignored because the warning is set just after.
        writer.close();
      }
      catch (IOException ies)
      {}

      progress.abort();
      warning = "Error occured while the program was creating the file " +
                 options.getName() + ".";
    }
    catch (Exception n)
    {
      progress.abort();
      if (n.getMessage() == null || n.getMessage().length() == 0)
      {
        warning =
            "Error occured while the program was executing the external program called Latex.";
      }
      else
        warning = n.getMessage();
    }
  }

  /**
   *  This method returns a warning message when it exists
   *
   *@return    A string with a message
   */
  public final String getErrorMessage()
  {
    return warning;
  }

  /**
   *  This method does the computations needed
   */
  private void computeStatistics()
  {
    int cls = dataSet.getGroupCount();
    int seg = dataSet.getSeriesCount();
    double ini;
    double end;
    int i;
    int j;
    int l;
    // Row groups and group sizes are refreshed before any counting.
    dataSet.relinkRowGroups();
    dataSet.updateGroupCounts();
    progress.setProgress(1);
    for (i = 0; i < seg; i++)
    {
      for (j = 0; j < cls; j++)
      {
        int atrs = dataSet.getSeriesSize(i);
        for (l = 0; l < atrs; l++)
        {
          totals[i][j][l] = 0;
        }
        upperBounds[i][j] = Double.NEGATIVE_INFINITY;
        lowerBounds[i][j] = Double.POSITIVE_INFINITY;
      }
    }
    progress.setProgress(2);
    maxY = Double.NEGATIVE_INFINITY;
    minY = Double.POSITIVE_INFINITY;
    int instantes = dataSet.getRowCount();
    for (i = 0; i < instantes; i++)
    {
      int aux2;
      aux2 = dataSet.getRowGroup( i);
      // Rows with group -1 count toward no chart.
      if (aux2 != -1)
      {
        for (j = 0; j < seg; j++)
        {
          int atrs = dataSet.getSeriesSize(j);
          for (l = 0; l < atrs; l++)
          {
            int pos = dataSet.getSeriesAttribute(l, j);
            double aux = dataSet.getValue( i, pos);
            if (aux < lowerBounds[j][aux2])
              lowerBounds[j][aux2] = aux;
            if (aux > upperBounds[j][aux2])
              upperBounds[j][aux2] = aux;
            totals[j][aux2][l] += aux;
          }
          // Equal bounds are widened by 0.4 so that the rounding below leaves them at least 1
          // apart. For example, 3 becomes 2 to 4, which keeps ini - end in run() from being zero.
          if (upperBounds[j][aux2] == lowerBounds[j][aux2])
          {
            upperBounds[j][aux2] += .4;
            lowerBounds[j][aux2] -= .4;
          }
          // Bounds are rounded outward to whole numbers so that the first and last y labels are
          // integers. Groups with no rows keep their infinite bounds.
          upperBounds[j][aux2] = Math.ceil(upperBounds[j][aux2]);
          lowerBounds[j][aux2] = Math.floor(lowerBounds[j][aux2]);
          ini = upperBounds[j][aux2];
          if (ini > maxY)
          {
            maxY = ini;
          }
          end = lowerBounds[j][aux2];
          if (end < minY)
          {
            minY = end;
          }
        }
      }
    }
    progress.setProgress(8);
    for (l = 0; l < seg; l++)
    {
      int atrs = dataSet.getSeriesSize(l);
      for (j = 0; j < cls; j++)
      {
        int datos = dataSet.countRowsInGroup( j);
        for (i = 0; i < atrs; i++)
        {
          // An empty group gets an average of 0 instead of a division by zero.
          if (datos == 0)
            averages[l][j][i] = 0;
          else
            averages[l][j][i] = totals[l][j][i] / datos;
        }
      }
    }
    progress.setProgress(9);
    int valor = dataSet.getRowCount();
    classCount = 0;
    for (i = 0; i < valor; i++)
    {
      String aux2 = dataSet.getDisplayValue( i, options.getIndex());
      // Classes are numbered in the order in which their values first appear in column getIndex().
      // Setting j to 15 ends the search.
      for (j = 0; j < 15; j++)
      {
        if (classes[j] == null)
        {
          classes[j] = aux2;
          keys[i] = j;
          j = 15;
          classCount++;
        }
                else
                {
                  if (aux2.equals(classes[j]) == true)
                  {
                    keys[i] = j;
                    j = 15;
                  }
                }
      }
    }
    progress.setProgress(10);
  }

  /**
   *  This method draws a chart
   *
   *@param  name             string containing the title of the chart
   *@param  labelX           text which appears in the x axe
   *@param  labelY           text which appears in the y axe
   *@param  width            width of the chart
   *@param  height           height of the chart
   *@param  minimum          the minimum value of the ordinate axes
   *@param  maximum          the maximum value of the ordinate axes
   *@param  adress           the position of the intervals
   *@param  segment          number of segment of the chart
   *@param  part             layout of the page: 'H' or 'V'
   *@param  siz              number of intervals in ordinate axe
   *@exception  IOException  This exception is displayed when there is an error
   *      creating the chart
   */
  private void drawChart(String name, String labelX,
                         String labelY, int width, int height,
                         double minimum, double maximum, double[] adress,
                         int segment,
                         char part, int siz) throws IOException
  {
    boolean equidistant = false;
    int i;
    int j;
    double auxXC = 0;
    double auxXR = 0;
    double auxX = 0;
    // There are 11 label slots for siz + 1 marks, so siz must be between 1 and 10.
    String valList[] = new String[11];
    if (name.length() > 0)
    {
      canvas.writeComment( "Label of the graphic");
      if ( part == 'H')
        canvas.putBoldText(0, 211, name);
      else
        canvas.putBoldText(0, 161, name);

    }
    if ( (labelX.length() > 0) || (labelY.length() > 0))
      canvas.writeComment(
          "Labels X and Y");
    if ( part == 'H')
    {
      if (labelX.length() > 0)
        canvas.putBoldText(501 - labelX.length() * 8, 2, labelX);
      if (labelY.length() > 0)
        canvas.putBoldText(5, 202, labelY);
    }
    else
    {
      if (labelX.length() > 0)
        canvas.putBoldText(330 - labelX.length() * 8, 2, labelX);
      if (labelY.length() > 0)
        canvas.putBoldText(5, 152, labelY);
    }
    canvas.writeComment("Dibujo de los ejes de coordenadas");
    writer.writeLine("\\thinlines");
    writer.writeLine("\\put(" + width + ",0){\\line(-1,0){" + width + "} " +
                          "\\line(0,1){" + (height) + "}}");
    writer.writeLine("\\put(" + (width) + ",0){" + "\\line(0,1){" +
                          (height) +
                          "}}");
    writer.writeLine("\\put(0," + height + "){" + "\\line(1,0){" + width +
        "}}");

    // If any attribute has a NaN weight, positions become equidistant.
    int dim = dataSet.getSeriesSize(segment);
    // any attribute without a weight forces equidistant positions on the x axe
    for (i = 0; i < dim; i++)
    {
      int e = dataSet.getSeriesAttribute(i, segment);
      if (Double.isNaN(dataSet.getColumnWeight( e)))
      {
        equidistant = true;
        i = dim;
      }
    }
    double scale = dataSet.getSeriesScale(segment);
    double rem = dataSet.getSeriesOffset(segment);
    if (equidistant == true)
    {
      canvas.writeComment("Dibujo de los intervalos del eje x de manera equidistante.");
      double aux2;
      // A single attribute lands at x 0, since adress[0] is always 0 * aux2.
      if (dim > 1)
        aux2 = width / (double) (dim - 1);
      else
        aux2 = width / 2;
      for (i = 0; i < dim; i++)
        adress[i] = i * aux2;
    }
            else
            {
              canvas.writeComment("Dibujo de los intervalos del eje x");
              int e;
              int min;
              int ma;
              // Without a series scale and offset, the x range comes from the attribute weights,
              // widened to integers. For example, weights 1.5, 3 and 4.2 give 1 to 5, and with
              // width 500, 1.5 lands at 62.5.
              if ( (Double.isNaN(scale) == true) || (Double.isNaN(rem) == true))
              {
                e = dataSet.getSeriesAttribute(0, segment);
                auxXR = dataSet.getColumnWeight( e);
                min = (int) Math.floor(auxXR);
                ma = (int) Math.ceil(auxXR);
                j = 1;
                while (j < dim)
                {
                  e = dataSet.getSeriesAttribute(j, segment);
                  auxXC = dataSet.getColumnWeight( e);
                  if (auxXC < min)
                    min = (int) Math.floor(auxXC);
                  if (auxXC > ma)
                    ma = (int) Math.ceil(auxXC);
                  j++;
                }
              }
              else
              {
                min = (int) Math.floor(scale);
                ma = (int) Math.ceil(rem);
              }
              // Whole weights that are all equal give one integer; the range is widened by one.
              if (ma == min)
                ma++;
              for (j = 0; j < dim; j++)
              {
                e = dataSet.getSeriesAttribute(j, segment);
                auxXR = dataSet.getColumnWeight( e);
                auxX = (double) width * (auxXR - min) /
                    (double) (ma - min);
                adress[j] = auxX;
              }
            }
    for (i = 0; i < dim; i++)
    {
      int factual = dataSet.getSeriesAttribute(i,  segment);
      String tex = formatNumber(adress[i], 3);
      writer.writeLine(
          "\\put(" + tex + ",-5){\\line(0,1){5}} ");
      String s1 = (dataSet.getAlternativeName(factual));
      if (s1.equals(""))
        s1 = dataSet.getColumnLabel(factual);
      int m = s1.length();
      canvas.putBoldText(((int) adress[i] - 2 * m), -16, s1);
    }

    if (height == 0)
      return;
    canvas.writeComment("Dibujo de las marcas del eje y");
    int col = siz;
    double aux3 = height / (double) col;
    int max = 0;
    double aux = (maximum - minimum) / (double) (col);
    for (i = 0; i <= col; i++)
    {
      // End labels show no decimals and inner labels show up to two. For example, 0 to 10 in four
      // steps gives 0, 2.5, 5, 7.5 and 10.
      if ( (i == 0) || (i == col))
        valList[i] = formatNumber(minimum + (i * aux),0);
      else
        valList[i] = formatNumber(minimum + (i*aux), 2);
      int m = valList[i].length();
      if (m > max)
        max = m;
    }
    int margen;
    // Labels move 6 units left per character after the first. For a width of 4 this gives -20, and
    // the label is placed at -23.
    if (max < 9)
      margen = ( (max - 1) * (- 6)) -2;
    else
      margen = ( (max - 1) * (- 6)) +2;
    for (i = 0; i <= col; i++)
    {
      double coor = i * aux3;
      String tex = formatNumber(coor, 3);
      writer.writeLine("\\put(-4," + tex +
                            "){\\line(1,0){4}}");
      if (i < col)
      {
        double half = coor + (aux3 / 2.0D);
        String halfTex =
            formatNumber(half, 3);
        writer.writeLine("\\put(-2," +
                              halfTex +
                              "){\\line(1,0){2}} ");
      }
      writer.writeLine("\\put(" + (margen - 3) + "," +
                            tex +
                            "){\\bf " +
                            valList[i] + "}");
    }
  }

  /**
   *  This method formats a number when it have a lot of decimals
   *
   *@param  toFormat  number to format
   *@param  acc       accuracy
   *@return           displays a string
   */
  private String formatNumber(double toFormat, int acc)
  {
    String tex;
    int toLounge;
    int to = -1;
    // Whole values print without a decimal point. Others are cut, not rounded, to acc decimals of
    // Double.toString, so 3.14159 with acc 3 gives 3.141, and acc 0 drops the point.
    if ( (int)toFormat != toFormat)
    {
      Double dob = new Double(toFormat);
      tex = dob.toString();
      for (int i = 0; i < tex.length(); i++)
      {
        if (to > -1)
        {
          to++;
          if (to == (acc+1))
          {
            toLounge = i;
            return tex.substring(0, toLounge);
          }
        }
        if (tex.charAt(i) == '.')
        {
          to++;
          if (acc == 0)
          {
            toLounge = i;
            return tex.substring(0, toLounge);
          }

        }

      }
    }
    else
      tex = "" + (int) toFormat;
    return tex;
  }

  /**
   *  This method draws the legend of the chart.
   *
   *@param  atr              index of the group
   *@param  ini              the left border of the legend box
   *@param  aux              the space reserved for the sample lines on the
   *      right of the legend box
   *@param  size             the height of the chart, used to center the legend
   *      box vertically
   *@exception  IOException  thrown when there is an error writing on the file
   */
  private void drawLegend(int atr, int ini, int aux,
                          int size) throws IOException
  {

    dataSet.countRowsInGroup( atr);
    int max = 7;
    boolean bols[] = new boolean[classCount];
    int i;
    int j = 0;
    int aux2;

    for (i = 0; i < classCount; i++)
    {
      // Only classes with at least one row in this group get a legend entry. j counts them.
      if (dataSet.hasMatchingRow(classes[i], options.getIndex(),
                                   atr) == true)
      {
        bols[i] = true;
        aux2 = classes[i].length();
        if (aux2 > max)
          max = aux2;
        j++;
      }
      else
        bols[i] = false;
    }
    // The box widens with the longest class name, and its width never falls below 7 characters.
    int der = ini + aux + (6 * max) + 10;
    int columnas = size / 2;
    // The box is centred on size / 2 and grows by 10 per pair of entries. For example, size 150
    // with three entries spans from 50 to 95.
    int izq = columnas - 15 - 10 * (j / 2);
    if ( (j % 2) == 0)
      izq += 10;
    int abajo = columnas + 10 + 10 * (j / 2);
    if (max > 15)
    {
      ini = ini - 25;
    }
    if (max > 17)
    {
      ini = ini - 20;
    }
    String s1 = (dataSet.getAlternativeName(options.getIndex()));
    if (s1.length() == 0)
      s1 = dataSet.getColumnLabel(options.getIndex());
    int m = s1.length();
    int loc = (ini + der) / 2;
    loc = loc -  (m * 6 )/ 2;
    canvas.putBoldText(loc, abajo + 4, s1);



    int i2 = 0;
    writer.writeLine("\\drawline(" + ini + "," + izq +
                          ")(" + der + "," + izq + ")(" + der + "," + abajo +
                          ")(" + ini + "," + abajo + ")(" + ini + "," + izq +
                          ")");
    int colPoint = der - (aux + 5);
    int mode = 0;
    int repres = 0;
    for (i = 0; i < classCount; i++)
    {
      if (bols[i] == true)
      {
        // Entries start two lines below the top, leaving the first line for the mean.
        int finColVal = abajo - 10 * (i2 + 2);
        i2++;
        canvas.putBoldText(ini + 6, finColVal, classes[i]);
        int colorRepres = 0;
        if ( options.isEnabled() == false)
        {
          if (i > 11)
          {
            mode = i - 11;
            repres = -1;
          }
                    else
                      repres = i;
        }
        else
          colorRepres = i;
                if ((options.isEnabled()) == true)
                  canvas.coloredLine((colPoint), finColVal,
                                (colPoint + 36), finColVal, (colorRepres%15));
        else
          if (repres != -1)
            canvas.dottedLine( (colPoint), finColVal, (colPoint+
                                          36), finColVal, (repres%11));
        else
          canvas.dashLine( (colPoint), finColVal, (colPoint+
                                        36), finColVal, (mode%4));
        writer.writeLine("");
        if (i == 3)
          writer.writeLine("\\allinethickness{1.2pt}");
      }
    }
    int colLet = abajo - 10;
    int salto = ini + 6;
    writer.writeLine("\\allinethickness{2pt}");
    writer.writeLine("\\put(" + salto + "," + colLet +
                          "){\\bf Media} \\drawline(" + (colPoint) +
                          "," + colLet + ")(" + (colPoint + 36) + "," +
                          colLet + ")");
    writer.writeLine("\\allinethickness{1pt}");
  }

  /**
   *  This method stores a bold text on the Latex file
   *
   *@param  texto            description of the string
   *@exception  IOException  thrown when there is an error
   *      creating or writing on the file
   */
  private void writeBoldText(String texto) throws IOException
  {
    char letra;
    int i;
    int l = texto.length();
    writer.write( "{\\bf ");
    for (i = 0; i < l; i++)
    {
      letra = texto.charAt(i);
      // Every character that needs escaping lies outside 39 to 91, so the characters in that range
      // are written unchanged.
      if ( (letra > 91) || (letra < 39))
      {
        switch (letra)
        {
          case '_':
          case '#':
          case '$':
          case '%':
          case '&':
          case '{':
          case '}':
            // These characters are escaped with a backslash, while ~, ^ and backslash are written
            // through \verb with ' as the delimiter.
            writer.write("\\" + letra);
            break;
          case '~':
          case '^':
          case '\\':
            writer.write("\\verb'" + letra + "'");
            break;
          default:
            writer.writeChar( letra);
        }
      }
      else
        writer.writeChar( letra);
    }
    // Ends the table line, so the group name occupies a line of its own.
    writer.writeLine( "} \\\\");
  }

  /**
   *  It writes a cell of an appropaite text.
   *
   *@param  texto            string containing the word that will form the cell
   *@exception  IOException  it is displayed when there is an error inside
   *      writing
   */
  private void writeTableCell(String texto) throws IOException
  {
    char letra;
    int i;
    int l = texto.length();
    // The leading & places this key in the next column of the current table line.
    writer.write( "& ");
    for (i = 0; i < l; i++)
    {
      letra = texto.charAt(i);
      if ( (letra > 91) || (letra < 39))
      {
        switch (letra)
        {
          case '_':
          case '#':
          case '$':
          case '%':
          case '&':
          case '{':
          case '}':
            writer.write("\\" + letra);
            break;
          case '~':
          case '^':
          case '\\':
            writer.write("\\verb'" + letra + "'");
            break;
          default:
            writer.writeChar( letra);
        }
      }
      else
        writer.writeChar( letra);
    }
    writer.write(" ");
  }
}
