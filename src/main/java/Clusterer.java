/*
 * Runs hierarchical clustering of a DataTable's rows on its own thread, draws the result as a
 * dendrogram in a LaTeX file, then compiles that file with the external latex command. The
 * constructor prepares the clustering tree, the output writer and the progress maximum. run then
 * collects the merges as Rule objects, ranks them, lays them out through recursive placeCluster
 * calls that draw each merge with drawCluster, and finally runs latex. Failures are not thrown to
 * the caller: they are stored in errorMessage and the monitor is aborted, so callers read
 * getErrorMessage and getClusters after the thread ends.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class implements an algorithm to cluster a set of records.
 *
 * @see EPICStream
 * @see AgglomerativeClustering
 */

public final class Clusterer extends Thread
{
	/**
	 * Drawing area in picture units; separator 'V' selects the portrait page size.
	 */
	private double width;
	private double height;

	private DataTable data;
	private AgglomerativeClustering tree;
	private ProgressMonitor progress;
	private Rule[] clusters;
	private String errorMessage = null;
	private int clusterCount;
	private Setting settings;

	/**
	 * Merges not yet drawn, in merge order; placeCluster removes each one as it draws it.
	 */
	private Vector placedClusters;
	/**
	 * Horizontal distance between neighbouring leaves: width divided by the row count.
	 */
	private double step;
	/**
	 * x position of the most recently placed leaf; each new leaf moves it right by step.
	 */
	private double xCursor;
	/**
	 * Height of the last merge, used to scale every merge height to the picture.
	 */
	private double maxValue;
	private EPICStream plot;
	private TextFileWriter texWriter;

	public Clusterer(DataTable data, ProgressMonitor progress, Setting settings) 
	{
		this.data = data;
		data.trimCapacity();	
		this.progress = progress;
		this.settings = settings;

		if (settings.getSeparator() == 'V') 
		{
			width = 525.0;
			height = 700.0;
		} 
		else 
		{
			width = 750.0;
			height = 450.0;
		}

		// n rows give n - 1 merges; a single row still gets one slot.
		if (data.getRowCount() == 1) 
		{
			clusterCount = 1;
		} 
		else 
		{
			clusterCount = data.getRowCount() - 1;
		}

		// Seven units per merge are shared by collecting merges (3 each), drawing them (1 each)
		// and latex output lines, which raise the total only up to six units per merge.
		progress.setMaximum(clusterCount * 7);
		progress.setProgress(0);

		data.updateRowIds();

		try 
		{
			clusters = new Rule[clusterCount];
			tree = new AgglomerativeClustering(data);
		} 
		catch (OutOfMemoryError e) 
		{
			errorMessage = "The operation \"Clustering\" cannot continue because it is out of memory.";
		}

		try 
		{
			texWriter = new TextFileWriter(settings.getName());
		} 
		catch (IOException e) 
		{
			errorMessage = "The program can not open " + settings.getName();
			
		}
	}

	public final void run() 
	{
		generate();
	}

	public final Rule[] getClusters() 
	{
		return clusters;
	}

	public final String getErrorMessage() 
	{
		return errorMessage;
	}

	public final int getClusterCount() 
	{
		return clusterCount;
	}

	private void generate() 
	{
		try 
		{
			tree.runClustering(progress, settings.getSize());

			// Merges are taken from the tree until one cluster is left; clusters[clusterCount - 1]
			// holds the last one, whose threshold sets the vertical scale.
			for (int i = 0; tree.clusterCount() > 1; i++, progress.setProgress(progress.getProgress() + 3)) 
			{
				clusters[i] = tree.nextMerge();
			}

			tree.clear();

			plot = new EPICStream(texWriter);
			placedClusters = new Vector(clusterCount, 0);

			for (int i = 0; i < clusterCount; i++) 
			{
				// Ranks count down towards the last merge: with 4 merges, clusters[0..3] get ranks
				// 3, 2, 1, 0, and drawCluster labels ranks below settings.getOffset().
				clusters[i].setRank(clusterCount - i - 1);
				placedClusters.add(clusters[i]);
			}

			// Example: 3 rows on the 750-wide landscape page give step 250.
			step = width / data.getRowCount();
			maxValue = clusters[clusterCount - 1].getThreshold();
			xCursor = 5.0;
			plot.writeDocumentHeader(settings.getSeparator(), false);
			plot.beginFigure(settings.getTitle());
			plot.beginPictureScaled(width, height + 40.0, 15.0, -20.0);
			plot.beginOffsetPictureScaled(width, height, 50.0, height);
			plot.putText(-11.0, -height, "0");
			String s = formatNumber(maxValue / 2.0, 2);
			// Axis labels are moved left by about 5 units per character so their right ends sit
			// near the axis.
			plot.putText(-3 - s.length() * 5, -height / 2.0, s);
			s = formatNumber(maxValue, 2);
			plot.putText(-3 - s.length() * 5, 0, s);
			texWriter.writeLine("\\allinethickness{2pt}");
			plot.drawLine(-4.0, 0.0, -4.0, -height);
			plot.drawLine(-4.0, 0.0, 0.0, 0.0);
			plot.drawLine(-4.0, -height, 0.0, -height);
			plot.drawLine(-4.0, -height / 2.0, 0.0, -height / 2.0);
			texWriter.writeLine("\\allinethickness{1pt}");
			plot.writeRaw("\\tiny");
			// Layout starts with the first id of the first merge, searching from position 0 at the
			// first leaf x and height 0; the recursion places everything else.
			placeCluster(clusters[0].getIndex(), -1, xCursor, 0.0);
			plot.endPictureGroup();
			plot.endPicture();
			plot.endFigure();
			plot.endDocument();
			texWriter.close();
			// latex writes to and includes from the directory given by settings.getValue().
			Process process = Runtime.getRuntime().exec(new String[] { "latex", "-interaction=nonstopmode", "--output-directory=" + settings.getValue(), "-include-directory=" + settings.getValue(), settings.getName() });
			BufferedReader processReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String s1;

			// Each output line advances progress until six units per merge are reached and is
			// echoed to standard output.
			while ((s1 = processReader.readLine()) != null) 
			{
				if (progress.getProgress() < clusterCount * 6) 
					progress.setProgress(progress.getProgress() + 1);
				
				System.out.println(s1);

				if (s1.startsWith("! TeX capacity exceeded")) 
					throw new Exception("    Latex capacity exceeded.");
			}

			processReader.close();
			progress.finish();
		} 
		
		catch (OutOfMemoryError e) 
		{
			errorMessage = "The operation \"Clustering\" cannot continue because it is out of memory.";
			progress.abort();
			
			try 
			{
				texWriter.close();
			}
			
			catch (IOException e1) 
			{
			}
		} 
		catch (IOException e) 
		{
			errorMessage = "Error occured while the program was writing the file " + settings.getName() + ".";
			progress.abort();
			
			try 
			{
				texWriter.close();
			}
			
			catch (IOException e1) 
			{
			}
		} 
		catch (Exception e) 
		{
			// Exceptions without a message get a generic latex message.
			if (e.getMessage() == null || e.getMessage().length() == 0) 
			{
				errorMessage = "Error occured while the program was executing the external program called Latex.";
			} 
			else 
			{
				errorMessage = e.getMessage();
			}
			
			progress.abort();
		}
	}

	/**
	 * Places the given end of a merge at the given x position and draws each merge
	 * once both of its ends have been placed, continuing recursively with its parent.
	 */
	private void placeCluster(int id, int position, double x, double level) throws IOException 
	{
		int size;

		// An empty list means every merge has been drawn, which ends the recursion.
		if ((size = placedClusters.size()) == 0) 
		{
			return;
		}

		Rule cluster = null;
		boolean flag = false;

		// Searches after the given position for the first pending merge that involves id. A match
		// on getIndex fills the min side (x and height). A match on getOtherIndex fills the max
		// side and sets flag.
		for (int i = position + 1; i < size; i++) 
		{
			if ((cluster = (Rule) placedClusters.get(i)).getIndex() == id) 
			{
				position = i;
				i = size;
				cluster.setMinValue(x);
				cluster.setWeight(level);
			} 
			else if (cluster.getOtherIndex() == id) 
			{
				position = i;
				i = size;
				cluster.setMaxValue(x);
				cluster.setSupport(level);
				flag = true;
			}
		}

		// Both sides are set, so the merge is drawn and the merged cluster, known by getIndex,
		// moves up at the bar's midpoint and height. Trace with rows 0, 1, 2 and merges (0,1) at
		// 1.0 then (0,2) at 2.0, step 250: row 0 fills the min side of (0,1) at x 5; no earlier
		// merge holds 1, so it is a leaf at 255; the bar is drawn and id 0 continues at x 130,
		// height 1.0, filling (0,2), whose other side 2 becomes a leaf at 505.
		if (!Double.isNaN(cluster.getMaxValue()) && !Double.isNaN(cluster.getMinValue())) 
		{
			drawCluster(cluster);
			placedClusters.remove(position);
			// After the removal, the next pending merge shifts into position, so passing
			// position - 1 resumes the search there.
			placeCluster(cluster.getIndex(), position - 1, (cluster.getMinValue() + cluster.getMaxValue()) / 2.0, cluster.getThreshold());
		} 
		else if (!flag) 
		{
			int index2;

			// The max side is still open. If no earlier pending merge involves it, it is a leaf:
			// it gets the next x at height 0 and the merge is drawn now.
			if ((index2 = findClusterIndex(cluster.getOtherIndex(), position)) == -1) 
			{
				cluster.setSupport(0.0);
				xCursor += step;
				cluster.setMaxValue(xCursor);
				drawCluster(cluster);
				placedClusters.remove(position);
				placeCluster(cluster.getIndex(), position - 1, (cluster.getMinValue() + cluster.getMaxValue()) / 2.0, cluster.getThreshold());
			} 
			else 
			{
				// Otherwise that side is built by an earlier merge: its id is placed as a leaf at
				// the next x, searching from that merge, and the walk continues upward from there.
				xCursor += step;
				placeCluster(cluster.getOtherIndex(), index2 - 1, xCursor, 0.0);
			}
		} 
		else 
		{
			int index3;

			// Mirror case for an open min side, with the same leaf or earlier-merge choice.
			if ((index3 = findClusterIndex(cluster.getIndex(), position)) == -1) 
			{
				cluster.setWeight(0.0);
				xCursor += step;
				cluster.setMinValue(xCursor);
				drawCluster(cluster);
				placedClusters.remove(position);
				placeCluster(cluster.getIndex(), position - 1, (cluster.getMinValue() + cluster.getMaxValue()) / 2.0, cluster.getThreshold());
			} 
			else 
			{
				xCursor += step;
				placeCluster(cluster.getIndex(), index3 - 1, xCursor, 0.0);
			}
		}
	}

	private String formatNumber(double value, int scale) 
	{
		String s;
		
		// Whole numbers are printed without a decimal part, so 2.0 gives "2". Other values are
		// cut, not rounded, after scale digits: 0.756 with scale 2 gives "0.75".
		if ((int) value != value) 
		{
			s = Double.toString(value);
			int i = -1;

			for (int j = 0; j < s.length(); j++) 
			{
				if (i > -1) 
				{
					i++;
					
					if (i == scale + 1) 
						return s.substring(0, j);
				}
				
				// i counts digits after the point; when it reaches scale + 1 the string is cut
				// before that digit.
				if (s.charAt(j) == '.') 
				{
					i++;
					
					if (scale == 0) 
						return s.substring(0, j);
				}
			}

			return s;
		}
		
		s = "" + (int) value;
		return s;
	}

	private void drawCluster(Rule cluster) throws IOException 
	{
		// Maps a height to y: 0 gives -height, the baseline, and maxValue gives 0. Example: height
		// 450, maxValue 2.0 and threshold 1.0 give -225.
		double y = -height + cluster.getThreshold() / maxValue * height;
		
		// Each leg runs from its side's recorded height (weight for the min side, support for the
		// max side) up to the bar.
		plot.drawLine(cluster.getMinValue(), -height + cluster.getWeight() / maxValue * height, cluster.getMinValue(), y);
		plot.drawLine(cluster.getMaxValue(), -height + cluster.getSupport() / maxValue * height, cluster.getMaxValue(), y);
		plot.drawLine(cluster.getMinValue(), y, cluster.getMaxValue(), y);
		
		// Leaf names are printed only with fewer than 40 merges; a side at height 0 is named only
		// in the first merge that mentions it, so each leaf is named once.
		if (clusterCount < 40) 
		{
			if (cluster.getSupport() == 0.0 && hasSegment(cluster, cluster.getOtherIndex())) 
			{
				plot.putStackedText(cluster.getMaxValue(), -height, data.getRowKey(cluster.getOtherIndex()));
			}
			
			if (cluster.getWeight() == 0.0 && hasSegment(cluster, cluster.getIndex())) 
			{
				plot.putStackedText(cluster.getMinValue(), -height, data.getRowKey(cluster.getIndex()));
			}
		}
		
		if (cluster.getRank() < settings.getOffset()) 
		{
			plot.putText((cluster.getMinValue() + cluster.getMaxValue()) / 2.0 + 2.0, y + 2.0, "C" + cluster.getRank());
		}
		
		progress.setProgress(progress.getProgress() + 1);
	}

	/**
	 * Returns the first position before limit whose merge involves id on either side, or -1 if
	 * there is none.
	 */
	private int findClusterIndex(int id, int limit) 
	{
		int found = -1;
		
		for (int i = 0; i < limit; i++) 
		{
			Rule cluster;
			
			// Setting i to limit ends the loop at the first match.
			if ((cluster = (Rule) placedClusters.get(i)).getIndex() == id || cluster.getOtherIndex() == id) 
			{
				found = i;
				i = limit;
			}
		}
		
		return found;
	}

	/**
	 * Returns true only if the first merge in clusters that involves index is rule itself,
	 * compared by its pair of ids.
	 */
	private boolean hasSegment(Rule rule, int index) 
	{
		boolean flag = false;
		
		for (int i = 0; i < clusterCount; i++) 
		{
			if (clusters[i].getIndex() == index || clusters[i].getOtherIndex() == index) 
			{
				if (clusters[i].getIndex() == rule.getIndex() && clusters[i].getOtherIndex() == rule.getOtherIndex()) 
				{
					flag = true;
					i = clusterCount;
				} 
				else 
				{
					i = clusterCount;
				}
			}
		}
		
		return flag;
	}
}
