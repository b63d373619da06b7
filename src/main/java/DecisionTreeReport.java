import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Builds the ID3 decision tree report as a LaTeX file on its own thread, then runs latex on it.
 * The outcome goes to the monitor (finish or abort) and to getErrorMessage().
 */
public final  class DecisionTreeReport extends Thread
{
	private ProgressMonitor monitor; 
	// hodnoty nastaveni potrebne pro vypocet
	private Setting options; 
	//streamy pro vystup
	private TextFileWriter fileWriter;
	private EPICStream texWriter;
	//chybova hlaska pokud nastane behem zpracovani chyba
	private String errorMessage=null; 
	//pracuje se s temito daty:
	private DataTable dataTable;






	DecisionTreeReport(ProgressMonitor monitor, DataTable dataTable, Setting options)
	{
		this.monitor = monitor;
		// nastavi pocet kroku zpracovani; pocita se s tim, ze projde vsechny radky a navic cca 20 kroku pro samotneho latexe
		this.monitor.setMaximum(dataTable.getRowCount()+20);
		this.options = options;
		this.dataTable = dataTable;


	}


	//Function allSameClass()
	// Testuje zda podle tridy vsechny vzorky v mnozine patri do stejne tridy
	private boolean allSameClass(Vector instances)
	{
		// Requires a non-empty vector, because get(0) throws otherwise; writeTree checks for empty
		// first. Classes are compared by getGroupIndex().
		ValueList instance1;
		int class1;

		// Ziskame klic tridy z prvni instance
		instance1 = (ValueList)instances.get(0);
		class1 = instance1.getGroupIndex();

		for (int i=1 ; i< instances.size() ; i++)
		{
			if (class1 != ((ValueList)instances.get(i)).getGroupIndex())
				return false;
		}
		return true;
	}

	// Function attributeGain()
	// Vypocita velikost Gain vztazenou na klasifikator
	private double attributeGain(int attribute, Vector instances, double parentEntropy)
	{
		// rozdeli podle vyskytu vzorku pro kazdy atribut
		double childEntropy = 0; // entropie vysledneho regionu podle rozdeleni
		// Gain is parentEntropy minus the size-weighted entropy of each value's subset. Example: 4
		// objects with values a,a,b,b, each subset single-class, give child entropy 0, so gain
		// equals parentEntropy.
		double gain = 0;
		Vector values = new Vector(10);       // string nazvu hodnot
		Vector counts = new Vector(10);       // pocty vyskytu jednotlivych hodnot


		for (int i=0 ; i< instances.size() ; i++)
		{
			ValueList instance;
			int k;
			MutableInt count1;
			String value;
			instance = (ValueList)instances.get(i);
			value = instance.getDisplayText(attribute);
			for (k=0 ; k< values.size() ; k++)       // projde seznam hodnot a porovna aktualni prvek
			{
				if (value.equals((String)values.get(k)))     // pokud uz je v seznamu hodnot zvysi jeho pocet vyskytu v poli count
				{
					count1 = (MutableInt)counts.get(k);
					count1.setValue(count1.getValue()+1);
					// Pushes k past values.size() both to end the loop and so the append check
					// below fails.
					k = values.size() + 2;
				}
			}
			if (k==values.size()) // pokud se hodnota nenachazi v seznamu hodnot vlozi ji tam
			{
				values.add(value);
				counts.add(new MutableInt(1));
			}
		}

		// Reused for every value and cleared before each fill.
		Vector indices = new Vector(instances.size()); // obsahuje prvky z instances, ktere odpovidaji aktualni hodnote
		for(int j=0; j<counts.size(); j++) // pro vsechny hodnoty atributu
		{
			MutableInt count;
			double fraction;
			count = (MutableInt)counts.get(j);
			fraction = count.getValue()/(double)instances.size(); // podil velikosti podmnoziny a velikosti cele mnoziny
			indices.clear();
			for(int k=0; k<instances.size(); k++) // pro vsechny instance
				{
				ValueList instance = (ValueList)instances.get(k);
	            if(instance.getDisplayText(attribute).equals((String)values.get(j)))
				    {
	                indices.add(instance);
					}
				}
			childEntropy += fraction * entropy(indices);
			}
		gain = parentEntropy - childEntropy;
		return gain;
		}


//Funkce formatNumber()
//vraci retezec double cisla naformatovany podle zadanych parametru
	private String formatNumber(double number, int precision)
	{
		// Whole numbers print without a decimal part. Other values are cut, not rounded, after
		// precision digits of the Double.toString text: 3.14159 with precision 2 gives "3.14", and
		// 2.5 with precision 0 gives "2".
		String text;

		if ((int)number == number)
			return ""+(int)number;
		text = Double.toString(number);

		int position=-1;
		for(int i=0 ; i< text.length() ; i++)
		{
			if (position > -1)
			{
				position++;
				if (position == precision+1)
					return text.substring(0,i);
			}
			if (text.charAt(i)=='.')
			{
				position++;
				if(precision==0)
					return text.substring(0,i);
			}


		}

		return text;
	}


//funkce writeStatistics()
// Do souboru .tex vypise statistiky
	private void writeStatistics(DataTable dataTable)
	throws IOException
	{
		// vypise zahlavi obrazku
		texWriter.beginFigure("");
		texWriter.beginPicture(300,250,0,0);
		texWriter.writeRaw("\\put(-110,230){\\normalsize \\textbf{Objects/Class:} ");
		texWriter.writeRaw("}");
		// vypise souradnicove osy
		texWriter.drawLine(0,0,0,200);
		texWriter.drawLine(0,0,300,0);
		// vypise znacky na souradnicovych osach
		texWriter.drawLine(0,0,-3,0);
		texWriter.drawLine(0,200,-3,200);
		// vypise data
		String label;
		int group, groupN;
		double value, referenceValue, xPos, xPosN;
		double minValue=0, maxValue=-1;

		// zjisti maximum
		groupN = dataTable.getGroupCount();
		dataTable.updateGroupCounts();
		for(group=0; group<groupN; group++)
			{
			value = dataTable.getGroupSize(group);
			if(value > maxValue)
				maxValue = value;
			}
		// If every group is empty the range would be zero and the bar heights below would divide
		// by zero; 1 keeps the scale finite.
		if(maxValue==0)
			maxValue = maxValue + 1; 

		// popisky maxima a minima
		label = formatNumber(maxValue,2);
		// Right-aligns the label left of the y axis, at about 5 units per character.
		texWriter.putBoldText(-3-(label.length())*5,200-3,label);
		label = formatNumber(minValue,2);
		texWriter.putBoldText(-3-(label.length())*5,-3,label);

		// vykresli rectangly
		double thickness = 0.5;  // tloust car grafu
		double epsilon = 5;
		// Spreads the groups across the 300-unit x axis with a 5-unit margin on each side; 2
		// groups give 145 each.
		double step = (300-2*epsilon)/dataTable.getGroupCount();
		xPos = epsilon;
		texWriter.writeRaw("\\linethickness{"+thickness+"pt}");
		groupN = dataTable.getGroupCount();
		for(group=0; group<groupN; group++)
			{
			// Scales to the 200-unit axis height; with maxValue 8, a value of 4 gives 100.
			referenceValue = 200*(dataTable.getGroup(group).getSize()-minValue)/(maxValue-minValue);
			xPosN = xPos + step;
			// Making the bar 6 units narrower than the step leaves a gap between adjacent bars.
			texWriter.putFramebox(xPos,1,(step - 6),referenceValue - 0);
			// vykresli znacku na souradnicove ose
			xPos = xPos + step/2;
			texWriter.drawLine(xPos,0,xPos,-3);
			texWriter.putStackedText(xPos,-5,dataTable.getGroupName(group));
			xPos = xPosN;
			}
		texWriter.endPicture();
		texWriter.endFigure();

		int c= dataTable.getRowCount();
		int u = dataTable.getGroupCount();
		texWriter.writeRaw("\\ \\\\ ");
		texWriter.writeRaw("\\ \\\\ ");
		texWriter.writeRaw("\\ \\\\ \\normalsize");
		for(int e = 0; e<u; e++)
		{
			label = dataTable.getGroupName(e);
			texWriter.writeRaw("\\\\ ");
			texWriter.writeRaw("\\ \\\\ ");
			texWriter.writeRaw("\\textbf{");
			texWriter.writeEscapedText(label);
			texWriter.writeRaw("} $=$ \\{");

			boolean first = true;
			// A row belongs to a class when getGroupName() equals the group name; first avoids a
			// leading comma.
			for (int count = 0; count<c ;count++ )
			{
				ValueList dat;
				dat = dataTable.getRow(count);
				if(label.equals(dat.getGroupName()))
				{
					if(first)
					{
						texWriter.writeEscapedText(dat.getName());
						first=false;
					}
					else
					{
						texWriter.writeRaw(", ");
						texWriter.writeEscapedText(dat.getName());
					}
				}
			}
			texWriter.writeRaw(" \\}");
		}

	}



/*! vraci chybovou hlasku */
	public final String getErrorMessage()
	{
		return this.errorMessage;
	}


	// Function entropy()
	// Vypocita entropii kategoricke hodnoty podle referencniho atributu
	//    E(X;Y) = - Sum(p(Xi)*log2(p(Xi)))

	private double entropy(Vector instances)
	{
		// Entropy in bits over the getGroupName() values, the sum of p*log2(1/p). Two classes of 2
		// objects each give 1.0; an empty vector gives 0.
		double entropy = 0;
		double fraction;
		MutableInt count1;

		Vector values = new Vector(10);       // string nazvu hodnot
		Vector counts = new Vector(10);       // pocty vyskytu jednotlivych hodnot

		ValueList instance;
		int i,j;
		String value;

		for (i=0 ; i< instances.size() ; i++)
		{

			instance = (ValueList)instances.get(i);
			value = instance.getGroupName();
			for (j=0 ; j< values.size() ; j++)       // projde seznam hodnot a porovna aktualni prvek
			{
				if (value.equals((String)values.get(j)))     // pokud uz je v seznamu hodnot zvysi jeho pocet vyskytu v poli count
				{
					count1 = (MutableInt)counts.get(j);
					count1.setValue(count1.getValue()+1);
					j = values.size() + 2;
				}
			}
			if (j==values.size()) // pokud se hodnota nenachazi v seznamu hodnot vlozi ji tam
			{
				values.add(value);
				counts.add(new MutableInt(1));
			}
		}

		// pocita entropii
		for (i=0, j=counts.size() ; i<j ; i++)
		{
			count1 = (MutableInt)counts.get(i);
			fraction = count1.getValue()/(double)instances.size();   // p(Xi)
			entropy = entropy + (fraction * (Math.log(1/fraction) / Math.log(2)));
		}
		return entropy;
	}

	// Function writeTree()
	// Zapise strom klasifikace
	private void writeTree(DataTable dataTable, Vector instances, Vector attributes, int level)
	throws IOException
	{
		int i, j;
		double parentEntropy = 0;       // entropie predka uzlu
		// Copy, so removing the chosen attribute below doesn't touch the caller's list, which
		// sibling branches still use.
		Vector remainingAttributes = new Vector(attributes.size(),0); // vektor zbyvajicich parametru
		for (i=0 ; i<attributes.size() ; i++)
			remainingAttributes.addElement(attributes.get(i));

		// pokud neexistuji zadne vzorky
		if (instances.size() == 0)
		{
			texWriter.writeEscapedText("No objects");
			return;
		}

		// pokud vsichni testovane vzorky je ve stejne tride
		if (allSameClass(instances))
		{
			ValueList instance;
			instance = (ValueList)instances.get(0);

			texWriter.writeRaw("\\begin{itemize}");
			texWriter.writeRaw("\\item{");
			// An empty class name is reported as "Residual class".
			if(!(instance.getGroupName().equals("")))
				texWriter.writeEscapedText("Class "+instance.getGroupName());
			else
				texWriter.writeEscapedText("Residual class");
			texWriter.writeRaw(":}");
			// zapise zbyvajici vzorky do seznamu
			ValueList dat;
			for (i=0 ; i<instances.size() ; i++)
			{
				dat = (ValueList)instances.get(i);
				texWriter.writeEscapedText(dat.getName());
				if (i<(instances.size()-1))
					texWriter.writeRaw(", ");
				// One progress step per object listed.
				monitor.setProgress(monitor.getProgress() + 1);
			}
				texWriter.writeRaw("\\end{itemize}");
			return;
		}

		// if there are no remaining attributes
		if (remainingAttributes.size() == 0)
		{
			String currentClass;
			texWriter.writeRaw("\\begin{itemize}");

			for(int g = 0; g < instances.size() ;g++)
			{
				texWriter.writeRaw("\\item{");
				ValueList dat = (ValueList)instances.get(g);
				currentClass = dat.getGroupName();
				if(!(currentClass.equals("")))
					texWriter.writeEscapedText("Class "+currentClass);
				else
					texWriter.writeEscapedText("Residual class");
				texWriter.writeRaw(":}");
				// oK counts the objects of currentClass still to print; reaching 0 drops the
				// trailing comma and ends the scan.
				int oK=0;
				for(int g2 = 0; g2 < instances.size();g2++)
				{
					ValueList class1 = (ValueList)instances.get(g2);
					if(currentClass.equals(class1.getGroupName()))
						oK++;
				}
				for(int g3 = 0; g3 < instances.size(); g3++)
				{
					ValueList dat1 = (ValueList)instances.get(g3);
					if(currentClass.equals(dat1.getGroupName()))
					{
						texWriter.writeEscapedText(dat1.getName());
						oK--;
						// Removes printed objects from the passed vector itself, so the caller's
						// vector shrinks; g3-- rechecks the slot that shifted down.
						instances.removeElementAt(g3);
						g3--;
						if(oK!=0)
							texWriter.writeRaw(", ");
						else
							g3=instances.size()+1;
					}
				}
				// The objects of currentClass are gone, so the next class now starts at g.
				g--;
			}

			texWriter.writeRaw("\\end{itemize}");

			return;
		}

		// v opacnem pripade
		parentEntropy = entropy(instances);
		Vector gainList = new Vector(remainingAttributes.size()); // gain pro kazdy zbyvajici atribut
		for (i=0 ; i<remainingAttributes.size() ; i++)
		{
			// pro vsechny zbyvajici atributy vypocita gain
			MutableInt attr = (MutableInt)remainingAttributes.get(i);
			double gain = attributeGain(attr.getValue(), instances, parentEntropy);
			gainList.insertElementAt(new MutableDouble(gain), i);
		}

		// vybere prvek s maximalnim gain
		double max;
		int maxIndex;
		MutableDouble gain;

		// Information gain is never negative, so -1 ensures maxIndex is set while any attribute
		// remains. Strict > keeps the earliest attribute on ties.
		max = -1;
		maxIndex = -1;
		for (i=0, j=gainList.size() ; i<j ; i++)
		{
			gain = (MutableDouble)gainList.get(i);
			if (gain.getValue() > max)
			{
				max = gain.getValue();
				maxIndex = i;
			}
		}
		MutableInt best = (MutableInt)remainingAttributes.get(maxIndex);
		// Each level drops one attribute, so recursion depth is at most the column count.
		remainingAttributes.remove(maxIndex);

		// Vypise retez prirazeni nejlepsiho prvku podle vyskytu atributu
		// nejdrive si vybere vsechny mozne vyskyty
		ValueList instance;
		String value;
		Vector values = new Vector(10);

		// Distinct values of the chosen attribute in first-seen order, and branches are written in
		// that order. At least one exists because instances is non-empty, so the capacity division
		// below never divides by zero.
		for (i=0 ; i< instances.size() ; i++)
			{
			instance = (ValueList)instances.get(i);
			value = instance.getDisplayText(best.getValue());
			for (j=0 ; j< values.size() ; j++)
				{
				if (value.equals((String)values.get(j)))
					j = values.size() + 2;
				}
			if (j==values.size()) // pokud se hodnota nenachazi v seznamu hodnot vlozi ji tam
				values.add(value);
			}

		// pro kazdou moznost vyskytu atributu zavola dalsi
		// verzi pocitani
		Vector branch = new Vector(instances.size() / values.size());

		texWriter.writeRaw("\\begin{enumerate}");

		for (i=0 ; i<values.size() ; i++)
		{
			// prekopiruje relevantni instance do branch
			branch.clear();
			for (j=0 ; j< instances.size() ; j++)
			{
				instance = (ValueList)instances.get(j);
				if (instance.getDisplayText(best.getValue()).equals((String)values.get(i)))
					branch.add(instance);
			}

			texWriter.writeRaw("\\item (");
			texWriter.writeEscapedText(dataTable.getColumnLabelOrNull(best.getValue()));
			texWriter.writeRaw(" $=$ ");
			texWriter.writeEscapedText((String)values.get(i));
			texWriter.writeRaw(" ): ");
			writeTree(dataTable, branch, remainingAttributes, level+1);
		}
		texWriter.writeRaw("\\end{enumerate}");
	}


	public final void run()
	{
		try
		{


			// Runs before the header and statistics read group names and sizes.
			dataTable.relinkRowGroups();
			this.fileWriter = new TextFileWriter(options.getName());
			this.texWriter = new EPICStream(fileWriter);

			writeHeader(dataTable);

			// vyplni seznam atributu
			Vector attributes = new Vector(dataTable.getColumnCount()); // kazdy prvek je cislo sloupce
			// Attributes are column indices wrapped in MutableInt; writeTree removes them as it
			// uses them.
			for (int i=0, j=dataTable.getColumnCount() ; i<j ; i++)
				attributes.insertElementAt(new MutableInt(i),i);

			writeTree(dataTable, dataTable.getRows(), attributes, 0);


			// zapise do latexu konec souboru
			texWriter.endDocument();
			// The document is ended and closed before latex runs, so the file is complete on disk.
			fileWriter.close();

			// spusti latex
			// kod pro spusteni latexu
			Runtime run = Runtime.getRuntime();
			Process proc = run.exec(new String[] {"latex", "-interaction=nonstopmode", "--output-directory="+options.getValue(), "-include-directory="+options.getValue(), options.getName()});
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String outLine;
			// Reading to the end of output advances progress (capped at 99) and keeps the process
			// from blocking on a full pipe.
			while((outLine = in.readLine()) != null)
			{
				if(monitor.getProgress()<99)
					monitor.setProgress(monitor.getProgress() + 1);
				if(outLine.startsWith("! TeX capacity exceeded"))
				{
					// Caught by the generic handler below, which reports this message.
					throw new Exception("    Latex capacity exceeded.");
				}
			}
			in.close();
			monitor.finish();
		}
		catch(OutOfMemoryError e)
		{
			errorMessage = "The operation \"DECISION TREE (ID3)\" cannot continue because it is out of memory.";
			monitor.abort();
			try
			{
				fileWriter.close();
			}
			catch (IOException e1)
			{
			}
		}

		catch(IOException e)
		{
			errorMessage = "Error occured while the program was writing the file "+options.getName()+".";
			monitor.abort();
			if (fileWriter != null)
				try {fileWriter.close();} catch (IOException e1){}
		}
		catch (Exception e)
		{
			monitor.abort();
			// An exception with no message gets the generic latex message.
			if (e.getMessage() == null || e.getMessage().length() == 0)
				errorMessage = "Error occured while the program was executing the external program called Latex.";
			else
				errorMessage = e.getMessage();
			try {fileWriter.close();} catch (IOException e1){}
		}
	}

	private void writeHeader(DataTable dataTable)
	throws IOException
	{
		//zapise header a nastaveni
		texWriter.writeArticleHeader('V');
		texWriter.writeRaw("\\begin{center}");
		texWriter.writeRaw("\\textbf{DECISION TREE (ID3)}\\\\");
		texWriter.writeRaw("\\end{center}");
		texWriter.writeRaw("\\ \\\\");
		texWriter.writeRaw("\\textbf{File:}");
        texWriter.writeEscapedText(options.getName());
		texWriter.writeRaw("\\\\");
		texWriter.writeRaw("\\textbf{Data file:} ");
		texWriter.writeEscapedText(options.getDataFile());
		texWriter.writeRaw("\\\\");
		// An empty prefix leaves out the partition file line.
		if (!options.getPrefix().equals(""))
		{
			texWriter.writeRaw("\\textbf{Partition file:} ");
			texWriter.writeEscapedText(options.getPrefix());
			texWriter.writeRaw("\\\\");
		}
		texWriter.writeRaw("\\textbf{Date:} \\today \\\\");
		texWriter.writeRaw("\\ \\\\");
		texWriter.writeRaw("\\textbf{Number of objects:} "+dataTable.getRowCount()+"\\\\");
		texWriter.writeRaw("\\textbf{Number of attributes:} "+dataTable.getColumnCount()+"\\\\");
		texWriter.writeRaw("\\textbf{Number of classes:} "+dataTable.getGroupCount()+"\\\\");
		texWriter.writeRaw("\\ \\\\");
		texWriter.writeRaw("\\textbf{Attributes:} \\{");
			for (int i=0 ; i<dataTable.getColumnCount() ; i++)
			{
				texWriter.writeEscapedText(dataTable.getColumnLabel(i));
				if (i < dataTable.getColumnCount() - 1)
					texWriter.writeRaw(", ");
			}
			texWriter.writeRaw(" \\} \\\\");
		texWriter.writeRaw("\\ \\\\");
		texWriter.writeRaw("\\textbf{Classes:} \\{");
			for (int i=0 ; i<dataTable.getGroupCount() ; i++)
			{
				texWriter.writeEscapedText(dataTable.getGroupName(i));
				if (i < dataTable.getGroupCount() - 1)
					texWriter.writeRaw(", ");

			}
			texWriter.writeRaw(" \\} \\\\");
		writeStatistics(dataTable);
		// The tree starts on a new page after the statistics figure.
		texWriter.writeRaw("\\clearpage");
		texWriter.writeRaw("\\textbf{Decision tree:}");

	}
}
