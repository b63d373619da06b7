import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * It generates the dataset statistics that are stored in a latex file.
 * It calculates the information, generates the latex file and runs the Latex program to obtain a dvi file.
 * It extends Thread to use the thread model.
 */
public final class RuleReportThread extends Thread 
{
	/**
	 * Output file.
	 */
	private TextFileWriter texWriter;

    /**
     * Output file.
     */
    private TextFileWriter summaryWriter;

	/**
	 * Reference to the data objects.
	 */
	private DataTable dataset;
 
	/**
	 *	Progress bar
	 */	
	private ProgressMonitor progress;

	/**
	 * Status message.
	 */
	private String status = "";

	/**
	 * Auxiliar variable. Latex file wrapper.
	 */
	private EPICStream latex;

	/**
	* Setting for the filename
	*/
    private Setting settings;

	/**
	* Number of rules obtained.
	*/		
	private int ruleCount = 0;

	/**
	* Rules found, written to the summary file.
	*/
    private ConditionList cache;

	/**
	* Number of attribute charts written.
	*/	
	private int pageNumber = 0;
    
	
	/**
 	* It builds a new extractor of rules.
 	* @param texWriter Output file for the Latex document.
 	* @param summaryWriter Output file for the rules found.
 	* @param dataset DataTable whose statistics are required.
	* @param progress  Progress bar.
	* @param settings Output settings.
	* @exception IOException If some problem occurs.
	*/
 	
	public RuleReportThread ( TextFileWriter texWriter, TextFileWriter summaryWriter, DataTable dataset, ProgressMonitor progress, Setting settings ) throws IOException
	{	
  		this.texWriter = texWriter;
        this.summaryWriter = summaryWriter;
		this.dataset	= dataset;
		cache = new ConditionList(dataset);
		this.progress = progress;
		this.settings = settings;

    	// The maximum leaves 40 steps beyond the active columns: run adds one step per attribute,
    	// then one per line of LaTeX output, never past 99.
    	progress.setMaximum( dataset.getColumnCount() + 40 );
   	
   		latex = new EPICStream(texWriter);
  	}


	/**
 	* It generates the latex file and executes Latex to generate the dvi file.
 	*/ 	
 	
	public final void run()
	{
    	int 	    attributeCount;
		Process process;
		
		try{
			attributeCount   = dataset.getColumnCount();
                 
			dataset.relinkRowGroups();
			
			latex.writeArticleHeader('V');
    		latex.writeRaw("\\begin{center}");
    		latex.writeRaw("\\textbf{RULES}\\\\");
    		latex.writeRaw("\\end{center}");
    		latex.writeRaw("\\ \\\\");
    		latex.writeRaw("\\textbf{File:}");latex.writeEscapedText(texWriter.getPath());latex.writeRaw("\\\\");
    		latex.writeRaw("\\textbf{Data:} ");latex.writeEscapedText(this.settings.getPrefix());latex.writeRaw("\\\\");
    		// The partition line is written only when a suffix is set.
    		if (!this.settings.getSuffix().equals("") ){
				latex.writeRaw("\\textbf{Partition file:} ");latex.writeEscapedText(this.settings.getSuffix());latex.writeRaw("\\\\");
			}
    		latex.writeRaw("\\textbf{Date:} \\today \\\\");   
    		latex.writeRaw("\\ \\\\");
    		latex.writeRaw("\\textbf{Number of objects:} "+dataset.getRowCount()+"\\\\");
    		latex.writeRaw("\\textbf{Number of attributes:} "+dataset.getColumnCount()+"\\\\");
    		latex.writeRaw("\\textbf{Number of classes:} "+dataset.getGroupCount()+"\\\\");
    		latex.writeRaw("\\ \\\\");
    		latex.writeRaw("\\textbf{Attributes:} \\{");
    		
    		for (int iAtrib=0;iAtrib<dataset.getColumnCount();iAtrib++)
 			{
 				latex.writeEscapedText(dataset.getColumnLabel(iAtrib));
 				// A separator goes only between labels, so the last one has none and zero columns
 				// leave just the braces.
 				if (iAtrib < dataset.getColumnCount()-1)
 					latex.writeRaw(", ");
 			}	

    		latex.writeRaw(" \\} \\\\");
    		latex.writeRaw("\\ \\\\");
    		latex.writeRaw("\\textbf{Classes:} \\{");
    		
    		for (int iAtrib=0;iAtrib<dataset.getGroupCount();iAtrib++)
 			{
 				latex.writeEscapedText(dataset.getGroupName(iAtrib));
 				if (iAtrib < dataset.getGroupCount()-1)
 					latex.writeRaw(", ");
 			}	

    		latex.writeRaw(" \\}");
   	    		
       		// The class chart goes after the class list and before the page break, so it stays on
       		// the first page.
       		drawClassChart();
       		
       		latex.writeRaw(" \\clearpage");
       		
			// Writes the information of every attribute.              
         	for ( int iAtrib = 0 ; iAtrib < attributeCount ; iAtrib++ )
          	{
	        	// Rule counts add up over all attributes; a total of zero adds the "no rules" note
	        	// below.
	        	ruleCount += writeAttributeRules( iAtrib );
	        
	        	progress.setProgress( progress.getProgress() + 1 );
	      	}
	    
      		if (ruleCount == 0)
      		{
    			latex.writeRaw("\\ \\\\");
    			latex.writeRaw("\\textbf{Result:} There are not rules.");
    			// This status stays unless a later error replaces it.
    			status = "no rules";
      		}
      		
			latex.endDocument();

      		// The tex file is closed before LaTeX runs, so the whole document is on disk when it
      		// is read.
      		texWriter.close();
      		
      		// Write cached rules
      		if (cache.size() > 0) cache.write(summaryWriter);
      		
			// Cached rules are written only when there are any, but the summary file is closed
			// either way.
			summaryWriter.close();

      		String	s;
      		Runtime  app = Runtime.getRuntime();

      		// An argument array keeps a directory or file name with spaces as one argument.
      		process = app.exec( new String[] { "latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName() } );                                                                                              
      		BufferedReader buff = new BufferedReader(new InputStreamReader(process.getInputStream()));
      		
			// Waits until it reads the latex output and actualizes the progress bar.
      		while ( (s = buff.readLine() ) != null )
      		{

			// Each line of LaTeX output moves the bar one step, stopping at 99.
			if ( progress.getProgress() < 99 ) progress.setProgress( progress.getProgress() + 1 );
			
				System.out.println( s );
        		
				// This message becomes the status through the generic catch below.
				if ( s.startsWith("! TeX capacity exceeded" ))
          			throw new Exception( "    Latex capacity exceeded." );
			}  

			// Progress below the active column count plus 6 counts as a failed LaTeX run; the
			// message-less exception selects the generic LaTeX status.
			if ( progress.getProgress() < dataset.getColumnCount() + 6 )
					throw new Exception();

			buff.close();
   		}
		
    	catch  ( IOException exception )		
      	{ 
			// exec also throws IOException, so a LaTeX process that cannot start ends here with
			// the saving message.
			progress.abort();
			status = "Error occured while the program was saving the information."; 
	  	}
	  	catch  ( Exception exception )		
      	{ 
    		
			progress.abort();
			
			// A null message comes from the progress check after the LaTeX output.
			if (exception.getMessage() == null)
				status = "Error occured while the program was executing the external program Latex.";
			else
				status = exception.getMessage();
	  	}

	  	// Reached on every path, after abort() when an error occurred.
	  	progress.finish();
  	}


	/**
 	* It obtains the status.
 	* @return The status.
 	*/		

  	public final String getStatus()
  	{
    	return status;
  	}

  	
	/**
 	 * It draws the class chart and its associated information.
 	 * @exception IOException If an error occurs.
 	 */

  	private void drawClassChart() throws IOException
  	{  
  		// Chart size.
  		int    chartWidth      	  = 300;
  		int    chartHeight      	  = 250;
  		
  		// Bars, graduations and Y axis values.
  		double xBarWidth;
      	double yBarHeight;
      	double xText;

      	double maxGraffValue, minGraffValue;

 		int groupCount, objectCount;
 		String className,unit;
 		ValueList row;

 	    latex.beginFigure("");
 	    latex.beginPicture(chartWidth,chartHeight, 0, 0);
 	    latex.writeRaw("\\put(-110,230){\\normalsize \\textbf{ \\ Objects/Class:} ");
 		latex.writeRaw("}");
 		
 		// Draws the chart axes and the marks at the ends of the Y axis.
 		latex.drawLine(0.0,0.0,0.0,200.0);
 		latex.drawLine(0.0,0.0,300.0,0.0);
 		latex.drawLine(0.0,0.0,-3.0,0.0);
 		latex.drawLine(0.0,200.0,-3.0,200.0);

 		groupCount = dataset.getGroupCount();
 		// Starting at -1 means any group size of zero or more replaces it.
 		maxGraffValue = -1.0;
 		minGraffValue =  0.0;
 
 		dataset.updateGroupCounts(); 
        for ( int iBar = 0 ; iBar < groupCount ; iBar++ )
        {
        	double pivot;
        	
          	if ( ( pivot = dataset.getGroupSize( iBar ) ) > maxGraffValue ) 
           		maxGraffValue = pivot;          
        }

        // With every group empty the scale becomes 0..1, so the bar height below never divides by
        // zero.
        if ( maxGraffValue == 0.0 ) maxGraffValue += 1.0;   
      	// Maximum and minimum Y coordinates.                                 
       		
 		String numberString = formatNumber(maxGraffValue,2);
 		// Labels are right-aligned before the axis at about 5 units per character, e.g. "12.5"
 		// starts at x = -23.
 		latex.putBoldText(-3-numberString.length()*5,197,numberString);
			
		numberString = formatNumber(minGraffValue,2);
		latex.putBoldText(-3-numberString.length()*5,-3,numberString);

		// It draws the bars.       
		xBarWidth = 290.0 / (double)dataset.getGroupCount();
		xText	  =  5.0 ;

		latex.writeRaw("\\linethickness{0.5pt}");

		for ( int iBar = 0 ; iBar<groupCount ; iBar++ )
		{   
			// Heights scale to 200 at the maximum, e.g. 5 objects with a maximum of 10 give 100.
			yBarHeight= 200.0*( dataset.getGroup(iBar).getSize() - minGraffValue) 
							   / ( maxGraffValue - minGraffValue );
			// Each group gets 290/groupCount units, e.g. 72.5 for 4 groups; the box is 6 narrower
			// and the tick and label sit at the slot centre.
			double middlePoint = xBarWidth/2+xText;
										
			latex.putFramebox(xText,1.0,xBarWidth-3*2,yBarHeight);
			xText  +=  xBarWidth;
			
			latex.drawLine( middlePoint, 0.0, middlePoint, -3.0);
			latex.putStackedText(middlePoint, -5.0, dataset.getGroupName(iBar) );	
		}
		
		latex.endPicture();
		latex.endFigure();

		
		latex.writeRaw("\\vspace{15pt}");
	
 		objectCount = dataset.getRowCount();

    	groupCount = dataset.getGroupCount();
    
      	latex.writeRaw("\\ \\\\ ");
		latex.writeRaw("\\ \\\\ ");
		latex.writeRaw("\\ \\\\ \\normalsize");
		latex.writeRaw("\\begin{description}");

        for ( int iBar = 0 ; iBar < groupCount; iBar++)
        {
        	className = dataset.getGroupName(iBar);
        	
      		// Lets the character data.
      			latex.writeRaw("\\item ");
      			latex.writeRaw( "\\textbf{" );
      			latex.writeEscapedText( className );
      			latex.writeRaw( "} $=$ \\{" );
      			
      			boolean	isFirst = true;

      			for( int iPatt = 0 ; iPatt < objectCount ; iPatt++ )
       			{   
            		row = dataset.getRow(iPatt);

            		unit = row.getGroupName();

            		// A row is listed under the class whose name equals its unit; isFirst keeps
            		// commas between names only.
            		if(className.equals(unit)){
						if (isFirst)
						{
            				latex.writeEscapedText(row.getName());
							isFirst = false;
            			}	
						else{
							latex.writeRaw(", ");
            				latex.writeEscapedText(row.getName());
						}	
            		}
          		}
      			
      			
    			latex.writeRaw( " \\}" );
        }
		latex.writeRaw("\\end{description}"); 
	}


	/**
 	* It writes the information associated with an attribute.
 	* @param iAttribute Attribute index.
 	* @return Number of rules written.
 	* @exception IOException If it occurs when writing in the file.
 	* @exception Exception If it occurs when the bar works.
 	*/ 	
 	
	private int writeAttributeRules( int iAttribute ) throws IOException, Exception
	{
		// Chart size and position.
		int    chartWidth           = 300;
		int    chartHeight          = 250;
  		int    objectsStringOffset  = -100;
  		
  		// Bar number.
 		int    groupCount;
  		
 		// Number of decimals to show.
 		int    DECIMALS = 2;
  		
  		// Bars, graduations and Y axis values.
  		double xBarWidth;
      	double yBarHeight;
      	double xText;
      	
      	// Graphic parameters.        
      	double maxGraffValue, minGraffValue;

      	int yStringStart, yStringJump;
      	int xStringPosition = -200;

 		boolean isnominal;
   	 	int rulesCount = 0;

 		dataset.getRowCount();

      	dataset.deselectAllGroups();

      	isnominal = dataset.isNominalColumn(iAttribute); 
      
      	if ( isnominal )
      	{	
      		boolean		isFirst;
      		Attribute2 		clase;
      		String cName;
      		
      		// Nominal columns: labels are cleared, then values are unified per group before each
      		// group's unit is read.
      		dataset.setAllGroupCommonValues("");

      		dataset.unifyGroupColumnValues(iAttribute);
     
     		groupCount = dataset.getGroupCount();
      		isFirst    = true;
      		
      		for( int iGroup = 0; iGroup < groupCount; iGroup++ )
     		{
				clase = dataset.getGroup(iGroup);
        cName = clase.getCommonValue();
				
				// The group is empty. No write data.

        if ( cName.equals( "" ) ) continue;

				// There is more than one object in the group. We will not write the object value.
				
				if ( dataset.hasOtherRowWithValue(iGroup,cName , iAttribute))
					continue;      		
							
				// The heading and the description list open only before the first rule, which is
				// why the list is closed only when rulesCount > 0.
				if (isFirst)
				{
					latex.writeRaw("\\ \\\\");
					latex.writeRaw("\\ \\\\");
					latex.writeRaw("\\ \\\\");
					latex.writeRaw("\\large");
    				latex.writeRaw("\\begin{description}"); 
				  	latex.writeRaw("\\item[Attribute ");
				  	latex.writeEscapedText(dataset.getColumnLabel(iAttribute));
				  	latex.writeRaw(":]"); 
					latex.writeRaw("\\normalsize");
					isFirst = false;
				}
				
				
				latex.writeRaw("\\item[]"); 
				latex.writeRaw("\\{"); 
				latex.writeEscapedText(cName);
				latex.writeRaw("\\} $\\rightarrow$ ");
				latex.writeEscapedText(clase.getName());

				// Key format is label{value}, as parsed by RulePattern.
				cache.addCondition(dataset.getColumnLabel(iAttribute) + "{" + cName + "}" , clase.getName());
        		
				rulesCount += 1;
			}

			if(rulesCount > 0)
				latex.writeRaw("\\end{description}");
     		
			latex.writeRaw("\\ \\\\");		
		}
    	else
    	{
        	dataset.computeGroupRanges( iAttribute );

        	dataset.computeGroupSeparation();
        
        	groupCount = dataset.countSelectedGroups();
        
        	// With no selected groups nothing is drawn, no rule is counted and pageNumber is
        	// unchanged.
        	if (groupCount == 0 ) return 0 ;
		  
        	
  		    latex.beginFigureRawCaption("");
  		    latex.beginPicture(chartWidth,chartHeight, objectsStringOffset, 0);
          	latex.writeRaw("\\put(-210,230){\\large \\textbf{Attribute:} ");
         	latex.writeEscapedText(dataset.getColumnLabel(iAttribute));
         	latex.writeRaw("}");
 			
         	// Draws the chart axes and the marks at the ends of the Y axis.		
         	latex.drawLine(0.0,0.0,0.0,200.0);
         	latex.drawLine(0.0,0.0,300.0,0.0);
         	latex.drawLine(0.0,0.0,-3.0,0.0);
         	latex.drawLine(0.0,200.0,-3.0,200.0);

        	// Y axis labelling.
	    
         	maxGraffValue = dataset.getColumnMax( iAttribute);
	    
         	minGraffValue = dataset.getColumnMin( iAttribute );
        
         	// Pads the range by 1% on each side; the second pad uses the widened maximum, e.g.
         	// 0..100 becomes -1.01..101.
         	maxGraffValue += Math.abs( ( maxGraffValue - minGraffValue ) / 100.0 );
			
         	minGraffValue -= Math.abs( ( maxGraffValue - minGraffValue ) / 100.0 );
        
         	// A constant column gets no padding from the 1% rule, so ±0.1 keeps the divisor below
         	// non-zero.
         	if ( maxGraffValue == minGraffValue ) 
         	{
           		maxGraffValue += 0.1;
           		minGraffValue -= 0.1;
        	}      	          
        
         	String numberString = formatNumber(maxGraffValue,DECIMALS);
         	latex.putBoldText(-3-numberString.length()*5,197,numberString);
			
         	numberString = formatNumber(minGraffValue,DECIMALS);
         	latex.putBoldText(-3-numberString.length()*5,-3,numberString);

		 // It draws the bars.
			
         	if (!settings.isActive())
          		xBarWidth = 290.0 / (double)groupCount;
         	else
          		xBarWidth = 290.0 / (double)dataset.getGroupCount();

			
      	   	xText	  =  5.0 ;
			
         	// Vertical position and spacing of the rule texts.

         	if (groupCount < 12) yStringJump =20; 
         	else             	 yStringJump =17;
         	
			// Rule texts start above y = 100 by half the group count, e.g. 6 groups at 20 apart
			// start at 160 and move down.
			yStringStart = 100 + (groupCount/2)*yStringJump;	
			
			latex.writeRaw("\\linethickness{0.5pt}");
         	
			for ( int iBar = 0 ; iBar<dataset.getGroupCount() ; iBar++ )
         	{ 
          		Attribute2 			clase = dataset.getGroup(iBar);

	      		// When settings are inactive only selected groups get a slot and a bar; otherwise
	      		// every group does, matching the width divisor chosen above.
	      		if(!settings.isActive() && !clase.isSelected()) continue;

          		yBarHeight=  200.0*(clase.getMinValue() - minGraffValue)/ (maxGraffValue - minGraffValue)  ;				

				double ySep = 200.0*(clase.getMaxValue() - minGraffValue)/ (maxGraffValue - minGraffValue);
				double middlePoint = xBarWidth/2 + xText;
          		
				// The box runs from the scaled maximum to the scaled minimum, so its height is
				// their difference.
				latex.putFramebox(xText,ySep,xBarWidth-3*2,yBarHeight-ySep);
          		xText  +=  xBarWidth;
				
				latex.drawLine( middlePoint ,0.0,middlePoint, -3.0);
				
				if (clase.isSelected())
					latex.putBoldStackedText(middlePoint, -5.0, dataset.getGroupName(iBar) );	
				else
					latex.putStackedText(middlePoint, -5.0, dataset.getGroupName(iBar) );	
					
					
				if (clase.isSelected() )
         		{	
            		latex.writeRaw("\\normalsize");

            		latex.writeRaw( "\\put(" + xStringPosition + "," + yStringStart +")" +"{" );
            		yStringStart-= yStringJump;
            		
            		latex.writeRaw("$[" + clase.getMaxValue()+","+ clase.getMinValue() +"]$ $\\rightarrow$ ");
            		latex.writeEscapedText(clase.getName());					
            		latex.writeRaw( "}" );	
              		
            		// Key format is label[max,min], the same order as the printed interval and as
            		// RulePattern reads it.
            		cache.addCondition(dataset.getColumnLabel(iAttribute) + "[" + clase.getMaxValue() + "," + clase.getMinValue() + "]" , clase.getName());

            		rulesCount += 1;
            		latex.writeRaw("\\scriptsize");

            	}	
        	}
 			
         	latex.endPicture();
       		latex.endFigure();
		    pageNumber++;
		
  			// A page break follows every fourth chart; nominal attributes are not counted.
  			if ((pageNumber % 4) == 0) latex.writeRaw("\\clearpage" );  
		}	
		    
		return rulesCount;
	}
	
     
	/**
 	* Formatea un número con un número dado de decimales.
 	* @param number Numero a formatear.
 	* @param digits Cantidad de decimales.
 	* @return Cadena con el numero formateado a los decimales indicados.
 	*/
	private String formatNumber(double number, int digits){
		
		String	numeroStr;
		int contador;
		
		// Whole values come back without a decimal point, e.g. 5.0 gives "5".
		if ((int)number != number) {
			numeroStr = Double.toString(number);
		}
		else{
			numeroStr = "" + (int)number;
			return numeroStr;
		}
		
		// Truncates instead of rounding, and never pads: 3.14159 with 2 digits gives "3.14", 2.5
		// gives "2.5".
		contador        = -1;
		
		for (int i=0;i<numeroStr.length();i++){		
			
			// The counter is -1 before the point, 0 at it, then counts decimals; the cut falls
			// before decimal digits+1.
			if ( contador > -1){
				contador++;
				if (contador == (digits+1)){
					return numeroStr.substring(0,i);
				}
			}
			
			if (numeroStr.charAt(i)=='.'){	
				contador++;
				if (digits == 0){
					return numeroStr.substring(0,i);
				}
			}	
		}
		return numeroStr;

	}
	
}
